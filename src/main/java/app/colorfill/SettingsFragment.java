/*
 * Builds one settings page per pager position and connects its controls to the sticker that
 * MainActivity reports as active. onCreateView picks the view type for positions 0 to 5 and gives
 * each a fixed id. onViewCreated reads the same position again and installs a listener; its
 * callbacks fetch activity.getActiveSticker() each time they fire, change it, and invalidate the
 * sticker view so the canvas redraws. syncSettingView works the other way: it finds the visible
 * page through those ids and pushes a sticker's current values back into it. Most callbacks first
 * check that the active sticker is a StickerDrawable, and skip the change or return 0 when it is
 * not.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import app.image.BitmapUtils;
import app.sticker.StickerDrawable;

import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.FrameBorderView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.components.StickerSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.entity.AdjustmentListener;
import com.cyrira.entity.BitmapListener;
import com.cyrira.entity.ShapeAdjuster;
import com.cyrira.entity.DrawableListener;
import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.SliderListener;
import com.cyrira.entity.StickerActionListener;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerBase;

/**
 * Page positions are fixed: 0 sticker opacity and actions, 1 shape, 2 stroke, 3 filters, 4 frame
 * border, 5 shadow. onCreateView, onViewCreated and syncSettingView each branch on these same
 * numbers, so they must be changed together.
 */
public class SettingsFragment extends Fragment {

    /**
     * Copies the given sticker's values into the page at curPos, looking the view up by the id
     * that onCreateView gave it. findViewById returns null when that page is not in the pager's
     * view hierarchy, and the null checks then skip the update. Positions 3, 4 and any other value
     * leave every page untouched.
     */
    public  static  void syncSettingView(ViewPager viewPager, int curPos, StickerDrawable sticker) {
        if(curPos == 0 ) {
            StickerSettingView  stickerSetting = viewPager.findViewById(R.id.stickerSettingViewId);
            if (stickerSetting != null) {
                stickerSetting.setValue(sticker.getAlpha());
            }
        }
        else if(curPos == 1) {
            ShapeSettingView shapeSetting = viewPager.findViewById(R.id.shapeSettingViewId);
            if (shapeSetting != null) {
                // Shape type and line style are restored together in one call, so the page
                // reflects both choices of the sticker at once.
                shapeSetting.restoreState(sticker.getShapeType(), sticker.getLineStyle());
            }
        }
        else if(curPos == 2) { //StrokeSettingView
            StrokeSettingView strokeSetting = viewPager.findViewById(R.id.strokeSettingViewId);
            if (strokeSetting != null) {
                strokeSetting.setValue(sticker.getStrokeWidth());
            }
        }
        else if(curPos == 5) {
            ShadowSettingView shadowSetting = viewPager.findViewById(R.id.shadowSettingViewId);
            if (shadowSetting != null) {
                shadowSetting.setValue(sticker.getGlowRadius());
            }
        }
    }

