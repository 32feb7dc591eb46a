/*
 * Runs when the unlock dialog completes and marks the tab's group as unlocked in four places: the
 * prefs, the tab's badge, the shared locked array and the page grid.
 */
package com.cyrira.components;

import android.view.View;

import com.cyrira.entity.CompletionListener;
import com.cyrira.loveframe.R;

class UnlockCompletionListener implements CompletionListener {
    final StickerTabClickListener listener;
    final int index;

    UnlockCompletionListener(StickerTabClickListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onComplete() {
        // Any nonzero stored count leaves the group unlocked when the tabs are next built, and
        // saving right away keeps it.
        listener.prefStore.putInt("Sticker" + listener.tabView.stickers.get(index).folder, 25);
        listener.prefStore.save();
        listener.tabLayout.getTabAt(index).findViewById(R.id.image_lock).setVisibility(View.GONE);
        listener.locked[index] = false;
        listener.tabView.refreshTab(listener.tabView.stickers.get(index));
    }
}
