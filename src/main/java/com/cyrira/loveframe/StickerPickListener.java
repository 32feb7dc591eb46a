/*
 * Handles a picked grid thumbnail for MainActivity. The add-more button opens a download-more
 * dialog for the next locked backgrounds, while any other thumbnail is applied as a collage.
 */
package com.cyrira.loveframe;

import android.graphics.Bitmap;

import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.PathConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class StickerPickListener
implements ExportCallback {
    final MainActivity activity;
    final String resourceName;

    StickerPickListener(MainActivity activity, String resourceName) {
        this.activity = activity;
        this.resourceName = resourceName;
    }

    @Override
    public void onExport(Bitmap bitmap, String assetPath, List<PathConfig> paths, Bitmap thumbnail) {
        this.activity.logEvent("use_sticker", "grid_thumb", utils.AssetLoader.getFileName(assetPath));
        if (assetPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String title = this.activity.getResources().getString(R.string.frame_download_more);
            // The default unlock count is an integer resource named after resourceName. The count
            // saved under the same key is used only when it is larger.
            int defaultCount = this.activity.getResources().getInteger(this.activity.getResources().getIdentifier(this.resourceName, "integer", this.activity.getPackageName()));
            int start = Math.max(this.activity.prefs.getInt(this.resourceName), defaultCount);
            // Offers at most ten items from start. For example, start 30 with 34 items offers
            // indices 30 to 33.
            ArrayList items = new ArrayList<>(this.activity.backgroundItems.subList(start, Math.min(start + 10, this.activity.backgroundItems.size())));
            this.activity.showStickerDownloadMore(title, MaskTemplate.getThumbs(items), new RewardLoadMoreListener(this, start));
        } else {
            this.activity.applyCollage(bitmap, paths);
            // nextInt(72) yields 0 to 71, so an interstitial follows about one applied collage in
            // 72.
            if (new Random().nextInt(72) == 2) {
                this.activity.showInterstitial();
            }
        }
    }
}
