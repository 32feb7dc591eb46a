/*
 * Binds one filter entry of the AdvanceFilterView list: it sizes the thumbnail, sets the label,
 * loads the thumbnail image from app assets and decides whether the entry is locked. Open entries
 * get a FilterItemClickListener. Locked ones show a sized lock icon and get a
 * LockedItemClickListener, which can unlock them later.
 */
package com.cyrira.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrira.entity.NamedViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import de.hdodenhof.circleimageview.CircleImageView;

import filtertools.FilterCatalog;

import com.bumptech.glide.request.RequestOptions;

class FilterItemBinder implements NamedViewBinder {
    final AdvanceFilterView filterView;
    final LinearLayout.LayoutParams params;
    final boolean adsRemoved;
    final FilterCatalog.FilterGroup group;

    FilterItemBinder(AdvanceFilterView filterView, LinearLayout.LayoutParams params, boolean adsRemoved, FilterCatalog.FilterGroup group) {
      this.filterView = filterView;
      this.params = params;
      this.adsRemoved = adsRemoved;
      this.group = group;
    }

    @Override
    public View getAnchorView() {
      LayoutInflater lf = (LayoutInflater) filterView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Each list item is inflated from lock_image_layout3 with no parent attached.
      return lf.inflate(R.layout.lock_image_layout3, null);
    }

    @Override
    public void bindView(View view, String name) {
      CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.image_main);
      circleImageView.setLayoutParams(this.params);
      TextView tvText = (TextView) view.findViewById(R.id.filter_text);
      tvText.setText(name);

      // The thumbnail path is built from the filter name, so each name needs a matching jpg under
      // AdvanceFilter in the assets; "None" uses a fixed image instead.
      String thumbUrl = "file:///android_asset/AdvanceFilter/" + name + ".jpg";
      if (name.equals("None")) {
        thumbUrl = "file:///android_asset/ImageFilter/Filter00.png";
      }

      // Skips the memory cache and shows a spinner until the image loads.
      Glide.with(this.filterView.getContext())
              .load(thumbUrl).apply(new RequestOptions().centerCrop().skipMemoryCache(true)
              .placeholder(R.drawable.loading_spinner)).into(circleImageView);

        BaseActivity activity = (BaseActivity) this.filterView.getContext();
      // An entry is open if its name is not in the locked list, if ads are removed, or if a saved
      // "Unlock" + name flag is true; "Hue" is therefore open only through the last two.
      if (!AdvanceFilterView.ADJUSTABLE_FILTER_NAMES.contains(name) || adsRemoved || activity.getSettings().getBoolean("Unlock" + name)) {
        view.findViewById(R.id.image_lock).setVisibility(View.GONE);
        circleImageView.setOnClickListener(new FilterItemClickListener(this, name));
      } else {
        ImageView lockIcon = (ImageView)view.findViewById(R.id.image_lock);
        ViewGroup.LayoutParams layoutParams = lockIcon.getLayoutParams();
        // The lock icon is half the smaller thumbnail side wide, with height at a 160:116 ratio,
        // so 154 px thumbnails give 77 wide by 106 tall (77*160/116 truncated).
        layoutParams.width = Math.min(this.params.width, this.params.height) / 2;
        lockIcon.getLayoutParams().height = lockIcon.getLayoutParams().width * 160/116;

        view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
        circleImageView.setOnClickListener(new LockedItemClickListener(this, activity, lockIcon, name, circleImageView));
      }
    }
  }
