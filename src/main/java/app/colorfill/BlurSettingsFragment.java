/*
 * Builds and wires the pages of a four-tab settings pager that edits a BlurImageView found among
 * the fragment view's ancestors. The page position from FragmentPagerItem picks the content in
 * onCreateView: blur sliders at 0, a grid of aspect-ratio tiles at 1, a ShapeSettingView at 2 and
 * a StrokeSettingView at 3. onViewCreated branches on the same position. It attaches listeners
 * that write to the image, or to sticker 0 of its StickerView, and loads the current values into
 * the controls. The static updateTabSettings refreshes pages 0, 2 and 3 from a given
 * BlurImageView.
 */
package app.colorfill;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.components.BlurImageView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.entity.ShapeAdjuster;
import com.cyrira.entity.SliderListener;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import app.sticker.StickerDrawable;
import utils.ViewUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps no fields: each callback finds its BlurImageView again through ViewUtils.findAncestor when
 * it fires, so the controls hold no reference to the image between events.
 */
public class BlurSettingsFragment extends Fragment {
    /**
     * Returns layouts for positions 0 and 1 and code-built setting views for 2 and 3. Those two
     * get fixed ids so updateTabSettings can find them through the ViewPager. Any other position
     * returns null, so the page has no view and onViewCreated is not called for it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0) {
            return inflater.inflate(R.layout.blur_fortmat_action_bar, container, false);
        }
        else if (type ==1) {
            return inflater.inflate(R.layout.filter_image_action_bar, container, false);
        }
        else if (type == 2) {
            ShapeSettingView shapeSettingView = new  ShapeSettingView(requireActivity());
            shapeSettingView.setId(R.id.shapeSettingViewId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return shapeSettingView;
        }
        else if (type == 3) {
            StrokeSettingView strokeSettingView = new StrokeSettingView(requireActivity());
            strokeSettingView.setId(R.id.strokeSettingViewId);
            strokeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return strokeSettingView;
        }
        return null;
    }

    /**
     * Reads the position again from the arguments and wires the matching page. The casts for pages
     * 2 and 3 hold because onCreateView built exactly those view types for the same position.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0) {
            // All sliders on this page report to the image only in onStopTrackingTouch. The image
            // is updated once per drag, when the finger lifts, and setProgress calls made from
            // code never write back to it.
            SeekBar seekBarBlur = view.findViewById(R.id.seekBarBlur);

            seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Looks the BlurImageView up again when the drag ends instead of capturing one
                    // at setup. The listener acts on whatever ancestor the view has at that moment
                    // and does nothing if there is none.
                    ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                    if (p != null) {
                        BlurImageView blurImageView = (BlurImageView) p;
                        // Scales the progress to a 0..1 fraction: with a max of 100, progress 25
                        // gives 0.25. The 1.0f factor forces float division; otherwise 25 / 100
                        // would be 0.
                        float value = seekBar.getProgress()  * 1.0f /  seekBar.getMax();
                        blurImageView.setBlurPercent(value);
                    }

                }
            });
            // The cascade count and distance rows are shown and wired only when MainActivity's
            // getExtraSetting() returns 6 or 14; otherwise they keep the visibility the layout
            // gives them. The cast requires the host activity to be MainActivity.
            if (((MainActivity)requireActivity()).getExtraSetting() == 6 ||((MainActivity)requireActivity()).getExtraSetting() == 14) {
                View cascadeRow = view.findViewById(R.id.lnCascade);
                cascadeRow.setVisibility(View.VISIBLE);
                SeekBar seekBarCascade = view.findViewById(R.id.seekBarCascade);
                // Looked up once here only to seed the two cascade sliders; their listeners do
                // their own lookup when they fire.
                ViewParent blurParent = ViewUtils.findAncestor(view, BlurImageView.class);
                if (blurParent != null) {
                    // The cascade number goes into the slider unscaled, so a stored number above
                    // the slider's max is clamped by setProgress.
                    seekBarCascade.setProgress(((BlurImageView) blurParent).getCascadingNumber());
                }
                seekBarCascade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The raw progress is the cascade count, so progress 0 passes 0.
                        ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                        if (p != null) {
                            ((BlurImageView) p).setCascadingNumber(seekBar.getProgress());
                        }
                    }
                });
                View distanceRow = view.findViewById(R.id.lnDistance);
                distanceRow.setVisibility(View.VISIBLE);
                SeekBar seekBarDistance = view.findViewById(R.id.seekBarDistance);
                if (blurParent != null) {
                    // Distance is stored on the image as a 0..1 fraction. It is scaled to the
                    // slider range and rounded, so 0.333 with a max of 100 shows as 33.
                    seekBarDistance.setProgress(Math.round(((BlurImageView) blurParent).getCascadingDistance() * seekBarDistance.getMax()));
                }
                seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Converts the progress back to a 0..1 fraction, the inverse of the
                        // seeding above: 33 of 100 becomes 0.33.
                        ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                        if (p != null) {
                            ((BlurImageView) p).setCascadingDistance(seekBar.getProgress() * 1.0f / seekBar.getMax());
                        }
                    }
                });
            }
            // Seeds the blur slider after its listener is attached; this does not feed back into
            // the image because the listener only acts on stop tracking. The int cast truncates,
            // so 0.259 with a max of 100 shows as 25.
            ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
            if (p != null) {
                BlurImageView blurImageView = (BlurImageView) p;
                seekBarBlur.setProgress((int) (seekBarBlur.getMax() * blurImageView.getBlurPercent()));
            }

        } else if (type == 1) {
            // Thumbnails and labels are paired by index, so both lists must keep the same length
            // and order. The loop reads both with the same i, and the click handler gets the ratio
            // from the label, not from the image.
            List<Integer> imageResourceIds = Arrays.asList(R.drawable.ic_none,
                    R.drawable.thumb_photogrid_background_1_1,
                    R.drawable.thumb_photogrid_background_1_2,
                    R.drawable.thumb_photogrid_background_2_1,
                    R.drawable.thumb_photogrid_background_2_3,
                    R.drawable.thumb_photogrid_background_3_2,
                    R.drawable.thumb_photogrid_background_4_5,
                    R.drawable.thumb_photogrid_background_5_4,
                    R.drawable.thumb_photogrid_background_3_4,
                    R.drawable.thumb_photogrid_background_4_3,
                    R.drawable.thumb_photogrid_background_9_16,
                    R.drawable.thumb_photogrid_background_16_9,
                    R.drawable.thumb_photogrid_background_9_21,
                    R.drawable.thumb_photogrid_background_21_9);
            List<String> imageResourceNames = Arrays.asList("Origin", "1:1", "1:2", "2:1",
                    "2:3", "3:2", "4:5", "5:4", "3:4", "4:3", "9:16", "16:9", "9:21", "21:9");
            ViewGroup rootViewGroup = view.findViewById(R.id.filterLinear);
            rootViewGroup.setBackgroundColor(Color.TRANSPARENT);
            // Tiles are square and sized to fit eight across after 35 pixels of slack. On a
            // 1080-pixel-wide screen that is (1080 - 35) / 8 = 130 by integer division. The
            // margins are raw pixels, not dp.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int tileSize = (metrics.widthPixels - 35) / 8;
            // The same LayoutParams object is given to every tile, so all tiles share one size and
            // margin.
            ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(tileSize, tileSize);
            marginLayoutParams.setMargins(5, 0, 0, 5);
            LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < imageResourceIds.size(); i++) {
                // Inflated with attachToRoot false and added explicitly after setup; the layout
                // params set next replace whatever the item layout declared.
                View filterButton = inflater.inflate(R.layout.grid_layout_item, rootViewGroup, false);
                filterButton.setLayoutParams(marginLayoutParams);
                ImageView imageView = filterButton.findViewById(R.id.button_image_id);
                // Glide loads each thumbnail into the tile's ImageView. It shows the spinner
                // drawable until the image arrives and keeps the result out of the memory cache.
                Glide.with(this)
                        .load(imageResourceIds.get(i))
                        .apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                        .into(imageView);
                TextView textView = filterButton.findViewById(R.id.button_text_id);
                textView.setIncludeFontPadding(false);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(imageResourceNames.get(i));
                rootViewGroup.addView(filterButton);
                // The listener reads the label from the tapped tile v, not from the loop variable,
                // so each tile applies its own ratio.
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = v.findViewById(R.id.button_text_id);
                        // The ratio comes from the tapped tile's label. "16:9" gives w = 16 and h
                        // = 9, and "Origin" becomes 0 and 0, which is passed to setRatio
                        // unchanged. A label without ':' would throw at parts[1] or in parseInt.
                        String ratio = textView.getText().toString();
                        int w, h;
                        if (!ratio.equals("Origin")){
                            String[] parts = ratio.split(":", -1);
                            w = Integer.parseInt(parts[0]);
                            h = Integer.parseInt(parts[1]);
                        }
                        else {
                            w = 0;
                            h = 0;
                        }

                        // Uses the fragment's root view captured in onViewCreated to find the
                        // image, so the lookup is the same whichever tile was tapped.
                        ViewParent p  = ViewUtils.findAncestor(view, BlurImageView.class);
                        if (p != null) {
                            BlurImageView blurImageView = (BlurImageView) p;
                            blurImageView.setRatio(w, h, true);
                        }
                    }
                });
            }
        }
        else if (type == 2) {
            ShapeSettingView shapeSettingView = ((ShapeSettingView)view);
            // Each ShapeAdjuster callback touches only sticker 0 of the BlurImageView's
            // StickerView.
            shapeSettingView.setHandler(new ShapeAdjuster() {
                          // Each getter returns 0 both when there is no BlurImageView ancestor and
                          // when no sticker exists, so callers get 0 as the fallback in either
                          // case.
                          @Override
                          public float getCornerScale() {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  // The cast runs before the null check; a null sticker passes the
                                  // cast and is then caught below.
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);

                                  if (stickerDrawable != null) {
                                      return stickerDrawable.getCornerScale();
                                  }
                              }
                              return 0;
                          }

                          @Override
                          public float getHeightRatio() {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);

                                  if (stickerDrawable != null) {
                                      return stickerDrawable.getHeightRatio();
                                  }
                              }
                              return 0;
                          }

                          @Override
                          public float getWidthRatio() {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);

                                  if (stickerDrawable != null) {
                                      return stickerDrawable.getWidthRatio();
                                  }
                              }
                              return 0;
                          }

                          @Override
                          public float getStrokeRatio() {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);

                                  if (stickerDrawable != null) {
                                      return stickerDrawable.getStrokeRatio();
                                  }
                              }
                              return 0;
                          }

                          // Each setter writes its value and then invalidates the StickerView so
                          // it redraws with the change. With no image or no sticker, the call does
                          // nothing.
                          @Override
                          public void setLineStyle(int value) {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                  if (stickerDrawable != null) {
                                      stickerDrawable.setLineStyle(value);
                                      stickerView.invalidate();
                                  }
                              }
                          }

                          @Override
                          public void setCornerScale(float value) {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                  if (stickerDrawable != null) {
                                      stickerDrawable.setCornerScale(value);
                                      stickerView.invalidate();
                                  }
                              }
                          }

                          @Override
                          public void setShapeType(int value) {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                  if (stickerDrawable != null) {
                                      stickerDrawable.setShapeType(value);
                                      stickerView.invalidate();
                                  }
                              }
                          }

                          @Override
                          public void setStrokeRatio(float value) {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                  if (stickerDrawable != null) {
                                      // Maps 0..1 to 0.1..1.0, so for inputs in that range the
                                      // ratio never reaches 0; e.g. 0.5 gives 0.55. getStrokeRatio
                                      // returns this stored ratio, not the slider value that
                                      // produced it.
                                      stickerDrawable.setStrokeRatio(0.1f+value * 0.9f);
                                      stickerView.invalidate();
                                  }
                              }
                          }

                          @Override
                          public void setSegmentRatios(float offsetX, float offsetY) {
                              ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                              if (p != null) {
                                  StickerView stickerView = ((BlurImageView) p).getStickerView();
                                  StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                  if (stickerDrawable != null) {
                                      // Maps each 0..1 offset into its own range: X to -0.9..0 and
                                      // Y to 0.1..1.0. Offsets 0.5 and 0.5 give -0.45 and 0.55.
                                      stickerDrawable.setSegmentRatios(-0.9f + offsetX * 0.9f,0.1f+ offsetY * 0.9f);
                                      stickerView.invalidate();
                                  }
                              }
                          }
                      }
            );
        }
        else if (type == 3)  {
            StrokeSettingView strokeSettingView = ((StrokeSettingView)view);
            // Stroke callbacks, again for sticker 0 only: onValueChange sets the width,
            // onColorChange the color and onStyleChange the dash style.
            strokeSettingView.setHandler(new SliderListener() {
                                             @Override
                                             public void onValueChange(float value) {
                                                 ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                                                 if (p != null) {
                                                     StickerView stickerView = ((BlurImageView) p).getStickerView();
                                                     StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                                     if (stickerDrawable != null) {
                                                         // The slider value is stored as the stroke width
                                                         // without scaling, unlike setStrokeRatio above.
                                                         stickerDrawable.setStrokeWidth(value);
                                                         stickerView.invalidate();
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void onColorChange(int value) {
                                                 ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                                                 if (p != null) {
                                                     StickerView stickerView = ((BlurImageView) p).getStickerView();
                                                     StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                                     if (stickerDrawable != null) {
                                                         stickerDrawable.setStrokeColor(value);
                                                         stickerView.invalidate();
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void onStyleChange(int value) {
                                                 ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                                                 if (p != null) {
                                                     StickerView stickerView = ((BlurImageView) p).getStickerView();
                                                     StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                                     if (stickerDrawable != null) {
                                                         stickerDrawable.setDashStyle(value);
                                                         stickerView.invalidate();
                                                     }
                                                 }
                                             }

                                             // Clears the stroke by setting its width to 0; color
                                             // and dash style keep their last values.
                                             @Override
                                             public void onEnabledChange(boolean enabled) {
                                                 ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
                                                 if (p != null) {
                                                     StickerView stickerView = ((BlurImageView) p).getStickerView();
                                                     StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                                                     if (stickerDrawable != null) {
                                                         stickerDrawable.setStrokeWidth(0f);
                                                         stickerView.invalidate();
                                                     }
                                                 }
                                             }
                                         }
            );
            // Loads the current stroke width of sticker 0 into the view once the handler is in
            // place; with no image or sticker, the view keeps its own initial value.
            ViewParent p = ViewUtils.findAncestor(view, BlurImageView.class);
            if (p != null) {
                StickerView stickerView = ((BlurImageView) p).getStickerView();
                StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
                if (stickerDrawable != null) {
                    strokeSettingView.setValue(stickerDrawable.getStrokeWidth());
                }
            }
        }

    }
    /**
     * Refreshes one page's controls from the image passed in. ViewPager.findViewById searches its
     * child pages, so it returns null when that page's view does not exist, and the checks below
     * skip it. Positions other than 0, 2 and 3 do nothing.
     */
    public static void updateTabSettings(ViewPager viewPager, int selectedTabPosition, BlurImageView blurImageView) {
        if (selectedTabPosition == 0) {
            // Blur Mode
			View view = viewPager.findViewById(R.id.seekBarBlur);
			if (view != null ) {
            SeekBar seekBarBlur = (SeekBar) view;
            // Uses the same truncating scale as onViewCreated: blur 0.5 with a max of 100 sets
            // progress 50. Setting progress here does not call setBlurPercent, because the
            // listener only acts on stop tracking.
            seekBarBlur.setProgress((int) (seekBarBlur.getMax() * blurImageView.getBlurPercent()));}
        } else if (selectedTabPosition == 2) {
            // Shape
			View view = viewPager.findViewById(R.id.shapeSettingViewId);
			if (view != null) {
            ShapeSettingView shapeSettingView = (ShapeSettingView)view;
            StickerView stickerView = blurImageView.getStickerView();
            // Reads sticker 0 from the image passed in rather than from an ancestor lookup.
            StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(0);
            if (stickerDrawable != null) {
                // Shape type and line style are the values written by setShapeType and setLineStyle.
                shapeSettingView.restoreState(stickerDrawable.getShapeType(), stickerDrawable.getLineStyle());
            }}
        } else if (selectedTabPosition == 3) {
            // Stroke
			View view = viewPager.findViewById(R.id.strokeSettingViewId);
			if (view != null) {
            StrokeSettingView strokeSettingView = (StrokeSettingView) view;
            StickerView stickerView = blurImageView.getStickerView();
            StickerDrawable stickerDrawable = (StickerDrawable)stickerView.getSticker(0);
            if (stickerDrawable != null) {
                // Only the width is pushed back into the stroke view; color and dash style are not
                // restored here.
                strokeSettingView.setValue(stickerDrawable.getStrokeWidth());
            }}
        }
    }
}
