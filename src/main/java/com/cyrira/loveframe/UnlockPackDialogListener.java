/*
 * Opens the unlock dialog for one message pack in MainActivity's message store. Completion is
 * handed to UnlockPackCompleteListener, which shares this listener's activity, entries, tab, index
 * and flag array.
 */
package com.cyrira.loveframe;

import com.cyrira.components.IconTextSmartTab;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MessageEntry;

import java.util.ArrayList;

class UnlockPackDialogListener implements CompletionListener {
    final MainActivity activity;
    final ArrayList messageEntries;
    final int index;
    final IconTextSmartTab tab;
    final boolean[] unlocked;

    UnlockPackDialogListener(MainActivity activity, ArrayList messageEntries, int index, IconTextSmartTab tab, boolean[] unlocked) {
        this.activity = activity;
        this.messageEntries = messageEntries;
        this.index = index;
        this.tab = tab;
        this.unlocked = unlocked;
    }

    @Override
    public void onComplete() {
        String title = String.format(this.activity.getResources().getString(R.string.message_unlock), ((MessageEntry)this.messageEntries.get(this.index)).title);
        // Previews at most the first 25 messages, or fewer when the entry's number is lower. For
        // example, number 40 previews 25 and number 12 previews 12.
        ArrayList messages = new ArrayList<>(((MessageEntry)this.messageEntries.get(this.index)).messages.subList(0, Math.min(((MessageEntry)this.messageEntries.get(this.index)).number, 25)));
        this.activity.showMessageDownloadMore(title, messages, new UnlockPackCompleteListener(this));
    }
}
