package com.cyrira.components;

import android.view.View;

/**
 * Click handler for a filter thumbnail unlocked by a reward: applies the filter again.
 */
class RewardedItemClickListener implements View.OnClickListener {
    final UnlockRewardCallback callback;

    RewardedItemClickListener(UnlockRewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        LockedItemClickListener listener = callback.listener;
        listener.binder.filterView.applyFilter(listener.filterName, false, listener.binder.group);
    }
}
