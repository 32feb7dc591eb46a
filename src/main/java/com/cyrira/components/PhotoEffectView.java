/*
 * Shows mask effect templates in a list and applies the tapped one as the background sticker of
 * the host activity's sticker view, with a seek bar that sets that sticker's alpha. loadEffects
 * parses every template for a tag into allItems and calls refreshVisibleItems to copy the unlocked
 * prefix into visibleItems. It then builds a binder that turns each entry into an image button and
 * wraps visibleItems in a new adapter. The unlock callback later rewrites visibleItems and pushes
 * it into that same adapter, so loadEffects must run before any tap. The context must be a
 * MainActivity, because every path casts to it.
 */
package com.cyrira.components;

import adapters.TemplateAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.ViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.DownloadTask;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;

import com.bumptech.glide.request.RequestOptions;

import utils.AppLaunchUtils;
import utils.ViewUtils;

import java.util.ArrayList;

public class PhotoEffectView extends LinearLayout {

	/**
	 * Created by loadEffects over visibleItems; after an unlock, the callback hands it the
	 * refreshed list.
	 */
	TemplateAdapter adapter;
	/**
	 * Every template parsed from "<tag>.xml"; visibleItems is always built as a prefix of this
	 * list.
	 */
	ArrayList<MaskTemplate> allItems;
	ArrayList<MaskTemplate> visibleItems;

	public PhotoEffectView(Context context) {
		super(context);
		setupView(context);
	}

