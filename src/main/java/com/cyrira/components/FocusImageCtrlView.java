/*
 * Hosts a crop editor with close, apply and rectangle or oval shape controls, each found by tag in
 * the inflated layout. Apply crops the current image and passes the bitmap to the listener, close
 * calls the listener's onStart, and the shape buttons only change the crop outline. listener must
 * be non-null before close or apply is tapped.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrira.entity.BitmapListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Random;

public class FocusImageCtrlView extends LinearLayout {
	private CropImageView cropImageView;
	private BitmapListener listener;

	public FocusImageCtrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupButtons(View cropLayout) {
		cropImageView = cropLayout.findViewById(R.id.cropImageView);
		// A free aspect ratio lets the user drag any proportions.
		cropImageView.setFixedAspectRatio(false);

		ImageView closeView = (ImageView) cropLayout.findViewWithTag("onCloseClick");
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onStart();
			}
		});

		ImageView applyView = (ImageView) cropLayout.findViewWithTag("onApplyClick");
		applyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The crop is handed straight to onBitmapReady, and about one apply in 92 also
				// shows an interstitial.
				Bitmap bitmap = cropImageView.getCroppedImage();
				listener.onBitmapReady(bitmap);

				if (new Random().nextInt(92) == 2) {
					((BaseActivity) getContext()).showInterstitial();
				}
			}
		});

		Button rectButton = (Button) cropLayout.findViewWithTag("setRectangleShapeClick");
		rectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
			}
		});

		Button ovalButton = (Button) cropLayout.findViewWithTag("setOvalShapeClick");
		ovalButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cropImageView.setCropShape(CropImageView.CropShape.OVAL);
			}
		});
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.crop_image_layout, this);
		// inflate with this as root returns this, so the whole panel becomes clickable and
		// consumes taps on empty space instead of passing them to views below.
		view.setClickable(true);
		setupButtons(view);
	}
}
