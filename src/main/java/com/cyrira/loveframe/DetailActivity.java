/*
 * Full-screen viewer for the photos in the app's save folder. It shows one file, moves through the
 * list by swipe or button, and can delete, share, set as wallpaper or filter the current photo
 * through a ComboFilter toolbar. imagePaths and currentIndex are the shared state that every
 * action reads; setupViews fills them, and a delete reloads them. sourceBitmap holds the
 * unfiltered image that is reloaded when the filter toolbar opens. The toolbar restores the
 * displayed image from it or writes the displayed drawable back over the file. Interstitial ads
 * follow several actions, on random draws or a count.
 */
package com.cyrira.loveframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.components.ComboFilter;
import com.cyrira.entity.ConfirmListener;
import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.FilterPanelListener;

import gesture.SwipeTouchHandler;

import app.image.BitmapUtils;

import util.AppUtils;
import utils.AppLaunchUtils;
import utils.AssetLoader;
import utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DetailActivity extends BaseActivity {
    /**
     * Static, so it counts image changes for as long as the class stays loaded, across activity
     * instances; showCurrentImage uses it to space out interstitials.
     */
    private static int shownCount = 0;
    private ImageView imageView;
    /**
     * Paths of the saved images in the order AssetLoader.loadImages returns them; currentIndex
     * points into this list and wraps at both ends in showNext and showPrevious. If the opened
     * path is not found, indexOf leaves currentIndex at -1.
     */
    private ArrayList<String> imagePaths;
    private int currentIndex;
    private Button deleteButton;
    private Button nextButton;
    private Button backButton;
    /**
     * Unfiltered image for the filter toolbar: null until the asynchronous load in
     * OnShowFilterToolbarClick arrives, and set back to null whenever the shown image changes.
     */
    private Bitmap sourceBitmap = null;
    /**
     * Created in setupViews; dispatchTouchEvent feeds every touch to its detector.
     */
    private SwipeTouchHandler touchHandler;
    private Activity activity;

    /**
     * Seven animation resources; showCurrentImage draws a random index in this array's range.
     */
    private static int[] animations = new int[]{
            R.anim.alpha, R.anim.ani_alpha,
            R.anim.ani_main, R.anim.fade_in,
            R.anim.fade, R.anim.slide_in_left,
            R.anim.slide_in_right};

    // Public Methods
    public void OnShowFilterToolbarClick(View view) {
        // Clearing the reference first means a panel opened before the new load arrives sees null,
        // not a bitmap left over from an earlier image.
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
        System.out.println("Filter toolbar click");
        // Reloads the current file into sourceBitmap, bypassing the memory cache because
        // onApply rewrites the file in place. The load is asynchronous, so sourceBitmap stays
        // null until it arrives.
        Glide.with(this).asBitmap().load(imagePaths.get(currentIndex)).apply(new RequestOptions().skipMemoryCache(true)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                sourceBitmap = resource;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });

        // The toolbar is shown at once, without waiting for the load above.
        toggleToolbar(R.id.filterToolbar, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe detector sees every touch before normal dispatch, so a swipe is detected even
        // over child views that consume the event.
        touchHandler.getDetector().onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // Event Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        activity = this;
        adsEnabled = false;
        applyAdPercentages(remoteConfig.getLong("banner_admob_main_percent"), true);
        // setupViews must follow setContentView, because it looks up every view by id.
        setupViews();
    }

    @Override
    public void onDestroy() {
        // The reference is dropped before System.gc is requested, so the bitmap can be collected.
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible filter toolbar and only otherwise goes home. The key is
        // consumed in both cases, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.filterToolbar).getVisibility() == View.VISIBLE) {
                ViewUtils.hideAnimated(this, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
            } else {
                goHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onRemoveAdsClick(View view) {
        // The listener has no methods, so it carries no follow-up action for the purchase.
        purchase("sku_remove_ads", new ConfirmListener() {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts HomeActivity with the GoHome extra and finishes this activity, so the viewer is not
     * left on the back stack.
     */
    private void goHome() {
        Intent homeIntent = new Intent(activity, HomeActivity.class);
        homeIntent.putExtra("GoHome", true);
        activity.startActivity(homeIntent);
        activity.finish();
    }

    private void setupViews() {
        String path = getIntent().getStringExtra("ImagePath");
        System.out.println("Image Path:" + path);

        Uri photoUri = Uri.fromFile(new File(path));

        imageView = findViewById(R.id.imgDetail);
        // The memory cache is skipped, and the disk cache strategy is left to Glide to choose.
        Glide.with(this).load(photoUri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only for the first image, and only while ads are not removed: nextInt(8)
                        // returns 2 one time in eight, giving a 1-in-8 interstitial. Returning
                        // false lets Glide set the image as usual.
                        if (isAdsRemoved() == false) {
                            int rand = new Random().nextInt(8);
                            if (rand == 2) {
                                showInterstitial();
                            }
                        }
                        return false;
                    }
                }).into(imageView);

        // Swipes run the same navigation as the back and next buttons.
        touchHandler = new SwipeTouchHandler(activity) {
            @Override
            public void onSwipePrevious() {
                showPrevious();
            }

            @Override
            public void onSwipeNext() {
                showNext();
            }
        };

        imageView.setOnTouchListener(touchHandler);
        // Must run before any navigation or share action, since they all index imagePaths with
        // currentIndex.
        loadImageList(path);

        Button btnHome = findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        deleteButton = findViewById(R.id.btnDelete);
        setupDeleteButton();

        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        Button btnShareFB = findViewById(R.id.btnShareFB);
        btnShareFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("share_photo", "app", "Facebook");
                String path = imagePaths.get(currentIndex);
                shareToApp(path, "com.facebook.katana");
            }
        });

        // Messenger, Instagram and Twitter are wired only when that app is installed; otherwise
        // their containers are hidden. Facebook is always wired, and shareToApp shows an install
        // hint when no match is found.
        boolean msnInstalled = AppLaunchUtils.isAppInstalled("com.facebook.orca", this);
        if (msnInstalled) {
            Button btnShareMsn = findViewById(R.id.btnShareMessenger);
            btnShareMsn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logEvent("share_photo", "app", "Messenger");
                    String path = imagePaths.get(currentIndex);
                    shareToApp(path, "com.facebook.orca");
                }
            });
        } else {
            findViewById(R.id.containerMessenger).setVisibility(View.GONE);
        }

        boolean instagramInstalled = AppLaunchUtils.isAppInstalled("com.instagram.android", this);
        if (instagramInstalled) {
            Button btnShareIns = findViewById(R.id.btnShareInstagram);
            btnShareIns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logEvent("share_photo", "app", "Instagram");
                    String path = imagePaths.get(currentIndex);
                    shareToApp(path, "com.instagram.android");
                }
            });
        } else {
            findViewById(R.id.containerInstagram).setVisibility(View.GONE);
        }

        boolean twitterInstalled = AppLaunchUtils.isAppInstalled("com.twitter.android", this);
        if (twitterInstalled) {
            Button btnTwitter = findViewById(R.id.btnTwitter);
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logEvent("share_photo", "app", "Twitter");
                    String path = imagePaths.get(currentIndex);
                    shareToApp(path, "com.twitter.android");
                }
            });
        } else {
            findViewById(R.id.containerTwitter).setVisibility(View.GONE);
        }

        Button btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });

        // Wallpaper
        Button btnWallpaper = findViewById(R.id.btnWallpaper);
        btnWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String imagePath = imagePaths.get(currentIndex);
                    File file = new File(imagePath);
                    setAsWallpaper(file);

                    logEvent("set_wallpaper", "app", "btnWallpaper");

                    Random random = new Random();
                    // nextInt(20) equals 2 one time in twenty, so an interstitial follows a
                    // wallpaper attempt with a 5% chance. An exception from setAsWallpaper skips
                    // the log and the draw.
                    int rand = random.nextInt(20);
                    if (rand == 2) {
                        showInterstitial();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setupFilterToolbar();

        if (isAdsRemoved()) {
            findViewById(R.id.lnRemoveAds).setVisibility(View.GONE);
        }

        Button btnFeaturedGames = findViewById(R.id.btnFeaturedGames);
        // Featured games stay hidden until the launch_count kept in the apprater preferences
        // reaches 5; with the default of 0, a fresh install hides the button.
        SharedPreferences pref = getSharedPreferences("apprater", MODE_PRIVATE);
        long launchCount = pref.getLong("launch_count", 0);
        if (launchCount < 5) {
            btnFeaturedGames.setVisibility(View.GONE);
        } else {
            btnFeaturedGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFeaturedGames();
                }
            });
        }
    }

    private void setupFilterToolbar() {
        ComboFilter filterToolbar = findViewById(R.id.filterToolbar);
        // reset and onClose restore the source bitmap. getBitmap returns whatever is currently
        // displayed.
        filterToolbar.setHandler(new ImageEditor() {

            @Override
            public void reset() {
                // If the asynchronous load has not finished, sourceBitmap is null and the view
                // shows an empty drawable.
                imageView.setImageDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            }

            @Override
            public Bitmap getBitmap() {
                // getBitmap converts whatever drawable is shown, including a previewed filter,
                // while getThumbnail returns the unfiltered source, which is null until its load
                // finishes.
                return BitmapUtils.toBitmap(imageView.getDrawable());
            }

            @Override
            public Bitmap getThumbnail() {
                return sourceBitmap;
            }

            @Override
            public void saveBitmap(Bitmap bitmap, String filterName) {
                // A filtered result is only displayed here; nothing is written to disk until
                // onApply. The event is logged only when the filter has a name.
                imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                if (filterName != null) {
                    logEvent("use_sticker", "detail_filter", filterName);
                }
            }
        });

        filterToolbar.bindButtons(new FilterPanelListener() {
            @Override
            public void onClose() {
                // Closing the panel drops the filter: the unfiltered source is shown again.
                imageView.setImageDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            }

            @Override
            public void onApply() {
                // Overwrites the current file in place with the displayed image as JPEG at quality
                // 100, whatever the file's original format; the path and extension stay unchanged.
                Bitmap bitmap = BitmapUtils.toBitmap(imageView.getDrawable());

                String path = imagePaths.get(currentIndex);
                File file = new File(path);
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    Random random = new Random();
                    // A 1-in-36 interstitial draw happens only after a successful write; an
                    // IOException jumps past it.
                    int rand = random.nextInt(36);
                    if (rand == 2) {
                        showInterstitial();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadImageList(String path) {
        // The opened path is found by exact string match, so it must be spelled the same way
        // loadImages lists it, or currentIndex becomes -1.
        imagePaths = AssetLoader.loadImages(AppLaunchUtils.getSaveFolder(this));
        currentIndex = imagePaths.indexOf(path);
    }

    /**
     * Sau khi ta được 1 bitmap, thông qua Canvas ta có thể tạo ra 1 bitmap tương tự
     * bằng cách truyền bitmap vào hàm khởi tạo của Canvas.
     * Có thể hiểu phần vẽ trong Canvas như 1 lớp trong suôt được phủ lên bitmap gốc của chúng ta
     * <p>
     * Canvas có rất nhiều phương thức vẽ, tuy nhiên phương thức drawBitmap cũng khá đơn giản:
     * Nó cần nhiều tham số. Bắt đầu từ bên trái, ta có thể thấy:
     * 1.bitmap mà chúng ta muốn vẽ
     * 2.Left: tọa độ mà bitmap sẽ vẽ theo trục x
     * 3.Top: tọa độ mà bitmap sẽ  vẽ theo trục y
     * 4.Một đối tượng Paint tùy ý
     *
     * @param bmp1 bitmap gốc
     * @param bmp2 bitmap để vẽ lên bmp1
     * @return bitmap đã được vẽ
     */
    public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        // The result takes bmp1's size and config, so anything of bmp2 outside bmp1's bounds is
        // cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
                bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        // The base is drawn first with an identity matrix so that bmp2 lands on top of it.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        // bmp2 is centred using integer halves. For example, a 1080x1920 base and an 800x600 image
        // give the offset (540-400, 960-300) = (140, 660). A bmp2 larger than the base gets
        // negative offsets and is cropped on every side.
        canvas.drawBitmap(bmp2, bmp1.getWidth() / 2 - bmp2.getWidth() / 2,
                bmp1.getHeight() / 2 - bmp2.getHeight() / 2, null);
        return bmOverlay;
    }

    private void setupDeleteButton() {
        // Runs once from setupViews, so the filter toolbar starts hidden.
        ViewUtils.hideAnimated(this, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(R.string.confirm_delete_photo).setCancelable(false).setPositiveButton(R.string.agree_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (imagePaths != null && imagePaths.size() > 0) {
                            String path = imagePaths.get(currentIndex);
                            // Only a result of 1 counts as success. The list is reloaded from the
                            // folder whether or not the delete succeeded.
                            int result = AssetLoader.deleteImage(path);
                            if (result == 1) {
                                Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_LONG).show();

                                Random random = new Random();
                                int rand = random.nextInt(18);
                                if (rand == 2) {
                                    showInterstitial();
                                }
                            } else {
                                Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_LONG).show();
                            }
                            String imageDirectory = AppLaunchUtils.getSaveFolder(activity);
                            imagePaths = AssetLoader.loadImages(imageDirectory);

                            // currentIndex still holds the deleted position, and showPrevious
                            // steps back one. Deleting index 3 of 5 shows the item at index 2.
                            // Deleting index 0 wraps to the last item.
                            if (imagePaths.size() > 0) {
                                showPrevious();
                                if (sourceBitmap != null) {
                                    sourceBitmap = null;
                                }
                                System.gc();
                            } else {
                                // With no images left, the navigation and toolbar are hidden and
                                // the user is sent home.
                                nextButton.setVisibility(View.INVISIBLE);
                                backButton.setVisibility(View.INVISIBLE);
                                LinearLayout toolbar = activity.findViewById(R.id.toolbar);
                                toolbar.setVisibility(View.INVISIBLE);
                                goHome();
                            }
                        }
                    }
                }).setNegativeButton(R.string.no_delete, null).show();
            }
        });
    }

    private void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        File photoFile = new File(imagePaths.get(currentIndex));

        Uri uri = FileProvider.getUriForFile(this,
                getString(R.string.file_provider_authority),
                photoFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    private void showNext() {
        ViewUtils.hideAnimated(this, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
        // Wraps from the last index to 0; with 4 images, index 3 becomes 0. The toolbar is closed
        // and sourceBitmap is cleared because they belong to the previous image.
        currentIndex++;
        if (currentIndex >= imagePaths.size()) {
            currentIndex = 0;
        }

        showCurrentImage();
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
        System.gc();
    }

    private void showPrevious() {
        ViewUtils.hideAnimated(this, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
        // Index 0 wraps to size - 1. With an empty list this gives -1, but showCurrentImage goes
        // home before it indexes the list.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = imagePaths.size() - 1;
        }
        showCurrentImage();
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
        System.gc();
    }

    // Ảnh nền cho điện thoại = ảnh được chọn trong gallery
    private void setAsWallpaper(File file) {
        // If the wallpaper manager reports a desired size, the photo is centred unscaled on a
        // transparent bitmap of that size. Otherwise it is set as it is.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            if (wallpaperManager.getDesiredMinimumWidth() > 0
                    && wallpaperManager.getDesiredMinimumHeight() > 0) {
                Bitmap blankBitmap = createBlankBitmap(wallpaperManager.getDesiredMinimumWidth(),
                        wallpaperManager.getDesiredMinimumHeight());

                Bitmap wallpaperBitmap = overlayBitmap(blankBitmap, bitmap);
                wallpaperManager.setBitmap(wallpaperBitmap);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Only a wallpaper that was set is told.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Wallpaper has been set",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static Bitmap createBlankBitmap(int width, int height) {
        // ARGB_8888 pixels start fully transparent, so any part of the wallpaper the photo does
        // not cover stays transparent.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private void showCurrentImage() {
        // An empty list sends the user home instead of indexing it.
        if (imagePaths.size() == 0) {
            goHome();
        } else {
            shownCount++;
            Random random = new Random();
            // shownCount is incremented before the test, so interstitials appear on the 1st, 9th,
            // 18th and later multiples of nine image changes.
            if (shownCount == 1 || shownCount % 9 == 0) {
                showInterstitial();
            }
            Uri photoUri = Uri.fromFile(new File(imagePaths.get(currentIndex)));

            int rand = random.nextInt(animations.length);

            Glide.with(this).load(photoUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true)).into(imageView);
        }
    }

    public void shareToApp(String file, String app) {
        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);

        // If no activity handles text/plain at all, the method does nothing, with no toast.
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                if (packageName.contains(app)) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));

                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("image/*");
                    File photoFile = new File(file);
                    Uri uri = FileProvider.getUriForFile(this,
                            getString(R.string.file_provider_authority),
                            photoFile);
                    targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    targetedShareIntent.setPackage(packageName);
                    targetShareIntents.add(targetedShareIntent);
                }
            }
            if (!targetShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                // The first match becomes the chooser's main intent and any others are added
                // through EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                // No match shows, at the top of the screen, an install hint with the name that
                // AppUtils.getAppNames maps to the package.
                Toast toast = Toast.makeText(activity,
                        "Please install " + AppUtils.getAppNames().get(app), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }
    }

    // Helpers
    private void toggleToolbar(int toolbarId, boolean isOpen) {
        // Opening slides the toolbar in from the bottom, and closing slides it out the same way.
        View tool = findViewById(toolbarId);
        if (isOpen) {
            ViewUtils.showAnimated(this, tool, R.anim.slide_in_bottom);
        } else {
            ViewUtils.hideAnimated(this, tool, R.anim.slide_out_bottom);
        }
    }
}
