/*
 * Builds one of two pager pages by position. Position 0 is a background grid that the activity
 * fills through refreshGridBackground; position 1 is a shadow switch and seek bar that drive the
 * sticker view's paint mask shadow. The shadow is kept as a fraction of the seek bar's range. It
 * is written when the bar is released or the switch changes, and the view is then invalidated.
 * syncShadowProgress runs the reverse path, moving the bar to the view's current value when the
 * shadow page is selected.
 */
package app.colorfill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.minimize.com.seek_bar_compat.SeekBarCompat;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import com.cyrira.components.SelectBackgroundView;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

public class ShadowSettingFragment extends Fragment {

  /**
   * Both onCreateView and onViewCreated read the page position back from the pager item arguments
   * and compare it against these constants.
   */
  private static final int POSITION_BACKGROUND = 0;
  private static final int POSITION_SHADOW = 1;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    int pageType = FragmentPagerItem.getPosition(getArguments());
    if (pageType == POSITION_BACKGROUND) {
      SelectBackgroundView view = new SelectBackgroundView(getContext());
      view.setId(R.id.gridBackgroundViewId);
      view.setLayoutParams(
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return view;
    } else if (pageType == POSITION_SHADOW) {
      return inflater.inflate(R.layout.art_collage_shadow_view, container, false);
    }
    // Any other position gets no view, so onViewCreated is not called for it.
    return null;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int pageType = FragmentPagerItem.getPosition(getArguments());
    MainActivity activity = ((MainActivity) getContext());
    if (pageType == POSITION_BACKGROUND) {
      activity.refreshGridBackground();
    } else if (pageType == POSITION_SHADOW) {
      SwitchCompat switchShadow = view.findViewById(R.id.switchShadow);
      SeekBarCompat seekBar = view.findViewById(R.id.seekBarShadow);
      // The bar starts at 60% of its range, for example 60 of a max of 100, whatever shadow the
      // view already has, until syncShadowProgress moves it.
      seekBar.setProgress(Math.round(0.6f * seekBar.getMax()));
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          // While the shadow is off, a drag turns the switch on, whose listener applies the value.
          if (!switchShadow.isChecked()) {
            switchShadow.setChecked(true);
            return;
          }
          activity.getStickerView().setPaintMaskShadow(
              seekBar.getProgress() * 1.0f / seekBar.getMax());
          activity.getStickerView().invalidate();
        }
      });
      switchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            // Turning the shadow on with the bar at 0 would apply no shadow, so the bar first
            // jumps to half its range.
            if (seekBar.getProgress() == 0) {
              seekBar.setProgress(Math.round(0.5f * seekBar.getMax()));
            }
            activity.getStickerView()
                .setPaintMaskShadow(
                    seekBar.getProgress() * 1.0f / seekBar.getMax());
          } else {
            // Turning the switch off sets the shadow to 0 but leaves the bar where it was, so
            // switching back on reapplies the earlier strength.
            activity.getStickerView().setPaintMaskShadow(0);
          }
          activity.getStickerView().invalidate();
        }
      });
    }

  }

  public static void syncShadowProgress(ViewPager viewPager, int position) {
    // findViewById returns null until the shadow page's view exists, and that case is skipped.
    if (position == POSITION_SHADOW) {
      SeekBarCompat shadowSeekBar = viewPager.findViewById(R.id.seekBarShadow);
      if (shadowSeekBar != null) {
        // Maps the stored fraction back to a step, for example 0.45 with a max of 100 gives 45.
        shadowSeekBar.setProgress(
            Math.round(
                ((MainActivity) viewPager.getContext()).getStickerView()
                    .getPaintMaskShadowPercent() * shadowSeekBar.getMax()));
      }
    }
  }
}
