/*
 * After the gradient download prompt completes, saves a count eight higher, capped at the full
 * list size, then rebuilds the gradient page and logs the reward.
 */
package app.colorfill;

import com.cyrira.entity.CompletionListener;

class GradientMoreListener implements CompletionListener {
    final GradientClickListener clickListener;

    GradientMoreListener(GradientClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        // For example, 50 of 54 unlocked gives 54, not 58.
        int newCount = Math.min(clickListener.binder.count + 8, clickListener.binder.items.size());
        clickListener.binder.activity.getSettings().putInt("gradient_item_init", newCount);
        clickListener.binder.activity.getSettings().save();
        FillOptionsFragment.setupGradientAdapter(clickListener.binder.activity, clickListener.binder.view);
        clickListener.binder.activity.logEvent("video_reward", "type", "gradient_more");
    }
}
