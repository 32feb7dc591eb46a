/*
 * Builds the four pages of a sticker tool pager by position and wires each one to the activity's
 * active sticker. The pages are opacity and arrangement actions, a template grid, a per-sticker
 * shadow control and a filter panel. Each handler reads activity.getActiveSticker() at the moment
 * it runs, so a new selection redirects later edits without rebuilding pages. Most edits end by
 * invalidating the sticker view. syncSettingValues pushes the selected sticker's alpha or shadow
 * into the matching page. LoadMoreListener also calls populateBackgrounds to rebuild the grid
 * after more templates unlock.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import app.image.BitmapUtils;
import app.sticker.StickerDrawable;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import utils.PrefStore;

import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.StickerSettingView;
import com.cyrira.entity.BitmapListener;
import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.StickerActionListener;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import java.util.ArrayList;

public class ToolSettingFragment extends Fragment {

  /**
   * Both onCreateView and onViewCreated read the page position from the pager item arguments, and
   * syncSettingValues compares the pager position against the same constants.
   */
  private static final int POSITION_STICKER_SETTING = 0;
  private static final int POSITION_SHAPE_SETTING = 1;
  private static final int POSITION_SHADOW_SETTING = 2;
  private static final int POSITION_FILTER_SETTING = 3;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    int pageType = FragmentPagerItem.getPosition(getArguments());
    if (pageType == POSITION_STICKER_SETTING) {
      StickerSettingView view = new StickerSettingView(getContext());
      view.setId(R.id.stickerSettingViewId);
      view.setLayoutParams(
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return view;
    } else if (pageType == POSITION_SHAPE_SETTING) {
      SelectBackgroundView view = new SelectBackgroundView(getContext());
      view.setId(R.id.shapeSettingViewId);
      view.setLayoutParams(
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return view;
    } else if (pageType == POSITION_SHADOW_SETTING) {
      return inflater.inflate(R.layout.art_collage_shadow_view, container, false);
    } else if (pageType == POSITION_FILTER_SETTING) {
      // The filter panel hosts its own pager, so it gets the child fragment manager and a fixed id
      // for that inner pager.
      ComboFilter view =
          new ComboFilter(getContext(), getChildFragmentManager(), R.id.userComboFilterViewPagerId);
      view.setId(R.id.frameComboFilterId);
      view.setLayoutParams(
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return view;
    } else {
      // With no view returned, onViewCreated is not called for an unknown position.
      return null;
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int pageType = FragmentPagerItem.getPosition(getArguments());
    MainActivity activity = ((MainActivity) getContext());
    if (pageType == POSITION_STICKER_SETTING) {
      ((StickerSettingView) view).setSettingHandler(new StickerActionListener() {

        // The setting view's value is passed through unchanged as the sticker's alpha, which
        // syncSettingValues reads back with getAlpha.
        @Override public void onOpacityChange(int alpha) {
          ((StickerDrawable) activity.getActiveSticker()).setAlpha(alpha);
          activity.getStickerView().invalidate();
        }

        @Override public void onInsertPhoto() {
          // Asks the host for a new picture for the active sticker.
          activity.getStickerView().changeBackgroundSticker();
        }

        @Override public void onBringToFront() {
          StickerDrawable selectedSticker = (StickerDrawable) activity.getActiveSticker();
          activity.getStickerView().updateSticker(selectedSticker, true);
          activity.getStickerView().invalidate();
        }

        // Opens the crop toolbar on the sticker's current image, and the cropped bitmap replaces
        // the drawable.
        @Override public void onCrop() {
          StickerDrawable selectedSticker = (StickerDrawable) activity.getActiveSticker();
          // The crop toolbar is shown before the lookup. CropImageCtrlView is searched for in the
          // sticker view's parent, so the toolbar has to sit in that same layout for findViewById
          // to find it.
          activity.toggleToolbar(R.id.cropToolbar, true);
          CropImageCtrlView cropCtrl = ((ViewGroup) activity.getStickerView().getParent()).findViewById(R.id.cropToolbar);
          cropCtrl.setImage(BitmapUtils.toBitmap(selectedSticker.getDrawable()),
              new BitmapListener() {
                @Override
                public void onStart() {
                  activity.toggleToolbar(R.id.cropToolbar, false);
                }

                @Override
                public void onBitmapReady(Bitmap bmp) {
                  selectedSticker.setDrawable(
                      new BitmapDrawable(activity.getResources(), bmp));
                  activity.getStickerView().invalidate();
                  activity.toggleToolbar(R.id.cropToolbar, false);
                }
              });
        }

        @Override public void onRotate() {
          StickerDrawable selectedSticker = (StickerDrawable) activity.getActiveSticker();
          // Each call turns the sticker by a fixed 90-degree step and does not invalidate the view
          // itself.
          activity.getStickerView().rotateSticker(selectedSticker, 90.0f);
        }
      });
    } else if (pageType == POSITION_SHAPE_SETTING) {
      // The category names both the template file, ArtScrapbook.xml, and the integer resource that
      // holds its default unlocked count, as read in populateBackgrounds.
      String category = "ArtScrapbook";
      populateBackgrounds(activity, view, category);
    } else if (pageType == POSITION_SHADOW_SETTING) {
      SwitchCompat switchShadow = view.findViewById(R.id.switchShadow);
      SeekBarCompat seekBar = view.findViewById(R.id.seekBarShadow);
      // Unlike the shadow page in ShadowSettingFragment, these controls set the active sticker's
      // shadow radius, again as a fraction of the bar's range starting at 60%.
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
          // If no StickerDrawable is active, the release is ignored and nothing is stored.
          if (!(activity.getActiveSticker() instanceof StickerDrawable)) {
            return;
          }
          ((StickerDrawable) activity.getActiveSticker()).setShadowRadius(
              seekBar.getProgress() * 1.0f / seekBar.getMax());
          activity.getStickerView().invalidate();
        }
      });
      switchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (!(activity.getActiveSticker() instanceof StickerDrawable)) {
            return;
          }
          StickerDrawable selectedDrawable = (StickerDrawable) activity.getActiveSticker();
          if (isChecked) {
            // Turning the shadow on at progress 0 would give no shadow, so the bar jumps to half
            // its range first.
            if (seekBar.getProgress() == 0) {
              seekBar.setProgress(Math.round(0.5f * seekBar.getMax()));
            }
            selectedDrawable.setShadowRadius(
                seekBar.getProgress() * 1.0f / seekBar.getMax());
          } else {
            // Off sets the radius to 0 but keeps the bar's position for the next time the switch
            // is turned on.
            selectedDrawable.setShadowRadius(0);
          }
          activity.getStickerView().invalidate();
        }
      });
    } else if (pageType == POSITION_FILTER_SETTING) {
      ComboFilter comboFilter = (ComboFilter) view;
      comboFilter.setHandler(new ImageEditor() {

        @Override public void reset() {
          if (!(activity.getActiveSticker() instanceof StickerDrawable)) {
            return;
          }
          StickerDrawable drawable = (StickerDrawable) activity.getActiveSticker();
          // Reset goes back to the drawable the sticker recorded as previous, undoing applied
          // filters in one step.
          drawable.restorePreviousDrawable();
          activity.getStickerView().invalidate();
        }

        @Override public Bitmap getBitmap() {
          // The filter panel receives the sticker's current drawable rendered as a bitmap.
          return BitmapUtils.toBitmap(((StickerDrawable) activity.getActiveSticker()).getDrawable());
        }

        @Override public Bitmap getThumbnail() {
          StickerDrawable drawable = (StickerDrawable) activity.getActiveSticker();
          // Once a previous drawable exists, thumbnails are built from it rather than from the
          // current filtered image.
          Drawable baseDrawable = drawable.getPreviousDrawable();
          return BitmapUtils.toBitmap(baseDrawable == null ? drawable.getDrawable() : baseDrawable);
        }

        @Override public void saveBitmap(Bitmap bmp, String filter) {
          // The event is logged before the type check, so it is recorded even when no
          // StickerDrawable is active.
          activity.logEvent("use_sticker", "filter", filter);
          if (!(activity.getActiveSticker() instanceof StickerDrawable)) {
            return;
          }
          StickerDrawable drawable = (StickerDrawable) activity.getActiveSticker();
          // Branches on the same getPreviousDrawable state that reset and getThumbnail read: the
          // first filtered bitmap goes through replaceDrawable, and later ones go through
          // setDrawable.
          if (drawable.getPreviousDrawable() == null) {
            drawable.replaceDrawable(new BitmapDrawable(getResources(), bmp));
          } else {
            drawable.setDrawable(new BitmapDrawable(getResources(), bmp));
          }
          activity.getStickerView().invalidate();
        }
      });
    }

  }

  /**
   * Only the sticker setting and shadow pages need a sync. A page not built yet gives null from
   * findViewById and is skipped.
   */
  public static void syncSettingValues(ViewPager viewPager, int position, StickerDrawable sticker) {
    if (position == POSITION_STICKER_SETTING) {
      StickerSettingView settingView = viewPager.findViewById(R.id.stickerSettingViewId);
      if (settingView != null) {
        // The setting view is moved to the passed sticker's alpha, so it matches the newly
        // selected sticker.
        settingView.setValue(sticker.getAlpha());
      }
    } else if (position == POSITION_SHADOW_SETTING) {
      SeekBarCompat shadowSeekBar = viewPager.findViewById(R.id.seekBarShadow);
      if (shadowSeekBar != null
          && ((MainActivity) viewPager.getContext()).getActiveSticker() instanceof StickerDrawable) {
        // The activity's active sticker is type-checked, but the value comes from the sticker
        // argument. A radius of 0.3 with a max of 100 gives progress 30.
        shadowSeekBar.setProgress(
            Math.round(sticker.getShadowRadius() * shadowSeekBar.getMax()));
      }
    }
  }

  static void populateBackgrounds(MainActivity activity, View view, String category) {
    // The template list is loaded from a file named after the category plus ".xml".
    ArrayList<MaskTemplate> listItems = MaskTemplate.loadMaskTemplates(activity, category + ".xml");

    // getIdentifier looks up an integer resource named exactly like the category. If none exists
    // it returns 0, and getInteger then throws Resources.NotFoundException.
    int defaultCount = activity.getResources()
        .getInteger(
            activity.getResources().getIdentifier(category, "integer", activity.getPackageName()));
    PrefStore pref = activity.getSettings();
    // The saved count never lowers the unlock point below the default. With the full option, every
    // template is unlocked.
    int start = Math.max(pref.getInt(category), defaultCount);
    if (activity.isFullOption()) {
      start = listItems.size();
    }

    // The shown list is cut to the unlocked items, with an "add more" entry at both ends;
    // the listener still gets the full list.
    ArrayList<MaskTemplate> shownItems = listItems;
    // For example, 45 items with start 20 show 22 entries: "add more", 20 templates, then "add
    // more" again. If start reaches the list size, the full list is shown with no "add more"
    // entries.
    if (start < listItems.size()) {
      ArrayList<MaskTemplate> data = new ArrayList<>(listItems.subList(0, start));
      MaskTemplate addItem = new MaskTemplate();
      addItem.thumb = "file:///android_asset/Shape/btn_addmore.png";
      addItem.large = "file:///android_asset/Shape/btn_addmore.png";
      data.add(addItem);
      data.add(0, addItem);
      shownItems = data;
    }

    ((SelectBackgroundView) view).setItems(
        shownItems, new BackgroundPickListener(activity, category, pref, defaultCount, listItems, view));
  }

}
