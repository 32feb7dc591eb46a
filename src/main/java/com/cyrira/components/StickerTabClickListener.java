/*
 * Handles clicks on sticker tabs but acts only on locked ones. For those it opens the activity's
 * download-more dialog for that group, passing an UnlockCompletionListener that reaches back
 * through this object's tab view, shared locked array, prefs and tab layout.
 */
package com.cyrira.components;

import com.cyrira.entity.StickerGroup;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import utils.PrefStore;

import java.util.ArrayList;

class StickerTabClickListener implements SmartTabLayout.OnTabClickListener {
    final StickerTabView tabView;
    final boolean[] locked;
    final PrefStore prefStore;
    final SmartTabLayout tabLayout;
    StickerTabClickListener(StickerTabView tabView, boolean[] locked, PrefStore prefStore, SmartTabLayout tabLayout) {
        this.tabView = tabView;
        this.locked = locked;
        this.prefStore = prefStore;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onTabClicked(int position) {
        if (locked[position])  {
            final StickerGroup sticker = tabView.stickers.get(position);
            String title = String.format(tabView.getResources().getString(R.string.sticker_unlock), sticker.folder);
            // The preview holds at most the first 25 stickers: a group of 10 shows all 10, and a
            // group of 40 shows 25.
            ArrayList stickers = new ArrayList<>(sticker.stickers.subList(0, Math.min(25, sticker.stickers.size())));
            ((BaseActivity)tabView.getContext()).showStickerDownloadMore(title, stickers, new UnlockCompletionListener(this, position));
        }
    }
}
