/*
 * Lets the user choose a category of frames, cards or scrapbook cards, browse its templates in a
 * grid and unlock more of them, then hands the choice to MainActivity. setupCategoryList builds
 * one row per category from the XML named by the launch intent's Folder extra. Tapping a row opens
 * showCategoryGrid, the scrapbook flow or the unlock dialog. A category shows max(stored prefs
 * count, integer resource named after its folder) templates, and the unlock callbacks raise the
 * stored count and rebuild the view.
 */
package com.cyrira.loveframe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.OnSelectListener;
import com.cyrira.entity.StyleItem;

import utils.AppLaunchUtils;
import utils.ViewUtils;
import adapters.ImageGridAdapter;

import java.util.ArrayList;

public class SelectCategoryPhotoActivity extends MediaActivity {

    /**
     * onPickResult sends this as ExtraSetting: 0 for a plain pick, 10 for a scrapbook card with no
     * matching template, and 13 when a template matches.
     */
    private int extraSetting = 0;
    private int photoStyle;
    /**
     * Limits the automatic unlock prompt in showCategoryGrid to once per activity instance;
     * onCreate resets it.
     */
    private boolean rewardShown = false;
    /**
     * Last scrapbook category tapped; onPickResult sends its folder as MASK_INDEX when
     * extraSetting is 13.
     */
    private StyleItem selectedCategory;
    /**
     * Loaded only when photoStyle is 6, so showScrapbookCard returns at once for other styles.
     */
    private ArrayList<MaskTemplate> scrapbookItems;

    /**
     * An empty folder and the two promo rows are never locked. Every other folder needs an integer
     * resource of the same name, because getIdentifier returns 0 for an unknown name and
     * getInteger(0) throws Resources.NotFoundException. A row is locked only when the stored count
     * and the default are both 0; after an unlock stores 25, the max is 25 and the row is open.
     */
    private boolean isCategoryLocked(StyleItem category) {
        if (category.folder.equals("")
                || category.folder.equals("MORE_APP")
                || category.folder.equals("JewelsAncient")) {
            return false;
        }

        int resourceId = this.getResources().getIdentifier(category.folder, "integer", this.getPackageName());
        int intDefault = this.getResources().getInteger(resourceId);

        int count = Math.max(this.prefs.getInt(category.folder), intDefault);
        return count == 0;
    }

    /**
     * Uses the card strings for photoStyle 1 and the frame strings otherwise; callers use the
     * result as a format string with the category name as its argument.
     */
    private String getUnlockLabel(boolean isLocked) {
        if (photoStyle == 1) {
            return isLocked ?
                    this.getResources().getString(R.string.card_unlock) :
                    this.getResources().getString(R.string.card_download_more);
        } else {
            return isLocked ?
                    this.getResources().getString(R.string.frame_unlock) :
                    this.getResources().getString(R.string.frame_download_more);
        }
    }

    /**
     * Starts MainActivity with a single selected image and closes this screen. The first argument
     * is sent as the Folder extra, and also as MASK_INDEX for style 6; GridItemClickListener
     * passes the category folder there and the template path as imagePath.
     */
    final void openEditor(String maskPath, String imagePath, StyleItem category) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("CategoryFolder", getIntent().getExtras().getString("Folder"));
        intent.putExtra("CategoryName", category.name);
        // The two art frame names select style 9, but a category style other than -1 is applied
        // after it and wins; the field keeps the new value.
        if (maskPath != null && (maskPath.equals("SingleArtFrame") || maskPath.equals("DoubleArtFrame"))) {
            photoStyle = 9;
        }
        if (category.style != -1) {
            photoStyle = category.style;
        }
        intent.putExtra("PhotoStyle", photoStyle);

