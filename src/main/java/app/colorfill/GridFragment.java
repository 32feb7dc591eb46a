/*
 * Builds and wires the photo-grid tool pages of a ViewPager, choosing content by page position.
 * onCreateView makes a GridLayoutPickerView for page 0, an inflated format bar for page 2, a
 * StrokeSettingView for page 3 and a filter action bar for the rest. onViewCreated then attaches
 * behaviour for pages 1 to 3. Every control writes into the activity's sticker view and
 * invalidates it so the grid redraws. refreshStrokeView lets the pager push the current stroke
 * width back into page 3 once that page exists.
 */
package app.colorfill;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.minimize.com.seek_bar_compat.SeekBarCompat;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import com.bumptech.glide.Glide;
import com.cyrira.components.GridLayoutPickerView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.entity.SliderListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GridFragment extends Fragment {

    public GridFragment() {
    }

    /**
     * Needs the pager's context to be the MainActivity. Only page 3 is synced; the view is found
     * by the id onCreateView gives it and is null until that page is created, in which case
     * nothing happens.
     */
    public static void refreshStrokeView(ViewPager parent, int position) {
        MainActivity activity = (MainActivity) parent.getContext();

            if (position == 3) {
                View view = parent.findViewById(R.id.strokeSettingViewId);
                if (view != null) {
                    StrokeSettingView strokeSettingView = (StrokeSettingView) view;
                    strokeSettingView.setValue(activity.getStickerView().getGridStrokeWidth());
                }
            }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        final MainActivity activity = (MainActivity) getActivity();
        if (position == 1) {
            // The layouts, thumbs and titles lists are parallel by index and must keep the same
            // length and order; the loop runs over layouts.size() and reads the other two at the
            // same index.
            List<Integer> layouts = Arrays.asList(
                    R.drawable.photogrid_background_1_1, R.drawable.photogrid_background_1_2,
                    R.drawable.photogrid_background_2_1, R.drawable.photogrid_background_2_3,
                    R.drawable.photogrid_background_3_2, R.drawable.photogrid_background_4_5,
                    R.drawable.photogrid_background_5_4, R.drawable.photogrid_background_3_4,
                    R.drawable.photogrid_background_4_3, R.drawable.photogrid_background_9_16,
                    R.drawable.photogrid_background_16_9, R.drawable.photogrid_background_9_21,
                    R.drawable.photogrid_background_21_9, R.drawable.photogrid_background_f
            );
            List<Integer> thumbs = Arrays.asList(
                    R.drawable.thumb_photogrid_background_1_1, R.drawable.thumb_photogrid_background_1_2,
                    R.drawable.thumb_photogrid_background_2_1, R.drawable.thumb_photogrid_background_2_3,
                    R.drawable.thumb_photogrid_background_3_2, R.drawable.thumb_photogrid_background_4_5,
                    R.drawable.thumb_photogrid_background_5_4, R.drawable.thumb_photogrid_background_3_4,
                    R.drawable.thumb_photogrid_background_4_3, R.drawable.thumb_photogrid_background_9_16,
                    R.drawable.thumb_photogrid_background_16_9, R.drawable.thumb_photogrid_background_9_21,
                    R.drawable.thumb_photogrid_background_21_9, R.drawable.thumb_photogrid_background_f
            );
            final List<String> titles = Arrays.asList(
                    "1:1", "1:2", "2:1", "2:3", "3:2", "4:5", "5:4", "3:4",
                    "4:3", "9:16", "16:9", "9:21", "21:9", "f");
            // Page 1 takes the else branch of onCreateView, so its view is
            // filter_image_action_bar, which holds this container.
            final ViewGroup buttons = view.findViewById(R.id.filterLinear);
            buttons.setBackgroundColor(Color.TRANSPARENT);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Six buttons per screen width, with 5px margins
            final int buttonSize = (metrics.widthPixels - 5 * 5) / 6;
            // One params object is shared by every button, so each gets the same size and a 5px
            // left and bottom margin.
            final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    buttonSize, buttonSize);
            params.setMargins(5, 0, 0, 5);
            for (int i = 0; i < layouts.size(); ++i) {
                View button = getLayoutInflater().inflate(R.layout.grid_layout_item, buttons, false);
                button.setLayoutParams(params);

                ImageView imageView = button.findViewById(R.id.button_image_id);
                // Thumbnails load through Glide with a spinner placeholder and without the memory
                // cache; the full-size drawable is fetched only on click.
                Glide.with(this).load(thumbs.get(i)).apply(new RequestOptions().fitCenter().skipMemoryCache(true)
                        .placeholder(R.drawable.loading_spinner)).into(imageView);

                TextView textView = button.findViewById(R.id.button_text_id);
                textView.setIncludeFontPadding(false);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(titles.get(i));

                buttons.addView(button);
                // Copied into a final local so the listener keeps this button's index.
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // The logged value swaps ':' for '_', so '16:9' is logged as '16_9'.
                      activity.logEvent("use_sticker","grid_layout",titles.get(index).replace(":","_"));
                        Drawable drawable = ContextCompat.getDrawable(activity, layouts.get(index));
                        System.out.println("layout size:" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());
                        activity.placeBackgroundImage(drawable);
                        // A 1 in 88 chance of an interstitial after choosing a layout.
                        if(new Random().nextInt(88) == 2) {
                            ((BaseActivity) getActivity()).showInterstitial();
                        }
                    }
                });
            }
        } else if (position == 2) {
            SeekBarCompat seekBarCompat = view.findViewById(R.id.seekBarRoundedCorner);
            // The sticker view keeps the corner radius as a fraction from 0 to 1; a radius of
            // 0.255 on a bar with max 100 shows as progress 25 after truncation.
            seekBarCompat.setProgress((int) (activity.getStickerView().getPhotoGridCornerRadius() * seekBarCompat.getMax()));
            seekBarCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write back, so programmatic progress changes leave the
                    // sticker untouched.
                    if(fromUser) {
                        // Turns progress back into a fraction, for example 50 of 100 into 0.5.
                        activity.getStickerView().setPhotoGridRadius(progress * 1.0f / seekBar.getMax());
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            SeekBarCompat seekbarScale = view.findViewById(R.id.seekBarScale);
            // Grid spacing uses the same fraction mapping as the corner radius above.
            seekbarScale.setProgress((int) (activity.getStickerView().getPhotoGridDistance() * seekbarScale.getMax()));
            seekbarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(fromUser) {
                        activity.getStickerView().setPhotoGridDistance(progress * 1.0f / seekBar.getMax());
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (position == 3) {
            // The cast holds because onCreateView made a StrokeSettingView for page 3.
            final StrokeSettingView strokeSettingView = (StrokeSettingView) view;
            strokeSettingView.setHandler(new SliderListener() {

                @Override
                public void onValueChange(float params) {
                    // Slider, colour and style changes each set one stroke property and then
                    // redraw.
                    activity.getStickerView().setGridStrokeWidth(params);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onColorChange(int param) {
                    activity.getStickerView().setGridStrokeColor(param);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onStyleChange(int param) {
                    activity.getStickerView().setGridStrokeType(param);
                    activity.getStickerView().invalidate();
                }
                @Override
                public void onEnabledChange(boolean isActive) {
                    // Any toggle sets the stroke width to 0, whatever isActive is.
                    activity.getStickerView().setGridStrokeWidth(0);
                    activity.getStickerView().invalidate();
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int position = FragmentPagerItem.getPosition(getArguments());
        View view = null;
        if (position == 0) {
            view = new GridLayoutPickerView(getActivity());
            // The id lets code holding the pager find this page with findViewById.
            view.setId(R.id.gridBackgroundViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 2) {
            view = inflater.inflate(R.layout.grid_fortmat_action_bar, container, false);
        } else if (position == 3) {
            view = new StrokeSettingView(getActivity());
            // refreshStrokeView looks this id up to sync the slider.
            view.setId(R.id.strokeSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Used for page 1 and any position above 3.
            view = inflater.inflate(R.layout.filter_image_action_bar, container, false);
        }
        return view;
    }

}
