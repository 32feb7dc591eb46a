/*
 * Shows a bottom bar of effect overlays: a thumbnail list, an opacity slider and an optional close
 * button, all wired once from the constructors. Tapping an unlocked thumbnail loads the full image
 * asynchronously and installs it as the host activity's effect sticker at the slider's opacity. It
 * then passes the bitmap to the export handler, while the leading blank entry clears the effect
 * instead. Some effects show a lock until a reward flow completes and an unlock flag is saved in
 * the activity settings. The context must be a MainActivity, and setHandler must run before any
 * effect finishes loading.
 */
package com.cyrira.components;

import adapters.TemplateAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.ViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.DownloadTask;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;

import app.sticker.DrawableSticker;

import utils.AppLaunchUtils;
import utils.AssetLoader;
import utils.ViewUtils;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EffectView extends LinearLayout {
	/**
	 * Matched as substrings of a thumbnail path by isLockedEffect, so any thumb path containing
	 * effect_05 counts as locked.
	 */
	private static List<String> lockedEffectNames =
		Arrays.asList("effect_05", "effect_11", "effect_28");

	private ExportCallback handler;
	TemplateAdapter adapter;

	public EffectView(Context context) {
		super(context);
		setupView(context);
	}

	public EffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	/**
	 * Runs from setupView after inflation, because every lookup here needs the inflated children.
	 */
	private void setupEffectList(View view) {
		SeekBarCompat seekBar = view.findViewById(R.id.seekBarEffectOpacity);
		// Starting at 50 means the first effect applied takes 50 as its alpha, since applyEffect
		// reads the slider when the bitmap arrives.
		seekBar.setProgress(50);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags reach the sticker; with no effect sticker installed, a drag only
				// changes the stored progress that applyEffect reads later.
				if (fromUser) {
					MainActivity activity = (MainActivity) getContext();
					StickerView stickerView = activity.getStickerView();
					StickerBase sticker = stickerView.getEffectSticker();
					if (sticker != null) {
						sticker.setAlpha(progress);
						stickerView.invalidate();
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

		List<MaskTemplate> maskList =
			MaskTemplate.loadMaskTemplates(getContext(), "Effect.xml");

		// A blank entry whose thumb is the Filter00 placeholder goes first; applyEffect recognises
		// it by that exact path and returns before reading large, so it needs no other fields.
		MaskTemplate mask = new MaskTemplate();
		mask.thumb = "file:///android_asset/ImageFilter/Filter00.png";
		maskList.add(0, mask);

		// Six cells across after 50 px of slack: on a 1080 px screen (1080-50)/6 = 171 and
		// round(171*1.2) = 205, and since LayoutParams takes width then height the cells are 205
		// wide and 171 tall.
		int width = (getResources().getDisplayMetrics().widthPixels - 50) / 6;
		int height = Math.round(width * 1.2F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
		params.setMargins(5, 0, 0, 5);

		// isAdsRemoved() becomes the adapter's locked flag; when it is true, bindView shows no
		// lock on any item.
		boolean transparent = ((BaseActivity) getContext()).isAdsRemoved();
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter = new TemplateAdapter(maskList,
			new EffectItemAdapter(params, transparent)));

		// The close control is looked up by tag and may be absent, hence the null check; it slides
		// the bar out rather than removing it.
		ImageButton closeButton = (ImageButton) findViewWithTag("close");
		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewUtils.hideAnimated(getContext(), EffectView.this, R.anim.slide_out_bottom);
				}
			});
		}
	}

	/**
	 * Substring test against each locked name; returns false when none match.
	 */
	final boolean isLockedEffect(String effectName) {
		for (int i = 0; i < lockedEffectNames.size(); i++) {
			if (effectName.contains(lockedEffectNames.get(i)))
				return true;
		}
		return false;
	}

	final void applyEffect(MaskTemplate mask) {
		MainActivity activity = (MainActivity) getContext();
		final StickerView stickerView = activity.getStickerView();

		// the first entry removes the current effect
		if (mask.thumb.equals("file:///android_asset/ImageFilter/Filter00.png")) {
			stickerView.setEffectSticker(null);
			stickerView.invalidate();
			return;
		}

		BaseActivity baseActivity = (BaseActivity) getContext();
		baseActivity.logEvent("use_sticker", "effect", AssetLoader.getFileName(mask.thumb));

		// The full image loads asynchronously, so the sticker, the redraw and the export all
		// happen in the callback, and the slider is read at that moment, which keeps any drag made
		// during the load.
		AppLaunchUtils.loadBitmap(getContext(), mask.large, new DownloadTask.BitmapCallback() {
			@Override
			public void onBitmapReady(Bitmap bitmap) {
				SeekBarCompat seekBar = findViewById(R.id.seekBarEffectOpacity);
				DrawableSticker sticker = new DrawableSticker(
					new BitmapDrawable(getResources(), bitmap));
				sticker.setAlpha(seekBar.getProgress());

				stickerView.setEffectSticker(sticker);
				stickerView.invalidate();
				// The same bitmap both draws as the sticker and goes to the export callback;
				// handler must already be set here.
				handler.onExport(bitmap, mask.large, null, null);
			}
		});
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this view, so findViewById
		// on this finds them.
		View view = inflater.inflate(R.layout.effect_image_action_bar, this);
		setupEffectList(view);
	}

	public void setHandler(ExportCallback listener) {
		this.handler = listener;
	}

	class EffectItemAdapter implements ViewBinder {
		private final LinearLayout.LayoutParams params;
		private final boolean locked;

		EffectItemAdapter(LinearLayout.LayoutParams params, boolean locked) {
			this.params = params;
			this.locked = locked;
		}

		@Override
		public View getAnchorView() {
			LayoutInflater inflater = (LayoutInflater)
				getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.lock_image_layout2, null);
		}

		@Override
		public void bindView(View view, MaskTemplate mask) {
			view.setLayoutParams(params);

			ImageView imageView = view.findViewById(R.id.image_main);

			Glide.with(getContext())
				.load(mask.thumb)
				.apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
				.into(imageView);

			BaseActivity activity = (BaseActivity) getContext();
			String effectName = AssetLoader.getFileName(mask.thumb);

			// Locked only if the thumb matches a locked name, ads are not removed and no
			// Unlock<fileName> flag is stored; UnlockRewardCallback writes that same key.
			if (isLockedEffect(mask.thumb) && !locked &&
					!activity.getSettings().getBoolean("Unlock" + effectName)) {
				final ImageView lockView = (ImageView) view.findViewById(R.id.image_lock);
				// The badge is half the shorter cell side with a 116:160 aspect: for a 205 by 171
				// cell it is 85 wide and 85*160/116 = 117 tall.
				lockView.getLayoutParams().width = Math.min(params.width, params.height) / 2;
				lockView.getLayoutParams().height = lockView.getLayoutParams().width * 160 / 116;
				view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);

				imageView.setOnClickListener(new UnlockClickListener(activity, lockView,
					effectName, mask, imageView));
			} else {
				// The lock is hidden explicitly and the click listener replaced on every bind, so
				// a cell that showed a lock earlier does not keep it.
				view.findViewById(R.id.image_lock).setVisibility(View.GONE);
				imageView.setOnClickListener(new ApplyEffectClickListener(mask));
			}
		}

		class ApplyEffectClickListener implements OnClickListener {
			private final MaskTemplate mask;

			ApplyEffectClickListener(MaskTemplate mask) {
				this.mask = mask;
			}

			@Override
			public void onClick(View view) {
				EffectView.this.applyEffect(mask);
			}
		}

		class UnlockClickListener implements OnClickListener {
			private final BaseActivity activity;
			private final ImageView lockView;
			private final String key;
			private final MaskTemplate mask;
			private final ImageView imageView;

			UnlockClickListener(BaseActivity activity, ImageView lockView, String key,
					MaskTemplate mask, ImageView imageView) {
				this.activity = activity;
				this.lockView = lockView;
				this.key = key;
				this.mask = mask;
				this.imageView = imageView;
			}

			@Override
			public void onClick(View view) {
				String title = getResources().getString(R.string.unlock_item);
				// The reward flow gets a callback that performs the unlock only once it completes.
				activity.showStickerDownloadMore(title, null, new UnlockRewardCallback());
			}

			class UnlockRewardCallback implements CompletionListener {
				@Override
				public void onComplete() {
					if (lockView != null) {
						lockView.setVisibility(View.GONE);
					}
					// Persisting under the key bindView checks makes later binds show this item
					// unlocked.
					activity.getSettings().putBoolean("Unlock" + key, true);
					activity.getSettings().save();

					// Applies at once and swaps the listener, so further taps on this cell skip
					// the prompt without waiting for a rebind.
					applyEffect(mask);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							applyEffect(mask);
						}
					});

					activity.logEvent("video_reward", "type", key);
				}
			}
		}
	}
}
