/*
 * Controls a shadow through three inputs. A switch turns the shadow on or off, a seek bar sets its
 * strength as a fraction of the bar's maximum, and a row of color buttons, led by a picker button,
 * sets its color. All changes go to one AdjustmentListener: fractions through onFloatChange,
 * colors through onIntChange, and switching off through onToggle(false). Dragging the bar or
 * choosing a color while the switch is off turns the switch on first, and the switch listener then
 * reports the strength. The handler must be set before any user input reaches the controls.
 */
package com.cyrira.components;

import adapters.ColorItemAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.entity.AdjustmentListener;
import com.cyrira.entity.IndexedViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;
import com.flask.colorpicker.ColorPickerView;

import utils.ViewUtils;

import com.flask.colorpicker.OnColorChangedListener;

import java.util.ArrayList;
import java.util.Random;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class ShadowSettingView extends LinearLayout {

	private AdjustmentListener handler;
	/**
	 * Used at construction and whenever the switch is turned on at zero progress. bindControls
	 * runs in the constructor, so a later setInitValue only affects that reset.
	 */
	private int initialValue = 5;

	public ShadowSettingView(Context context) {
		super(context);
		setupView(context);
	}

	public ShadowSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void bindControls(View root){
		final SwitchCompat shadowSwitch = (SwitchCompat)root.findViewById(R.id.switchShadow);
		final SeekBarCompat seekBar = (SeekBarCompat)root.findViewById(R.id.seekBarShadow);
		seekBar.setProgress(initialValue);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser){
					// While the switch is off, a drag only turns it on. The dragged value still
					// reaches the handler, through the switch listener reading the already updated
					// progress.
					if (!shadowSwitch.isChecked()){
						shadowSwitch.setChecked(true);
					}else{
						// For example, progress 30 on a bar whose maximum is 100 is sent as 0.3.
						handler.onFloatChange(1.0f * progress / seekBar.getMax());
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (checked){
					// A zero strength would switch on an invisible shadow, so it is reset first.
					// That setProgress is not from the user, so the bar listener does not report
					// it a second time.
					if (seekBar.getProgress() == 0){
						seekBar.setProgress(initialValue);
					}
					handler.onFloatChange(1.0f * seekBar.getProgress() / seekBar.getMax());
				}else{
					handler.onToggle(false);
				}
			}
		});
		Resources res =  getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// At 1080 px wide, itemWidth is 154: the picker button is 154 px square and each swatch is
		// 77 by 154 px.
		int itemWidth = dm.widthPixels / 7 ;
		final LinearLayout.LayoutParams pickerParams =  new LinearLayout.LayoutParams(itemWidth, itemWidth);
		final LinearLayout.LayoutParams swatchParams =  new LinearLayout.LayoutParams(itemWidth/2, itemWidth);
		ArrayList<Integer> items = ViewUtils.loadColorArray(getContext(), R.array.basic_color_list);
		// 9999 marks the first entry, which opens the color picker
		items.add(0, 9999);
		IndexedViewBinder binder = new IndexedViewBinder() {
			@Override
			public View getAnchorView() {
				return new ImageButton(getContext());
			}

			@Override
			public void bindView(View anchor, final int color) {
				ImageButton color_button = (ImageButton)anchor;
				// The marker entry gets the picker icon and full width instead of a color.
				if (color == 9999) {
					color_button.setBackgroundResource(R.drawable.ic_colorize);
					color_button.setLayoutParams(pickerParams);
				}else{
					color_button.setBackgroundColor(color);
					color_button.setLayoutParams(swatchParams);
				}
				anchor.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (color == 9999) {
							if (!shadowSwitch.isChecked()) {
								shadowSwitch.setChecked(true);
							}
							// Live color changes are ignored; the handler hears only the color
							// confirmed with "ok".
							ColorPickerDialogBuilder dialogBuilder = ColorPickerDialogBuilder.with(getContext())
									.setTitle("Choose color")
									.initialColor(0xFF00FF00)
									.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
									.density(12)
									.setOnColorChangedListener(new OnColorChangedListener() {
										@Override
										public void onColorChanged(int color) {

										}
									})
									.setPositiveButton("ok", new ColorPickerClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
											handler.onIntChange(selectedColor);
											// nextInt(88) returns 0 to 87, so an interstitial
											// shows on about one color pick in 88.
											if (new Random().nextInt(88) == 2){
												((BaseActivity)getContext()).showInterstitial();
											}
										}
									})
									.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {

										}
									});
							dialogBuilder.build().show();
						} else {
							if (!shadowSwitch.isChecked()) {
								shadowSwitch.setChecked(true);
							}
							handler.onIntChange(color);
							if (new Random().nextInt(88) == 2) {
								((BaseActivity) getContext()).showInterstitial();
							}
						}
					}
				});
			}
		};
		RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		recyclerView.setAdapter(new ColorItemAdapter(items, binder));
	}

	private void setupView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.shadow_tab, this);
		bindControls(root);
	}

	public void setHandler(AdjustmentListener handler) {
		this.handler = handler;
	}

	public void setInitValue(int initValue){
		initialValue = initValue;
	}

	public void setValue(float value){
		SwitchCompat shadowSwitch = (SwitchCompat)findViewById(R.id.switchShadow);
		SeekBarCompat seekBar = (SeekBarCompat)findViewById(R.id.seekBarShadow);
		// Returns without effect if the inflated layout lacks either control.
		if (shadowSwitch == null || seekBar == null){
			return;
		}
		// A value of 0.25 on a maximum of 100 gives 25. The progress is set before the switch so
		// the switch listener reads the new value. A change in checked state fires that listener,
		// which reports back to the handler.
		int pos = Math.round(value * seekBar.getMax());
		seekBar.setProgress(pos);
		shadowSwitch.setChecked(pos > 0);
	}
}
