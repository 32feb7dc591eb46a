/*
 * Runs after a reward is earned in the sticker download-more dialog. It raises the stored count of
 * unlocked background items by up to ten and refreshes the grid.
 */
package com.cyrira.loveframe;

import com.cyrira.entity.CompletionListener;

class RewardLoadMoreListener implements CompletionListener {
    final StickerPickListener stickerListener;
    final int start;

    RewardLoadMoreListener(StickerPickListener stickerListener, int start) {
        this.stickerListener = stickerListener;
        this.start = start;
    }

    @Override
    public void onComplete() {
        // Capped at the list size: start 20 with 25 items stores 25, not 30.
        int end = Math.min(this.start + 10, this.stickerListener.activity.backgroundItems.size());
        this.stickerListener.activity.prefs.putInt(this.stickerListener.resourceName, end);
        this.stickerListener.activity.prefs.save();
        this.stickerListener.activity.refreshGridBackground();
        this.stickerListener.activity.logEvent("video_reward", "type", "art_collage_more");
    }
}