    /**
     * Each branch sets an id so syncSettingView can find the page later, and uses MATCH_PARENT
     * width with WRAP_CONTENT height so the page spans the pager but is only as tall as its
     * controls. A position outside 0 to 5 returns null, which leaves the fragment without a view;
     * onViewCreated is then not called for it.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // the page index selects which setting view this fragment shows
        int position = FragmentPagerItem.getPosition(getArguments());
        View view;

        if(position ==0) {
            view = new StickerSettingView(getActivity());
            view.setId(R.id.stickerSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if(position == 1) {
            view = new ShapeSettingView(getActivity());
            view.setId(R.id.shapeSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if (position ==2) {
            view = new StrokeSettingView(getActivity());
            view.setId(R.id.strokeSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        else if (position ==3) {
            // Unlike the other pages, this view is also given getChildFragmentManager() and a separate pager id.
            view = new ComboFilter(getActivity(), getChildFragmentManager(), R.id.userComboFilterViewPagerId);
            view.setId(R.id.frameComboFilterId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        else if (position ==4) {
            view = new FrameBorderView(getActivity());
            view.setId(R.id.frameBorderViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        else if (position ==5) {
            view = new ShadowSettingView(getActivity());
            view.setId(R.id.shadowSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        else {
            view = null;
        }

        return view;
    }

    /**
     * The position is read again from the same arguments, so each cast of view matches the type
     * that onCreateView built for that position; if the two methods disagreed, the cast would
     * throw ClassCastException. The activity is captured once, but every callback asks it for the
     * active sticker when the control fires, not when the page was built.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        // The host must be MainActivity; any other host makes this cast throw.
        MainActivity activity = (MainActivity) getActivity();

        if(position ==0) {
            StickerSettingView settingView = (StickerSettingView) view;
            // Bring to front, opacity and rotate act on any StickerBase; only onCrop requires a
            // StickerDrawable, because it needs the sticker's drawable as an image.
            settingView.setSettingHandler(new StickerActionListener() {
                @Override
                public void onBringToFront() {
                    activity.getStickerView().bringStickerToFront();
                }

                @Override
                public void onInsertPhoto() {
                    StickerBase sticker = activity.getActiveSticker();
                    activity.getStickerView().removeSticker(sticker);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onOpacityChange(int value) {
                    // The control's value is passed to setAlpha unchanged, then the sticker view
                    // is invalidated so the new opacity is drawn.
                    activity.getActiveSticker().setAlpha(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onCrop() {
                    // Shows the crop toolbar and hands it a bitmap of the sticker's current
                    // drawable, together with a BitmapListener. onStart only hides the toolbar
                    // again. onBitmapReady installs the cropped bitmap as the sticker's drawable,
                    // redraws, and then hides the toolbar.
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        StickerDrawable sticker = (StickerDrawable) activity.getActiveSticker();
                        activity.toggleToolbar(R.id.cropToolbar, true);
                        // The crop toolbar is looked up inside the sticker view's parent, so it
                        // has to be a descendant of that same parent for cropCtrl to be found.
                        ViewGroup root = (ViewGroup) activity.getStickerView().getParent();
                        CropImageCtrlView cropCtrl = root.findViewById(R.id.cropToolbar);
                        cropCtrl.setImage(BitmapUtils.toBitmap(sticker.getDrawable()), new BitmapListener() {
                            @Override
                            public void onStart() {
                                activity.toggleToolbar(R.id.cropToolbar, false);
                            }

                            @Override
                            public void onBitmapReady(Bitmap b) {
                                // Wrapping the bitmap with the activity's resources gives the new
                                // BitmapDrawable the screen density for scaling.
                                sticker.setDrawable(new BitmapDrawable(activity.getResources(), b));
                                activity.getStickerView().invalidate();
                                activity.toggleToolbar(R.id.cropToolbar, false);
                            }
                        });

                    }
                }

                @Override
                public void onRotate() {
                    StickerBase stickerBase = activity.getActiveSticker();
                    // A fixed 90 degree step is passed to rotateSticker for whichever sticker is
                    // active at the moment of the tap.
                    activity.getStickerView().rotateSticker(stickerBase, 90);
                }
            });
        }
        else if(position == 1) {
            ShapeSettingView settingView = (ShapeSettingView) view;
            // The getters let the shape page read the active sticker's current geometry and return
            // 0 when it is not a StickerDrawable. The setters write the new value back and
            // invalidate, so each adjustment shows at once.
            settingView.setHandler(new ShapeAdjuster() {
                @Override
                public float getStrokeRatio() {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        return ((StickerDrawable) activity.getActiveSticker()).getStrokeRatio();
                    }
                    return 0;
                }

                @Override
                public float getHeightRatio() {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        return ((StickerDrawable) activity.getActiveSticker()).getHeightRatio();
                    }
                    return 0;
                }

                @Override
                public float getCornerScale() {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        return ((StickerDrawable) activity.getActiveSticker()).getCornerScale();
                    }
                    return 0;
                }

                @Override
                public float getWidthRatio() {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        return ((StickerDrawable) activity.getActiveSticker()).getWidthRatio();
                    }
                    return 0;
                }

                // The linear mapping keeps the stored ratio above zero for a control value from 0
                // to 1: 0 gives 0.1, 0.5 gives 0.55 and 1 gives 1.0.
                @Override
                public void setStrokeRatio(float value) {
                    //  [0.1 -> 1]
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        ((StickerDrawable) activity.getActiveSticker()).setStrokeRatio(value * 0.9f + 0.1f);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void setShapeType(int value) {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        ((StickerDrawable) activity.getActiveSticker()).setShapeType(value);
                        activity.getStickerView().invalidate();
                    }

                }

                @Override
                public void setLineStyle(int value) {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        ((StickerDrawable) activity.getActiveSticker()).setLineStyle(value);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void setCornerScale(float value) {
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        ((StickerDrawable) activity.getActiveSticker()).setCornerScale(value);
                        activity.getStickerView().invalidate();
                    }
                }

                // The y value is mapped the same way as the stroke ratio, 0.9 * y + 0.1, so 0
                // gives 0.1 and 1 gives 1.0. Both values are computed before the type check, and
                // the check then decides whether they are applied.
                @Override
                public void setSegmentRatios(float x, float y) {
                    float newX = 0.9f * x - 0.9f;
                    float newY = 0.9f * y + 0.1f;
                    if(activity.getActiveSticker() instanceof StickerDrawable) {
                        ((StickerDrawable) activity.getActiveSticker()).setSegmentRatios(newX, newY);
                        activity.getStickerView().invalidate();
                    }
                }

            });
        }
        else if(position == 2) {
            StrokeSettingView strokeSetting = (StrokeSettingView) view;
            // Width, color and dash style from the stroke page are passed to the StickerDrawable
            // as given, and each change is followed by an invalidate.
            strokeSetting.setHandler(new SliderListener() {
                @Override
                public void onValueChange(float value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setStrokeWidth(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onColorChange(int value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setStrokeColor(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onStyleChange(int value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setDashStyle(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onEnabledChange(boolean value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setStrokeWidth(0);
                    activity.getStickerView().invalidate();
                }
            });
        }
        else if (position ==3) {
            ComboFilter filterView =  (ComboFilter) view;
            // The filter page reads its bitmaps from the sticker and writes results back through
            // this handler. The state that matters is whether the sticker has a previous drawable.
            // getThumbnail uses the previous drawable when one is set and otherwise falls back to
            // the current drawable. saveBitmap calls replaceDrawable when no previous drawable
            // exists and setDrawable otherwise. reset calls restorePreviousDrawable.
            filterView.setHandler(new ImageEditor() {
                @Override
                public void reset() {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).restorePreviousDrawable();
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getBitmap() {
                    return  BitmapUtils.toBitmap(((StickerDrawable) activity.getActiveSticker()).getDrawable());
                }

                @Override
                public Bitmap getThumbnail() {
                    StickerDrawable stickerDrawable =  (StickerDrawable) activity.getActiveSticker();
                    Drawable orig = stickerDrawable.getPreviousDrawable();
                    if(orig == null) {
                        orig =  stickerDrawable.getDrawable();
                    }

                    return  BitmapUtils.toBitmap(orig);
                }

                @Override
                public void saveBitmap(Bitmap bm, String name) {
                    // The event is logged before the type check, so it is recorded even when the
                    // bitmap is then not applied.
                    activity.logEvent("use_sticker", "filter", name);

                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    StickerDrawable sticker =  (StickerDrawable) activity.getActiveSticker();
                    // Which setter runs depends on this null check. The first save on a sticker
                    // without a previous drawable goes through replaceDrawable; later saves only
                    // set the drawable.
                    Drawable orig = sticker.getPreviousDrawable();
                    if(orig == null) {
                        sticker.replaceDrawable(new BitmapDrawable(getResources(), bm));
                    }
                    else {
                        sticker.setDrawable(new BitmapDrawable(getResources(), bm));
                    }

                    activity.getStickerView().invalidate();
                }
            });
        }
        else if (position ==  4) {
            FrameBorderView border =  (FrameBorderView) view;
            // onStart clears the sticker's current frame by setting it to null, and
            // onDrawableReady installs the received nine-patch as the new frame. Both then redraw
            // the sticker view.
            border.setHandler(new DrawableListener() {
                @Override
                public void onStart() {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setFrame(null);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onDrawableReady(NinePatchDrawable d) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setFrame(d);
                    activity.getStickerView().invalidate();
                }
            });
        }
        else if(position == 5) {
            ShadowSettingView glowSetting =  (ShadowSettingView) view;
            // The float control sets the glow radius and the int control sets the fill color, each
            // only on a StickerDrawable.
            glowSetting.setHandler(new AdjustmentListener() {
                @Override
                public void onFloatChange(float value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setGlowRadius(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onIntChange(int value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setFillColor(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onToggle(boolean value) {
                    if(!(activity.getActiveSticker() instanceof StickerDrawable)) return;
                    ((StickerDrawable)activity.getActiveSticker()).setGlowRadius(0);
                    activity.getStickerView().invalidate();
                }
            });
        }
    }
}
