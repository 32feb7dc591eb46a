/*
 * Runs a photo editing screen in which a StickerView holds a background image, photo cells and
 * stickers, and a set of bottom toolbars edits them. The intent extras PhotoStyle and ExtraSetting
 * decide which buttons setupToolbarButtons adds, how applyInitialImage builds the first
 * composition once the view is laid out, and which toolbar restoreToolbarState opens 500 ms later.
 * Toolbars are built on first use by createToolbarView and shown or hidden through toggleToolbar,
 * which keeps currentToolbarId as the one open toolbar that the back key and a tap on the root
 * close. A picked photo reaches handleEditedBitmap, where the pendingAddClip and pendingAddSticker
 * flags choose between a new grid cell, a new photo sticker and replacing the current sticker's
 * image. The "add more" entries unlock further items by saving a count in prefs and rebuilding the
 * list, and random draws show an interstitial at various rates.
 */
package com.cyrira.loveframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyrira.components.BlendSetting;
import com.cyrira.components.BlurImageView;
import com.cyrira.components.BlurPIPView;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.EffectView;
import com.cyrira.components.GridLayoutPickerView;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.PhotoEffectView;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.SelectColorView;
import com.cyrira.components.StickerTabView;
import com.cyrira.entity.FillListener;
import com.cyrira.entity.BitmapListener;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.FilterPanelListener;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.MessageEntry;
import com.cyrira.entity.PathConfig;
import com.cyrira.entity.StickerGroup;
import com.cyrira.entity.StyleItem;
import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;

import app.colorfill.BackgroundFragment;
import app.colorfill.EditPanelFragment;
import app.colorfill.FontFragment;
import app.colorfill.GridFragment;
import app.colorfill.MessageStoreFragment;
import app.colorfill.SettingsFragment;
import app.colorfill.ShadowSettingFragment;
import app.colorfill.StickerSettingFragment;
import app.colorfill.ToolSettingFragment;

import app.image.BitmapLoadUtils;
import app.image.BitmapUtils;

import app.sticker.DrawableSticker;
import app.sticker.FadeEdgeSticker;
import app.sticker.PaperShapeSticker;
import app.sticker.StickerDrawable;
import stickers.TextSticker;

import adapters.ColorPickerAdapter;

import tasks.SavePhotoTask;

import utils.AppLaunchUtils;
import utils.AssetLoader;
import utils.BlurUtils;
import utils.ViewUtils;


