/*
 * Builds one of eight text-editing panels, chosen by the page position stored in the fragment
 * arguments, for the text sticker that MainActivity currently has active. onCreateView creates the
 * panel's view for that position, and onViewCreated attaches listeners that copy each user edit
 * onto the active sticker when it is a TextSticker, then invalidate the StickerView so the change
 * is drawn. The static bindSettingValue works in the other direction: it reads values from the
 * active sticker back into a panel's controls. Shadow and stroke sliders are scaled by 20 and 40
 * on the way in and divided by the same factors on the way out, so the two paths stay consistent.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import adapters.NamedItemAdapter;

import com.cyrira.components.SelectColorView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.entity.AdjustmentListener;
import com.cyrira.entity.FillListener;
import com.cyrira.entity.NamedViewBinder;
import com.cyrira.entity.SliderListener;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import stickers.TextSticker;
import utils.AssetLoader;

import java.util.ArrayList;

public class EditPanelFragment extends Fragment{

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay public and take no arguments.
     */
    public EditPanelFragment(){

    }

    /**
     * The mode numbers here are the same page positions used in onCreateView. Each control is
     * looked up by id under the ViewPager, so a page that has not been created yet gives null and
     * is skipped. Modes 1, 2 and 6, and any other value, change nothing. The ViewPager's context
     * is cast to MainActivity, so the pager must be hosted there.
     */
    public static void bindSettingValue(ViewPager vp, int currentMode) {
        final MainActivity ac = (MainActivity) vp.getContext();
        StickerView sv = ac.getStickerView();
        if (currentMode == 0) {
            SeekBarCompat sb = vp.findViewById(R.id.seekBarTextOpacity);
            if (sb != null) {
                if (ac.getActiveSticker() instanceof TextSticker)
                    sb.setProgress(ac.getActiveSticker().getAlpha());
            }
        } else if(currentMode == 3){
            ShadowSettingView shadowSettingView = vp.findViewById(R.id.shadowSettingViewId);
            if(shadowSettingView != null){
                if(ac.getActiveSticker() instanceof TextSticker) {
                    // Dividing by 20 undoes the value * 20 in the position 3 listener, so a shadow
                    // radius of 10 puts the control at 0.5.
                    shadowSettingView.setValue(((TextSticker) ac.getActiveSticker()).getShadowRadius() / 20.0F);
                }
            }
        }else if(currentMode == 4) {
            // The stroke page is also a ShadowSettingView, created for position 4 with
            // strokeSettingViewId.
            ShadowSettingView strokeSettingView = vp.findViewById(R.id.strokeSettingViewId);
            if(strokeSettingView != null){
                if(ac.getActiveSticker() instanceof TextSticker) {
                    // Dividing by 40 undoes the value * 40 in the position 4 listener, so a stroke
                    // width of 20 shows as 0.5.
                    strokeSettingView.setValue(((TextSticker) ac.getActiveSticker()).getStrokeWidth() / 40.0F);
                }
            }
        }else if(currentMode == 5){
            ProgressBar letterBar = vp.findViewById(R.id.seekBarSpacing);
            if(letterBar != null){
                // The line spacing extra is truncated to an int, so 12.7 shows as progress 12.
                // Unlike the other modes, this one reads from the StickerView, not from the active
                // sticker.
                letterBar.setProgress((int) sv.getTextLineSpacingExtra());
            }
        }else if(currentMode == 7){
            StrokeSettingView borderSettingView = vp.findViewById(R.id.borderSettingViewId);
            if(borderSettingView != null){
                if(ac.getActiveSticker() instanceof TextSticker) {
                    // Border width is passed without scaling, which matches onValueChange on page
                    // 7 storing the slider value directly.
                    borderSettingView.setValue(((TextSticker) ac.getActiveSticker()).getBorderWidth());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This must resolve to the same position that onCreateView used, because the casts below
        // assume the view type that onCreateView built for that position.
        int position = FragmentPagerItem.getPosition(getArguments());
        final MainActivity ac = (MainActivity) getActivity();
        if (position == 0) {
            final SeekBarCompat sb = view.findViewById(R.id.seekBarTextOpacity);
            // The initial opacity is read from the StickerView's current sticker, and only when
            // that sticker is a TextSticker. Otherwise the bar keeps its layout default.
            if (ac.getStickerView().getCurrentSticker() instanceof TextSticker)
                sb.setProgress(ac.getStickerView().getCurrentSticker().getAlpha());
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int current = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are forwarded. A programmatic setProgress, such as the one
                    // in bindSettingValue, therefore does not write the value back into the
                    // sticker.
                    if (fromUser) {
                        current = progress;
                        ac.setStickerOpacity(current);

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (position == 1) {
            // Font asset names are listed from the "Fonts" folder. A sentinel entry is put at
            // index 0, and bindView turns it into the more-fonts button.
            final ArrayList<String> items = AssetLoader.listAssets(requireContext(), "Fonts");
            items.add(0, "MORE_DIALOG");
            // The more-fonts button is a square one seventh of the screen width, so 1080 px gives
            // 154 px on each side.
            final LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels/7,
                    getResources().getDisplayMetrics().widthPixels/7);
            moreParams.gravity = Gravity.CENTER_VERTICAL;

            final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            itemParams.setMargins(0, 0, 0, 0);
            ((RecyclerView) view).setAdapter(new NamedItemAdapter(items, new NamedViewBinder() {

                @Override
                public View getAnchorView() {
                    // Returns a new "Aa" button in the button text colour at size 27, with font
                    // padding turned off.
                    Button btnAaFont = new Button(getActivity());
                    btnAaFont.setText("Aa");
                    btnAaFont.setTextColor(androidx.core.content.ContextCompat.getColor(ac, R.color.button_text_color));
                    btnAaFont.setTextSize(27);
                    btnAaFont.setIncludeFontPadding(false);
                    return btnAaFont;
                }

                @Override
                public void bindView(View itemView, final String item) {
                    // Assumes every item view passed in is a Button.
                    Button button = ((Button) itemView);
                    // The sentinel row shows only the ic_more_vert background with no text, and
                    // tapping it opens the font chooser instead of applying a font.
                    if (item.equals("MORE_DIALOG")) {
                        button.setText("");
                        button.setBackgroundResource(R.drawable.ic_more_vert);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ac.showFontChooser();
                            }
                        });
                        button.setLayoutParams(moreParams);
                    } else {
                        button.setLayoutParams(itemParams);
                        button.setText("Aa");
                        button.setBackgroundColor(0);
                        // Each font row previews its own typeface, loaded from the asset path in
                        // item. A new Typeface is created each time a row is bound.
                        button.setTypeface(Typeface.createFromAsset(ac.getAssets(), item));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ac.applyTypeface(Typeface.createFromAsset(ac.getAssets(), item));
                            }
                        });
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ac.applyTypeface(android.graphics.Typeface.createFromAsset(ac.getAssets(), item));
                            }
                        });

                    }
                }
            }));
        } else if(position == 2){
            ((SelectColorView)view).setHandler(new FillListener() {
                @Override
                public void onApply(boolean isGradient, boolean isRadius, int[] colors, float[] positions, int angle) {
                    // Text fill uses the CLAMP tile mode. The gradient settings are passed through
                    // unchanged, and nothing happens when the active sticker is not a TextSticker.
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setGradient(isGradient, isRadius, colors, positions, angle, Shader.TileMode.CLAMP);
                        // The StickerView must be invalidated after changing the sticker, or the
                        // new fill will not appear until some other redraw.
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onGradientColors(int[] colors, float[] positions) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setGradientColors(colors, positions, Shader.TileMode.CLAMP);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onPattern(Bitmap result) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setTextTexture(result);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColor(int color) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setTextColor(color);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onReset() {

                }

                @Override
                public void onResult(Bitmap originBitmap) {

                }
            });
        } else if(position == 3){
            ((ShadowSettingView)view).setHandler(new AdjustmentListener() {
                @Override
                public void onToggle(boolean isChecked) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) ac.getActiveSticker()).setShadowRadius(0);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onIntChange(int value) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) ac.getActiveSticker()).setShadowColor(value);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onFloatChange(float value) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) ac.getActiveSticker()).setShadowRadius(value * 20);
                        ac.getStickerView().invalidate();
                    }
                }
            });
        }else if(position == 4){
            ((ShadowSettingView)view).setHandler(new AdjustmentListener() {
                @Override
                public void onToggle(boolean isChecked) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) ac.getActiveSticker()).setStrokeWidth(0);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onIntChange(int value) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) ac.getActiveSticker()).setStrokeColor(value);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onFloatChange(float value) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) ac.getActiveSticker()).setStrokeWidth(value * 40);
                        ac.getStickerView().invalidate();
                    }
                }
            });
        }else if(position == 5){
            final SeekBarCompat sb = view.findViewById(R.id.seekBarSpacing);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // The raw progress value is passed straight to the StickerView as text
                        // spacing, while bindSettingValue reads getTextLineSpacingExtra back into
                        // this bar.
                        ac.getStickerView().setTextSpacing(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            return;
        }else if(position == 6){
            ((SelectColorView)view).setHandler(new FillListener() {
                @Override
                public void onApply(boolean isGradient, boolean isRadius, int[] colors, float[] positions, int angle) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        // For the background, isRadius takes priority and gives a TOP_BOTTOM
                        // gradient. Otherwise a TL_BR gradient is applied only when isGradient is
                        // set. If neither flag is set, the sticker is left unchanged, and angle
                        // and positions are not used here.
                        TextSticker activeSticker = (TextSticker) ac.getActiveSticker();
                        if (isRadius){
                            activeSticker.setBackgroundGradient(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        }else{
                            if(isGradient){
                                activeSticker.setBackgroundGradient(GradientDrawable.Orientation.TL_BR, colors);
                            }
                        }
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onGradientColors(int[] colors, float[] positions) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setBackgroundGradient(GradientDrawable.Orientation.TL_BR, colors);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onPattern(Bitmap result) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setDrawable(new BitmapDrawable(ac.getResources(), result));
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColor(int color) {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setBackgroundColor(color);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onReset() {
                    if(ac.getActiveSticker() instanceof TextSticker)
                    {
                        ((TextSticker)ac.getActiveSticker()).setDrawable(null);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onResult(Bitmap originBitmap) {

                }
            });

        } else if(position == 7) {
            ((StrokeSettingView) view).setHandler(new SliderListener() {
                @Override
                public void onEnabledChange(boolean isChecked) {
                    // This sets the border width to 0.
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) (ac.getActiveSticker())).setBorderWidth(0);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onStyleChange(int style) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) (ac.getActiveSticker())).setBorderStyle(style);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onValueChange(float value) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) (ac.getActiveSticker())).setBorderWidth(value);
                        ac.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColorChange(int color) {
                    if(ac.getActiveSticker() instanceof TextSticker){
                        ((TextSticker) (ac.getActiveSticker())).setBorderColor(color);
                        ac.getStickerView().invalidate();
                    }
                }
            });
        }
    }

    /**
     * Creates the view for this page's position. Custom views get the ids that bindSettingValue
     * searches for. Positions 1, 5 and 0 inflate layouts, and a position outside 0 to 7 returns
     * null, so that page has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = FragmentPagerItem.getPosition(getArguments());
        if(position == 0)
        {
            return inflater.inflate(R.layout.basic_text_action_bar, container, false);
        }
        else if(position == 1)
        {
            // onViewCreated casts the root of this layout to RecyclerView, so filter_view's root
            // must be one.
            return inflater.inflate(R.layout.filter_view, container, false);
        }else if(position == 2){
            SelectColorView selectColorView = new SelectColorView(getActivity());
            // The text colour page (position 2) and the background page (position 6) pass
            // different pager ids to showTabs, each with the child fragment manager, so the two
            // panels' inner pagers do not share an id.
            selectColorView.showTabs(getChildFragmentManager(), R.id.textColorViewPagerId, false, false);
            selectColorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return selectColorView;
        }else if(position == 3){
            ShadowSettingView shadowSettingView = new ShadowSettingView(getActivity());
            shadowSettingView.setId(R.id.shadowSettingViewId);
            shadowSettingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return shadowSettingView;
        }else if(position == 4){
            ShadowSettingView stroke= new ShadowSettingView(getActivity());
            stroke.setId(R.id.strokeSettingViewId);
            stroke.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return stroke;
        } else if(position == 5){
            return inflater.inflate(R.layout.spacing_text_action_bar, container, false);
        } else if(position == 6){
            SelectColorView selectColorView = new SelectColorView(getActivity());
            selectColorView.showTabs(getChildFragmentManager(), R.id.backgroundTextColorViewPagerId, true, true);
            selectColorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return selectColorView;
        }else if(position == 7) {
            StrokeSettingView strokeSettingView = new StrokeSettingView(getActivity());
            strokeSettingView.setId(R.id.borderSettingViewId);
            strokeSettingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return strokeSettingView;
        }
        return null;
    }
}
