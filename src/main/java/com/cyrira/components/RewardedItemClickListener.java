package com.cyrira.components;

import android.view.View;

/**
 * Click handler for an advanced filter thumbnail unlocked by a reward: applies the filter.
 */
class RewardedItemClickListener implements View.OnClickListener {
    final UnlockRewardCallback callback;

    RewardedItemClickListener(UnlockRewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.listener.binder.filterView.applyFilter(callback.listener.filterName, false, callback.listener.binder.group);
    }
}
