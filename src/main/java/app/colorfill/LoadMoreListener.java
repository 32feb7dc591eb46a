/*
 * When the "add more" offer completes, raises the category's saved count by ten, capped at the
 * list size, saves it and rebuilds the grid so the new items show. For example, start 40 with 45
 * items stores 45, and the rebuilt grid drops its "add more" entries.
 */
package app.colorfill;

import com.cyrira.entity.CompletionListener;

class LoadMoreListener implements CompletionListener {
  final int start;
  final BackgroundPickListener pickListener;

  LoadMoreListener(BackgroundPickListener listener, int start) {
    this.pickListener = listener;
    this.start = start;
  }

  @Override
  public void onComplete() {
    int start = Math.min(this.start + 10, this.pickListener.items.size());
    BackgroundPickListener bg = this.pickListener;
    bg.prefStore.putInt(bg.category, start);
    this.pickListener.prefStore.save();
    BackgroundPickListener bg2 = this.pickListener;
    ToolSettingFragment.populateBackgrounds(bg2.activity, bg2.view, bg2.category);
    this.pickListener.activity.logEvent("video_reward", "type", this.pickListener.category + "_more");
  }
}
