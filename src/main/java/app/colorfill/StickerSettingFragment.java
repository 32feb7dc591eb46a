/*
 * Builds and wires the tool pages that edit the active paper-shape sticker, chosen by page
 * position in a ViewPager. onCreateView makes a FrameSettingView, a ComboFilter, a
 * ShadowSettingView or a ShapeSettingView for pages 0 to 3, and null for any other position.
 * onViewCreated attaches handlers to pages 1 to 3 that read and write the sticker MainActivity
 * reports as active, then invalidate the sticker view so it redraws. refreshPageView takes a
 * sticker and brings pages 0, 2 and 3 back in line with it. The filter page's getBitmap and
 * getThumbnail cast without a type check. The other handler methods return early, or return 0,
 * when the active sticker is not a PaperShapeSticker.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.image.BitmapUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import app.sticker.PaperShapeSticker;

import com.cyrira.components.ComboFilter;
import com.cyrira.components.FrameSettingView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.entity.AdjustmentListener;
import com.cyrira.entity.ShapeAdjuster;
import com.cyrira.entity.ImageEditor;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

public class StickerSettingFragment extends Fragment {

    /**
     * Pages are found through the ids set in onCreateView; a page not created yet is skipped, and
     * page 1 has nothing to refresh.
     */
    public static void refreshPageView(ViewPager parent, int position, PaperShapeSticker sticker) {
        View view;
        if (position == 0) {
            view = parent.findViewById(R.id.stickerSettingViewId);
            if (view != null) {
                FrameSettingView stickerSettingView = (FrameSettingView) view;
                // Page 0 refreshes itself without reading the sticker passed in.
                stickerSettingView.refresh();
            }
        } else if (position == 2) {
            view = parent.findViewById(R.id.shadowSettingViewId);
            if (view != null) {
                ShadowSettingView shadowView = (ShadowSettingView) view;
                // The shadow page is set from the sticker's shadow alpha.
                shadowView.setValue(sticker.getShadowAlpha());
            }
        } else if (position == 3) {
            view = parent.findViewById(R.id.shapeSettingViewId);
            if (view != null) {
                ShapeSettingView shapeSettingView = (ShapeSettingView) view;
                // Restores both the shape type and the line style so the shape page matches the
                // sticker.
                shapeSettingView.restoreState(sticker.getShapeType(), sticker.getShapeStyle());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        final MainActivity activity = (MainActivity) getActivity();
        if (position == 1) {
            // The cast holds because onCreateView made a ComboFilter for page 1.
            final ComboFilter filterView = (ComboFilter) view;
            filterView.setHandler(new ImageEditor() {

                @Override
                public void reset() {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Reset swaps back to the drawable kept from before filtering, then redraws.
                    sticker.restorePreviousDrawable();
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getBitmap() {
                    // There is no type check here, so the active sticker must be a
                    // PaperShapeSticker whenever the filter asks for the bitmap.
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    return BitmapUtils.toBitmap(sticker.getDrawable());
                }

                @Override
                public Bitmap getThumbnail() {
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Prefers the drawable kept from before filtering, so thumbnails come from
                    // that earlier image; falls back to the current drawable when none is kept.
                    Drawable drawable = sticker.getPreviousDrawable();
                    if (drawable == null) {
                        drawable = sticker.getDrawable();
                    }
                    return BitmapUtils.toBitmap(drawable);
                }

                @Override
                public void saveBitmap(Bitmap bitmap, String identifier) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    // The identifier is logged as the filter used.
                    activity.logEvent("use_sticker","filter",identifier);
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Which call runs depends on whether a previous drawable is already kept, the
                    // same one reset restores and getThumbnail prefers.
                    if (sticker.getPreviousDrawable() == null) {
                        sticker.replaceDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        sticker.setDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    activity.getStickerView().invalidate();
                }
            });

        } else if (position == 2) {
            // The cast holds because onCreateView made a ShadowSettingView for page 2.
            final ShadowSettingView shadowView = (ShadowSettingView) view;
            // The shadow page starts at 10.
            shadowView.setInitValue(10);
            shadowView.setHandler(new AdjustmentListener() {
                @Override
                public void onFloatChange(float params) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Float changes set the shadow radius, and int changes set the shadow colour.
                    sticker.setShadowRadius(params);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onIntChange(int param) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    sticker.setShadowColor(param);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onToggle(boolean isActive) {

                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Any toggle sets the shadow radius to 0, whatever isActive is.
                    sticker.setShadowRadius(0);
                    activity.getStickerView().invalidate();
                }
            });
        } else if (position == 3) {
            // The cast holds because onCreateView made a ShapeSettingView for page 3.
            final ShapeSettingView shapeSettingView = (ShapeSettingView) view;
            // The ShapeAdjuster slots carry paper values: the height and width ratios are the
            // paper height and width, the stroke ratio is the effect strength, the corner scale is
            // the corner radius and the segment ratios set the paper size. Getters return 0 when
            // no paper-shape sticker is active.
            shapeSettingView.setHandler(new ShapeAdjuster() {
                @Override
                public float getHeightRatio() {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return 0;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    return sticker.getPaperHeight();
                }

                @Override
                public float getWidthRatio() {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return 0;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    return sticker.getPaperWidth();
                }

                @Override
                public float getStrokeRatio() {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return 0;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Returns the stored strength as is: a slider value of 0.5 is set as 0.55
                    // below, and this then returns 0.55.
                    return sticker.getEffectStrength();
                }

                @Override
                public void setStrokeRatio(float params) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // Maps the 0..1 slider value onto 0.1..1.0
                    sticker.setEffectStrength(0.1f+params*0.9f);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setLineStyle(int param) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // The line style goes to the sticker's shape style, the value refreshPageView
                    // reads back with getShapeStyle.
                    sticker.setShapeStyle(param);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setShapeType(int param) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }

                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // The shape type set here is what refreshPageView restores through
                    // getShapeType.
                    sticker.setShapeType(param);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setCornerScale(float params) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // The corner scale is passed straight through as the corner radius, and
                    // getCornerScale reads it back unchanged.
                    sticker.setCornerRadius(params);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setSegmentRatios(float x, float y) {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    // For x and y from 0 to 1 the first value spans -0.9 to 0 and the second spans
                    // 0.1 to 1.0; x = 0.5 and y = 0.5 give -0.45 and 0.55.
                    sticker.setPaperSize(-0.9f+0.9f*x,0.1f+0.9f*y );
                    activity.getStickerView().invalidate();
                }

                @Override
                public float getCornerScale() {
                    if (!(activity.getActiveSticker() instanceof PaperShapeSticker)) {
                        return 0;
                    }
                    PaperShapeSticker sticker = (PaperShapeSticker) activity.getActiveSticker();
                    return sticker.getCornerRadius();
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int position = FragmentPagerItem.getPosition(getArguments());
        View view = null;
        if (position == 0) {
            // The ids set on pages 0, 2 and 3 are what refreshPageView looks up.
            view = new FrameSettingView(getActivity());
            view.setId(R.id.stickerSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 1) {
            // Given this fragment's child fragment manager and a pager id.
            view = new ComboFilter(getActivity(), getChildFragmentManager(), R.id.frameComboFilterViewPagerId);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 2) {
            view = new ShadowSettingView(getActivity());
            view.setId(R.id.shadowSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 3) {
            view = new ShapeSettingView(getActivity());
            view.setId(R.id.shapeSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Null for any position other than 0 to 3.
        return view;
    }
}
