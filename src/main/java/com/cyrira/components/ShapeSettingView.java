/*
 * Builds the shape-editing panel: a row of shape icons loaded from assets, a row of four
 * line-style icons, and seek bars whose user changes become 0 to 1 fractions passed to the
 * ShapeAdjuster. Choosing a shape runs updateGroupVisibility, which shows or hides the seek-bar
 * group and the line row and decides which line icons appear. Choosing a line runs
 * updateLineSelection, which shows one of three controller groups. restoreState replays both steps
 * for a saved shape and line, then writes the adjuster's current values back into the bars. Every
 * show or hide goes through ViewUtils with a slide animation and casts the context to Activity.
 */
package com.cyrira.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.cyrira.entity.ShapeAdjuster;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import utils.ViewUtils;
import com.bumptech.glide.request.RequestOptions;

/**
 * Inflates format_shape_sticker into this view and wires the shape icons, line icons and four seek
 * bars to a ShapeAdjuster. setHandler must be called before any user input, because every listener
 * uses adjuster without a null check.
 */
public class ShapeSettingView extends LinearLayout {
    private ShapeAdjuster adjuster;
    private List<Integer> groupIds = Arrays.asList(R.id.seekBarRoundedCorner, R.id.seekBarStarRadius, R.id.groupPaperRadius);
    private int defaultSeekBarId = R.id.seekBarRoundedCorner;

    public ShapeSettingView(Context context) {
        super(context);
        setupView(context);
    }

