/*
 * Shows a row of frame drawables; tapping one passes it as a NinePatchDrawable to the
 * DrawableListener, and tapping the first (ic_none) calls the listener's onStart instead. Each
 * cell is a transparent ImageButton filled by Glide, and the drawable resource id is both the
 * bound item and the value looked up on tap. setHandler must run before the first tap.
 */
package com.cyrira.components;

import adapters.ColorItemAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrira.entity.DrawableListener;
import com.cyrira.entity.IndexedViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class FrameBorderView extends LinearLayout {
	private DrawableListener handler;
	ColorItemAdapter adapter;

	public FrameBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public FrameBorderView(Context context) {
		super(context);
		setupView(context);
	}

	private void setupFrameList(View view) {
		// Square cells a fifth of the screen width, e.g. 1080 / 5 = 216 px.
		int width = getResources().getDisplayMetrics().widthPixels / 5;
		int height = getResources().getDisplayMetrics().widthPixels / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

		// Order matters: index 0 is the no-frame entry, and every later id must resolve to a
		// nine-patch for the cast in applyFrameAt.
		List<Integer> items = Arrays.asList(
			R.drawable.ic_none,
			R.drawable.wood_frame_01,
			R.drawable.wood_frame_02,
			R.drawable.wood_frame_03,
			R.drawable.wood_frame_04,
			R.drawable.wood_frame_05,
			R.drawable.user_frame13,
			R.drawable.user_frame14,
			R.drawable.frame_01,
			R.drawable.frame_02,
			R.drawable.frame_03,
			R.drawable.frame_04,
			R.drawable.frame_05,
			R.drawable.frame_06,
			R.drawable.frame_07,
			R.drawable.frame_08
		);

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter = new ColorItemAdapter(items, new FrameItemAdapter(items, params)));
	}

	/**
	 * indexOf finds the first occurrence, and items.get(position) gives back frameId itself; the
	 * apply flag is not read, so the one-in-92 interstitial roll runs on every tap except the
	 * first entry.
	 */
	final void applyFrameAt(int frameId, boolean apply, List<Integer> items) {
		int position = items.indexOf(frameId);
		// the first entry removes the frame
		if (position == 0) {
			handler.onStart();
			return;
		}

		NinePatchDrawable drawable = (NinePatchDrawable)
			ContextCompat.getDrawable(getContext(), items.get(position));
		handler.onDrawableReady(drawable);

		if (new Random().nextInt(92) == 2) {
			((BaseActivity) getContext()).showInterstitial();
		}
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses the filter_view layout for its recyclerView.
		View view = inflater.inflate(R.layout.filter_view, this);
		setupFrameList(view);
	}

	public void setHandler(DrawableListener listener) {
		this.handler = listener;
	}

	class FrameItemAdapter implements IndexedViewBinder {
		private final List<Integer> items;
		private final LinearLayout.LayoutParams params;

		FrameItemAdapter(List<Integer> items, LinearLayout.LayoutParams params) {
			this.items = items;
			this.params = params;
		}

		@Override
		public View getAnchorView() {
			// Built in code without a layout file; the transparent background leaves only the
			// Glide image visible.
			ImageButton button = new ImageButton(getContext());
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setLayoutParams(params);
			return button;
		}

		@Override
		public void bindView(View view, int frameId) {
			Glide.with(getContext())
				.load(frameId)
				.apply(new RequestOptions().dontTransform().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
				.into((ImageButton) view);

			// The listener is replaced on each bind, so a button always applies the frame it
			// currently shows.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					applyFrameAt(frameId, true, items);
				}
			});
		}
	}
}
