/*
 * Applies a completed pack unlock. It updates the tab's lock icon and the shared flag array, saves
 * the pack's message count and rebinds the page, so the new messages appear without rebuilding the
 * tabs.
 */
package com.cyrira.loveframe;

import android.view.View;

import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MessageEntry;

import app.colorfill.MessageStoreFragment;

class UnlockPackCompleteListener implements CompletionListener {
    final UnlockPackDialogListener unlockListener;

    UnlockPackCompleteListener(UnlockPackDialogListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    @Override
    public void onComplete() {
        // Hides the lock icon on this tab.
        this.unlockListener.tab.getTabViews().getTabAt(this.unlockListener.index).findViewById(R.id.image_lock).setVisibility(View.GONE);
        this.unlockListener.unlocked[this.unlockListener.index] = false;
        // Stores 25 under "MessageStore" plus the pack title, the same cap
        // UnlockPackDialogListener uses for its preview.
        this.unlockListener.activity.prefs.putInt("MessageStore" + ((MessageEntry)this.unlockListener.messageEntries.get(this.unlockListener.index)).title, 25);
        this.unlockListener.activity.prefs.save();
        // Rebinds the tab's page in place.
        View view = this.unlockListener.tab.getPageView(this.unlockListener.index);
        MessageStoreFragment.bindMessages(view, (MessageEntry)this.unlockListener.messageEntries.get(this.unlockListener.index));
    }
}
