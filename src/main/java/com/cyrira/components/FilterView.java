/*
 * Shows a row of named filter thumbnails; a tap runs the filter over the editor handler's
 * thumbnail with GPUImage and returns the result through saveBitmap, while the first entry asks
 * the handler to reset. A filter's position in the filter_list_name array is the index passed to
 * FilterLutLoader, so the array order must match the loader. Filters in filterNames stay behind a
 * reward prompt until an Unlock flag is saved or ads are removed. setHandler must run before any
 * filter is applied.
 */
package com.cyrira.components;

import adapters.NamedItemAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.NamedViewBinder;
import com.cyrira.entity.CompletionListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import filters.FilterLutLoader;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import com.bumptech.glide.request.RequestOptions;

public class FilterView extends LinearLayout {
	/**
	 * Display names that need unlocking; they are matched exactly against list entries, and each
	 * also forms its Unlock<name> settings key.
	 */
	static List<String> filterNames = Arrays.asList(
		"Hudson", "Earlybird", "Monochrome", "Smoothtoon", "Brannan");

	/**
	 * Created once in setupView and reused for every apply, with a new filter set each time.
	 */
	private GPUImage gpuImage;
	private ImageEditor handler;
	NamedItemAdapter adapter;

	public FilterView(Context context) {
		super(context);
		setupView(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupFilterList(View view) {
		// Square cells one seventh of the screen width, e.g. 1080 / 7 = 154 px.
		int width = getResources().getDisplayMetrics().widthPixels / 7;
		int height = getResources().getDisplayMetrics().widthPixels / 7;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

		List<String> items = Arrays.asList(getResources().getStringArray(R.array.filter_list_name));

		boolean transparent = ((BaseActivity) getContext()).isAdsRemoved();
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter = new NamedItemAdapter(items, new FilterItemAdapter(params, transparent, items)));
	}

	/**
	 * indexOf returns the first match, so entries must be unique for the position to equal the LUT
	 * index; apply is true only for direct taps, which alone can roll the interstitial.
	 */
	final void applyFilterAt(String filter, boolean apply, List<String> items) {
		int position = items.indexOf(filter);
		// the first entry restores the unfiltered image
		if (position == 0) {
			handler.reset();
			return;
		}

		// The handler's thumbnail is the input, and the filtered copy goes back to the handler
		// along with the filter name.
		Bitmap bitmap = handler.getThumbnail();
		gpuImage.setFilter(FilterLutLoader.createFilter(getContext(), position));
		bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
		handler.saveBitmap(bitmap, filter);


		// nextInt(92) yields 0 to 91, so the interstitial shows on about one tap in 92.
		if (new Random().nextInt(92) == 2 && apply) {
			((BaseActivity) getContext()).showInterstitial();
		}
	}

	private void setupView(Context context) {
		gpuImage = new GPUImage(context);
		LayoutInflater inflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.filter_view, this);
		setupFilterList(view);
	}

	/**
	 * Unlike applyFilterAt, this has no reset case and no ad roll: index 0 goes to createFilter
	 * like any other, and the index must also be valid for the string array used for the name.
	 */
	public void applyFilterByIndex(int filterIndex) {
		Bitmap bitmap = handler.getThumbnail();
		gpuImage.setFilter(FilterLutLoader.createFilter(getContext(), filterIndex));
		bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
		String[] filterNames = getResources().getStringArray(R.array.filter_list_name);
		handler.saveBitmap(bitmap, filterNames[filterIndex]);
	}

	public void setHandler(ImageEditor listener) {
		this.handler = listener;
	}

	class FilterItemAdapter implements NamedViewBinder {
		private final List<String> items;
		private final LinearLayout.LayoutParams params;
		private final boolean locked;

		FilterItemAdapter(LinearLayout.LayoutParams params, boolean locked, List<String> items) {
			this.params = params;
			this.locked = locked;
			this.items = items;
		}

		@Override
		public View getAnchorView() {
			LayoutInflater inflater = (LayoutInflater)
				getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.lock_image_layout3, null);
		}

		@Override
		public void bindView(View view, String filter) {
			CircleImageView imageView = view.findViewById(R.id.image_main);
			imageView.setLayoutParams(params);
			TextView textView = (TextView) view.findViewById(R.id.filter_text);
			textView.setText(filter);

			// The thumbnail path is built from the display name, e.g. Hudson loads
			// ImageFilter/Hudson.jpg; Normal uses the blank placeholder instead.
			String filterUrl = "file:///android_asset/ImageFilter/" + filter + ".jpg";
			if (filter.equals("Normal"))
				filterUrl = "file:///android_asset/ImageFilter/Filter00.png";
			Glide.with(getContext())
				.load(filterUrl)
				.apply(new RequestOptions().dontTransform().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
				.into(imageView);

			BaseActivity activity = (BaseActivity) getContext();
			// Locked only for names in filterNames when ads are not removed and no Unlock<name>
			// flag is stored.
			if (filterNames.contains(filter) && !locked &&
					!activity.getSettings().getBoolean("Unlock" + filter)) {
				final ImageView lockView = (ImageView) view.findViewById(R.id.image_lock);
				// Same badge sizing as the effect bar: for 154 px cells it is 77 wide and
				// 77*160/116 = 106 tall.
				lockView.getLayoutParams().width = Math.min(params.width, params.height) / 2;
				lockView.getLayoutParams().height = lockView.getLayoutParams().width * 160 / 116;
				view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);

				imageView.setOnClickListener(new FilterUnlockClickListener(
					activity, lockView, filter, imageView));
			} else {
				// Hiding the lock and replacing the listener on every bind keeps a cell from
				// holding another item's lock or action.
				view.findViewById(R.id.image_lock).setVisibility(View.GONE);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						applyFilterAt(filter, true, items);
					}
				});
			}
		}

		class FilterUnlockClickListener implements OnClickListener {
			private final BaseActivity activity;
			private final ImageView lockView;
			private final String name;
			private final CircleImageView imageView;

			FilterUnlockClickListener(BaseActivity activity, ImageView lockView,
					String name, CircleImageView imageView) {
				this.activity = activity;
				this.lockView = lockView;
				this.name = name;
				this.imageView = imageView;
			}

			@Override
			public void onClick(View vv) {
				String title = getResources().getString(R.string.unlock_item);
				activity.showStickerDownloadMore(title, null, new FilterUnlockCallback());
			}

			class FilterUnlockCallback implements CompletionListener {
				@Override
				public void onComplete() {
					if (lockView != null) {
						lockView.setVisibility(View.GONE);
					}
					activity.getSettings().putBoolean("Unlock" + name, true);
					activity.getSettings().save();

					// Passing false keeps the ad roll off after a reward, and swapping the
					// listener lets later taps apply without the prompt.
					applyFilterAt(name, false, items);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							applyFilterAt(name, false, items);
						}
					});

					activity.logEvent("video_reward", "type", name);
				}
			}
		}
	}
}
