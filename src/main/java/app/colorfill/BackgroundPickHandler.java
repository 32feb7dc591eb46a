/*
 * Reacts to a tap on a background thumbnail. A tap on the add-more entry, recognised by its asset
 * path, offers the next batch of up to 10 locked templates. It passes a BackgroundMoreHandler that
 * reuses this object's prefs, mask name, full template list and view. Any other tap places the
 * tapped bitmap as the background.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import utils.AssetLoader;
import utils.PrefStore;

import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.PathConfig;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class BackgroundPickHandler implements ExportCallback {
    final MainActivity activity;
    final PrefStore prefs;
    final String name;
    final int defaultCount;
    /**
     * Full template list for the mask, locked ones included.
     */
    final ArrayList templates;
    final View view;


    BackgroundPickHandler(MainActivity activity, PrefStore prefs, String name, int defaultCount, ArrayList templates, View view) {
        this.activity = activity;
        this.prefs = prefs;
        this.name = name;
        this.defaultCount = defaultCount;
        this.templates = templates;
        this.view = view;
    }

    @Override
    public void onExport(Bitmap bmp, String path, List<PathConfig> paths, Bitmap secondBitmap) {
        this.activity.logEvent("use_sticker", "backgrounds", AssetLoader.getFileName(path));
        if (path.equals("file:///android_asset/" + "Shape" + "/btn_addmore.png")) {
            // Offer the next batch of up to 10 templates
            String title = String.format(this.activity.getResources().getString(R.string.background_download_more), "Free Styles");
            // Same unlocked count that loadBackgrounds shows, so the batch starts right after the
            // last visible template: from 10 with 25 templates offers indices 10 to 19, and from
            // 20 offers 20 to 24.
            int from = Math.max(this.prefs.getInt(this.name), this.defaultCount);
            int to = Math.min(from + 10, this.templates.size());
            ArrayList<MaskTemplate> temps = new ArrayList<>(this.templates.subList(from, to));
            // BackgroundMoreHandler gets from as its start, so on completion it stores the same
            // end index as to here.
            this.activity.showStickerDownloadMore(title, MaskTemplate.getThumbs(temps), new BackgroundMoreHandler(this, from));
        } else {
            this.activity.placeBackgroundImage(new BitmapDrawable(activity.getResources(), bmp));

            // A 1 in 88 chance of an interstitial after placing a background.
            if(new Random().nextInt(88) == 2)
            {

                 ((BaseActivity)activity).showInterstitial();
            }
        }

    }
}
