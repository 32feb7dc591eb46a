/*
 * Stroke settings panel: it inflates its layout into itself, then wires an on/off switch, a width
 * seek bar, four border-style thumbnails and a color strip so that user choices reach one
 * SliderListener. Width is sent as progress divided by the bar's max, a fraction from 0 to 1.
 * Turning the switch off is sent as onEnabledChange(false), and turning it on is reported only
 * through onValueChange. Touching the bar, a style or a color while the switch is off first turns
 * it on, and the switch listener then sends the current width. setHandler must be called before
 * any control is used, because each listener calls the handler directly.
 */
package com.cyrira.components;

import adapters.ColorItemAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.cyrira.entity.IndexedViewBinder;
import com.cyrira.entity.SliderListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;
import com.flask.colorpicker.ColorPickerView;

import com.flask.colorpicker.OnColorChangedListener;

import java.util.ArrayList;
import java.util.Random;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.bumptech.glide.request.RequestOptions;

import utils.ViewUtils;

public class StrokeSettingView extends LinearLayout {

    /**
     * Receives every reported change; listeners read it at event time, so setHandler can replace
     * it later.
     */
    private SliderListener handler;

    public StrokeSettingView(Context context) {
        super(context);
        setupView(context);
    }
    public StrokeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }
    /**
     * Start value of the bar, and the fallback used when the switch is turned on with the bar at
     * zero, so enabling never reports a zero width.
     */
    final int defaultProgress = 5;
    private void initControls(View rootView){
        SwitchCompat  switchView= rootView.findViewById(R.id.switchStroke);
        SeekBarCompat seekBar = rootView.findViewById(R.id.seekBarStroke);
        // Set before the listener is attached, so the start value reports nothing.
        seekBar.setProgress(defaultProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A drag while disabled only flips the switch; the switch listener then sends
                    // the width, so returning here avoids a second onValueChange.
                    if (!switchView.isChecked()) {
                        switchView.setChecked(true);
                        return;
                    }
                    // The 1.0f forces float division; with a max of 100, progress 25 is sent as
                    // 0.25.
                    handler.onValueChange(1.0f * progress / seekBar.getMax());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // This programmatic setProgress reaches onProgressChanged with fromUser
                        // false and is ignored there, so only the next line reports it.
                        if(seekBar.getProgress() == 0) seekBar.setProgress(defaultProgress);
                        handler.onValueChange(1.0f * seekBar.getProgress() / seekBar.getMax());
                    }else{
                        // Disabling sends no width and leaves the bar's progress alone, so turning
                        // the switch back on restores the same value.
                        handler.onEnabledChange(false);
                    }
                }
            });
        // border type buttons
        ViewGroup.LayoutParams params;
        {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Each thumbnail is a seventh of the screen wide and half that tall, with a
            // quarter-width right margin; a 1080-pixel screen gives 154 by 77 with 38. One params
            // object is shared by all four.
            int sw = screenWidth/7;
            int sh = sw/2;
            params = new LayoutParams(sw, sh);
            ((LayoutParams)params).setMargins(0, 0, sw/4, 0);
        }
        ViewGroup linearLayout = rootView.findViewById(R.id.horizontalLineType);
        // Loads border0.png to border3.png; the loop index is what onStyleChange receives.
        for(int i=0; i<=3; i++){
            ImageView borderView = new ImageView(getContext());
            borderView.setLayoutParams(params);

            String path = "file:///android_asset/Shape/border"+i+".png";
            // Thumbnails skip Glide's memory cache and are drawn untransformed, with a spinner
            // shown until the asset loads.
            RequestOptions options = new RequestOptions().dontTransform().skipMemoryCache(true).placeholder(R.drawable.loading_spinner);
            Glide.with(getContext()).load(path).apply(options).into(borderView);
            // A final copy of the loop index, because the anonymous listener cannot capture the
            // changing i.
            final int borderID = i;
            borderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enabling first makes the switch send the current width; the style index
                        // follows.
                        if (!switchView.isChecked()) {
                            switchView.setChecked(true);
                        }
                        handler.onStyleChange(borderID);
                    }
                });
            linearLayout.addView(borderView);
        }
        {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int size = screenWidth/7;
            // Swatches are half a seventh of the screen wide and a full seventh tall; the picker
            // entry is a full-seventh square.
            ViewGroup.LayoutParams swatchParams = new LinearLayout.LayoutParams(size/2, size);
            ViewGroup.LayoutParams pickerParams = new LinearLayout.LayoutParams(size, size);

            ArrayList<Integer> colors = ViewUtils.loadColorArray(getContext(), R.array.basic_color_list);
            // 9999 marks the color picker entry
            colors.add(0, 9999);
            // Searching this view works because rootView is this view, the root the layout was
            // inflated into.
            RecyclerView rc = findViewById(R.id.recyclerView);
            rc.setAdapter(new ColorItemAdapter(colors, new IndexedViewBinder(){
                    @Override
                    public View getAnchorView() {
                        return new ImageButton(getContext());
                    }

                    @Override
                    public void bindView(View view, final int color) {

                        ImageButton imageButton = (ImageButton)view;
                        // The sentinel entry gets the picker icon; other entries are painted with
                        // their color value.
                        if (color == 9999) {
                            imageButton.setBackgroundResource(R.drawable.ic_colorize);
                            imageButton.setLayoutParams(pickerParams);
                        } else {
                            imageButton.setBackgroundColor(color);
                            imageButton.setLayoutParams(swatchParams);
                        }
                        view.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    // The dialog reports only on OK, so moving the wheel or
                                    // cancelling sends nothing.
                                    if(color == 9999){
                                        if (!switchView.isChecked()) {
                                            switchView.setChecked(true);
                                        }
                                        ColorPickerDialogBuilder
                                            .with(getContext())
                                            .setTitle("Choose color")
                                            .initialColor(Color.GREEN)
                                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                            .density(12)
                                            .setOnColorChangedListener(new OnColorChangedListener(){
                                                @Override
                                                public void onColorChanged(int selectedColor){

                                                }
                                            })
                                            .setPositiveButton("ok", new ColorPickerClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors){
                                                    // The chosen color is sent once; then, one time in
                                                    // 92, an interstitial is shown, and this cast needs
                                                    // the hosting context to be a BaseActivity.
                                                    handler.onColorChange(selectedColor);

                                                    Random rand = new Random();
                                                    if (rand.nextInt(92) == 2) {
                                                        ((BaseActivity) getContext()).showInterstitial();
                                                    }
                                                }
                                            })
                                            .setNegativeButton("cancel", new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which){
                                                }
                                            })
                                            .build()
                                            .show();
                                        return;
                                    }
                                    // Swatch taps follow the dialog's order: enable, send the
                                    // color, then the same one-in-92 interstitial roll.
                                    if (!switchView.isChecked()) {
                                        switchView.setChecked(true);
                                    }
                                    handler.onColorChange(color);

                                    Random rand = new Random();
                                    if (rand.nextInt(92) == 2) {
                                        ((BaseActivity) getContext()).showInterstitial();
                                    }
                                }
                            });
                    }
                }));
        }
    }
    private void setupView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this LinearLayout and
        // returns this view.
        View rootView=inflater.inflate(R.layout.stroke_tab, this);

        initControls(rootView);
    }
    public void setHandler(SliderListener handler){
        this.handler = handler;
    }
    public void setValue(float value) {
        SwitchCompat  switchView= findViewById(R.id.switchStroke);
        SeekBarCompat seekBar = findViewById(R.id.seekBarStroke);
        // Maps a 0 to 1 fraction back to progress; with a max of 100, 0.304 rounds to 30.
        int p = Math.round(value * seekBar.getMax());
        seekBar.setProgress(p);
        // The setProgress above is not from the user and reports nothing, but a change of switch
        // state fires its listener: going off sends onEnabledChange(false), and going on sends
        // onValueChange with the new width.
        switchView.setChecked(p > 0);
    }
}