import dialog.DialogClickListener;
import dialog.OverlayDialog;
import dialog.DialogContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MainActivity
        extends MediaActivity {

    /**
     * Tag for the debug lines written by the sticker listener callbacks.
     */
    private static final String    LOG_TAG               = "MainActivity";

    /**
     * Id of the toolbar that was current when the crop toolbar opened. Opening crop does not close
     * that toolbar, and closing crop makes it current again instead of the default toolbar.
     */
    private int                    toolbarBeforeCrop;
    /**
     * The toolbar treated as open. R.id.defaultToolbar means no extra toolbar is open; the back
     * key, the root click listener and toggleToolbar all read and update this value.
     */
    private int                    currentToolbarId      = R.id.defaultToolbar;
    /**
     * Sticker the setting toolbars edit. It is set on selection, on adding a photo or text, and by
     * the Filter button, and cleared on delete; getActiveSticker falls back to the view's current
     * sticker while it is null.
     */
    private StickerBase            selectedSticker;

    /**
     * Canvas for the whole composition; it is assigned in setupStickerView, so nothing may use it
     * before setupToolbarButtons reaches that call.
     */
    private StickerView            stickerView;

    /**
     * Static, so every instance of this activity shares the values last set by
     * setupToolbarButtons: the asset font for new text stickers and the placeholder text used when
     * the user enters nothing.
     */
    private static String          fontName , defaultText;
    /**
     * textColor is the colour for new text and is also changed by the colour picker. The two
     * counters only grow; from the second text or image sticker on, each further add has a 1 in 30
     * chance of an interstitial.
     */
    private int                    textColor , textAddCount , imageAddCount;
    /**
     * colorChanged records whether a colour was picked since the editor last opened, and
     * isEditingText tells addTextSticker to update the current text sticker instead of creating
     * one; a double tap on a text sticker sets it, the Text buttons clear it.
     */
    private boolean                colorChanged , isEditingText;
    /**
     * The first two tell handleEditedBitmap where a picked photo goes and are cleared after each
     * pick; with both false the photo replaces the current sticker's image. pendingLovelyFace lets
     * showLovelyFaceToolbar run once after the opening crop.
     */
    private boolean                pendingAddClip , pendingAddSticker , pendingLovelyFace;

    /**
     * Shape types drawn at random for each photo sticker when extraSetting is 11; drawing 24 also
     * sets line style 2. Each entry has the same chance, 1 in 11.
     */
    private List<Integer>          maskIndexes           = Arrays.asList(0 , 1 , 2 , 4 , 5 , 6 , 7 , 8 , 99 , 100 , 24);
    /**
     * Uptime of the previous back press that reached the exit check; it is compared with
     * exitConfirmInterval in onKeyDown.
     */
    private long                   lastBackPressTime;
    /**
     * Two back presses less than 1200 ms apart leave the screen. For example presses at 5000 ms
     * and 5800 ms differ by 800, which is below 1200, so openNextActivity runs.
     */
    private final int              exitConfirmInterval   = 1200;
    /**
     * Read from the intent with default 3; it picks the buttons, the initial image handling, the
     * starting toolbar and the size bounds for picked photos.
     */
    private int                    photoStyle;
    /**
     * Read from the intent with default 0; it picks frame, shape and mask variants for stickers
     * and the toolbar or filter opened at start.
     */
    private int                    extraSetting;
    /**
     * Path of the last saved JPEG; createTempSaveFile clears it before each attempt, so it stays
     * null when saving fails and openSavedPhoto then shows an error.
     */
    private String                 savedPath             = null;

    /**
     * Templates behind the card, background, frame and art collage lists. It is loaded from the
     * intent folder's XML for some styles, and for style 8 from the ArtCollage file that matches
     * the current cell count.
     */
    ArrayList<MaskTemplate>        backgroundItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // This reads the intent and sets photoStyle, so it has to run before the switch below that
        // uses photoStyle.
        setupToolbarButtons();

        adsEnabled = false;
        applyAdPercentages(remoteConfig.getLong("banner_admob_main_percent"), true);

        // The chance depends on the photo style
        Random random = new Random();
        int probability;
        switch (photoStyle) {
        case 0:
        case 1:
        case 7:
            probability = 30;
            break;
        default:
            probability = 25;
            break;
        }
        // nextInt(probability) returns 0 to probability - 1 and exactly one of those values wins,
        // so styles 0, 1 and 7 show an interstitial with a 1 in 30 chance and every other style
        // with 1 in 25.
        if (random.nextInt(probability) == 2) {
            showInterstitial();
        }
    }

    /**
     * Adds a new button to the toolbar programmatically.
     *
     * @param iconResource The drawable resource ID for the button's icon.
     * @param title The text label for the button.
     * @param clickListener The listener to handle clicks on the button.
     */
    private void addToolbarButton(int iconResource, String title, View.OnClickListener clickListener) {
        // The default toolbar's first child is the LinearLayout that holds the buttons; each call
        // appends one button, so buttons appear in the order setupToolbarButtons adds them.
        LinearLayout containerLayout = (LinearLayout) ((ViewGroup) findViewById(R.id.defaultToolbar)).getChildAt(0);
        // Inflating against the container with attachToRoot false gives the button the container's
        // layout params without adding it yet; addView adds it below.
        View buttonView = getLayoutInflater().inflate(R.layout.button_text_view , containerLayout , false);
        // The title doubles as the view tag, which lets findViewWithTag("Add") find the Add button
        // later to hide or show it.
        buttonView.setTag(title);
        buttonView.setOnClickListener(clickListener);
        ((ImageView) buttonView.findViewById(R.id.button_image_id)).setBackgroundResource(iconResource);
        ((TextView) buttonView.findViewById(R.id.button_text_id)).setText(title);
        containerLayout.addView(buttonView);
    }

    /**
     * Sets up parameter values and toolbar buttons before showing the initial image.
     */
    private void setupToolbarButtons() {
        // Defaults for new text: the button text colour, the default font asset and the default
        // placeholder text.
        textColor = ContextCompat.getColor(this , R.color.button_text_color);
        fontName = getString(R.string.default_font);
        defaultText = getString(R.string.default_edit_text);

        // A missing or empty DEFAULT_TEXT extra keeps the placeholder from resources.
        String textStr = getIntent().getStringExtra("DEFAULT_TEXT");
        if (textStr != null && !textStr.equals("")) {
            defaultText = textStr;
        }
        photoStyle = getIntent().getIntExtra("PhotoStyle" , 3);
        extraSetting = getIntent().getIntExtra("ExtraSetting" , 0);
        // The folder may be null; then neither the Card button nor the template list below is set
        // up, and openNextActivity goes home unless the image came from local storage.
        final String folderName = getIntent().getExtras().getString("Folder");

        // Buttons are appended in the order of these checks, so their order on screen differs by
        // style. For style 5 the trace gives Lovely Face, Sticker, Blur, Crop, Photo, Text, Filter
        // and Effect.
        if (photoStyle == 10 || photoStyle == 6 || photoStyle == 4) {
            addToolbarButton(R.drawable.ic_change_photo, "Background", v -> toggleToolbar(R.id.multiBackgroundToolbar , true));
        }
        if (photoStyle == 11) {
            addToolbarButton(R.drawable.ic_change_photo, "Background", v -> toggleToolbar(R.id.backgroundToolbar , true));
        }
        if (photoStyle == 0) {
            addToolbarButton(R.drawable.ic_filter_frames, "Frame", v -> {
                // With extraSetting 16 the Frame button opens the frame effect toolbar; in every
                // other case it opens the frame list.
                if (extraSetting == 16) {
                    System.out.println("frameEffectToolbar");
                    toggleToolbar(R.id.frameEffectToolbar , true);
                    return;
                }
                System.out.println("frameToolbar");
                toggleToolbar(R.id.frameToolbar , true);
            });
        }
        if (photoStyle == 7) {
            addToolbarButton(R.drawable.ic_filter_frames, "PIP", v -> toggleToolbar(R.id.frameToolbar , true));
            addToolbarButton(R.drawable.ic_blur_on, "Blur", v -> {
                // The blur toolbar needs a current clip sticker to work on, so without one only a
                // short toast appears.
                if (stickerView.getCurrentClipSticker() == null) {
                    Toast.makeText(MainActivity.this , getString(R.string.blur_pip_error) , Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleToolbar(R.id.blurPipToolbar , true);
            });
        }
        if (photoStyle == 1) {
            addToolbarButton(R.drawable.ic_text_fields, "Text", v -> {
                // Clearing isEditingText makes Done add a new text sticker; showTextEditor
                // inflates the popup itself when it is still empty.
                isEditingText = false;
                showTextEditor(defaultText);
            });
            if (folderName != null) {
                addToolbarButton(R.drawable.ic_card_giftcard, "Card", v -> toggleToolbar(R.id.cardToolbar , true));
            }
        }
        if (photoStyle == 5) {
            addToolbarButton(R.drawable.ic_lovely_face, "Lovely Face", v -> toggleToolbar(R.id.lovelyFaceToolbar , true));
            addToolbarButton(R.drawable.ic_insert_emoticon, "Sticker", v -> toggleToolbar(R.id.stickerToolbar , true));
        }
        if (photoStyle == 3 || photoStyle == 5) {
            addToolbarButton(R.drawable.ic_blur_on, "Blur", v -> toggleToolbar(R.id.blurToolbar , true));
            // Opening the toolbar first makes toggleToolbar create the CropImageCtrlView, so the
            // findViewById below finds it. The background drawable has to be a BitmapDrawable for
            // the cast.
            addToolbarButton(R.drawable.ic_crop, "Crop", v -> {
                toggleToolbar(R.id.cropToolbar , true);
                ((CropImageCtrlView) findViewById(R.id.cropToolbar)).setImage(
                        ((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap(),
                        new BitmapListener() {
                            @Override
                            public void onStart() {
                                // Both callbacks close the crop toolbar, and toggleToolbar then
                                // makes the toolbar open before crop current again.
                                toggleToolbar(R.id.cropToolbar , false);
                            }

                            @Override
                            public void onBitmapReady(Bitmap b) {
                                // Only the cropped result replaces the background. Unlike
                                // placeBackgroundImage this leaves the opacity bar's margin as it
                                // was.
                                stickerView.setBackgroundImage(new DrawableSticker(new BitmapDrawable(getResources() , b)));
                                stickerView.invalidate();
                                toggleToolbar(R.id.cropToolbar , false);
                            }
                        });
            });
        }
        // Styles 8 and 9 open the same art grid toolbar under different labels; style 2 uses the
        // plain grid toolbar.
        if (photoStyle == 2) {
            addToolbarButton(R.drawable.ic_collage, "Grid", v -> toggleToolbar(R.id.gridToolbar , true));
        } else if (photoStyle == 8) {
            addToolbarButton(R.drawable.ic_collage, "Grid", v -> toggleToolbar(R.id.artgridToolbar , true));
        } else if (photoStyle == 9) {
            addToolbarButton(R.drawable.ic_collage, "Frame", v -> toggleToolbar(R.id.artgridToolbar , true));
        }
        if (photoStyle == 2 || photoStyle == 8 || photoStyle == 9) {
            addToolbarButton(R.drawable.ic_change_photo, "Background", v -> toggleToolbar(R.id.gridBackgroundToolbar , true));
        }
        // Styles 10, 4 and 6 get Photo before Sticker and Lovely Face. Other styles get Sticker
        // and Lovely Face first, except style 5 which already added both above, and then Photo.
        if (photoStyle != 10 && photoStyle != 4 && photoStyle != 6) {
            if (photoStyle != 5) {
                addToolbarButton(R.drawable.ic_insert_emoticon, "Sticker", v -> toggleToolbar(R.id.stickerToolbar , true));
                addToolbarButton(R.drawable.ic_lovely_face, "Lovely Face", v -> toggleToolbar(R.id.lovelyFaceToolbar , true));
            }
            addToolbarButton(R.drawable.ic_person_pin, "Photo", v -> {
                // Setting pendingAddSticker makes the picked photo a new photo sticker, not a
                // replacement of the current sticker's image.
                pendingAddSticker = true;
                pendingAddClip = false;
                pickImage(false);
            });
        } else {
            addToolbarButton(R.drawable.ic_person_pin, "Photo", v -> {
                pendingAddSticker = true;
                pendingAddClip = false;
                pickImage(false);
            });
            addToolbarButton(R.drawable.ic_insert_emoticon, "Sticker", v -> toggleToolbar(R.id.stickerToolbar , true));
            addToolbarButton(R.drawable.ic_lovely_face, "Lovely Face", v -> toggleToolbar(R.id.lovelyFaceToolbar , true));
        }
        if (photoStyle != 1) {
            addToolbarButton(R.drawable.ic_text_fields, "Text", v -> {
                isEditingText = false;
                // The popup is inflated only when the container is still empty; showTextEditor
                // checks the same, so the popup is inflated once.
                if (((ViewGroup) findViewById(R.id.editTextToolbar)).getChildCount() == 0) {
                    showAddTextPopup();
                }
                showTextEditor(defaultText);
            });
        }
        // Filter is offered to every style except 2, 0, 7, 8 and 9, and it makes the background
        // sticker the one being edited.
        if (photoStyle != 2 && photoStyle != 0 && photoStyle != 7 && photoStyle != 8 && photoStyle != 9) {
            addToolbarButton(R.drawable.ic_photo_filter, "Filter", v -> {
                selectedSticker = stickerView.getBackgroundSticker();
                toggleToolbar(R.id.filterToolbar , true);
            });
        }
        // Effect is the only button that every style gets.
        addToolbarButton(R.drawable.ic_filter_vintage, "Effect", v -> toggleToolbar(R.id.effectToolbar , true));
        if (photoStyle == 1) {
            addToolbarButton(R.drawable.ic_blur_on, "Blur", v -> toggleToolbar(R.id.blurToolbar , true));
            addToolbarButton(R.drawable.ic_crop, "Crop", v -> {
                toggleToolbar(R.id.cropToolbar , true);
                ((CropImageCtrlView) findViewById(R.id.cropToolbar)).setImage(
                        ((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap(),
                        new BitmapListener() {
                            @Override
                            public void onStart() {
                                toggleToolbar(R.id.cropToolbar , false);
                            }

                            @Override
                            public void onBitmapReady(Bitmap b) {
                                stickerView.setBackgroundImage(new DrawableSticker(new BitmapDrawable(getResources() , b)));
                                stickerView.invalidate();
                                toggleToolbar(R.id.cropToolbar , false);
                            }
                        });
            });
        }
        if (photoStyle == 2 || photoStyle == 8) {
            addToolbarButton(R.drawable.ic_add_photo, "Add", view -> {
                // With clip mode on the pick becomes a new grid cell, otherwise a free photo
                // sticker; handleEditedBitmap reads these flags.
                pendingAddClip = stickerView.isClipEnabled();
                pendingAddSticker = !stickerView.isClipEnabled();
                pickImage(false);
            });
            // Style 8 allows up to 4 cells and style 2 up to 9. If the starting selection already
            // reaches the limit, for example 4 images in style 8, the Add button is hidden at
            // once.
            int maxItems = photoStyle == 8 ? 4 : 9;
            if (getIntent().getExtras().getStringArray("SelectedImages").length >= maxItems) {
                findViewById(R.id.defaultToolbar).findViewWithTag("Add").setVisibility(View.GONE);
            }
        }

        // Only these styles with a folder extra read a template list; the card, background and
        // frame toolbars later page through backgroundItems.
        if ((photoStyle == 0 || photoStyle == 1 || photoStyle == 4 || photoStyle == 6 || photoStyle == 7 || photoStyle == 9 || photoStyle == 10 || photoStyle == 11) && folderName != null) {
            backgroundItems = MaskTemplate.loadMaskTemplates(this , folderName + ".xml");
        }
        setupOpacitySeekBar();
        // The sticker view is set up after the buttons, so photoStyle and backgroundItems are
        // ready when its first layout loads the image.
        setupStickerView();

        // A tap on the root closes whichever extra toolbar is open, returning to the default
        // toolbar.
        findViewById(R.id.activity_main).setOnClickListener(view -> {
            if (currentToolbarId != R.id.defaultToolbar) {
                toggleToolbar(currentToolbarId , false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system bars are hidden again each time the screen returns to the front.
        hideSystemUi();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
        // Any change of system UI visibility, such as bars shown by a swipe, hides them again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> hideSystemUi());
    }

    private void hideSystemUi() {
        // Full screen with sticky immersive mode and a stable layout, so the content keeps its
        // size while the bars come and go.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Asks whether to save before leaving. Cancel only closes the dialog, discard leaves through
     * openNextActivity without saving, and save starts onSavePhoto with no view, so no button is
     * disabled.
     */
    public void OnBackClick(View view) {
        View dialogView = getLayoutInflater().inflate(R.layout.ask_save_dlg , null);
        DialogContent target = new DialogContent(dialogView);
        // The dialog cannot be cancelled by touch, only by its buttons; it is kept in
        // currentShowcase so the back key can dismiss it.
        currentShowcase = OverlayDialog.with(this).setView(target).setCancelable(false).setEnterAnimation(R.anim.abc_fade_in).setExitAnimation(R.anim.abc_fade_out).setBackgroundColor(R.color.image_action_bar).setGravity(Gravity.CENTER).setButtonListener(new DialogClickListener() {
            @Override
            public void onButtonClick(OverlayDialog dlg , View vi) {
                if (vi.getId() == R.id.dlg_cancel) {
                    dlg.dismiss();
                    dlg.release(dlg);
                    return;
                }
                if (vi.getId() == R.id.dlg_discard) { openNextActivity(); return; }
                if (vi.getId() == R.id.dlg_save) {
                    onSavePhoto(null);
                    return;
                }
            }
        }).build();
        currentShowcase.show();
    }

    /**
     * Picks the screen to return to. FROM_MORE_FEATURES wins. Otherwise the photo list is used for
     * any style outside 3, 5, 2, 8, 4, 10 and 6 when a folder extra exists or the image is local;
     * style 11 also needs CategoryFolder. Everything else goes home.
     */
    private void openNextActivity() {
        int style = getIntent().getIntExtra("PhotoStyle" , 3);
        boolean fromLocal = getIntent().getBooleanExtra("IS_SELECT_LOCAL" , false);
        Intent intent;
        if (getIntent().getBooleanExtra("FROM_MORE_FEATURES" , false)) {
            intent = new Intent(this , MoreFeaturesActivity.class);
        } else if (style != 3 && style != 5 && style != 2 && style != 8 && style != 4 && style != 10 && style != 6
                && (style != 11 || getIntent().getStringExtra("CategoryFolder") != null)
                && (getIntent().getStringExtra("Folder") != null || fromLocal)) {
            // A category folder is preferred over the plain folder; for example style 0 with only
            // Folder set goes to SelectPhotoActivity with that folder.
            if (getIntent().getStringExtra("CategoryFolder") != null) {
                intent = new Intent(this , SelectCategoryPhotoActivity.class);
                intent.putExtra("Folder" , getIntent().getStringExtra("CategoryFolder"));
            } else {
                intent = new Intent(this , SelectPhotoActivity.class);
                intent.putExtra("Folder" , getIntent().getStringExtra("Folder"));
            }
            intent.putExtra("CategoryName" , getIntent().getStringExtra("CategoryName"));
            intent.putExtra("PhotoStyle" , style);
        } else {
            intent = new Intent(this , HomeActivity.class);
            intent.putExtra("GoHome" , true);
        }
        // Every target gets the photo style; finish removes this editor so back does not return to
        // it.
        intent.putExtra("PhotoStyle" , style);
        startActivity(intent);
        finish();
    }
    /**
     * Creates the grid pager view for art collage
     */
    private void setupArtGridToolbar() {
        // Two tabs, grid layout and shadow, whose pages come from ShadowSettingFragment.
        IconTextSmartTab tabLayout = findViewById(R.id.artgridToolbar);
        tabLayout.setTabs(new Object[] { R.drawable.ic_collage , R.drawable.ic_box_shadow } , new String[] { getString(R.string.grid_layout) , getString(R.string.text_toolbar_shadow) } , ShadowSettingFragment.class);
        final ViewPager pager = tabLayout.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position , float offset , int offsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                // Each time a page is selected its controls are synced with the current shadow
                // values, so a page built earlier shows current values.
                ShadowSettingFragment.syncShadowProgress(pager , position);
            }
        });
    }

    /**
     * Creates the tab bar for photo stickers in art scrapbook mode
     */
    private void setupArtUserStickerToolbar() {
        // Four tabs, format, shape, shadow and filter, whose pages come from ToolSettingFragment.
        IconTextSmartTab tabLayout = findViewById(R.id.artUserStickerToolbar);
        tabLayout.setTabs(new Object[] { R.drawable.format , R.drawable.ic_shape , R.drawable.ic_box_shadow , R.drawable.ic_photo_advance_filter } , new String[] { getString(R.string.text_toolbar_format) , getString(R.string.shape) , getString(R.string.text_toolbar_shadow) , getString(R.string.Filter) } , ToolSettingFragment.class);
        final ViewPager pager = tabLayout.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position , float offset , int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are synced only when the edited sticker is a photo sticker; for any other
                // sticker the page keeps its old values.
                if (selectedSticker instanceof StickerDrawable) {
                    ToolSettingFragment.syncSettingValues(pager , position , ((StickerDrawable) selectedSticker));
                }
            }
        });
    }

    /**
     * Sets up the tab bar for the photo grid
     */
    private void setupGridToolbar() {
        // Four tabs, grid layout, ratio, format and stroke, whose pages come from GridFragment;
        // each page change refreshes that page's stroke view.
        IconTextSmartTab tabLayout = findViewById(R.id.gridToolbar);
        tabLayout.setTabs(new Object[] { R.drawable.ic_collage , R.drawable.ic_aspect_ratio , R.drawable.format , R.drawable.stroke } , new String[] { getString(R.string.grid_layout) , getString(R.string.ratio) , getString(R.string.text_toolbar_format) , getString(R.string.text_toolbar_stroke) } , GridFragment.class);
        final ViewPager pager = tabLayout.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position , float offset , int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                GridFragment.refreshStrokeView(pager , position);
            }
        });
    }

    /**
     * The visible count is the larger of the unlocked count stored under the folder name and an
     * integer resource with the same name; that resource has to exist, or getInteger throws.
     */
    private void setupCardToolbar() {
        final String folder = getIntent().getExtras().getString("Folder");
        int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
        int showable = Math.max(prefs.getInt(folder) , shown);

        // The full option shows every template and therefore no "add more" entry.
        if (isFullOption()) {
            showable = backgroundItems.size();
        }

        // An "add more" entry is placed at both ends of a shortened list
        ArrayList<MaskTemplate> items = backgroundItems;
        // Example: 30 templates and 10 visible give the first 10 plus the marker at both ends, 12
        // entries in all. With everything visible the list is passed as it is.
        if (showable < backgroundItems.size()) {
            items = new ArrayList<>(backgroundItems.subList(0 , showable));
            MaskTemplate moreItems = new MaskTemplate();
            moreItems.thumb = "file:///android_asset/Shape/btn_addmore.png";
            moreItems.large = "file:///android_asset/Shape/btn_addmore.png";
            items.add(moreItems);
            items.add(0 , moreItems);
        }

        SelectBackgroundView backgroundView = findViewById(R.id.cardToolbar);
        // The callback receives the chosen template's image and path; the path tells the marker
        // apart from a real card.
        backgroundView.setItems(items , new ExportCallback() {
            @Override
            public void onExport(final Bitmap bmp , final String path , final List<PathConfig> configs , final Bitmap pip) {
                logEvent("use_sticker" , "card" , AssetLoader.getFileName(path));
                // The marker offers the next batch of up to 10 templates, starting right after the
                // visible ones. With 10 visible of 30 it offers 10 to 19.
                if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String message = String.format(getResources().getString(R.string.card_download_more) , getIntent().getExtras().getString("CategoryName"));
                    final String folder = getIntent().getExtras().getString("Folder");
                    int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
                    shown = Math.max(prefs.getInt(folder) , shown);
                    final int start = shown;
                    ArrayList<MaskTemplate> items = new ArrayList<>(backgroundItems.subList(start , Math.min(start + 10 , backgroundItems.size())));
                    showStickerDownloadMore(message , MaskTemplate.getThumbs(items) , new CompletionListener() {
                        @Override
                        public void onComplete() {
                            // After the reward the stored count becomes min(start + 10, size), 20
                            // in the example, and the toolbar is rebuilt so the new items and
                            // markers appear.
                            int total = Math.min(start + 10 , backgroundItems.size());
                            prefs.putInt(folder , total);
                            prefs.save();
                            setupCardToolbar();
                            logEvent("video_reward" , "type" , "card_more");
                        }
                    });
                } else {
                    // A real card becomes the background, and the opacity bar moves to match. The
                    // interstitial chance is 1 in 78.
                    placeBackgroundImage(new BitmapDrawable(getResources() , bmp));
                    int d = new Random().nextInt(78);
                    if (d == 2) {
                        showInterstitial();
                    }
                }
            }
        });
        // Shows the list's group close control.
        backgroundView.showGroupClose();
    }

    /**
     * Sets up the content pager view
     */
    private void setupBackgroundToolbar() {
        // Same paging and unlocking as the card toolbar, with its own message, event label and
        // target view.
        final String folder = getIntent().getExtras().getString("Folder");
        int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
        int showable = Math.max(prefs.getInt(folder) , shown);

        if (isFullOption()) {
            showable = backgroundItems.size();
        }

        ArrayList<MaskTemplate> items = backgroundItems;
        if (showable < backgroundItems.size()) {
            items = new ArrayList<>(backgroundItems.subList(0 , showable));
            MaskTemplate moreItems = new MaskTemplate();
            moreItems.thumb = "file:///android_asset/Shape/btn_addmore.png";
            moreItems.large = "file:///android_asset/Shape/btn_addmore.png";
            items.add(moreItems);
            items.add(0 , moreItems);
        }

        SelectBackgroundView backgroundView = findViewById(R.id.backgroundToolbar);
        backgroundView.setItems(items , new ExportCallback() {
            @Override
            public void onExport(final Bitmap bmp , final String path , final List<PathConfig> configs , final Bitmap pip) {
                logEvent("use_sticker" , "free_style" , AssetLoader.getFileName(path));
                if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String message = String.format(getResources().getString(R.string.background_download_more) , getIntent().getExtras().getString("CategoryName"));
                    final String folder = getIntent().getExtras().getString("Folder");
                    int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
                    shown = Math.max(prefs.getInt(folder) , shown);
                    final int start = shown;
                    ArrayList<MaskTemplate> items = new ArrayList<>(backgroundItems.subList(start , Math.min(start + 10 , backgroundItems.size())));
                    showStickerDownloadMore(message , MaskTemplate.getThumbs(items) , new CompletionListener() {
                        @Override
                        public void onComplete() {
                            int total = Math.min(start + 10 , backgroundItems.size());
                            prefs.putInt(folder , total);
                            prefs.save();
                            setupBackgroundToolbar();
                            logEvent("video_reward" , "type" , "background_more");
                        }
                    });
                } else {
                    // A chosen background replaces the canvas background through
                    // placeBackgroundImage; the interstitial chance is 1 in 78, as for cards.
                    placeBackgroundImage(new BitmapDrawable(getResources() , bmp));
                    int d = new Random().nextInt(78);
                    if (d == 2) {
                        showInterstitial();
                    }
                }
            }
        });
        backgroundView.showGroupClose();
    }

    /**
     * Sizes the plain background to the mask bitmap, so the canvas takes the mask's width and
     * height; the bitmap must not be null. The path configs then place the cells, and the mask is
     * drawn over them.
     */
    final void applyCollage(Bitmap bitmap , List<PathConfig> configs) {
        System.out.println("applyArtCollage");
        GradientDrawable d = (GradientDrawable) ContextCompat.getDrawable(this , R.drawable.photogrid_background_1_1);
        d.setSize(bitmap.getWidth() , bitmap.getHeight());
        placeBackgroundImage(d);
        // Without configs there is one region of type 1 with corners (0, 0) and (1, 1).
        if (configs == null) {
            PathConfig config = new PathConfig();
            config.type = 1;
            config.points = Arrays.asList(new PointF[] { new PointF(0 , 0) , new PointF(1 , 1) });
            configs = Arrays.asList(new PathConfig[] { config });
        }
        stickerView.setPathConfigs(configs);
        stickerView.setPipMask(bitmap);
        stickerView.invalidate();
    }

    /**
     * Builds the first composition after the sticker view's first layout; the drawable becomes the
     * background. Each style adds its own cells, stickers or masks before or after that background
     * is set.
     */
    private void applyInitialImage(Drawable drawable) {
        // Style 8 picks the template file by the number of selected images, for example 3 images
        // read ArtCollage3.xml, and applies the first template.
        if (photoStyle == 8) {
            int size = getIntent().getExtras().getStringArray("SelectedImages").length;
            backgroundItems = MaskTemplate.loadMaskTemplates(this , "ArtCollage" + size + ".xml");
            Bitmap mask = null;
            // Only asset paths are loaded here; the asset URI prefix is stripped to leave a path
            // relative to the assets folder.
            if (backgroundItems.get(0).large.contains("file:///android_asset/")) {
                mask = BitmapLoadUtils.loadAssetBitmap(this , backgroundItems.get(0).large.replace("file:///android_asset/" , ""));
            }
            applyCollage(mask , backgroundItems.get(0).configs);
            stickerView.setPaintMaskShadow(0.5f);
        } else if (photoStyle == 9) {
            // Style 9 finds the template whose large path equals the first selected image and
            // applies its mask and configs once the bitmap has been delivered.
            final String selectedImage = getIntent().getExtras().getStringArray("SelectedImages")[0];
            final MaskTemplate template = MaskTemplate.findByLarge(backgroundItems , selectedImage);
            AppLaunchUtils.loadBitmap(this , template.large , new DownloadTask.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bmp) {
                    applyCollage(bmp , template.configs);
                    stickerView.setPaintMaskShadow(0.5f);
                    Bitmap bitmap = BitmapLoadUtils.loadAssetBitmap(MainActivity.this , "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png".replace("file:///android_asset/" , ""));
                    stickerView.setGridImage(new BitmapDrawable(getResources() , bitmap));
                }
            });
        } else if (photoStyle == 11) {
            // Style 11 adds the first selected photo as a fading sticker at alpha 200 with fade
            // ratio 0.2 and makes it the edited sticker, so the blend toolbar shows its values.
            final String selectedImage = getIntent().getExtras().getStringArray("SelectedImages")[0];
            Bitmap b = BitmapLoadUtils.loadBitmapWithExif(selectedImage);
            FadeEdgeSticker drawableSticker = new FadeEdgeSticker(new BitmapDrawable(getResources() , b));
            drawableSticker.setAlpha(200);
            drawableSticker.setFadeRatio(0.2f);
            stickerView.addSticker(drawableSticker);
            stickerView.invalidate();
            selectedSticker = drawableSticker;
        }

        // setBackgroundImage returns a point on the placed background; the opacity bar's bottom
        // margin is set from it.
        PointF point = stickerView.setBackgroundImage(new DrawableSticker(drawable));
        stickerView.invalidate();

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 230 , getResources().getDisplayMetrics());
        View seekBarLayout = findViewById(R.id.imageToolbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBarLayout.getLayoutParams();
        // Margin = view height - point.y - half of 230 dp. For example height 1600, point.y 1200
        // and 230 dp at density 2 (460 px) give 1600 - 1200 - 230 = 170 px. placeBackgroundImage
        // uses 250 dp instead.
        layoutParams.setMargins(0 , 0 , 0 , (int) (stickerView.getHeight() - point.y - size / 2));
        seekBarLayout.requestLayout();

        if (photoStyle == 2) {
            String[] images = getIntent().getExtras().getStringArray("SelectedImages");
            int count = images.length;

            // The grid layout file is chosen by image count, for example 4 images read
            // Grid/4/4_000.json.
            ArrayList<PathConfig> configs = PathConfig.loadPathConfigs(this , "Grid/" + count + "/" + count + "_000.json");
            stickerView.setPathConfigs(configs);
            stickerView.resetGrid();

            // Each photo may be 1920 / (count - 1) pixels, or 1920 for a single image, but never
            // less than the screen's longer side. For 4 images on a 2340 px screen, 640 is raised
            // to 2340.
            int maxWidth = 1920 / (count > 1 ? (count - 1) : 1);
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels);
            maxWidth = Math.max(maxWidth , screen);
            int maxHeight = 1920 / (count > 1 ? (count - 1) : 1);
            maxHeight = Math.max(maxHeight , screen);
            for (int i = 0; i < count; i++) {
                Bitmap bmp = BitmapLoadUtils.loadBitmapFit(this , images[i] , maxWidth , maxHeight);
                stickerView.setGridPhoto(i , new BitmapDrawable(getResources() , bmp));
            }
            // Sets the distance between grid cells to 0.05 after all photos are in place.
            stickerView.setPhotoGridDistance(0.05f);
            stickerView.invalidate();

        } else if (photoStyle == 8) {
            String[] images = getIntent().getExtras().getStringArray("SelectedImages");
            int count = images.length;
            // Style 8 uses no spacing between cells and places the same size bounded photos, then
            // a fixed asset as the grid image.
            stickerView.setGridSpacing(0 , 0);

            int maxWidth = 1920 / (count > 1 ? (count - 1) : 1);
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels);
            maxWidth = Math.max(maxWidth , screen);
            int maxHeight = 1920 / (count > 1 ? (count - 1) : 1);
            maxHeight = Math.max(maxHeight , screen);
            for (int i = 0; i < count; i++) {
                Bitmap bmp = BitmapLoadUtils.loadBitmapFit(this , images[i] , maxWidth , maxHeight);
                stickerView.setGridPhoto(i , new BitmapDrawable(getResources() , bmp));
            }
            Bitmap bitmap = BitmapLoadUtils.loadAssetBitmap(this , "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png".replace("file:///android_asset/" , ""));
            stickerView.setGridImage(new BitmapDrawable(getResources() , bitmap));
            stickerView.invalidate();

        } else if (photoStyle == 0) {
            // Style 0 uses the configs of the template matching the selected frame, or a single
            // full region when it has none.
            String largePath = getIntent().getExtras().getStringArray("SelectedImages")[0];
            MaskTemplate template = MaskTemplate.findByLarge(backgroundItems , largePath);
            List<PathConfig> configs = template.configs;
            if (configs == null) {
                PathConfig config = new PathConfig();
                config.type = 1;
                config.points = Arrays.asList(new PointF[] { new PointF(0 , 0) , new PointF(1 , 1) });
                configs = Arrays.asList(new PathConfig[] { config });
            }
            stickerView.setPathConfigs(configs);

        } else if (photoStyle == 6) {
            // Style 6 turns every selected image into a photo sticker no larger than the screen's
            // longer side; extraSetting picks how each is shaped.
            String[] array = getIntent().getExtras().getStringArray("SelectedImages");
            int count = array.length;
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels);

            Random random = new Random();
            String index = this.getIntent().getStringExtra("MASK_INDEX");
            Bitmap bmp = null;
            // With extraSetting 13 one mask bitmap is loaded for all stickers, from the
            // ArtScrapbook template named by MASK_INDEX. A non-asset file is looked up in the
            // files, external files and cache folders in that order; the last is used even if it
            // is missing.
            if (extraSetting == 13) {
                ArrayList<MaskTemplate> templates = MaskTemplate.loadMaskTemplates(MainActivity.this , "ArtScrapbook.xml");
                MaskTemplate item = MaskTemplate.findByLarge(templates , index);
                if (item.large.contains("file:///android_asset/")) {
                    bmp = BitmapLoadUtils.loadAssetBitmap(MainActivity.this , item.large.replace("file:///android_asset/" , ""));
                } else {
                    File file = new File(getFilesDir() , index);
                    if (!file.exists()) {
                        file = new File(getExternalFilesDir(null) , index);
                        if (!file.exists()) {
                            file = new File(getCacheDir() , index);
                        }
                    }
                    bmp = BitmapLoadUtils.loadBitmap(MainActivity.this , file , 1920 , 1920);
                }
            }
            for (int i = 0; i < count; i++) {
                String path = array[i];
                Bitmap bitmap = BitmapLoadUtils.loadBitmapFit(this , path , screen , screen);
                StickerDrawable drawableSticker = new StickerDrawable(new BitmapDrawable(getResources() , bitmap));
                stickerView.addSticker(drawableSticker);
                if (extraSetting == 10) {
                    drawableSticker.setShapeType(2);
                } else if (extraSetting == 11) {
                    // Each sticker draws its own shape, so shapes differ between stickers.
                    int idx = random.nextInt(maskIndexes.size());
                    int shapeIndex = maskIndexes.get(idx);
                    drawableSticker.setShapeType(shapeIndex);
                    if (shapeIndex == 24) {
                        drawableSticker.setLineStyle(2);
                    }
                } else if (extraSetting == 13) {
                    drawableSticker.setBitmap(bmp);
                    drawableSticker.setShadowRadius(0.3f);
                }
            }
            // Stickers are arranged once, after all of them are added.
            stickerView.arrangeStickers();
            stickerView.invalidate();
        } else if (photoStyle == 4) {
            String[] array = getIntent().getExtras().getStringArray("SelectedImages");
            int count = array.length;
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels);
            for (int i = 0; i < count; i++) {
                String path = array[i];
                Bitmap bitmap = BitmapLoadUtils.loadBitmapFit(this , path , screen , screen);
                StickerDrawable drawableSticker = new StickerDrawable(new BitmapDrawable(getResources() , bitmap));
                stickerView.addSticker(drawableSticker);
                NinePatchDrawable frame;
                // extraSetting 0 uses one wood frame and every other value uses the other. Each
                // sticker gets its own drawable, and arrangeStickers runs once after all of them are
                // added.
                if (extraSetting == 0) {
                    frame = (NinePatchDrawable) ContextCompat.getDrawable(this , R.drawable.wood_frame_02);

                } else {
                    frame = (NinePatchDrawable) ContextCompat.getDrawable(this , R.drawable.wood_frame_05);
                }
                drawableSticker.resetFrame(frame);
            }
            stickerView.arrangeStickers();
            stickerView.invalidate();
        } else if (photoStyle == 7) {
            // Style 7 sets the frame's region configs now and sets the mask once the template's
            // mask bitmap is delivered.
            String largePath = getIntent().getExtras().getStringArray("SelectedImages")[0];
            final MaskTemplate template = MaskTemplate.findByLarge(backgroundItems , largePath);
            List<PathConfig> configs = template.configs;
            if (configs == null) {
                PathConfig config = new PathConfig();
                config.type = 1;
                config.points = Arrays.asList(new PointF[] { new PointF(0 , 0) , new PointF(1 , 1) });
                configs = Arrays.asList(new PathConfig[] { config });
            }
            stickerView.setPathConfigs(configs);
            AppLaunchUtils.loadBitmap(this , template.mask , new DownloadTask.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bmp) {
                    stickerView.setPipMask(bmp);
                }
            });
            int width = stickerView.getBackgroundSticker().getWidth();
            int height = stickerView.getBackgroundSticker().getHeight();
        } else if (photoStyle == 9) {
            stickerView.setGridSpacing(0 , 0);
            stickerView.setGridBackgroundSolidColor(Color.WHITE);
            stickerView.invalidate();
        }
        // The starting toolbar is chosen 500 ms later, after this setup has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreToolbarState();
            }
        } , 500);
        // Style 1 starts with one centred text sticker showing the placeholder text in the default
        // font and colour.
        if (photoStyle == 1) {
            TextSticker drawableSticker = new TextSticker(this , Typeface.createFromAsset(getAssets() , fontName));
            drawableSticker.setText(defaultText);
            drawableSticker.refreshLayout();
            drawableSticker.setTextColor(textColor);
            drawableSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            stickerView.addSticker(drawableSticker);
        }
    }

    /**
     * Sets up the content pager view for frame background
     */
    private void setupFrameToolbar() {
        // Same paging and unlocking as the card toolbar, for frames.
        final String folder = getIntent().getExtras().getString("Folder");
        int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
        int showable = Math.max(prefs.getInt(folder) , shown);

        if (isFullOption()) {
            showable = backgroundItems.size();
        }

        ArrayList<MaskTemplate> items = backgroundItems;
        if (showable < backgroundItems.size()) {
            items = new ArrayList<>(backgroundItems.subList(0 , showable));
            MaskTemplate moreItems = new MaskTemplate();
            moreItems.thumb = "file:///android_asset/Shape/btn_addmore.png";
            moreItems.large = "file:///android_asset/Shape/btn_addmore.png";
            items.add(moreItems);
            items.add(0 , moreItems);
        }

        SelectBackgroundView backgroundView = findViewById(R.id.frameToolbar);
        backgroundView.setItems(items , new ExportCallback() {
            @Override
            public void onExport(final Bitmap bmp , final String path , final List<PathConfig> configs , final Bitmap pip) {
                logEvent("use_sticker" , "frame" , AssetLoader.getFileName(path));
                if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String message = String.format(getResources().getString(R.string.frame_download_more) , getIntent().getExtras().getString("CategoryName"));
                    final String folder = getIntent().getExtras().getString("Folder");
                    int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
                    shown = Math.max(prefs.getInt(folder) , shown);
                    final int start = shown;
                    ArrayList<MaskTemplate> items = new ArrayList<>(backgroundItems.subList(start , Math.min(start + 10 , backgroundItems.size())));
                    showStickerDownloadMore(message , MaskTemplate.getThumbs(items) , new CompletionListener() {
                        @Override
                        public void onComplete() {
                            int total = Math.min(start + 10 , backgroundItems.size());
                            prefs.putInt(folder , total);
                            prefs.save();
                            setupFrameToolbar();
                            logEvent("video_reward" , "type" , "frame_more");
                        }
                    });
                } else {
                    // A chosen frame brings its region configs when it has them; otherwise the
                    // earlier configs stay.
                    if (configs != null) stickerView.setPathConfigs(configs);
                    placeBackgroundImage(new BitmapDrawable(getResources() , bmp));
                    // In style 7 the frame's pip bitmap becomes the mask and the old pip
                    // background is cleared; a new one is set when a photo is picked. The
                    // interstitial chance is 1 in 70.
                    if (photoStyle == 7) {
                        stickerView.setPipMask(pip);
                        stickerView.setPipBackground(null);
                    }
                    int d = new Random().nextInt(70);
                    if (d == 2) {
                        showInterstitial();
                    }
                }
            }
        });
        backgroundView.showGroupClose();
    }

    private void setupFrameEffectToolbar() {
        // The effect list is loaded from the same folder extra as the frames.
        String folder = getIntent().getExtras().getString("Folder");
        ((PhotoEffectView) findViewById(R.id.frameEffectToolbar)).loadEffects(folder);
    }

    /**
     * Sets up the frame pager view for frame action.
     */
    private void setupFrameActionToolbar() {
        final IconTextSmartTab tabLayout = findViewById(R.id.frameActionToolbar);

        // Format and filter tabs always; style 2 adds shadow and shape, so shape is tab index 3,
        // which refreshToolbar hides when the cell has no bounds.
        List<Integer> icons = Arrays.asList(R.drawable.format , R.drawable.ic_photo_advance_filter);
        List<Integer> newIcons = new ArrayList<>(icons);
        List<String> labels = Arrays.asList(getString(R.string.text_toolbar_format) , getString(R.string.Filter));
        List<String> newLabels = new ArrayList<>(labels);
        if (photoStyle == 2) {
            newIcons.add(R.drawable.ic_box_shadow);
            newLabels.add(getString(R.string.text_toolbar_shadow));
            newIcons.add(R.drawable.ic_shape);
            newLabels.add(getString(R.string.shape));
        }

        // toArray on the Integer list gives the Object[] of icons that setTabs takes.
        tabLayout.setTabs(newIcons.toArray() , newLabels.toArray(new String[newLabels.size()]) , StickerSettingFragment.class );
        final ViewPager pager = tabLayout.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position , float offset , int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The edited sticker must be a paper shape here, as the cast requires.
                StickerSettingFragment.refreshPageView(pager , position , ((PaperShapeSticker) selectedSticker));
            }
        });

    }

    /**
     * Connects the filter panel to the background sticker: the panel reads bitmaps through this
     * editor and writes filtered results back through it.
     */
    private void setupFilterToolbar() {
        final ComboFilter comboFilter = findViewById(R.id.filterToolbar);
        ImageEditor editor = new ImageEditor() {
            @Override
            public void reset() {
                stickerView.getBackgroundSticker().restorePreviousDrawable();
                stickerView.invalidate();
            }

            @Override
            public Bitmap getBitmap() {
                return BitmapUtils.toBitmap(stickerView.getBackgroundSticker().getDrawable());
            }

            @Override
            public Bitmap getThumbnail() {
                // Thumbnails come from the kept previous drawable when there is one, so they show
                // the image as it was before filtering, otherwise from the current drawable.
                Drawable drawable = stickerView.getBackgroundSticker().getPreviousDrawable();
                drawable = stickerView.getBackgroundSticker().getPreviousDrawable() == null ? stickerView.getBackgroundSticker().getDrawable() : drawable;
                return BitmapUtils.toBitmap(drawable);
            }

            @Override
            public void saveBitmap(Bitmap bmp , String suffix) {
                // The first filtered result goes through replaceDrawable, while no previous
                // drawable exists; later results use setDrawable, so the previous drawable stays
                // the one from before filtering.
                if (stickerView.getBackgroundSticker().getPreviousDrawable() == null) {
                    stickerView.getBackgroundSticker().replaceDrawable(new BitmapDrawable(getResources() , bmp));
                } else {
                    stickerView.getBackgroundSticker().setDrawable(new BitmapDrawable(getResources() , bmp));
                }

                stickerView.invalidate();

                // A null suffix saves without logging.
                if (suffix != null) {
                    logEvent("use_sticker" , "filter" , suffix);
                }
            }
        };
        comboFilter.setHandler(editor);
        FilterPanelListener listener = new FilterPanelListener() {
            @Override
            public void onClose() {
                // Closing the panel drops the filter: the background gets its previous drawable back.
                stickerView.getBackgroundSticker().restorePreviousDrawable();
            }

            // Applying keeps the filtered drawable as it is; only closing restores the previous
            // one.
            @Override
            public void onApply() {
            }
        };
        comboFilter.bindButtons(listener);
    }

    private void setupTextToolbar() {
        IconTextSmartTab tabLayout = findViewById(R.id.textToolbar);
        // Eight tabs, from format to border, whose pages come from EditPanelFragment.
        tabLayout.setTabs(new Object[] { R.drawable.format , R.drawable.font , R.drawable.color , R.drawable.ic_text_shadow , R.drawable.stroke , R.drawable.spacing , R.drawable.ic_change_photo , R.drawable.ic_border_style } , new String[] { getString(R.string.text_toolbar_format) , getString(R.string.text_toolbar_font) , getString(R.string.text_toolbar_color) , getString(R.string.text_toolbar_shadow) , getString(R.string.text_toolbar_stroke) , getString(R.string.text_toolbar_spacing) , getString(R.string.background) , getString(R.string.border) } , EditPanelFragment.class );
        final ViewPager pager = tabLayout.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position , float offset , int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // When the edited sticker is not text but the view's current sticker is, the
                // current one is adopted; with no text sticker at all the page is not bound.
                StickerBase sticker = getActiveSticker();
                if (!(sticker instanceof TextSticker)) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        selectedSticker = stickerView.getCurrentSticker();
                    } else {
                        return;
                    }
                }
                EditPanelFragment.bindSettingValue(pager , position);
            }
        });
    }

    private void setupUserStickerToolbar() {
        IconTextSmartTab tabLayout = findViewById(R.id.userStickerToolbar);
        // Six tabs, format, shape, border, filter, frame and shadow, whose pages come from
        // SettingsFragment.
        tabLayout.setTabs(new Object[] { R.drawable.format , R.drawable.ic_shape , R.drawable.ic_border_style , R.drawable.ic_photo_advance_filter , R.drawable.ic_filter_frames , R.drawable.ic_box_shadow } , new String[] { getString(R.string.text_toolbar_format) , getString(R.string.shape) , getString(R.string.border) , getString(R.string.Filter) , getString(R.string.frame) , getString(R.string.text_toolbar_shadow) } , SettingsFragment.class );
        final ViewPager pager = tabLayout.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position , float offset , int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (selectedSticker instanceof StickerDrawable) {
                    SettingsFragment.syncSettingView(pager , position , ((StickerDrawable) selectedSticker));
                }
            }
        });
    }

    private void setupStickerToolbar() {
    }

    /**
     * Sets up the sticker view and loads the initial image once it is laid out.
     */
    private void setupStickerView() {
        // Requests a garbage collection before the large bitmaps below are decoded.
        System.gc();
        stickerView = findViewById(R.id.sticker_view);
        // The image is loaded on the first layout, when the view has a size, and the listener
        // removes itself so this happens once.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Grid styles start from the plain background drawable; their photos go into
                // cells.
                if (photoStyle == 2 || photoStyle == 8 || photoStyle == 9) {
                    Drawable drawable = ContextCompat.getDrawable(MainActivity.this , R.drawable.photogrid_background_1_1);
                    applyInitialImage(drawable);
                    return;
                }
                // The first selected image names the background; for other styles, such as
                // template backgrounds, the name may point to an asset or to a downloaded file.
                String selectedImage = getIntent().getExtras().getStringArray("SelectedImages")[0];
                Object path = selectedImage;
                boolean isLocal = getIntent().getExtras().getBoolean("IS_SELECT_LOCAL");
                int target = 1920;
                Bitmap bitmap;
                // Styles 3 and 5 and local picks load the path itself at up to min(longer screen
                // side, 1920). For example a 2400 px screen gives 1920, a 1280 px screen 1280.
                // Other cases use a fixed 1920 bound.
                if (photoStyle != 3 && photoStyle != 5 && !isLocal) {
                    if (!selectedImage.contains("file:///android_asset/")) {
                        // Styles 6 and 4 use a fixed asset background and style 11 another; their
                        // photos become stickers in applyInitialImage.
                        if (photoStyle == 6 || photoStyle == 4) {
                            path = "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png";
                        } else if (photoStyle == 11) {
                            path = "file:///android_asset/FreeStyleBg/Large/BlenderBg_001.png";
                        } else {
                            // A non-asset name is looked up in the files, external files and cache
                            // folders in that order; the cache file is used even if it does not
                            // exist.
                            File file = new File(getFilesDir() , selectedImage);
                            if (!file.exists()) {
                                file = new File(getExternalFilesDir(null) , selectedImage);
                                if (!file.exists()) {
                                    file = new File(getCacheDir() , selectedImage);
                                }
                            }
                            path = file;
                        }
                    }
                } else {
                    target = Math.min(Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels) , 1920);
                }
                // Asset URIs are loaded from the assets folder with the prefix stripped; files and
                // local paths go through loadBitmap with the size bound.
                if (path.toString().contains("file:///android_asset/")) {
                    bitmap = BitmapLoadUtils.loadAssetBitmap(MainActivity.this , path.toString().replace("file:///android_asset/" , ""));
                } else {
                    bitmap = BitmapLoadUtils.loadBitmap(MainActivity.this , path , target , target);
                }
                applyInitialImage(new BitmapDrawable(getResources() , bitmap));
            }
        });

        // Stickers can be scaled but not rotated by gesture; OnRotate90 still turns the current
        // one.
        stickerView.setRotationEnabled(false);
        stickerView.setScaleEnabled(true);
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerDragFinished(StickerBase sticker) {
                Log.d(LOG_TAG , "onStickerDragFinished");
            }

            @Override
            public void onStickerReleased(StickerBase sticker) {
                // A release starts a pick with both flags clear, so the picked photo replaces the
                // released sticker's image.
                pendingAddSticker = pendingAddClip = false;
                pickImage(false);
            }

            @Override
            public void onStickerZoomFinished(StickerBase sticker) {
                Log.d(LOG_TAG , "onStickerZoomFinished");
            }

            @Override
            public void onStickerAdded(StickerBase sticker) {
                Log.d(LOG_TAG , "onStickerAdded");
            }

            @Override
            public void onStickerSelected(StickerBase sticker) {
                // The checks run in this order, so DrawableSticker's opacity bar opens only for a
                // sticker that matches none of the earlier types.
                selectedSticker = sticker;
                if (sticker instanceof PaperShapeSticker) {
                    // A paper shape opens its toolbar only while it needs a photo; otherwise no
                    // toolbar opens, though it still becomes the edited sticker.
                    boolean blank = ((PaperShapeSticker) sticker).needsReload;
                    if (blank) {
                        toggleToolbar(R.id.frameActionToolbar , true);
                        return;
                    }
                } else if (sticker instanceof StickerDrawable) {
                    if (extraSetting == 13) {
                        toggleToolbar(R.id.artUserStickerToolbar , true);
                    } else {
                        toggleToolbar(R.id.userStickerToolbar , true);
                    }
                } else if (sticker instanceof TextSticker) {
                    toggleToolbar(R.id.textToolbar , true);
                } else if (sticker instanceof FadeEdgeSticker) {
                    toggleToolbar(R.id.blendToolbar , true);
                } else if (sticker instanceof DrawableSticker) {
                    toggleToolbar(R.id.imageToolbar , true);
                }
            }

            @Override
            public void onBackgroundOnClick() {
                Log.d(LOG_TAG , "onBackgroundOnClick");
            }

            @Override
            public void onStickerFlipped(StickerBase sticker) {
                Log.d(LOG_TAG , "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(StickerBase sticker) {
                Log.d(LOG_TAG , "onDoubleTapped: double tap will be with two click");
                // A double tap on text reopens the editor in edit mode with that text; on a paper
                // shape it toggles whether the shape can be selected and updates it in the view.
                if (sticker instanceof TextSticker) {
                    isEditingText = true;
                    showTextEditor(((TextSticker) sticker).getText());
                } else if (sticker instanceof PaperShapeSticker) {
                    PaperShapeSticker paper = ((PaperShapeSticker) sticker);
                    paper.selectable = !paper.selectable;
                    stickerView.updateSticker(paper , false);
                }
            }

            @Override
            public void onStickerDeleted(StickerBase sticker) {
                Log.d(LOG_TAG , "onStickerDeleted");
                // Deleting a sticker closes the toolbar of its type and clears the edited sticker;
                // the interstitial chance is 1 in 20.
                if (sticker instanceof TextSticker) {
                    toggleToolbar(R.id.textToolbar , false);
                } else if (sticker instanceof PaperShapeSticker) {
                    toggleToolbar(R.id.frameActionToolbar , false);
                    // The grid styles lay the remaining cells out again for their count. The
                    // deleted cell is no longer current, so clearClipStickers removes no other.
                    if ((photoStyle == 2 || photoStyle == 8) && stickerView.isClipEnabled()) {
                        refreshClipGrid();
                    }
                } else if (sticker instanceof StickerDrawable) {
                    if (extraSetting == 13) {
                        toggleToolbar(R.id.artUserStickerToolbar , false);
                    } else {
                        toggleToolbar(R.id.userStickerToolbar , false);
                    }
                } else if (sticker instanceof FadeEdgeSticker) {
                    toggleToolbar(R.id.blendToolbar , false);
                } else if (sticker instanceof DrawableSticker) {
                    toggleToolbar(R.id.imageToolbar , false);
                }
                selectedSticker = null;
                int d = new Random().nextInt(20);
                if (d == 2) {
                    showInterstitial();
                }
            }
        });
    }

    /**
     * Sets the background image of the sticker view and moves the opacity bar next to it.
     *
     * @param drawable The drawable to be set as the background.
     */
    public void placeBackgroundImage(Drawable drawable) {
        // Used for every later background change; unlike the start in applyInitialImage, the bar
        // is centred on 250 dp, for example 1600 - 1200 - 250 = 150 px at density 1.
        PointF point = stickerView.setBackgroundImage(new DrawableSticker(drawable));
        stickerView.invalidate();

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 250 , getResources().getDisplayMetrics());
        View seekBarLayout = findViewById(R.id.imageToolbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBarLayout.getLayoutParams();
        layoutParams.setMargins(0 , 0 , 0 , (int) (stickerView.getHeight() - point.y - size / 2));
        seekBarLayout.requestLayout();
    }

    /**
     * Initializes and displays the background toolbar background items.
     */
    private void setupMultiBackgroundToolbar() {
        IconTextSmartTab tabLayout = findViewById(R.id.multiBackgroundToolbar);

        // Each style entry gives a tab title and a folder; the tabs have no icons.
        ArrayList<StyleItem> styleItems = StyleItem.loadStyles(this , "MultiBackground.xml");
        String[] titles = new String[styleItems.size()];
        List<String> folders = new ArrayList<>(styleItems.size());
        for (int i = 0; i < styleItems.size(); i++) {
            titles[i] = styleItems.get(i).name;
            folders.add(styleItems.get(i).folder);

        }
        tabLayout.setTabs(null , titles , BackgroundFragment.class );
        final ViewPager pager = tabLayout.getViewPager();
        // The folder list rides on the pager's tag, in tab order, where the background pages can
        // read it.
        pager.setTag(folders);

    }

    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        // Back first closes an open dialog, then the visible extra toolbar, and only then counts
        // towards leaving; the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentShowcase != null && currentShowcase.isShowing()) {
                currentShowcase.dismiss();
                currentShowcase = null;
            } else {
                if (findViewById(currentToolbarId).getVisibility() == View.VISIBLE && currentToolbarId != R.id.defaultToolbar) {
                    toggleToolbar(currentToolbarId , false);
                    return true;
                }
                // A toolbar id that is not visible is reset to the default, so the next press
                // counts towards leaving.
                currentToolbarId = R.id.defaultToolbar;
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - lastBackPressTime < exitConfirmInterval) {
                    openNextActivity();
                } else {
                    Toast.makeText(this , getString(R.string.press_again_to_exit) , Toast.LENGTH_SHORT).show();
                }
                // Stored on each press, so a slow third press starts a new 1200 ms window.
                lastBackPressTime = currentTime;
            }
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }

    @Override
    protected void onStoragePermissionGranted(int request) {
        // Once permission is granted the save task starts, whatever the request code.
        SavePhotoTask saveTask = new SavePhotoTask(this);
        saveTask.execute();
    }

    public void onSavePhoto(View view) {
        // Nothing is saved without a background image.
        if (!stickerView.hasBackgroundImage()) {
            Toast.makeText(this , getString(R.string.no_select_image_for_frame) , Toast.LENGTH_LONG).show();
            return;
        }
        if (hasPermissions(this , Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The save button is disabled while the task runs, so it cannot start a second save;
            // the dialog path passes null.
            if (view != null) view.setEnabled(false);
            SavePhotoTask saveTask = new SavePhotoTask(this);
            saveTask.execute();
        } else {
            // Without both storage permissions the permission dialog is shown with request 3, and
            // saving continues in onStoragePermissionGranted.
            showPermissionDialog(3);
        }
    }

    /**
     * Sets the opacity of the current sticker of any type; with no current sticker nothing
     * changes.
     */
    public void setStickerOpacity(int value) {
        if (stickerView.getCurrentSticker() != null) {
            stickerView.getCurrentSticker().setAlpha(value);
            stickerView.invalidate();
            Log.i("StickerView" , "opacity:" + value);
        }
    }

    public int getPhotoStyle() {
        return photoStyle;
    }

    public int getExtraSetting() {
        return extraSetting;
    }

    /**
     * Alignment handlers for the text format page: centre, normal (left) and opposite (right) map
     * to the matching Layout alignments.
     */
    public void OnAlignCenter(View view) {
        stickerView.setTextAlign(Layout.Alignment.ALIGN_CENTER);
    }

    public void OnAlignLeft(View view) {
        stickerView.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
    }

    public void OnAlignRight(View view) {
        stickerView.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
    }

    /**
     * Text style codes passed to setTextStyle by these handlers: 0 bold, 1 italic, 2 underline, 3
     * strike-through.
     */
    public void OnBold(View view) {
        stickerView.setTextStyle(0);
    }

    public void OnBringToFront(View view) {
        stickerView.bringStickerToFront();
    }

    /**
     * Flip codes: 1 flips horizontally, 2 vertically.
     */
    public void OnFlipHorizontal(View view) {
        stickerView.flipSticker(1);
    }

    public void OnFlipVertical(View view) {
        stickerView.flipSticker(2);
    }

    public void OnItalic(View view) {
        stickerView.setTextStyle(1);
    }

    /**
     * Turns the current sticker by 90 degrees, even though gesture rotation is off.
     */
    public void OnRotate90(View view) {
        stickerView.rotateSticker(stickerView.getCurrentSticker() , 90);
    }

    public void OnStrikeThrough(View sender) {
        stickerView.setTextStyle(3);
    }

    public void OnUnderline(View sender) {
        stickerView.setTextStyle(2);
    }

    private void showTextEditor(String text) {
        // The popup is inflated the first time; colorChanged is reset so Done can tell whether a
        // colour was picked this time.
        if (((ViewGroup) findViewById(R.id.editTextToolbar)).getChildCount() == 0) showAddTextPopup();
        colorChanged = false;
        EditText ed = findViewById(R.id.editTextToolbar).findViewById(R.id.add_text_edit_text);
        // The field starts empty for new text and for the placeholder, so the user types over
        // nothing; only real earlier text is shown.
        if (isValidText(text) && !defaultText.equals(text)) {
            ed.setText(text);
        } else {
            ed.setText("");
        }
        // A text colour of 0 shows white in the field.
        ed.setTextColor(textColor == 0 ? getResources().getColor(android.R.color.white) : textColor);
        toggleToolbar(R.id.editTextToolbar , true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open so typing can start at once.
        imm.toggleSoftInputFromWindow(ed.getApplicationWindowToken() , InputMethodManager.SHOW_FORCED , 0);
    }

    @Override
    protected void onPickResult(String[] paths) {
        // Picks the decode bound for the photo. A new sticker uses the screen's longer side;
        // styles 0 and 7 use at least the background's size; grid styles use 1920 / (cells - 1),
        // raised to the screen size. Five cells give 480, raised to 2340 on a 2340 px screen.
        int maxWidth = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels), maxHeight = maxWidth;
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels);
        if (pendingAddSticker) {
            maxWidth = Math.max(getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels);
            maxHeight = maxWidth;
        } else if (photoStyle == 0 || photoStyle == 7) {
            int width = stickerView.getBackgroundSticker().getWidth();
            int height = stickerView.getBackgroundSticker().getHeight();
            maxWidth = Math.max(width , screen);
            maxHeight = Math.max(height , screen);
        } else if (photoStyle == 2 || photoStyle == 8 || photoStyle == 9) {
            int maxSize = 1920 / (stickerView.getClipStickerCount() > 1 ? (stickerView.getClipStickerCount() - 1) : 1);
            maxWidth = Math.max(maxSize , screen);
            maxHeight = Math.max(maxSize , screen);
        }

        // Only the first picked path is used.
        handleEditedBitmap(BitmapLoadUtils.loadBitmapFit(this , paths[0] , maxWidth , maxHeight));
    }

    /**
     * Places a picked photo as a new grid cell, as a new photo sticker or into the current sticker.
     */
    private void handleEditedBitmap(Bitmap bitmap) {
        // A new cell raises the cell count by one and reloads the layout for that count, for
        // example 3 cells become 4 and Grid/4/4_000.json is read. Style 8 loads the ArtCollage
        // template for that count instead.
        if (pendingAddClip) {
            int count = stickerView.getClipStickerCount() + 1;
            if (photoStyle == 8) {
                String folder = "ArtCollage" + count;
                backgroundItems = MaskTemplate.loadMaskTemplates(this , folder + ".xml");
                applyCollage(BitmapLoadUtils.loadAssetBitmap(this , backgroundItems.get(0).large.replace("file:///android_asset/" , "")) , backgroundItems.get(0).configs);
            } else {
                ArrayList<PathConfig> configs = PathConfig.loadPathConfigs(this , "Grid/" + count + "/" + count + "_000.json");
                stickerView.setPathConfigs(configs);
            }
            // Reaching the limit, 9 cells or 4 in style 8, hides the Add button; refreshClipGrid
            // shows it again.
            if (count == (photoStyle != 8 ? 9 : 4)) {
                findViewById(R.id.defaultToolbar).findViewWithTag("Add").setVisibility(View.GONE);
            }
            // The photo goes into the last cell, which becomes current and is edited in the frame
            // action toolbar.
            stickerView.setLastFrameImage(new BitmapDrawable(getResources() , bitmap));
            selectedSticker = stickerView.getCurrentSticker();
            toggleToolbar(R.id.frameActionToolbar , true);
            if (new Random().nextInt(82) == 2) {
                showInterstitial();
            }
        } else if (pendingAddSticker) {
            // A new photo sticker gets the same frame, shape or mask that applyInitialImage gives
            // stickers of this style and setting.
            StickerDrawable drawableSticker = new StickerDrawable(new BitmapDrawable(getResources() , bitmap));
            stickerView.addSticker(drawableSticker);
            selectedSticker = drawableSticker;
            if (extraSetting == 13) {
                toggleToolbar(R.id.artUserStickerToolbar , true);
            } else {
                toggleToolbar(R.id.userStickerToolbar , true);
            }
            if (photoStyle == 4) {
                NinePatchDrawable frame;
                if (extraSetting == 0) {
                    frame = (NinePatchDrawable) ContextCompat.getDrawable(this , R.drawable.wood_frame_02);
                } else {
                    frame = (NinePatchDrawable) ContextCompat.getDrawable(this , R.drawable.wood_frame_05);
                }
                drawableSticker.resetFrame(frame);
            } else if (photoStyle == 6) {
                if (extraSetting == 10) {
                    drawableSticker.setShapeType(2);
                } else if (extraSetting == 11) {
                    Random random = new Random();
                    int shapeIndex = maskIndexes.get(random.nextInt(maskIndexes.size()));
                    drawableSticker.setShapeType(shapeIndex);
                    if (shapeIndex == 24) {
                        drawableSticker.setLineStyle(2);
                    }
                } else if (extraSetting == 13) {
                    String index = getIntent().getStringExtra("MASK_INDEX");
                    MaskTemplate item = MaskTemplate.findByLarge(MaskTemplate.loadMaskTemplates(this , "ArtScrapbook.xml") , index);
                    Bitmap bmp;
                    if (item.large.contains("file:///android_asset/")) {
                        bmp = BitmapLoadUtils.loadAssetBitmap(this , item.large.replace("file:///android_asset/" , ""));
                    } else {
                        File file = new File(getFilesDir() , index);
                        if (!file.exists()) {
                            file = new File(getExternalFilesDir(null) , index);
                            if (!file.exists()) {
                                file = new File(getCacheDir() , index);
                            }
                        }
                        bmp = BitmapLoadUtils.loadBitmap(this , file , 1920 , 1920);
                    }
                    drawableSticker.setBitmap(bmp);
                    drawableSticker.setShadowRadius(0.3f);
                }
            }
            if (new Random().nextInt(76) == 2) {
                showInterstitial();
            }
        } else {
            // Otherwise the current sticker's image is replaced; a current sticker must exist
            // here.
            selectedSticker = stickerView.getCurrentSticker();
            if (stickerView.getCurrentSticker() instanceof PaperShapeSticker) {
                stickerView.setCurrentFrameImage(new BitmapDrawable(getResources() , bitmap));
                toggleToolbar(R.id.frameActionToolbar , true);
                // In style 7 a blurred copy becomes the pip background, blurred by the percent set
                // in the blur pip toolbar; restoreToolbarState creates that toolbar for style 7,
                // so it exists here.
                if (photoStyle == 7) {
                    Bitmap blurred = BlurUtils.blur(this , bitmap , ((BlurPIPView) findViewById(R.id.blurPipToolbar)).getBlurPercent());
                    stickerView.setPipBackground(new BitmapDrawable(getResources() , blurred));
                    stickerView.invalidate();
                }
            } else if (stickerView.getCurrentSticker() instanceof FadeEdgeSticker) {
                stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources() , bitmap));
                toggleToolbar(R.id.blendToolbar , true);
            } else {
                stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources() , bitmap));
                // The sticker's own bar opens, as a tap on it does: the photo sticker bars work on
                // a photo sticker only, an emoji sticker has the opacity bar and a text its tabs.
                stickerView.getStickerListener().onStickerSelected(stickerView.getCurrentSticker());
            }
            if (new Random().nextInt(84) == 2) {
                showInterstitial();
            }
        }
        stickerView.invalidate();
        // A new cell changes the cell count and with it the template list, so the grid background
        // list is rebuilt.
        if (pendingAddClip) {
            refreshGridBackground();
        }
        // Both flags are cleared, so the next pick starts from a replace unless a button sets them
        // again.
        pendingAddClip = false;
        pendingAddSticker = false;
    }

    private boolean isValidText(String str) {
        // Rejects null, the literal text "null" and text that is empty after trimming.
        return (str != null && !str.equals("null") && !str.trim().equals(""));
    }

    public void showAddTextPopup() {
        // Builds the text editor popup inside the editTextToolbar container: input field, colour
        // palette, Done, Close, and a message store with one tab per message pack.
        ArrayList<Integer> colorPaletteList = ViewUtils.loadColorArray(this , R.array.basic_color_list);
        LinearLayout popupContainer = findViewById(R.id.editTextToolbar);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Stays null while no pack is locked, and then no locks are set on the tabs.
        CompletionListener[] unlockClicks = null;

        View rootView = layoutInflater.inflate(R.layout.add_text_popup_window , null , false);
        final EditText editText = rootView.findViewById(R.id.add_text_edit_text);
        TextView tvDone = rootView.findViewById(R.id.add_text_done_tv);
        TextView tvClose = rootView.findViewById(R.id.add_text_close_tv);

        final RecyclerView addTextColorPickerRecyclerView = rootView.findViewById(R.id.add_text_color_picker_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL , false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);

        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(this , colorPaletteList);
        colorPickerAdapter.setListener(new ColorPickerAdapter.ColorListener() {
            @Override
            public void onColorPicked(int color) {
                // A picked colour shows at once in the field and becomes the colour for the next
                // Done.
                editText.setTextColor(color);
                textColor = color;
                colorChanged = true;
            }
        });
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done adds a new text sticker or updates the one being edited, hides the keyboard
                // and closes the editor.
                addTextSticker(editText.getText().toString() , textColor);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken() , 0);
                toggleToolbar(R.id.editTextToolbar , false);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken() , 0);
                toggleToolbar(R.id.editTextToolbar , false);
            }
        });
        TextView textStore = rootView.findViewById(R.id.add_text_store);
        textStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Select Store");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken() , 0);
                // The store opens over the editor; toggleToolbar does not close the editor for it,
                // and closing the store returns to the editor.
                toggleToolbar(R.id.message_store_group , true);
            }
        });
        popupContainer.addView(rootView);

        ArrayList<MessageEntry> messageEntries = MessageEntry.loadMessages(this);
        final IconTextSmartTab tabLayout = rootView.findViewById(R.id.message_store_tab);
        tabLayout.setTabLayout(this , R.layout.tab_text_layout);
        String[] titles = MessageEntry.getTitles(messageEntries);
        boolean[] locks = new boolean[titles.length];
        // Message packs without any free message are locked
        for (int i = 0; i < titles.length; i++) {
            // A pack is locked when neither its stored unlock count nor its built-in free number
            // is above 0, unless ads are removed or the full option is on.
            int freeCount = Math.max(prefs.getInt("MessageStore" + messageEntries.get(i).title) , messageEntries.get(i).number);
            if (freeCount == 0 && !isAdsRemoved() && !isFullOption()) {
                if (unlockClicks == null) unlockClicks = new CompletionListener[titles.length];
                locks[i] = true;
                // Each locked tab gets its own unlock listener, which knows the pack index and the
                // lock array.
                unlockClicks[i] = new UnlockPackDialogListener(MainActivity.this , messageEntries , i , tabLayout , locks);
            }
        }
        if (unlockClicks != null) {
            tabLayout.setTabLocks(locks , unlockClicks);
        }
        tabLayout.setupTabs(null , titles , MessageStoreFragment.class , getSupportFragmentManager() , tabLayout.nextViewPagerId());

        // The pack list rides on the pager's tag; onMessageStoreItemClick reads it back to find a
        // page by index.
        tabLayout.getViewPager().setTag(messageEntries);
        View close = rootView.findViewById(R.id.close_store);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleToolbar(R.id.message_store_group , false);
            }
        });
    }

    public void onMessageStoreItemClick(String key , MessageEntry entry) {
        // The "download more" item offers the next 20 messages after the visible ones. For example
        // with 20 visible of 55 it offers 20 to 39 and afterwards stores 40.
        if (key.equals("Click here to download more ...")) {
            int shown = Math.max(prefs.getInt("MessageStore" + entry.title) , entry.number);
            ArrayList<String> newMessages = new ArrayList<>(entry.messages.subList(shown , Math.min(shown + 20 , entry.messages.size())));
            final int start = shown;
            showMessageDownloadMore(String.format(getResources().getString(R.string.message_download_more) , entry.title) , newMessages , new CompletionListener() {
                @Override
                public void onComplete() {
                    int total = Math.min(start + 20 , entry.messages.size());
                    prefs.putInt("MessageStore" + entry.title , total);
                    prefs.save();
                    IconTextSmartTab textTabs = findViewById(R.id.message_store_tab);
                    ArrayList<MessageEntry> entries = (ArrayList<MessageEntry>) textTabs.getViewPager().getTag();
                    // The page is found by the entry's position in the tagged list.
                    View view = textTabs.getPageView(entries.indexOf(entry));
                    MessageStoreFragment.bindMessages(view , entry);
                }
            });
        } else {
            EditText editText = findViewById(R.id.add_text_edit_text);
            editText.setText(key);
            toggleToolbar(R.id.message_store_group , false);
        }
    }

    /**
     * Every choice is logged, the marker included.
     */
    public void onStickerItemSelected(final String item , final StickerGroup group) {
        logEvent("use_sticker" , "sticker" , AssetLoader.getFileName(item));
        // The marker offers the next 12 stickers of the group, starting after the visible count;
        // afterwards the count is stored and the tab in the open sticker or lovely face toolbar is
        // refreshed.
        if (item.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String message = String.format(getResources().getString(R.string.sticker_download_more) , group.folder);
            int shown = Math.max(prefs.getInt("Sticker" + group.folder) , group.number);
            final int start = shown;
            ArrayList<String> items = new ArrayList<>(group.stickers.subList(start , Math.min(start + 12 , group.stickers.size())));
            showStickerDownloadMore(message , items , new CompletionListener() {
                @Override
                public void onComplete() {
                    int total = Math.min(start + 12 , group.stickers.size());
                    prefs.putInt("Sticker" + group.folder , total);
                    prefs.save();
                    StickerTabView currentView = (currentToolbarId == R.id.lovelyFaceToolbar) ? (StickerTabView) findViewById(R.id.lovelyFaceToolbar) : (StickerTabView) findViewById(R.id.stickerToolbar);
                    if (currentView != null) currentView.refreshTab(group);
                    logEvent("video_reward" , "type" , "sticker_more");
                }
            });
        } else
            Glide.with(this).asBitmap().load(item).apply(new RequestOptions().skipMemoryCache(true)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap , Transition<? super Bitmap> transition) {
                    addSticker(new BitmapDrawable(getResources() , bitmap));
                }
            });
    }

    /**
     * In edit mode the current sticker must be a text sticker; otherwise a new one is made with
     * the default font. Empty input falls back to the placeholder text.
     */
    public void addTextSticker(String text , int color) {
        TextSticker currentTextSticker = null;
        boolean textChanged = false;
        if (isEditingText) {
            currentTextSticker = ((TextSticker) stickerView.getCurrentSticker());
            textChanged = !currentTextSticker.getText().equals(text);
        } else {
            currentTextSticker = new TextSticker(this , Typeface.createFromAsset(getAssets() , fontName));
        }
        String string = text;
        if (string.equals("")) string = defaultText;

        selectedSticker = currentTextSticker;
        currentTextSticker.setText(string);
        currentTextSticker.refreshLayout();
        // The new text is set in every case. A picked colour only recolours; an unchanged colour
        // with changed text makes the view update the sticker; otherwise only a redraw is needed.
        if (isEditingText) {
            if (colorChanged) {
                currentTextSticker.setTextColor(color);
                stickerView.invalidate();
            } else if (textChanged) {
                stickerView.updateSticker(currentTextSticker , false);
                stickerView.invalidate();
            } else {
                stickerView.invalidate();
            }
        } else {
            // A new text sticker is centred, added and opened in the text toolbar; from the second
            // one on, each add has a 1 in 30 chance of an interstitial.
            currentTextSticker.setTextColor(color);
            currentTextSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            stickerView.addSticker(currentTextSticker);
            toggleToolbar(R.id.textToolbar , true);
            textAddCount++;
            if (textAddCount >= 2) {
                int d = new Random().nextInt(30);
                if (d == 2) showInterstitial();
            }
        }
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * The edited sticker, or the view's current sticker when none is set.
     */
    public StickerBase getActiveSticker() {
        return selectedSticker != null ? selectedSticker : stickerView.getCurrentSticker();
    }

    public void createTempSaveFile() {
        // Cleared first, so a failed attempt cannot leave an older path behind.
        this.savedPath = null;
        String tempDir = AppLaunchUtils.getSaveFolder(this);
        try {
            // A new JPEG with a unique name in the save folder; on an IOException the trace is
            // printed and savedPath stays null.
            File file = File.createTempFile("CTJ" , ".jpg" , new File(tempDir));
            if (file != null) {
                stickerView.saveToFile(file);
                this.savedPath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the path is shown and the detail screen opens on the saved file, closing this
     * editor.
     */
    public void openSavedPhoto() {
        if (this.savedPath == null) Toast.makeText(this , "Error when save file" , Toast.LENGTH_LONG).show();
        else {
            Toast.makeText(this , "saved in " + this.savedPath , Toast.LENGTH_LONG).show();
            Intent picIntent = new Intent(this , DetailActivity.class);
            picIntent.putExtra("ImagePath" , this.savedPath);
            startActivity(picIntent);
            finish();
        }
    }

    /**
     * Apply the typeface to the selected sticker.
     *
     * @param font Font to be applied.
     */
    public void applyTypeface(Typeface font) {
        // Closes the font dialog first, then applies the font only when the current sticker is
        // text.
        if ( ( currentShowcase != null) && ( currentShowcase.isShowing())) {
            currentShowcase.dismiss();
            currentShowcase = null;
        }
        if ( stickerView.getCurrentSticker() instanceof TextSticker ) {
            ((TextSticker) stickerView.getCurrentSticker()).setTypeface(font);
            stickerView.invalidate();
        }
    }

    /**
     * Prompts for a certain font.
     */
    public void showFontChooser() {
        showFontDialog();
    }

    /**
     * Builds the font dialog: two FontFragment pages titled Default and System in a pager with a
     * tab strip.
     */
    private void showFontDialog() {
        LayoutInflater inf = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View theView = inf.inflate(R.layout.select_font_dlg , null);

        String[] titles = new String[] { "Default" , "System" };

        FragmentPagerItems pages = new FragmentPagerItems(MainActivity.this);
        for (int i = 0; i < titles.length; i++) {
            pages.add(FragmentPagerItem.of(titles[i] , FontFragment.class));
        }

        // The pages of an earlier font dialog stay in the FragmentManager under the tags the new
        // adapter looks up, and it would find them there, inside the old pager: they go first.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            // commitNow removes each old page at once, before the new adapter looks up its tags.
            if (page instanceof FontFragment) getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager() , pages);
        ViewPager theViewPager = theView.findViewById(R.id.viewpagerSelectFont);
        theViewPager.setAdapter(adapter);

        // Bind the tab strip to the font pager
        SmartTabLayout viewPagerTab = theView.findViewById(R.id.viewpagerSelectFonttab);
        viewPagerTab.setViewPager(theViewPager);

        // The dialog is kept in currentShowcase so the back key and OnCloseDialogFontClick can
        // close it.
        currentShowcase = OverlayDialog.with(this).setView(new DialogContent(theView)).setGravity(Gravity.CENTER).setCancelable(true).setPadding(10 , 5 , 10 , 5).setEnterAnimation(R.anim.abc_fade_in).setExitAnimation(R.anim.abc_fade_out).build();
        currentShowcase.show();
    }

    /**
     * Refreshes the background list shown in the grid toolbar.
     */
    public void refreshGridBackground() {
        // Style 2 refreshes the layout picker in the grid pager. Other styles rebuild the art grid
        // background list; both views are looked up inside the pager and skipped while not yet
        // built.
        if (photoStyle == 2) {
            IconTextSmartTab gridBoxLayout = findViewById(R.id.gridToolbar);
            if (gridBoxLayout != null) {
                GridLayoutPickerView backgroundView = gridBoxLayout.getViewPager().findViewById(R.id.gridBackgroundViewId);
                if (backgroundView != null) {
                    backgroundView.refresh();
                }
            }
        } else {
            IconTextSmartTab gridBoxLayout = findViewById(R.id.artgridToolbar);
            if (gridBoxLayout != null) {
                SelectBackgroundView backgroundView = gridBoxLayout.getViewPager().findViewById(R.id.gridBackgroundViewId);
                if (backgroundView != null) {
                    // Style 8 names the folder by cell count, for example 3 cells give
                    // ArtCollage3, and stores the full template count so every template is shown;
                    // other styles use the intent folder.
                    final String folder = (photoStyle == 8) ? "ArtCollage" + stickerView.getClipStickerCount() : getIntent().getStringExtra("Folder");
                    if (photoStyle == 8) {
                        prefs.putInt(folder , backgroundItems.size());
                        prefs.save();
                    }
                    populateBackgroundView(backgroundView , folder , backgroundItems , new StickerPickListener(MainActivity.this , folder));
                }
            }
        }
    }

    /**
     * Same visible count and double "add more" marker as the card toolbar, for any folder,
     * template list and callback.
     */
    private void populateBackgroundView(SelectBackgroundView backgroundView , final String folder , ArrayList<MaskTemplate> backgroundItems , ExportCallback callback) {
        int shown = getResources().getInteger(getResources().getIdentifier(folder , "integer" , getPackageName()));
        int showable = Math.max(prefs.getInt(folder) , shown);

        if (isFullOption()) {
            showable = backgroundItems.size();
        }

        ArrayList<MaskTemplate> items = backgroundItems;
        if (showable < backgroundItems.size()) {
            items = new ArrayList<>(backgroundItems.subList(0 , showable));
            MaskTemplate moreItems = new MaskTemplate();
            moreItems.thumb = "file:///android_asset/Shape/btn_addmore.png";
            moreItems.large = "file:///android_asset/Shape/btn_addmore.png";
            items.add(moreItems);
            items.add(0 , moreItems);
        }
        backgroundView.setItems(items , callback);
    }

    public void refreshClipGrid() {
        // Rebuilds the grid after a cell is deleted: stored clip stickers are cleared, and the
        // layout for the remaining count is loaded, for example Grid/3/3_000.json after going from
        // 4 to 3 cells.
        stickerView.clearClipStickers();
        int count = stickerView.getClipStickerCount();
        ArrayList<PathConfig> configs = PathConfig.loadPathConfigs(this , "Grid/" + count + "/" + count + "_000.json");
        stickerView.setPathConfigs(configs);
        stickerView.invalidate();
        toggleToolbar(R.id.frameActionToolbar , false);
        // A full grid hid the Add button; with a cell fewer there is room again.
        findViewById(R.id.defaultToolbar).findViewWithTag("Add").setVisibility(View.VISIBLE);
        // Style 8 also reloads the template for the new count and applies its mask and configs.
        if (photoStyle == 8) {
            String folder = "ArtCollage" + stickerView.getClipStickerCount();
            backgroundItems = MaskTemplate.loadMaskTemplates(this , folder + ".xml");
            Bitmap b = BitmapLoadUtils.loadAssetBitmap(this , backgroundItems.get(0).large.replace("file:///android_asset/" , ""));
            applyCollage(b , backgroundItems.get(0).configs);
        }
        refreshGridBackground();
    }

    /**
     * Emoji and lovely face stickers are added as image stickers; from the second one on, each has
     * a 1 in 30 chance of an interstitial.
     */
    private void addSticker(Drawable drawable) {
        DrawableSticker drawableSticker = new DrawableSticker(drawable);
        stickerView.addSticker(drawableSticker);
        imageAddCount++;
        if (imageAddCount >= 2) {
            int d = new Random().nextInt(30);
            if (d == 2) showInterstitial();
        }
    }

    public void toggleToolbar(int id , boolean visible) {
        // The toolbar is created on first use, so every toolbar can be toggled before it exists.
        createToolbarView(id);
        final View layoutView = findViewById(id);
        int resId = 0;
        if (visible) {
            // Showing a toolbar closes the other open one, except for the message store, which
            // opens over the text editor, and crop, which keeps the toolbar beneath it open.
            if ((id != R.id.defaultToolbar) && (currentToolbarId != R.id.defaultToolbar) && (currentToolbarId != id) && (id != R.id.message_store_group) && (id != R.id.cropToolbar)) {
                toggleToolbar(currentToolbarId , false);
            }
            if (id == R.id.cropToolbar) {
                // Crop remembers the toolbar it covered; for example with the text toolbar open,
                // closing crop makes the text toolbar current again.
                toolbarBeforeCrop = currentToolbarId;
            }
            // Only a switch to a different toolbar can show an interstitial, with a 1 in 92
            // chance.
            if (id != currentToolbarId && new Random().nextInt(92) == 2) {
                showInterstitial();
            }
            currentToolbarId = id;
            resId = id == R.id.editTextToolbar || id == R.id.message_store_group || id == R.id.cropToolbar || id ==  R.id.blurToolbar ? R.anim.abc_fade_in : R.anim.slide_in_bottom;
            // Tab toolbars open with their pager hidden.
            if (id == R.id.textToolbar || id == R.id.frameActionToolbar || id == R.id.userStickerToolbar || id == R.id.artUserStickerToolbar) {
                IconTextSmartTab tabLayout = (IconTextSmartTab) layoutView;
                tabLayout.getViewPager().setVisibility(View.GONE);
            }
            ViewUtils.showAnimated(this , layoutView , resId);
            // Controls are synced with the current sticker after the toolbar is shown.
            refreshToolbar(id);
        } else {
            int anim = id == R.id.imageToolbar || id == R.id.editTextToolbar ||  id == R.id.message_store_group || id == R.id.cropToolbar || id == R.id.blurToolbar ? R.anim.abc_fade_out : R.anim.slide_out_bottom;
            ViewUtils.hideAnimated(this , layoutView , anim);
            // Closing the store returns to the editor, closing crop to the toolbar it covered, and
            // any other toolbar to the default.
            if (id == R.id.message_store_group) {
                currentToolbarId = R.id.editTextToolbar;
            } else if (id == R.id.cropToolbar) {
                currentToolbarId = toolbarBeforeCrop;
            } else if (id != R.id.defaultToolbar) {
                currentToolbarId = R.id.defaultToolbar;
            }
        }
    }

    /**
     * Synchronizes a toolbar with the values of the current sticker.
     */
    private void refreshToolbar(int id) {
        // Syncs the opened toolbar with the current values; toolbars without a case keep their
        // controls as they are.
        boolean hasFrame = false;
        switch (id) {
        case R.id.textToolbar:
            IconTextSmartTab tabLayout = findViewById(R.id.textToolbar);
            ViewPager viewPager = tabLayout.getViewPager();
            int selectedTab = viewPager.getCurrentItem();
            EditPanelFragment.bindSettingValue(tabLayout.getViewPager() , selectedTab);
            break;
        case R.id.imageToolbar:
            // Setting the progress here is not a user change, so the seek bar listener does not
            // write the alpha back.
            SeekBar opacityBar = findViewById(R.id.imageToolbar).findViewById(R.id.seekBarOpacity);
            if (stickerView.getCurrentSticker() != null) {
                opacityBar.setProgress(stickerView.getCurrentSticker().getAlpha());
            }
            break;
        case R.id.artgridToolbar:
            tabLayout = findViewById(R.id.artgridToolbar);
            viewPager = tabLayout.getViewPager();
            ShadowSettingFragment.syncShadowProgress(viewPager , viewPager.getCurrentItem());
            break;
        case R.id.artUserStickerToolbar:
            tabLayout = findViewById(R.id.artUserStickerToolbar);
            viewPager = tabLayout.getViewPager();
            selectedTab = viewPager.getCurrentItem();
            // The edited sticker must be a photo sticker here, as the cast requires.
            ToolSettingFragment.syncSettingValues(viewPager , selectedTab , ((StickerDrawable) selectedSticker));
            break;
        case R.id.blendToolbar:
            BlendSetting blendSetting = findViewById(R.id.blendToolbar);
            StickerBase active = getActiveSticker();
            // The blend controls are filled only when the active sticker is a fading sticker.
            if (active instanceof FadeEdgeSticker) {
                FadeEdgeSticker blendSticker = (FadeEdgeSticker) active;
                blendSetting.setValues(blendSticker.getAlpha() , blendSticker.getFadeRatio());
            }
            break;
        case R.id.blurToolbar:
            BlurImageView blurView = findViewById(R.id.blurToolbar);
            StickerBase bg = stickerView.getBackgroundSticker();
            // The background must be held as a BitmapDrawable; its bitmap is the source for the
            // blur panel.
            Bitmap bmp = ((BitmapDrawable) bg.getDrawable()).getBitmap();
            blurView.setSource(bmp , new BitmapListener() {
                @Override
                public void onStart() {
                    toggleToolbar(R.id.blurToolbar , false);
                }

                @Override
                public void onBitmapReady(Bitmap b) {
                    // The blurred bitmap replaces the background and the toolbar closes; the start
                    // callback closes it as well.
                    stickerView.setBackgroundImage(new DrawableSticker(new BitmapDrawable(getResources() , b)));
                    stickerView.invalidate();
                    toggleToolbar(R.id.blurToolbar , false);
                }
            });
            break;
        case R.id.gridToolbar:
            tabLayout = findViewById(R.id.gridToolbar);
            viewPager = tabLayout.getViewPager();
            GridFragment.refreshStrokeView(viewPager , viewPager.getCurrentItem());
            break;
        case R.id.frameActionToolbar:
            tabLayout = findViewById(id);
            viewPager = tabLayout.getViewPager();
            selectedTab = viewPager.getCurrentItem();
            StickerSettingFragment.refreshPageView(viewPager , selectedTab , ((PaperShapeSticker) selectedSticker));
            if (photoStyle == 2) {
                // In style 2 the shape tab, index 3, is shown only when the cell has bounds.
                hasFrame = ((PaperShapeSticker) selectedSticker).hasBounds();
                tabLayout.getTabViews().getTabAt(3).setVisibility(hasFrame ? View.VISIBLE : View.GONE);
            }
            break;
        case R.id.userStickerToolbar:
            tabLayout = findViewById(R.id.userStickerToolbar);
            viewPager = tabLayout.getViewPager();
            selectedTab = viewPager.getCurrentItem();
            SettingsFragment.syncSettingView(viewPager , selectedTab , ((StickerDrawable) selectedSticker));
            break;
        default:
            break;
        }
    }

    /**
     * Opens the starting toolbar. Each later block replaces currentToolbarId, so the last one that
     * applies is the one that back and a root tap close.
     */
    private void restoreToolbarState() {
        pendingLovelyFace = false;
        boolean showCard = getIntent().getBooleanExtra("IS_DISPLAY_BACKGROUND" , false);
        if (photoStyle == 6 || photoStyle == 10 || photoStyle == 4) {
            currentToolbarId = R.id.multiBackgroundToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
        } else if (photoStyle == 5) {
            // currentToolbarId is already cropToolbar when toggleToolbar runs, so it closes
            // nothing and records cropToolbar as the toolbar to return to.
            currentToolbarId = R.id.cropToolbar;
            createToolbarView(currentToolbarId);

            // Whichever crop callback fires first opens the lovely face toolbar; the flag stops a
            // second opening.
            pendingLovelyFace = true;
            ((CropImageCtrlView) findViewById(R.id.cropToolbar)).setImage(((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap() , new BitmapListener() {
                @Override
                public void onStart() {
                    toggleToolbar(R.id.cropToolbar , false);
                    showLovelyFaceToolbar();
                }

                @Override
                public void onBitmapReady(Bitmap b) {
                    stickerView.setBackgroundImage(new DrawableSticker(new BitmapDrawable(getResources() , b)));
                    stickerView.invalidate();
                    toggleToolbar(R.id.cropToolbar , false);
                    showLovelyFaceToolbar();
                }
            });
            toggleToolbar(R.id.cropToolbar , true);
        } else if (photoStyle == 7) {
            currentToolbarId = R.id.frameToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
            // Created but left hidden, so handleEditedBitmap can read the blur percent when a
            // photo is picked into the pip frame.
            createToolbarView(R.id.blurPipToolbar);
        } else if (photoStyle == 2) {
            currentToolbarId = R.id.gridToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
        } else if (photoStyle == 9) {
            currentToolbarId = R.id.artgridToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
        } else if (photoStyle == 11) {
            currentToolbarId = R.id.blendToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
        }
        if (extraSetting == 1 || extraSetting == 7 || extraSetting == 6 || extraSetting == 14) {
            currentToolbarId = R.id.blurToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
            refreshToolbar(currentToolbarId);
        } else if (extraSetting == 2 || extraSetting == 3) {
            currentToolbarId = R.id.filterToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
            refreshToolbar(currentToolbarId);
            // The filter preset, 4 for extraSetting 2 and 23 for 3, is applied 700 ms after the
            // filter toolbar opens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ComboFilter comboFilter = findViewById(R.id.filterToolbar);
                    if (extraSetting == 2) {
                        comboFilter.refreshFilter(4);
                    } else {
                        comboFilter.refreshFilter(23);
                    }
                }
            } , 700);
        }
        // IS_DISPLAY_BACKGROUND opens the card list last, over any toolbar chosen above.
        if (showCard) {
            currentToolbarId = R.id.cardToolbar;
            createToolbarView(currentToolbarId);
            findViewById(currentToolbarId).setVisibility(View.VISIBLE);
        }

        stickerView.invalidate();
    }

    private void showLovelyFaceToolbar() {
        // Runs once per crop at start; later calls after the flag is cleared do nothing.
        if(!pendingLovelyFace) return;
        pendingLovelyFace = false;

        createToolbarView(R.id.lovelyFaceToolbar);
        final StickerTabView stickerTabView = findViewById(R.id.lovelyFaceToolbar);
        stickerTabView.setVisibility(View.VISIBLE);
        // Some settings open a given tab: 4 opens tab 9, 5 tab 10, 9 tab 11 and 8 tab 12.
        if (extraSetting == 4 || extraSetting == 5 || extraSetting == 8 || extraSetting == 9) {
            int tab = 9;
            if (extraSetting == 5) {
                tab = 10;
            } else if (extraSetting == 8) {
                tab = 12;
            } else if (extraSetting == 9) {
                tab = 11;
            }
            stickerTabView.setCurrentTab(tab);
        }
        toggleToolbar(R.id.lovelyFaceToolbar , true);
    }

    /**
     * Creates a toolbar by id.
     */
    private void createToolbarView(int id) {
        // An existing view means the toolbar was built or comes from the layout; returning here
        // makes each setup hook run only once.
        if (findViewById(id) != null) return;
        View toolbar = null;
        ViewGroup parent = findViewById(R.id.maingroup);
        // New toolbars span the width and sit at the bottom of the main group; some types set
        // their own height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (id == R.id.stickerToolbar) {
            toolbar = new StickerTabView(this);
        } else if (id == R.id.userStickerToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_large_height);
        } else if (id == R.id.artUserStickerToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_large_height);
        } else if (id == R.id.gridToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_large_height);
        } else if (id == R.id.artgridToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_large_height);
        } else if (id == R.id.effectToolbar) {
            toolbar = new EffectView(this);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        } else if (id == R.id.textToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_large_height);
        } else if (id == R.id.frameToolbar) {
            toolbar = new SelectBackgroundView(this);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        } else if (id == R.id.frameEffectToolbar) {
            toolbar = new PhotoEffectView(this);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        } else if (id == R.id.cardToolbar) {
            toolbar = new SelectBackgroundView(this);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        } else if (id == R.id.filterToolbar) {
            toolbar = new ComboFilter(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_medium_height);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        } else if (id == R.id.frameActionToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_large_height);
        } else if (id == R.id.cropToolbar) {
            toolbar = new CropImageCtrlView(this);
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else if (id == R.id.blurToolbar) {
            toolbar = new BlurImageView(this);
        } else if (id == R.id.backgroundToolbar) {
            toolbar = new SelectBackgroundView(this);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        } else if (id == R.id.lovelyFaceToolbar) {
            toolbar = new StickerTabView(this , false , "LovelyFaceSticker.xml");
        } else if (id == R.id.blurPipToolbar) {
            // The blur pip panel sits above the default toolbar instead of at the bottom.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE , R.id.defaultToolbar);
            toolbar = new BlurPIPView(this);
        } else if (id == R.id.gridBackgroundToolbar) {
            SelectColorView gridColorView = new SelectColorView(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_small_height);
            gridColorView.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
            gridColorView.showTabs(getSupportFragmentManager() , R.id.gridColorViewPagerId , false , true);
            toolbar = gridColorView;
        } else if (id == R.id.multiBackgroundToolbar) {
            toolbar = new IconTextSmartTab(this);
            params.height = (int) getResources().getDimension(R.dimen.toolbar_small_height);
        } else if (id == R.id.blendToolbar) {
            toolbar = new BlendSetting(this);
            toolbar.setBackgroundColor(ContextCompat.getColor(this , R.color.image_action_bar));
        }
        // Ids with no branch here add nothing, so such toolbars must come from the layout. A new
        // toolbar stays invisible until toggleToolbar animates it in.
        if (toolbar != null) {
            toolbar.setId(id);
            toolbar.setVisibility(View.INVISIBLE);
            toolbar.setLayoutParams(params);
            parent.addView(toolbar);
        }

        // After creation hooks
        if (id == R.id.stickerToolbar) {
            setupStickerToolbar();
        } else if (id == R.id.userStickerToolbar) {
            setupUserStickerToolbar();
        } else if (id == R.id.artUserStickerToolbar) {
            setupArtUserStickerToolbar();
        } else if (id == R.id.gridToolbar) {
            setupGridToolbar();
        } else if (id == R.id.artgridToolbar) {
            setupArtGridToolbar();
        } else if (id == R.id.effectToolbar) {
            setupEffectToolbar();
        } else if (id == R.id.textToolbar) {
            setupTextToolbar();
        } else if (id == R.id.frameToolbar) {
            setupFrameToolbar();
        } else if (id == R.id.frameEffectToolbar) {
            setupFrameEffectToolbar();
        } else if (id == R.id.cardToolbar) {
            setupCardToolbar();
        } else if (id == R.id.filterToolbar) {
            setupFilterToolbar();
        } else if (id == R.id.frameActionToolbar) {
            setupFrameActionToolbar();
        } else if (id == R.id.backgroundToolbar) {
            setupBackgroundToolbar();
        } else if (id == R.id.gridBackgroundToolbar) {
            setupGridBackgroundToolbar();
        } else if (id == R.id.multiBackgroundToolbar) {
            setupMultiBackgroundToolbar();
        }
    }

    /**
     * Sets up the gradient pager view
     */
    private void setupGridBackgroundToolbar() {
        SelectColorView gridColorView = findViewById(R.id.gridBackgroundToolbar);
        gridColorView.showDismissButton();
        gridColorView.setHandler(new FillListener() {
            @Override
            public void onResult(Bitmap bmp) {
                // A chosen image fills the grid background, and a pattern is tiled as the grid
                // background.
                stickerView.setGridImage(new BitmapDrawable(getResources() , bmp));
                stickerView.invalidate();
            }

            @Override
            public void onPattern(Bitmap bmp) {
                stickerView.setGridBitmapPattern(new BitmapDrawable(getResources() , bmp));
                stickerView.invalidate();
            }

            @Override
            public void onApply(boolean orientation , boolean mode , int[] color , float[] location , int colorCount) {
                // Mode draws a top to bottom gradient; otherwise orientation draws a diagonal one
                // from top left; with neither set nothing changes but the redraw.
                if (mode) {
                    stickerView.applyGradient(GradientDrawable.Orientation.TOP_BOTTOM , color);
                } else if (orientation) {
                    stickerView.applyGradient(GradientDrawable.Orientation.TL_BR , color);
                }
                stickerView.invalidate();
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onColor(int color) {
                // A single colour fills the grid background.
                stickerView.setGridBackgroundSolidColor(color);
                stickerView.invalidate();
            }

            @Override
            public void onGradientColors(int[] color , float[] location) {
                stickerView.applyGradient(GradientDrawable.Orientation.TL_BR , color);
                stickerView.invalidate();
            }
        });
    }

    /**
     * Sets up the effect toolbar
     */
    private void setupEffectToolbar() {
        EffectView effectView = findViewById(R.id.effectToolbar);
        // The handler only logs the effect used and may show an interstitial, with a 1 in 78
        // chance; it does not change the sticker view.
        effectView.setHandler(new ExportCallback() {
            @Override
            public void onExport(Bitmap bmp , String path , List<PathConfig> configs , Bitmap pip) {
                logEvent("use_sticker" , "effect" , AssetLoader.getFileName(path));
                int d = new Random().nextInt(78);
                if (d == 2) {
                    showInterstitial();
                }
            }
        });
    }

    /**
     * Lets the opacity seek bar change the opacity of the current image sticker.
     */
    private void setupOpacitySeekBar() {
        SeekBar opacityBar = findViewById(R.id.seekBarOpacity);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar , int progress , boolean fromUser) {
                // Only user drags on an image sticker change its alpha; progress set by
                // refreshToolbar does not write back.
                if (fromUser) {
                    if (stickerView.getCurrentSticker() instanceof DrawableSticker) {
                        stickerView.getCurrentSticker().setAlpha(progress);
                        stickerView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Closes the font dialog; it expects that dialog to be open.
     */
    public void OnCloseDialogFontClick(View v) {
        currentShowcase.dismiss();
        currentShowcase = null;
    }
}
