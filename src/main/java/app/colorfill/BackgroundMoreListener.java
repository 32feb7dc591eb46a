/*
 * Unlocks the next batch of free-style backgrounds after the download-more prompt completes. It
 * raises the saved count, rebuilds the background grid and logs the reward.
 */
package app.colorfill;

import com.cyrira.entity.CompletionListener;

class BackgroundMoreListener implements CompletionListener {
    final BackgroundSelectListener selectListener;
    final int start;

    BackgroundMoreListener(BackgroundSelectListener selectListener, int start) {
        this.selectListener = selectListener;
        this.start = start;
    }

    @Override
    public void onComplete() {
        // The count grows by at most ten and stops at the list size, e.g. start 20 with 25 masks
        // gives 25.
        int newCount = Math.min(start + 10, selectListener.masks.size());
        selectListener.prefs.putInt("FreeStyleBg", newCount);
        selectListener.prefs.save();
        FillOptionsFragment.setupBackgroundView(selectListener.activity, selectListener.view);
        selectListener.activity.logEvent("video_reward", "type", "background_more");
    }
}
