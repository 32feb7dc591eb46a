/*
 * Unlocks the filter held by its LockedItemClickListener when completion is reported, and applies
 * that filter at once.
 */
package com.cyrira.components;

import android.view.View;

import com.cyrira.entity.CompletionListener;

class UnlockRewardCallback implements CompletionListener {
    final LockedItemClickListener listener;

    UnlockRewardCallback(LockedItemClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onComplete() {
      // The lock is hidden, and "Unlock" + name is saved so that FilterItemBinder treats the entry
      // as open on later binds.
      if (this.listener.lockIcon != null) {
        this.listener.lockIcon.setVisibility(View.GONE);
      }
      this.listener.activity.getSettings().putBoolean("Unlock" + this.listener.filterName, true);
      this.listener.activity.getSettings().save();
      // admobBanner is false here, so applying the just-unlocked filter never shows an
      // interstitial.
      this.listener.binder.filterView.applyFilter(this.listener.filterName, false, listener.binder.group);
      // The thumbnail's locked handler is replaced so later taps no longer open the unlock prompt.
      this.listener.image.setOnClickListener(new RewardedItemClickListener(this));
      this.listener.activity.logEvent("video_reward", "type", this.listener.filterName);
    }
  }
