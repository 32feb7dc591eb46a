/*
 * Runs when the add-more offer completes: stores a larger unlocked count for the mask, saves it,
 * rebuilds the page through BackgroundFragment.loadBackgrounds and logs the reward.
 */
package app.colorfill;

import com.cyrira.entity.CompletionListener;

class BackgroundMoreHandler implements CompletionListener {
    final BackgroundPickHandler pickHandler;
    final int start;

    BackgroundMoreHandler(BackgroundPickHandler pickhandler, int start) {
        this.pickHandler = pickhandler;
        this.start = start;
    }

    @Override
    public void onComplete() {
        // Unlock the next batch of up to 10 templates and reload the list
        int to = Math.min(this.start + 10, pickHandler.templates.size());
        // For example, start 20 with 25 templates stores 25, so the next load shows all of them.
        pickHandler.prefs.putInt(pickHandler.name, to);
        pickHandler.prefs.save();
        BackgroundFragment.loadBackgrounds(this.pickHandler.activity, this.pickHandler.view, pickHandler.name);
        this.pickHandler.activity.logEvent("video_reward", "type", "background_more");
    }
}