        // Only style 6 forwards the launch intent's ExtraSetting and adds a MASK_INDEX.
        if (photoStyle == 6) {
            intent.putExtra("ExtraSetting", getIntent().getExtras().getInt("ExtraSetting"));
            intent.putExtra("MASK_INDEX", maskPath);
        }
        intent.putExtra("Folder", maskPath);
        intent.putExtra("SelectedImages", new String[]{imagePath});
        startActivity(intent);
        finish();
    }

    /**
     * Scrapbook flow: stores the category and sets extraSetting by whether a template matches its
     * folder, then opens the picker, and onPickResult reads both fields. A non-asset template is
     * passed to loadFileOrDownload first, and the picker opens from its callback, which does not
     * use the returned path.
     */
    private void showScrapbookCard(final StyleItem category) {
        if (scrapbookItems == null) return;

        logEvent("home_activity", "photo", "Scrapbook_" + category.name);

        selectedCategory = category;
        MaskTemplate template = MaskTemplate.findByLarge(scrapbookItems, category.folder);

        if (template == null) {
            extraSetting = 10;
            pickImage(true);
        } else {
            extraSetting = 13;
            if (template.large.contains("file:///android_asset")) {
                pickImage(true);
            } else {
                loadFileOrDownload(template.large, new OnSelectListener() {
                    @Override
                    public void onSelect(String path) {
                        pickImage(true);
                    }
                });
            }
        }
    }

    /**
     * Builds the category list and then the featured and free-apps buttons. Each row is the full
     * screen width, and its height keeps a 230:937 ratio; a width of 1080 gives 230*1080/937 = 265
     * pixels.
     */
    private void setupCategoryList() {
        photoStyle = this.getIntent().getExtras().getInt("PhotoStyle");
        final String folder = this.getIntent().getExtras().getString("Folder");

        TextView titleTextView = this.findViewById(R.id.txtTitle);
        ViewUtils.setupTitle(titleTextView, this);
        titleTextView.setText(this.getIntent().getExtras().getString("CategoryName"));

        ArrayList<StyleItem> allCategories = StyleItem.loadStyles(this, folder + ".xml");

        LinearLayout categoryContainer = (LinearLayout) ((ScrollView) this.findViewById(R.id.listCategory)).getChildAt(0);

        this.isAdsRemoved();

        // The two promo rows go after the XML categories; isCategoryLocked and the click handler
        // recognise them by their folder values.
        StyleItem moreCategory = new StyleItem();
        moreCategory.folder = "MORE_APP";
        moreCategory.thumb = "file:///android_asset/Category/free_apps_cyrira.jpg";
        allCategories.add(moreCategory);

        StyleItem jewelsCategory = new StyleItem();
        jewelsCategory.folder = "JewelsAncient";
        jewelsCategory.thumb = "file:///android_asset/Category/pr_cover_jewelancient.jpg";
        allCategories.add(jewelsCategory);

        int totalWidth = this.getResources().getDisplayMetrics().widthPixels;
        int requiredHeight = 230 * totalWidth / 937;

        for (StyleItem category : allCategories) {
            View catView = getLayoutInflater().inflate(R.layout.list_category_item, categoryContainer, false);
            catView.getLayoutParams().width = totalWidth;
            catView.getLayoutParams().height = requiredHeight;

            ImageView catImage = catView.findViewById(R.id.categoryImage);
            TextView catName = catView.findViewById(R.id.categoryName);

            catName.setText(category.name);

            // Style 6 never shows lock icons.
            boolean isLocked = photoStyle == 6 ? false : isCategoryLocked(category);

            ImageView lockIcon = catView.findViewById(R.id.category_lock);

            // The thumbnail is decoded at the row's size and is kept out of Glide's memory cache.
            Glide.with(this).load(category.thumb)
                    .apply(new RequestOptions().override(totalWidth, requiredHeight).skipMemoryCache(true)
                            .placeholder(R.drawable.loading_spinner))
                    .into(catImage);

            // Final copies for the anonymous listener, which runs after the loop has moved on.
            final boolean finalIsLocked = isLocked;
            final StyleItem finalCategory = category;

            catImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: the promo rows, then a row that is still locked,
                    // and otherwise the category opens.
                    if (finalCategory.folder.equals("MORE_APP")) {
                        AppLaunchUtils.openDeveloperPage(SelectCategoryPhotoActivity.this, "CyriRa");
                    } else if (finalCategory.folder.equals("JewelsAncient")) {
                        AppLaunchUtils.openStore(SelectCategoryPhotoActivity.this, "id=com.cyrira.jewelsancient");
                    } else if (finalIsLocked && isCategoryLocked(finalCategory)) {
                        // The stored count is read again: the row may have been unlocked since the list was built.
                        unlockCategory(finalCategory, lockIcon);
                    } else {
                        if (photoStyle == 6) {
                            showScrapbookCard(finalCategory);
                            return;
                        }

                        // Counts each non-scrapbook category opened; showCategoryGrid prompts for
                        // an unlock once this reaches 6 and then resets it.
                        int viewCount = prefs.getInt("countViewCategoryDetail");
                        prefs.putInt("countViewCategoryDetail", viewCount + 1);
                        prefs.save();

                        showCategoryGrid(finalCategory);
                    }
                }
            });

            if (isLocked) {
                // The lock icon is two thirds of the row height, with width 116/160 of its height;
                // a row of 265 gives 176 by 176*116/160 = 127.
                lockIcon.getLayoutParams().height = requiredHeight * 2 / 3;
                lockIcon.getLayoutParams().width = lockIcon.getLayoutParams().height * 116 / 160;
                lockIcon.setVisibility(View.VISIBLE);
            }

            categoryContainer.addView(catView);
        }

        if (photoStyle == 6) {
            scrapbookItems = MaskTemplate.loadMaskTemplates(this, "ArtScrapbook.xml");
        }

        Button btnFeatured = this.findViewById(R.id.btnFeaturedGames);
        // The featured and free-apps buttons show only from a launch_count of 4, read from the
        // apprater preferences with a default of 0.
        SharedPreferences sharedPrefs = this.getSharedPreferences("apprater", MODE_PRIVATE);
        long launchCount = sharedPrefs.getLong("launch_count", 0);

        if (launchCount < 4) {
            btnFeatured.setVisibility(View.GONE);
        } else {
            btnFeatured.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGames();
                }
            });
        }

        Button btnFreeApps = this.findViewById(R.id.btnFreeApps);

        // A title of 16 or more characters hides the free-apps button and returns, which skips the
        // launch-count check below.
        if (titleTextView.getText() == null || titleTextView.getText().length() >= 16) {
            btnFreeApps.setVisibility(View.GONE);
            return;
        }

        if (launchCount < 4) {
            btnFreeApps.setVisibility(View.GONE);
        } else {
            btnFreeApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFreeApps();
                }
            });
        }
    }

    /**
     * Replaces the list with the category's template grid. A category with an empty folder skips
     * the grid and goes straight to the picker with extraSetting 0.
     */
    private void showCategoryGrid(final StyleItem category) {
        if (category.folder.equals("")) {
            extraSetting = 0;
            pickImage(false);
            return;
        }

        int resourceId = this.getResources().getIdentifier(category.folder, "integer", this.getPackageName());
        int intDefault = this.getResources().getInteger(resourceId);
        int maxVisible = Math.max(this.prefs.getInt(category.folder), intDefault);
        String folder = category.folder;

        ArrayList<MaskTemplate> allItems = MaskTemplate.loadMaskTemplates(this, folder + ".xml");
        // The grid shows max(stored, default) templates, capped at the list size, or all of them
        // with the full option; 40 templates with stored 10 and default 5 shows 10.
        int visibleCount = Math.min(allItems.size(), maxVisible);
        if (this.isFullOption()) {
            visibleCount = allItems.size();
        }

        ((TextView) this.findViewById(R.id.txtTitle)).setText(category.name);

        ArrayList<MaskTemplate> visibleItems = new ArrayList(allItems.subList(0, visibleCount));

        // Inserting at index 0 shifts every template one place. GridItemClickListener still finds
        // the right template because it indexes this same list.
        if (visibleItems.size() < allItems.size()) {
            // "Add more" tile at both the start and the end of the grid
            MaskTemplate unlockItem = new MaskTemplate();
            unlockItem.thumb = "file:///android_asset/Shape/btn_addmore.png";
            unlockItem.large = "file:///android_asset/Shape/btn_addmore.png";

            visibleItems.add(unlockItem);
            visibleItems.add(0, unlockItem);

            // Prompts at most once per instance, and not with the full option or with ads removed,
            // once 6 category views are counted. The counter resets so the next prompt needs 6
            // more.
            if (!rewardShown && !this.isFullOption() && !this.isAdsRemoved() && prefs.getInt("countViewCategoryDetail") >= 6) {
                prefs.putInt("countViewCategoryDetail", 0);
                prefs.save();
                rewardShown = true;
                showUnlockPrompt(category, allItems, false, null);
            }
        }

        findViewById(R.id.listCategory).setVisibility(View.GONE);
        GridView gridView = findViewById(R.id.galleryGridView);
        gridView.setVisibility(View.VISIBLE);

        int spacing = (int) (AppLaunchUtils.getDensity(this) * 10f);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);

        // Three square columns from the screen width less 20 pixels; (1080-20)/3 = 353.
        int thumbnailSize = (this.getResources().getDisplayMetrics().widthPixels - 20) / 3;
        ImageGridAdapter adapter = new ImageGridAdapter(this, MaskTemplate.getThumbs(visibleItems),
                new AbsListView.LayoutParams(thumbnailSize, thumbnailSize), 0, false);

        gridView.setAdapter(adapter);

        // The listener gets the same visibleItems the thumbnails came from, so each grid position
        // matches its template.
        gridView.setOnItemClickListener(new GridItemClickListener(this, visibleItems, category, allItems, folder));
    }

    /**
     * Offers the next batch of templates: 25 when the count is 0, else 10, with a preview starting
     * at index maxVisible. For example, maxVisible 20 with 28 templates previews items 20 to 27.
     * subList needs maxVisible no larger than the template count.
     */
    final void showRewardUnlock(StyleItem category, ArrayList<MaskTemplate> allItems, boolean isLocked, ImageView lockIcon) {
        String title = String.format(getUnlockLabel(isLocked), category.name);
        int resourceId = this.getResources().getIdentifier(category.folder, "integer", this.getPackageName());
        int intDefault = this.getResources().getInteger(resourceId);
        final int maxVisible = Math.max(this.prefs.getInt(category.folder), intDefault);

        final int unlockChunk = (maxVisible == 0) ? 25 : 10;
        ArrayList<MaskTemplate> previewItems = new ArrayList(allItems.subList(
                maxVisible, Math.min(maxVisible + unlockChunk, allItems.size())));

        showStickerDownloadMore(title, MaskTemplate.getThumbs(previewItems), new CompletionListener() {
            @Override
            public void onComplete() {
                // The count is read again on completion, so the batch is added to the value stored
                // at that moment and capped at the template count; 20 + 10 with 28 templates
                // stores 28.
                int innerResourceId = getResources().getIdentifier(category.folder, "integer", getPackageName());
                int innerIntDefault = getResources().getInteger(innerResourceId);
                int innerMaxVisible = Math.max(prefs.getInt(category.folder), innerIntDefault);
                int nextCount = Math.min(innerMaxVisible + unlockChunk, allItems.size());
                prefs.putInt(category.folder, nextCount);
                prefs.save();

                // Hiding the row's icon keeps the row from looking locked when back returns to the
                // list, since the list is not rebuilt.
                if (isLocked && lockIcon != null) {
                    lockIcon.setVisibility(View.GONE);
                }

                // After an unlock, style 6 goes on to the picker; other styles reopen the grid,
                // which now shows the larger count.
                if (photoStyle == 6) {
                    showScrapbookCard(category);
                } else {
                    showCategoryGrid(category);
                }

                logEvent("video_reward", "type", "select_category_more");
            }
        });
    }

    /**
     * Same unlock steps as showRewardUnlock but offered through
     * showRewardInterstitialDownloadMore. showCategoryGrid calls this one on its own, while
     * showRewardUnlock follows a tap.
     */
    private void showUnlockPrompt(StyleItem category, ArrayList<MaskTemplate> allItems, boolean isLocked, ImageView lockIcon) {
        String title = String.format(getUnlockLabel(isLocked), category.name);
        int resourceId = this.getResources().getIdentifier(category.folder, "integer", this.getPackageName());
        int intDefault = this.getResources().getInteger(resourceId);
        final int maxVisible = Math.max(this.prefs.getInt(category.folder), intDefault);

        final int unlockChunk = (maxVisible == 0) ? 25 : 10;
        ArrayList<MaskTemplate> previewItems = new ArrayList(allItems.subList(
                maxVisible, Math.min(maxVisible + unlockChunk, allItems.size())));

        showRewardInterstitialDownloadMore(title, MaskTemplate.getThumbs(previewItems), new CompletionListener() {
            @Override
            public void onComplete() {
                int innerResourceId = getResources().getIdentifier(category.folder, "integer", getPackageName());
                int innerIntDefault = getResources().getInteger(innerResourceId);
                int innerMaxVisible = Math.max(prefs.getInt(category.folder), innerIntDefault);
                int nextCount = Math.min(innerMaxVisible + unlockChunk, allItems.size());
                prefs.putInt(category.folder, nextCount);
                prefs.save();

                if (isLocked && lockIcon != null) {
                    lockIcon.setVisibility(View.GONE);
                }

                if (photoStyle == 6) {
                    showScrapbookCard(category);
                } else {
                    showCategoryGrid(category);
                }

                logEvent("video_reward", "type", "select_category_more");
            }
        });
    }

    /**
     * Loads the category's full template list so showRewardUnlock can preview its first batch, and
     * passes the row's icon to hide on success.
     */
    private void unlockCategory(StyleItem category, ImageView lockIcon) {
        ArrayList<MaskTemplate> allItems = MaskTemplate.loadMaskTemplates(this, category.folder + ".xml");
        showRewardUnlock(category, allItems, true, lockIcon);
    }

    @Override
    protected void onPickResult(String[] selectedImages) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PhotoStyle", photoStyle);
        intent.putExtra("ExtraSetting", extraSetting);
        intent.putExtra("SelectedImages", selectedImages);
        intent.putExtra("CategoryFolder", this.getIntent().getExtras().getString("Folder"));

        if (photoStyle == 6) {
            intent.putExtra("Folder", "FreeStyleBg");
            intent.putExtra("CategoryName", this.getIntent().getExtras().getString("CategoryName"));
            if (extraSetting == 13) {
                intent.putExtra("MASK_INDEX", selectedCategory.folder);
            }
        } else if (photoStyle == 4) {
            intent.putExtra("Folder", "FreeStyleBg");
            intent.putExtra("CategoryName", "Free Style");
        } else if (photoStyle == 7) {
            intent.putExtra("Folder", "PIP");
            intent.putExtra("CategoryName", getString(R.string.home_button_pip));
        } else if (photoStyle == 8) {
            intent.putExtra("CategoryName", getString(R.string.art_collage));
        } else if (photoStyle == 1) {
            intent.putExtra("IS_SELECT_LOCAL", true);
        }

        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_category_photo);
        this.fetchBannerConfig();
        // The interstitial loads only when ads are not removed.
        if (!this.isAdsRemoved()) {
            this.loadInterstitialAd();
        }
        // Reset before the list is built so the automatic prompt can run once in this instance.
        rewardShown = false;
        this.setupCategoryList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open showcase first, then returns from the grid to the category
        // list, and only then goes home.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentShowcase != null && currentShowcase.isShowing()) {
                currentShowcase.dismiss();
                currentShowcase = null;
            } else if (findViewById(R.id.galleryGridView).getVisibility() == View.VISIBLE) {
                findViewById(R.id.galleryGridView).setVisibility(View.GONE);
                findViewById(R.id.listCategory).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtTitle)).setText(this.getIntent().getExtras().getString("CategoryName"));
            } else {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.putExtra("GoHome", true);
                this.startActivity(homeIntent);
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