    public ShapeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void initShapeGroups(View view) {
        ViewGroup shapeGroup = (LinearLayout)view.findViewWithTag("shape_group");
        // Each id names the asset polygon<id>.png and is also passed to setShapeType and
        // updateGroupVisibility. A new id needs a matching asset, and a branch there if its
        // controls differ.
        final List<Integer> listShapes = Arrays.asList(1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24,0,2,99,100);
        int columnCount = 7;
        // Shape icons are square, one seventh of the screen width on a side, e.g. 1080 / 7 = 154
        // px.
        int size = getResources().getDisplayMetrics().widthPixels / columnCount;
        // One LayoutParams object is reused for every shape icon, so all of them share the same
        // size and the 10 px left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(10, 0 , 0, 0);
        for (int i = 0; i < listShapes.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            final int shapeType = listShapes.get(i);

            String link = "file:///android_asset/Shape/polygon" + listShapes.get(i) + ".png";
            Glide.with(getContext())
                    .load(link)
                    .apply(new RequestOptions().dontTransform().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(imageView);
            shapeGroup.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGroupVisibility(shapeType);
                    adjuster.setShapeType(shapeType);
                    System.out.println("Shape Setting: shape Type " + shapeType);

                    // Roughly one click in 88 triggers the activity's callback
                    if (new Random().nextInt(88) == 2) {
                        BaseActivity activity = (BaseActivity)getContext();
                        activity.showInterstitial();
                    }
                }
            });
        }

        ViewGroup lineGroup = (LinearLayout)view.findViewById(R.id.lineGroup);
        // Line icons are half as tall as shape icons, with a quarter-size gap on the right; with
        // size 154 that is 154 x 77 px with a 38 px gap.
        layoutParams = new LinearLayout.LayoutParams(size, size/2);
        layoutParams.setMargins(0,0, size/4, 0);

        // Line types run 0 to 3, and setLineVisibility and updateLineSelection index the row's
        // children and the controller groups by this same type.
        for (int i = 0; i <= 3; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            final int lineType = i;

            String link = "file:///android_asset/Shape/line" + i + ".png";
            Glide.with(getContext())
                    .load(link)
                    .apply(new RequestOptions().dontTransform().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(imageView);
            lineGroup.addView(imageView);
            imageView.setVisibility(i == 0 ? VISIBLE : INVISIBLE);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLineSelection(lineType);
                    System.out.println("Shape Setting: line Type " + lineType);

                    adjuster.setLineStyle(lineType);
                }
            });
        }

        final SeekBarCompat roundedCornerSeekbar = view.findViewById(R.id.seekBarRoundedCorner);
        roundedCornerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check stops programmatic setProgress calls, such as those in
                // setSeekbarValue, from sending values back to the adjuster.
                if (fromUser) {
                    // Fraction of the bar's range, e.g. progress 30 of max 100 gives 0.3.
                    float percent = 1.0f * progress / seekBar.getMax();
                    adjuster.setCornerScale(percent);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final SeekBarCompat starRadiusSeekbar = view.findViewById(R.id.seekBarStarRadius);
        starRadiusSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float percent = 1.0f * progress / seekBar.getMax();
                    adjuster.setStrokeRatio(percent);
                    System.out.println("Shape Setting: Star radius " + percent);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final SeekBarCompat paperRadius1 = view.findViewById(R.id.seekBarPaperRadius);
        final SeekBarCompat paperRadius2 = view.findViewById(R.id.seekBarPaperRadius2);

        paperRadius1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float percent1 = 1.0f * progress / seekBar.getMax();
                    // setSegmentRatios takes both values, so each paper bar sends the other bar's current
                    // fraction unchanged along with its own.
                    float percent2 = 1.0f * paperRadius2.getProgress() / paperRadius2.getMax();

                    adjuster.setSegmentRatios(percent1, percent2);
                    System.out.println("Shape Setting: Paper 1 radius " + percent1 + " *** Paper 2: "+ percent2);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        paperRadius2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float percent1 = 1.0f * paperRadius1.getProgress() / paperRadius1.getMax();
                    float percent2 = 1.0f * progress / seekBar.getMax();

                    adjuster.setSegmentRatios(percent1, percent2);
                    System.out.println("Shape Setting: Paper 1 radius " + percent1 + " *** Paper 2: "+ percent2);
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
     * Takes one flag per line icon in the child order of lineGroup, so the list needs at least
     * four entries. Each icon is animated in or out instead of having its visibility set directly.
     */
    private void setLineVisibility(List<Boolean> visibility) {
        View anchorView;
        ViewGroup lineGroup = (LinearLayout)findViewById(R.id.lineGroup);
        for (int i = 0; i <= 3; i++) {
            anchorView = lineGroup.getChildAt(i);

            if (visibility.get(i))
                ViewUtils.showAnimated((Activity)getContext(), anchorView, R.anim.fab_slide_in_from_left);
            else
                ViewUtils.hideAnimated((Activity)getContext(), anchorView, R.anim.fab_slide_out_to_right);
        }
    }

    private void updateGroupVisibility(int shapeId) {

        // For shapes 0, 2 and 100, both the seek-bar group, found by its tag, and the line row
        // slide out; for any other shape they slide in.
        if (shapeId == 0 || shapeId == 2 || shapeId == 100) {
            //Hide setting bar
            View groupSeekBar = findViewWithTag("groupSeekBar");
            ViewUtils.hideAnimated((Activity) getContext(), groupSeekBar, R.anim.fab_slide_out_to_right);
            groupSeekBar = findViewById(R.id.lineGroup);
            ViewUtils.hideAnimated((Activity) getContext(), groupSeekBar, R.anim.fab_slide_out_to_right);
        } else {
            View groupSeekBar = findViewWithTag("groupSeekBar");
            ViewUtils.showAnimated((Activity)getContext(), groupSeekBar, R.anim.fab_slide_in_from_left);
            groupSeekBar = findViewById(R.id.lineGroup);
            ViewUtils.showAnimated((Activity)getContext(), groupSeekBar, R.anim.fab_slide_in_from_left);
        }

        if (shapeId <= 2 || shapeId == 100) {
            setLineVisibility(Arrays.asList(true, false, false, false));
            if (shapeId == 1)
                updateLineSelection(0);
        }
        else if (shapeId == 99){
            setLineVisibility(Arrays.asList(false, true, false, false));
            updateLineSelection(1);
        } else
            setLineVisibility(Arrays.asList(true, true, true, true));
    }

    private void updateLineSelection(int selectId) {
        if (selectId > 1) selectId--;
        View groupControler;
        for (int i = 0; i < groupIds.size(); i++) {
            groupControler = findViewById(groupIds.get(i));
            if (selectId == i)
                ViewUtils.showAnimated((Activity) getContext(), groupControler, R.anim.fab_slide_in_from_left);
            else
                ViewUtils.hideAnimated((Activity) getContext(), groupControler, R.anim.fab_slide_out_to_right);
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout and returns this view, so the
        // lookups in initShapeGroups search the panel's own children.
        View thisView = inflater.inflate(R.layout.format_shape_sticker, this);
        initShapeGroups(thisView);
    }

    /**
     * Moves the bars for the given line type to match the adjuster's values. The listeners ignore
     * these changes because they do not come from the user. It reads adjuster, so setHandler must
     * run before restoreState.
     */
    private void setSeekbarValue(int lineType) {
        SeekBarCompat seekBar;
        if (lineType == 0) {
            seekBar = (SeekBarCompat) findViewById(R.id.seekBarRoundedCorner);
            // For example, a corner scale of 0.25 on a bar with max 100 gives progress 25; the int
            // cast truncates any fraction.
            seekBar.setProgress((int) (adjuster.getCornerScale() * seekBar.getMax()));
        } else if ((lineType == 1 || lineType == 2)) {
            seekBar = (SeekBarCompat) findViewById(R.id.seekBarStarRadius);
            // A stroke ratio of 0.55 gives (0.55 - 0.1) / 0.9 = 0.5, i.e. half of max.
            seekBar.setProgress((int)(((adjuster.getStrokeRatio() - 0.1f)/0.9f) * seekBar.getMax()));
        }
        else {
            seekBar = (SeekBarCompat) findViewById(R.id.seekBarPaperRadius);
            // A width ratio of -0.45 gives (-0.45 + 0.9) / 0.9 = 0.5, i.e. half of max.
            seekBar.setProgress((int) (((adjuster.getWidthRatio() + 0.9f) / 0.9f) * seekBar.getMax()));

            SeekBarCompat seekBar2 = (SeekBarCompat) findViewById(R.id.seekBarPaperRadius2);
            // The height ratio uses the same 0.1 to 1.0 mapping as the star bar: 1.0 gives full
            // max and 0.1 gives 0.
            seekBar2.setProgress((int) (((adjuster.getHeightRatio() - 0.1f) / 0.9f) * seekBar2.getMax()));
        }
    }

    public void restoreState(int shapeType, int lineType) {
        updateGroupVisibility(shapeType);
        updateLineSelection(lineType);
        setSeekbarValue(lineType);
    }

    public void setHandler(ShapeAdjuster handler) {
        this.adjuster = handler;
    }
}
