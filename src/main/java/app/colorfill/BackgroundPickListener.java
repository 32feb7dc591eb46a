/*
 * Handles a tap in the template grid built by ToolSettingFragment.populateBackgrounds, which
 * passes in the full template list, the saved preferences and the category's default unlocked
 * count. A tap on the "add more" entry offers the next ten locked templates and hands the activity
 * a LoadMoreListener to run when that offer completes. Any other tap puts the picked bitmap onto
 * the active sticker.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.view.View;

import app.sticker.StickerDrawable;
import utils.AssetLoader;
import utils.PrefStore;

import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class BackgroundPickListener implements ExportCallback {
  final MainActivity activity;
  final String category;
  final PrefStore prefStore;
  final int defaultCount;
  final ArrayList items;
  final View view;

  BackgroundPickListener(MainActivity activity, String category, PrefStore prefStore, int defaultCount, ArrayList items, View view) {
    this.activity = activity;
    this.category = category;
    this.prefStore = prefStore;
    this.defaultCount = defaultCount;
    this.items = items;
    this.view = view;
  }

  @Override
  public void onExport(Bitmap bmp, String path, List list, Bitmap thumb) {
    this.activity.logEvent("use_sticker", this.category, AssetLoader.getFileName(path));
    if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
      String readMore = String.format(this.activity.getResources().getString(R.string.background_download_more), "Art Scrapbook");
      // The unlock point is the saved count or the default, whichever is larger. With a default of
      // 20, nothing saved and 45 items, the offer covers items 20 to 29.
      int start = Math.max(this.prefStore.getInt(this.category), this.defaultCount);
      ArrayList data = new ArrayList(this.items.subList(start, Math.min(start + 10, this.items.size())));
      this.activity.showStickerDownloadMore(readMore, MaskTemplate.getThumbs(data), new LoadMoreListener(this, start));
    } else {
      if (this.activity.getActiveSticker() instanceof StickerDrawable) {
        ((StickerDrawable) this.activity.getActiveSticker()).setBitmap(bmp);
        this.activity.getStickerView().invalidate();
      }
      // nextInt(88) yields 0 to 87, so about one ordinary pick in 88 shows an interstitial.
      if (new Random().nextInt(88) == 2) {
        this.activity.showInterstitial();
      }
    }
  }
}
