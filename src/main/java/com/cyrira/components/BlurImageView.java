/*
 * Builds a blurred-background editor: a sticker canvas shows the source photo over a blurred copy
 * of itself, with a settings tab bar below. setSource stores the bitmap and listener, then runs
 * initSticker now or later through post. initSticker reads the mode from the hosting activity,
 * picks a starting ratio and sizes the canvas through setRatio. It then draws either a cascaded
 * blur (modes 6 and 14) or a plain full blur. The blur, distance and count setters redraw through
 * the same two paths. The close, apply and blur buttons drop the source bitmap and report to the
 * listener; apply and blur first render the canvas to a bitmap.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.entity.BitmapListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerView;

import app.colorfill.BlurSettingsFragment;
import app.sticker.DrawableSticker;
import app.sticker.StickerDrawable;
import utils.BlurUtils;

import java.util.Random;

public class BlurImageView extends LinearLayout {

    private StickerView stickerView;
    private IconTextSmartTab tabBar;
    private Bitmap sourceBitmap = null;

    private float blurPercent = 0.30f;
    /**
     * Stored as the visible count plus two: getCascadingNumber subtracts 2 and setCascadingNumber
     * adds 2, so the default 5 shows as 3.
     */
    private int cascadeCount = 5;
    private float cascadeDistance = 0.33f;
    /**
     * A ratio of 0:0 keeps the source bitmap's own size in setRatio; 1:1 makes a square canvas.
     */
    private int  ratioX;
    private int  ratioY;
    /**
     * Read from MainActivity in initSticker; 6 and 14 choose the cascaded blur, and 14 also uses
     * shape type 2.
     */
    private int mode;
    /**
     * Set only in setSource, and the button handlers call it without a check, so setSource must
     * run before any button tap.
     */
    private BitmapListener callback;

    public BlurImageView(Context context) {
        super(context);
        setupView(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public IconTextSmartTab getTabBar() {
        return tabBar;
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this panel and returns the panel itself,
        // so the next line makes the whole panel clickable and taps don't fall through to views
        // behind it.
        final View view = inflater.inflate(R.layout.blur_image_layout, this);

        view.setClickable(true);
        setupButtons(view);
    }

    private void setupButtons(View view) {
        stickerView = view.findViewById(R.id.blurImageView);

        ImageView buttonClose = (ImageView) view.findViewWithTag("onCloseClick");
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the bitmap means the blur and ratio setters need a new setSource before
                // they can be used again.
                sourceBitmap = null;
                callback.onStart();
            }
        });

        ImageView buttonApply = (ImageView) view.findViewWithTag("onApplyClick");
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceBitmap = null;
                Bitmap resultBitmap = stickerView.renderBitmap();
                callback.onBitmapReady(resultBitmap);
                // nextInt(84) gives 0 to 83, so an interstitial shows on about one tap in 84; the
                // context must be a BaseActivity.
                if(new Random().nextInt(84) == 2){
                    ((BaseActivity) getContext()).showInterstitial();
                }
            }
        });

        // Does the same as the apply button.
        View buttonBlur = view.findViewWithTag("onBlur");
        buttonBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceBitmap = null;
                Bitmap resultBitmap = stickerView.renderBitmap();
                callback.onBitmapReady(resultBitmap);
                if(new Random().nextInt(84) == 2){
                    ((BaseActivity) getContext()).showInterstitial();
                }
            }
        });

        tabBar = findViewById(R.id.blurTab);
        // Icons and labels pair by index, one per tab; the label list names the second tab as the
        // ratio tab, which initSticker hides in mode 7.
        Object[] tabIcon = {
                R.drawable.format,
                R.drawable.ic_aspect_ratio,
                R.drawable.ic_shape,
                R.drawable.ic_border_style
        };
        String[] tabDes = {
                getContext().getString(R.string.text_toolbar_format),
                getContext().getString(R.string.ratio),
                getContext().getString(R.string.shape),
                getContext().getString(R.string.border)
        };

        tabBar.setTabs(tabIcon, tabDes, BlurSettingsFragment.class);
        tabBar.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each newly selected page lets BlurSettingsFragment set up its controls against
                // this view.
                BlurSettingsFragment.updateTabSettings(tabBar.getViewPager(), i, BlurImageView.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public float getCascadingDistance() {
        return cascadeDistance;
    }

    public int getCascadingNumber() {
        return cascadeCount - 2;
    }

    public float getBlurPercent(){
        return this.blurPercent;
    }

    /**
     * Modes 6 and 14 rebuild the cascade; any other mode reblurs the whole source bitmap at the
     * new strength.
     */
    public void setBlurPercent(float value){
        this.blurPercent = value;
        if(mode == 6 || mode == 14) {
            applyBlur();
        } else {
            Bitmap bitmap = BlurUtils.blur(getContext(), sourceBitmap, this.blurPercent);
            stickerView.setBlurredBackground(new BitmapDrawable(getResources(), bitmap));
        }
        stickerView.invalidate();
    }

    public void setCascadingDistance(float value){
        this.cascadeDistance = value;
        applyBlur();
    }

    public void setCascadingNumber(int count){
        this.cascadeCount = count + 2;
        applyBlur();
    }

    /**
     * Sets the canvas size from the ratio and the source size. With ratio 0 on either side the
     * source size is kept. For 1:1 the longer side makes a square. Otherwise the shorter side w is
     * scaled by the larger ratio term and capped at 1920. Example: 1200x800 at 9:16 gives w = 800,
     * height = min(12800, 1920) = 1920, width = 9 * 1920 / 16 = 1080. At 2:1 it gives width 1600
     * and height 800.
     */
    public void setRatio(int x, int y, boolean binding) {
        this.ratioX = x;
        this.ratioY = y;
        int w ;
        int scaleLimit = 1920;
        int bgWidth;
        int bgHeight;

        if (ratioX == 0 || ratioY == 0) {
            bgWidth = sourceBitmap.getWidth();
            bgHeight = sourceBitmap.getHeight();
        } else {
            if (ratioX == ratioY) {
                bgWidth = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                bgHeight = bgWidth;
            } else {
                //scale down canvas
                w = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                if (ratioX < ratioY){
                    bgHeight = Math.min(ratioY * w, scaleLimit);
                    bgWidth = ratioX * bgHeight / ratioY;
                }else {
                    bgWidth = Math.min(ratioX * w, scaleLimit);
                    bgHeight = ratioY * bgWidth / ratioX;
                }
            }
        }
        GradientDrawable gd;
        // The first call starts from the square background resource; later calls resize the
        // drawable the background sticker already holds, which must be a GradientDrawable.
        if (stickerView.getBackgroundSticker() == null){
            gd = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.photogrid_background_1_1);
        } else {
            gd = (GradientDrawable) stickerView.getBackgroundSticker().getDrawable();
        }

        gd.setSize(bgWidth, bgHeight);
        stickerView.setBackgroundSticker(new DrawableSticker(gd));
        // initSticker passes false because it applies the blur itself once the photo sticker is
        // set.
        if ((mode == 6 || mode == 14) && binding){
            applyBlur();
        }

        stickerView.refreshLayout();
        stickerView.invalidate();
    }

    /**
     * Each ring gets 30% of the distance, and the total inset of count times ring size is capped
     * at 0.7. Half of it is cut from each side of the background to make the photo rectangle.
     * Default: 0.33 * 0.3 = 0.099 and 5 * 0.099 = 0.495, so the rectangle spans 24.75% to 75.25%
     * of the width and height. With a count of 10 the total of 0.99 is capped, giving ring size
     * 0.07 and a span of 35% to 65%.
     */
    private void applyBlur() {
        float eachCircleSize = cascadeDistance * 0.3f;
        if (cascadeCount * eachCircleSize > 0.7f) {
            //cap the total inset at 0.7
            eachCircleSize = 0.7f / cascadeCount;
        }
        float halfSize = cascadeCount * eachCircleSize / 2f;
        float scaleFromWidth = 1f - halfSize;
        float scaleFromHeight = 1f - halfSize;
        RectF photoRect = new RectF(
                (int)(halfSize * stickerView.getBackgroundSticker().getWidth()),
                (int)(halfSize * stickerView.getBackgroundSticker().getHeight()),
                (int)(scaleFromWidth * stickerView.getBackgroundSticker().getWidth()),
                (int)(scaleFromHeight * stickerView.getBackgroundSticker().getHeight()));
        // Maps the rectangle from the background sticker's own coordinates into canvas coordinates
        // through its matrix.
        stickerView.getBackgroundSticker().getMatrix().mapRect(photoRect);
        Bitmap b = null;
        Path path = null;

        // Mode 14 draws the cascade with shape type 2 and passes no clip path; other modes clip to
        // the photo rectangle.
        if (mode == 14){
            b = BlurUtils.cascadeBlurWithShape(getContext(), sourceBitmap, blurPercent, ratioX, ratioY,
                    cascadeCount, eachCircleSize, 2);
        } else {
            b = BlurUtils.cascadeBlur(getContext(), sourceBitmap, blurPercent, ratioX, ratioY, cascadeCount, eachCircleSize);

            path = new Path();
            path.addRect(photoRect, Path.Direction.CW);
        }
        stickerView.setCascadeBackground(new BitmapDrawable(getResources(), b), photoRect, path);
        stickerView.invalidate();
    }

    public void setSource(Bitmap bitmap, BitmapListener callback){
        sourceBitmap = bitmap;
        this.callback = callback;
        // Before layout the canvas and background sizes aren't ready, so initSticker is deferred
        // through post.
        if (ViewCompat.isLaidOut(this)) {
            initSticker();
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    initSticker();
                }
            });
        }
    }

    /**
     * Safe to call again for a new source: the photo sticker at index 0 is created only when the
     * canvas has no stickers, and otherwise gets its drawable replaced.
     */
    private void initSticker(){
        // The context must be a MainActivity.
        mode = ((MainActivity) getContext()).getExtraSetting();
        if (mode == 7 || mode == 1 || mode == 6 || mode == 14){
            ratioX = 1;
            ratioY = 1;
        } else {
            ratioX = 0;
            ratioY = 0;
        }
        if(mode == 7){
            tabBar.getTabViews().setDividerColors(0);
            // Mode 7 hides the second tab and its divider color.
            tabBar.getTabViews().getTabAt(1).setVisibility(GONE);
        }
        // The size check means the first icon is removed only while all four remain, so repeated
        // calls remove at most one.
        if ((mode == 7 || mode == 6 || mode == 14)
                && stickerView.getIcons().size() == 4) {
            stickerView.getIcons().remove(0);
        }
        this.setRatio(ratioX, ratioY, false);

        StickerDrawable stickerDrawable;
        if (stickerView.getStickerCount() == 0){
            stickerDrawable = new StickerDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            stickerView.addSticker(stickerDrawable);
        } else {
            stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
            if (stickerDrawable != null) {
                stickerDrawable.setDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            }
        }
        if(stickerDrawable != null) {
            // set border and shadow
            stickerDrawable.setGlowRadius(0);
            stickerDrawable.setStrokeWidth(0);
            if(mode == 14) {
                // Shape type 2 matches the shape passed to cascadeBlurWithShape in applyBlur.
                stickerDrawable.setShapeType(2);
            }
        }
        if(mode == 6 || mode == 14) {
            applyBlur();
        } else {
            Bitmap bitmap = BlurUtils.blur(getContext(), sourceBitmap, blurPercent);
            stickerView.setBlurredBackground(new BitmapDrawable(getResources(), bitmap));
        }
        stickerView.invalidate();
    }

}