	public PhotoEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void bindControls(View root){
		SeekBarCompat seekBar = root.findViewById(R.id.seekBarEffectOpacity);
		// The tap handler copies the current progress onto a newly placed background, so the first
		// effect is drawn with alpha 255.
		seekBar.setProgress(255);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Programmatic progress changes are ignored. With no background sticker yet, the
				// value only stays on the bar and is picked up when an effect is applied.
				if (fromUser){
					MainActivity activity = (MainActivity)getContext();
					StickerView sv = activity.getStickerView();
					StickerBase bg = sv.getBackgroundSticker();
					if (bg != null) {
						bg.setAlpha(progress);
						sv.invalidate();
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

		// Found by tag; if the layout has no such view, nothing is wired.
		ImageButton closeButton = (ImageButton)root.findViewWithTag("close");
		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewUtils.hideAnimated(getContext(), PhotoEffectView.this, R.anim.slide_out_bottom);
				}
			});
		}
	}

	private void setupView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.effect_image_action_bar, this);
		bindControls(root);
	}

	/**
	 * The unlocked count is the larger of the saved setting for the tag and an integer resource
	 * named after the tag, or all templates in full-option mode. For example, with a resource of
	 * 10, a setting of 20 and 40 templates, 20 are shown plus two "add more" entries, 22 in all.
	 * The count must not exceed allItems.size(), or subList throws.
	 */
	final void refreshVisibleItems(final String tag){
		BaseActivity activity = (MainActivity)getContext();
		Resources res = getResources();
		// getIdentifier returns 0 when no integer resource has this name, and getInteger then
		// throws Resources.NotFoundException.
		int id = res.getIdentifier(tag, "integer", getContext().getPackageName());
		int initCount = res.getInteger(id);
		int availableCount = Math.max(activity.getSettings().getInt(tag), initCount);
		if (activity.isFullOption()){
			availableCount = allItems.size();
		}
		// The existing list object is refilled rather than replaced, so an adapter that already
		// holds it sees the new contents.
		if (visibleItems == null){
			visibleItems = new ArrayList<>();
		}else{
			visibleItems.clear();
		}
		visibleItems.addAll(allItems.subList(0, availableCount));
		// while items are still locked, an "add more" entry is shown at both ends of the list
		if (visibleItems.size() < allItems.size()){
			// A single instance goes in at both ends. The tap handler recognises it only by
			// comparing its large path with this asset path.
			MaskTemplate moreItem = new MaskTemplate();
			moreItem.thumb = moreItem.large = "file:///android_asset/Shape/btn_addmore.png";
			visibleItems.add(moreItem);
			visibleItems.add(0, moreItem);
		}
	}

	public void loadEffects(final String tag){
		allItems = MaskTemplate.loadMaskTemplates(getContext(), tag + ".xml");
		refreshVisibleItems(tag);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Screen width less 40 px is split five ways. At 1080 px that gives 208, so each button is
		// round(249.6) = 250 by 208 px.
		int itemWidth = (dm.widthPixels - 40)/5;

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(itemWidth*1.2f), itemWidth );
		params.setMargins(5,0,0,0);
		((BaseActivity)getContext()).isAdsRemoved();
		final MainActivity activity = (MainActivity)getContext();
		final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		ViewBinder itemBinder;
		itemBinder = new ViewBinder() {
			@Override
			public View getAnchorView() {
				ImageButton anchor = new ImageButton(getContext());
				anchor.setAdjustViewBounds(true);
				anchor.setBackgroundColor(Color.TRANSPARENT);
				anchor.setLayoutParams(params);
				return anchor;
			}

			@Override
			public void bindView(View anchor, final MaskTemplate dataItem) {
				// The memory cache is skipped, so each thumbnail is decoded again when its row is
				// rebound. The spinner shows until the load completes.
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
						// The large image is loaded even for the "add more" entry, and the check
						// for it happens only after the bitmap arrives.
						AppLaunchUtils.loadBitmap(getContext(), fullPath, new DownloadTask.BitmapCallback() {
							@Override
							public void onBitmapReady(Bitmap bitmap) {
								// the "add more" entry offers up to ten further effects
								if (dataItem.large.equals("file:///android_asset/Shape/btn_addmore.png")){
									String title = String.format(
											getResources().getString(R.string.frame_download_more),
											"Effect"
									);
									Resources res = getResources();
									int id = res.getIdentifier(tag, "integer", activity.getPackageName());
									int initCount = getResources().getInteger(id);
									// The count is recomputed here without the full-option
									// override. With 20 unlocked and 40 templates, thumbnails 20
									// to 29 are offered; with only 25 templates, 20 to 24.
									final int availableCount = Math.max(activity.getSettings().getInt(tag), initCount);
									int maxStickCount = Math.min(availableCount + 10, allItems.size());
									ArrayList<MaskTemplate> subItems =  new ArrayList<>();
									subItems.addAll(allItems.subList(availableCount, maxStickCount));
									activity.showStickerDownloadMore(title, MaskTemplate.getThumbs(subItems),
											new CompletionListener() {
												@Override
												public void onComplete() {
													// The saved count grows by at most ten and is capped
													// at the template count. After saving, the visible
													// list is rebuilt and the adapter is given it again.
													int availableCount2 = Math.min(availableCount + 10, allItems.size());
													activity.getSettings().putInt(tag, availableCount2);
													activity.getSettings().save();
													refreshVisibleItems(tag);
													adapter.updateItems(visibleItems);
													recyclerView.invalidate();
													activity.logEvent("video_reward", "type", "frame_more");
												}
											});
									return;
								}
								// The new background is given the slider's current alpha so it
								// matches the bar. If placeBackgroundImage leaves no background
								// sticker, setAlpha fails with a NullPointerException.
								activity.placeBackgroundImage(new BitmapDrawable(getResources(), bitmap));
								StickerView sv = ((MainActivity)getContext()).getStickerView();
								StickerBase bg = sv.getBackgroundSticker();
								SeekBarCompat seekBar = (SeekBarCompat)findViewById(R.id.seekBarEffectOpacity);
								bg.setAlpha(seekBar.getProgress());
								sv.invalidate();
							}
						});
					}
				});
			}
		};
		// A new adapter replaces any earlier one each time loadEffects runs.
		adapter = new TemplateAdapter(visibleItems, itemBinder);
		recyclerView.setAdapter(adapter);
	}
}
