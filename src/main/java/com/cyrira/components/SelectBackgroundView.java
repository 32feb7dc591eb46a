/*
 * Lists background templates; tapping one loads its large image and passes it, with the template's
 * large path and configs, to the ExportCallback given to setItems. When the activity's photo style
 * is 7, the template's mask image is loaded as well and passed as the last argument; otherwise
 * that argument is null. The adapter is created on the first setItems call. Later calls only
 * replace its items, so the binder and callback from that first call stay in effect.
 */
package com.cyrira.components;

import adapters.TemplateAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.ViewBinder;
import com.cyrira.loveframe.DownloadTask;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import com.bumptech.glide.request.RequestOptions;

import utils.AppLaunchUtils;
import utils.ViewUtils;

import java.util.ArrayList;

public class SelectBackgroundView extends RelativeLayout {

	/**
	 * Null until the first setItems call, then reused by every later call.
	 */
	TemplateAdapter adapter;

	public SelectBackgroundView(Context context) {
		super(context);
		setupView(context);
	}

	public SelectBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_background_view2, this);
	}

	/**
	 * Needs a child tagged "groupClose"; it is made visible and its close button slides the whole
	 * panel out.
	 */
	public void showGroupClose(){
		View frame = findViewWithTag("groupClose");
		frame.setVisibility(View.VISIBLE);
		ImageButton closeButton =  frame.findViewWithTag("close");
		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewUtils.hideAnimated(getContext(), SelectBackgroundView.this, R.anim.slide_out_bottom);
				}
			});
		}
	}

	public void setItems(ArrayList<MaskTemplate> dataItems, final ExportCallback handler){
		Resources res =  getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Screen width less 30 px is split four ways. At 1080 px each square button is 262 px.
		int itemWidth = (dm.widthPixels - 30)/4;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		params.setMargins(5,0,0,5);
		ViewBinder itemBinder = new ViewBinder() {
			@Override
			public View getAnchorView() {
				ImageButton anchor = new ImageButton(getContext());
				anchor.setBackgroundColor(Color.TRANSPARENT);
				anchor.setLayoutParams(params);
				return anchor;
			}

			@Override
			public void bindView(View anchor, final MaskTemplate dataItem) {
				Glide.with(getContext())
						.load(dataItem.thumb)
						.apply(new RequestOptions()
						.centerCrop()
						.skipMemoryCache(true)
						.placeholder(R.drawable.loading_spinner)
				)
				.into((ImageButton)anchor);
				anchor.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						final String fullPath = dataItem.large;
						AppLaunchUtils.loadBitmap(getContext(), fullPath, new DownloadTask.BitmapCallback() {
							@Override
							public void onBitmapReady(final Bitmap bitmap) {
								MainActivity activity =  (MainActivity)getContext();
								int photoStyle = activity.getPhotoStyle();
								// photo style 7 also needs the item's mask bitmap
								if (photoStyle == 7 &&
									!dataItem.large.equals("file:///android_asset/Shape/btn_addmore.png")) {
									// The first bitmap is held final so the export can wait until
									// the mask has loaded as well, and both are then delivered in
									// one call.
									AppLaunchUtils.loadBitmap(getContext(), dataItem.mask, new DownloadTask.BitmapCallback() {
										@Override
										public void onBitmapReady(Bitmap maskBitmap) {
											handler.onExport(bitmap, dataItem.large, dataItem.configs, maskBitmap);
										}
									});
								}else{
									handler.onExport(bitmap, dataItem.large, dataItem.configs, null);
								}
							}
						});
					}
				});
			}
		};
		RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		// On later calls the new itemBinder is discarded; only the items change.
		if (adapter == null){
			adapter = new TemplateAdapter(dataItems, itemBinder);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.updateItems(dataItems);
		}
	}
}
