/*
 * Serves as the app's start screen. onCreate shows a two-second splash unless the intent carries
 * GoHome=true, runs the startup helpers, wires the promotions and exit dialog, then reveals the
 * main button grid. Each feature button highlights itself, logs an event and then does one of two
 * things: it starts a selection or editor screen with Folder, CategoryName and PhotoStyle extras
 * and finishes, or it records photoStyle and extraSetting and opens the picker. The picker's
 * callbacks, onPickResult and onPickCancelled, read those fields back. selectedView remembers the
 * highlighted button so onResume and onPickCancelled can restore its default color.
 */
package com.cyrira.loveframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrira.entity.ConfirmListener;

import utils.AppInitializer;
import utils.AppLaunchUtils;
import utils.ExitDialogHelper;
import utils.ViewUtils;
import utils.StartupHelper;

public class HomeActivity extends MediaActivity {
    // ---------------------------------------------------------------------
    // Views
    // ---------------------------------------------------------------------
    private LinearLayout loadingContainer;
    private LinearLayout mainContainer;

    // ---------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------
    private Activity activity;
    /**
     * Button last highlighted before leaving for the picker or the store. onResume and
     * onPickCancelled reset its background, but only onPickCancelled clears the reference.
     */
    private View selectedView;
    /**
     * Set by the click handlers just before the picker opens and read by onPickResult to choose
     * the extras for MainActivity, so it must be assigned before pickImage or pickImages is
     * called.
     */
    private int photoStyle;
    /**
     * Forwarded to MainActivity as ExtraSetting. For scrapbook picks, onPickResult adds MASK_INDEX
     * only when this equals 13. onPhotoEditorClick and onScrapbookClick reset it to 0 before
     * picking.
     */
    private int extraSetting = 0;
    private String maskName = "";
    /**
     * True when the launching intent carries the GoHome extra. This skips StartupHelper.prepare
     * and the splash delay.
     */
    private Boolean goHomeFlag = Boolean.FALSE;

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------
    private ExitDialogHelper exitDialogHelper;

    // ---------------------------------------------------------------------
    // Colors
    // ---------------------------------------------------------------------
    private int activeColor;
    /**
     * Holds a color resource id rather than a resolved color, so every use passes it through
     * getResources().getColor. activeColor, by contrast, is resolved once in onCreate.
     */
    private int defaultButtonColor = R.color.light_gray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        fetchBannerConfig();

        // Kept as a field so the delayed splash Runnable and the saved-photo toast can reach the
        // activity.
        activity = this;
        goHomeFlag = getIntent().getBooleanExtra("GoHome", false);
        if (!goHomeFlag) {
            StartupHelper.prepare(this);
        }
        // Must be resolved before any click handler runs, since every highlighting handler paints
        // the tapped button with it.
        activeColor = ContextCompat.getColor(this, R.color.home_button_active);

        new AppInitializer(this).run();

        // Promotion
        setupLaunchPromotions();

        // Prepared during creation so the back-key path in handleExitAction only has to call show.
        exitDialogHelper = new ExitDialogHelper(activity);
        exitDialogHelper.prepare();

        // Unlock the free style and lovely face features
        prefs.putBoolean("FreeStyleUnlock", true);
        prefs.putBoolean("LovelyFaceUnlock", true);
        // Persists both flags before the checks below read them back.
        prefs.save();

        // Show lock badges if still locked
        if (!prefs.getBoolean("FreeStyleUnlock")) {
            ImageView lockView = findViewById(R.id.btnFreeStyle)
                    .findViewById(R.id.image_lock);
            lockView.getLayoutParams().width = (int) getResources()
                    .getDimension(R.dimen.home_icon_width_height) / 3;
            // Keeps the badge at a 116:160 width-to-height ratio. For example, a 90 px icon
            // dimension gives width 30 and height 30*160/116 = 41 after integer division.
            lockView.getLayoutParams().height = lockView.getLayoutParams().width * 160 / 116;
            lockView.setVisibility(View.VISIBLE);
        }
        if (!prefs.getBoolean("LovelyFaceUnlock")) {
            ImageView lockView = findViewById(R.id.btnLovelyFace)
                    .findViewById(R.id.image_lovely_face_lock);
            lockView.getLayoutParams().width = (int) getResources()
                    .getDimension(R.dimen.home_icon_width_height) / 3;
            lockView.getLayoutParams().height = lockView.getLayoutParams().width * 160 / 116;
            lockView.setVisibility(View.VISIBLE);
        }

        // Hide the remove-ads button once ads are removed
        hideRemoveAdsIfPaid();

