/*
 * Click handler for a locked filter thumbnail: it asks the activity to show the unlock_item prompt
 * and passes an UnlockRewardCallback. That callback reads the binder, lock icon, name and image
 * kept here to unlock the entry.
 */
package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import de.hdodenhof.circleimageview.CircleImageView;

class LockedItemClickListener implements View.OnClickListener {
    final FilterItemBinder binder;
    final BaseActivity activity;
    final ImageView lockIcon;
    final String filterName;
    final CircleImageView image;

    LockedItemClickListener(FilterItemBinder binder, BaseActivity activity, ImageView lockIcon, String name, CircleImageView circleImageView) {
      this.binder = binder;
      this.activity = activity;
      this.lockIcon = lockIcon;
      this.filterName = name;
      this.image = circleImageView;
    }

    @Override
    public void onClick(View v) {
      // The prompt text is looked up through the filter view's resources, and the second argument
      // is passed as null.
      activity.showStickerDownloadMore(this.binder.filterView.getResources().getString(R.string.unlock_item),
              null,
              new UnlockRewardCallback(this));
    }
  }
