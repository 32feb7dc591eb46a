/*
 * When the pattern download prompt completes, stores a count eight higher under bitmap_item_init,
 * capped at the list size, then rebuilds the pattern page and logs the reward.
 */
package app.colorfill;

import com.cyrira.entity.CompletionListener;

class PatternMoreListener implements CompletionListener {
    final PatternClickListener clickListener;

    PatternMoreListener(PatternClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        int newCount = Math.min(clickListener.binder.count + 8, clickListener.binder.items.size());
        clickListener.binder.activity.getSettings().putInt("bitmap_item_init", newCount);
        clickListener.binder.activity.getSettings().save();
        // The rebuild reads the saved value back, so the save above must come first.
        FillOptionsFragment.setupPatternAdapter(clickListener.binder.activity, clickListener.binder.view);
        clickListener.binder.activity.logEvent("video_reward", "type", "pattern_more");
    }
}