        // Loading flashscreen handling
        loadingContainer = findViewById(R.id.containerFlashLoading);
        mainContainer    = findViewById(R.id.containerMain);
        // Returning via GoHome shows the grid at once. A fresh launch keeps the splash for 2000 ms
        // on a Handler bound to the main thread's looper, then swaps the containers and calls
        // StartupHelper.onSplashFinished.
        if (goHomeFlag) {
            loadingContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingContainer.setVisibility(View.GONE);
                    mainContainer.setVisibility(View.VISIBLE);
                    StartupHelper.onSplashFinished(activity);
                }
            }, 2000);
        }
    }

    private void hideRemoveAdsIfPaid() {
        // Uses INVISIBLE rather than GONE so the button's slot stays reserved and the layout does
        // not shift. A full-option purchase leaves the button visible even when ads are removed.
        if (isAdsRemoved() && !isFullOption()) {
            findViewById(R.id.lnRemoveAds).setVisibility(View.INVISIBLE);
        }
    }

    private void setupLaunchPromotions() {
        AppLaunchUtils.getSaveFolder(this);
        ViewUtils.setupTitle(findViewById(R.id.txtTitle), this);

        Button btnFeatured = findViewById(R.id.btnFeaturedGames);
        // Launch counter kept in the apprater preferences; reads as 0 if it was never written.
        long launchCount = getSharedPreferences("apprater", MODE_PRIVATE)
                .getLong("launch_count", 0);
        // Below five launches the featured-games button is removed from the layout entirely. From
        // the fifth launch on, it opens showFeaturedGames.
        if (launchCount < 5) {
            btnFeatured.setVisibility(View.GONE);
        } else {
            btnFeatured.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGames();
                }
            });
        }

        LinearLayout jewel = findViewById(R.id.containerJewelAncient);
        jewel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreAppDetail(R.drawable.pr_large_jewelancient, "id=com.cyrira.jewelsancient");
            }
        });

        // The promo auto-shows only when all of these hold: the launch count is a multiple of five
        // (0, 5, 10 and so on), ads are not removed, the static promoShown flag is false and the
        // promoted app is not installed. For example, launch 7 gives 7 % 5 = 2 and skips it.
        if ((launchCount % 5L != 0) || isAdsRemoved() ||
                AppLaunchUtils.promoShown ||
                AppLaunchUtils.isAppInstalled("com.cyrira.jewelsancient", this)) {
            // Suppress repeated promo
        } else {
            showMoreAppDetail(R.drawable.pr_large_jewelancient, "id=com.cyrira.jewelsancient");
            // The flag is static, so the promo does not reappear while the process lives, even if
            // this activity is recreated.
            AppLaunchUtils.promoShown = true;
        }
    }

    // ======================================================================
    // Click handlers
    // ======================================================================
    public void OnGreetingCardClick(View view) {
        // Paints the tapped button as press feedback. Because finish() follows, the highlight is
        // never reset on this path.
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "GreetingCard");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "GreetingCard");
        intent.putExtra("CategoryName", getString(R.string.home_button_greetingcard));
        intent.putExtra("PhotoStyle", 1);
        startActivity(intent);
        // finish() removes the home screen from the back stack, so coming back needs a new
        // HomeActivity. The GoHome extra read in onCreate lets such a return skip the splash.
        finish();
    }

    @Override
    public void onPickCancelled() {
        // The null check covers a cancel when no button was recorded. Clearing the field
        // afterwards stops onResume from repainting a stale view.
        if (selectedView != null) {
            selectedView.setBackgroundColor(getResources().getColor(defaultButtonColor));
            selectedView = null;
        }
    }

    @Override
    protected void onPickResult(String[] photoPaths) {
        // Builds the MainActivity launch from the picked paths plus the photoStyle and
        // extraSetting captured at click time. Styles other than 6, 4, 7 and 8 (such as 2, 3 and 5
        // from the grid, editor and lovely-face buttons) get no Folder or CategoryName extra.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PhotoStyle", photoStyle);
        intent.putExtra("SelectedImages", photoPaths);
        intent.putExtra("ExtraSetting", extraSetting);

        if (photoStyle == 6) {
            intent.putExtra("Folder", "FreeStyleBg");
            intent.putExtra("CategoryName", "Scrapbook");
            if (extraSetting == 13) {
                intent.putExtra("MASK_INDEX", maskName);
            }
        } else if (photoStyle == 4) {
            intent.putExtra("Folder", "FreeStyleBg");
            intent.putExtra("CategoryName", "Free Style");
        } else if (photoStyle == 7) {
            intent.putExtra("Folder", "PIP");
            intent.putExtra("CategoryName", getString(R.string.home_button_pip));
        } else if (photoStyle == 8) {
            // Art collage gets a category name but no Folder extra.
            intent.putExtra("CategoryName", getString(R.string.art_collage));
        }
        startActivity(intent);
        finish();
    }

    public void handleExitAction() {
        // The dialog receives true while ads are not removed. On every fourth launch from the
        // fourth (4, 8, 12 and so on), the featured games are also shown. For example, launch 6
        // gives 6 % 4 = 2 and shows only the dialog.
        exitDialogHelper.show(!isAdsRemoved());
        long launchCount = getSharedPreferences("apprater", MODE_PRIVATE)
                .getLong("launch_count", 0);
        if (launchCount >= 4L && launchCount % 4L == 0) {
            showFeaturedGames();
        }
    }

    public void onArtCollageClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "ArtCollage");
        selectedView = view;
        photoStyle = 8;
        // Opens the picker with 4; onPickResult then routes the chosen images with photoStyle 8.
        pickImages(4);
    }

    public void onArtScrapbookClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "ArtScrapbook");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "ObjectScrapbook");
        intent.putExtra("CategoryName", getString(R.string.home_button_art_scrapbook));
        intent.putExtra("PhotoStyle", 6);
        startActivity(intent);
        finish();
    }

    public void onCardClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "Card");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "Card");
        intent.putExtra("CategoryName", getString(R.string.home_button_card));
        intent.putExtra("PhotoStyle", 1);
        startActivity(intent);
        finish();
    }

    public void onCookieStarGameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "cookie_star_game");
        selectedView = view;
        // selectedView is recorded so that, on return from the store, onResume restores this
        // button's default color.
        AppLaunchUtils.openStore(this, "id=com.asqteam.cookiestar");
    }

    public void onDoubleArtFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "DoubleArtFrame");
        // Goes to SelectPhotoActivity rather than SelectCategoryPhotoActivity. The single and
        // double art-frame buttons share PhotoStyle 9.
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("Folder", "DoubleArtFrame");
        intent.putExtra("CategoryName", getString(R.string.home_button_doubleartframes));
        intent.putExtra("PhotoStyle", 9);
        startActivity(intent);
        finish();
    }

    public void onDoubleFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "DoubleFrame");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "DoubleFrame");
        intent.putExtra("CategoryName", getString(R.string.home_button_double_frame));
        intent.putExtra("PhotoStyle", 0);
        startActivity(intent);
        finish();
    }

    public void onDoublePIPFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "DoublePIP");
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("Folder", "DoublePIP");
        intent.putExtra("CategoryName", "Double PIP");
        intent.putExtra("PhotoStyle", 7);
        startActivity(intent);
        finish();
    }

    public void onFrameEffectClick(View view) {
        // Buttons without a tag are ignored, because the tag supplies both the analytics label and
        // the Folder extra.
        if (view.getTag() == null) {
            return;
        }
        String tag = (String) view.getTag();
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", tag);
        // Frame effects always use style 0 with extra setting 16; both are written to the fields
        // before being copied into the intent.
        extraSetting = 16;
        photoStyle = 0;
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        // For a container button, the label comes from its second child, which must be a TextView.
        // A plain view sends no CategoryName extra.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            TextView textView = (TextView) group.getChildAt(1);
            intent.putExtra("CategoryName", textView.getText());
        }
        intent.putExtra("Folder", tag);
        intent.putExtra("ExtraSetting", extraSetting);
        intent.putExtra("PhotoStyle", photoStyle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFreeAppsClick(View view) {
        logEvent("home_activity", "photo", "free_game");
        selectedView = view;
        // Unlike the store buttons, this one does not highlight the view, so onResume only
        // repaints it with the default color.
        AppLaunchUtils.openDeveloperPage(this, "CyriRa");
    }

    public void onFreeStyleClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "FreeStyle");
        Intent intent = new Intent(this, MainActivity.class);
        // Skips the picker: the bundled FreeStyleBg01 asset is passed as the only selected image,
        // with PhotoStyle 10.
        String[] photos = new String[] {
                "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png"
        };
        intent.putExtra("SelectedImages", photos);
        intent.putExtra("PhotoStyle", 10);
        intent.putExtra("Folder", "FreeStyleBg");
        intent.putExtra("CategoryName", "Free Style");
        startActivity(intent);
        finish();
    }

    public void onGoodNightPicsAppClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "good_night_app");
        selectedView = view;
        AppLaunchUtils.openStore(this, "id=com.happysun.goodnightpics");
    }

    public void onHeartScrapbookClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "ArtHeart");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "HeartScrapbook");
        intent.putExtra("CategoryName", getString(R.string.home_button_heart_scrapbook));
        intent.putExtra("PhotoStyle", 6);
        startActivity(intent);
        finish();
    }

    public void onHolidayFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "HolidayFrame");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "HolidayFrame");
        intent.putExtra("CategoryName", getString(R.string.home_button_holidayframe));
        intent.putExtra("PhotoStyle", 0);
        startActivity(intent);
        finish();
    }

    public void onJellyPopGameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "jelly_pop_game");
        selectedView = view;
        AppLaunchUtils.openStore(this, "id=com.asqteam.jellypop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first dismisses an open showcase and drops the reference. Only when none is
            // showing does it start the exit flow. Returning true consumes the key, so the default
            // back handling does not finish the activity.
            if (currentShowcase != null && currentShowcase.isShowing()) {
                currentShowcase.dismiss();
                currentShowcase = null;
            } else {
                handleExitAction();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLoveGifAppClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "love_gif_app");
        selectedView = view;
        AppLaunchUtils.openStore(this, "id=com.cyrira.lovegifpicture");
    }

    public void onLovelyFaceClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "LovelyFace");
        selectedView = view;
        photoStyle = 5;
        pickImage(false);
    }

    public void onMoreFeatureClick(View view) {
        view.setBackgroundColor(activeColor);
        startActivity(new Intent(this, MoreFeaturesActivity.class));
        finish();
    }

    public void onOpenSavePhoto(View view) {
        view.setBackgroundColor(activeColor);
        // Saved photos open only when the save folder has files. Otherwise a toast explains why
        // and the button is repainted at once, because no screen change will follow to trigger
        // onResume.
        if (utils.AssetLoader.hasFiles(AppLaunchUtils.getSaveFolder(this))) {
            startActivity(new Intent(this, SavedPhotosActivity.class));
            finish();
        } else {
            Toast.makeText(this, activity.getString(R.string.empty_saved_photo), Toast.LENGTH_LONG).show();
            view.setBackgroundColor(getResources().getColor(defaultButtonColor));
        }
    }

    public void onPIPFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "PIP");
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("Folder", "PIP");
        intent.putExtra("CategoryName", "PIP");
        intent.putExtra("PhotoStyle", 7);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onPhotoEditorClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "Editor");
        selectedView = view;
        photoStyle = 3;
        // Resets extraSetting so a value left by an earlier choice is not forwarded to the editor.
        extraSetting = 0;
        pickImage(false);
    }

    public void onPhotoGridClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "Collage");
        selectedView = view;
        photoStyle = 2;
        pickImage(true);
    }

    public void onPictureFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "PictureFrame");
        selectedView = view;
        photoStyle = 4;
        pickImage(true);
    }

    public void onRemoveAdsClick(View view) {
        // The listener overrides nothing, so this screen adds no follow-up of its own to the
        // purchase. The remove-ads button is only rechecked by hideRemoveAdsIfPaid in onCreate.
        purchase("sku_remove_ads", new ConfirmListener() {});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the default color after returning from the picker or store. The field stays
        // set, so later resumes repaint the same view again.
        if (selectedView != null) {
            selectedView.setBackgroundColor(getResources().getColor(defaultButtonColor));
        }
    }

    public void onScrapbookClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "Scrapbook");
        selectedView = view;
        photoStyle = 6;
        extraSetting = 0;
        pickImage(true);
    }

    public void onShopClick(View view) {
    }

    public void onSingleArtFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "SingleArtFrame");
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("Folder", "SingleArtFrame");
        intent.putExtra("CategoryName", getString(R.string.home_button_singleartframe));
        intent.putExtra("PhotoStyle", 9);
        startActivity(intent);
        finish();
    }

    public void onSingleFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "SingleFrame");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "SingleFrame");
        intent.putExtra("CategoryName", getString(R.string.home_button_single_frame));
        intent.putExtra("PhotoStyle", 0);
        startActivity(intent);
        finish();
    }

    public void onTextOnPhotoClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "TextOnPhoto");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "TextOnPhoto");
        intent.putExtra("CategoryName", getString(R.string.home_button_write_text));
        intent.putExtra("PhotoStyle", 1);
        startActivity(intent);
        finish();
    }

    public void onWeddingAnniversaryClick(View view) {
        view.setBackgroundColor(activeColor);
        logEvent("home_activity", "photo", "WeddingAnniversary");
        Intent intent = new Intent(this, SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "WeddingAnniversary");
        intent.putExtra("CategoryName", getString(R.string.home_button_anniversary_wedding));
        intent.putExtra("PhotoStyle", 0);
        startActivity(intent);
        finish();
    }
}
