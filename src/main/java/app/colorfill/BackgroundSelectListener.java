/*
 * Handles taps in the background grid by the tapped item's asset path. The add-more item opens a
 * download prompt for the next ten locked backgrounds. The change-photo item lets the user pick an
 * image, and any other item sends its preview bitmap to the fill handler of the nearest enclosing
 * SelectColorView. The fields hold what setupBackgroundView used to build the grid, so the prompt
 * and the rebuild after it share one list and one view.
 */
package app.colorfill;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewParent;

import com.cyrira.components.SelectColorView;
import com.cyrira.entity.ExportCallback;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.OnPathsChosenListener;
import com.cyrira.entity.PathConfig;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import app.image.BitmapLoadUtils;
import utils.AssetLoader;
import utils.ViewUtils;
import utils.PrefStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class BackgroundSelectListener implements ExportCallback {
    final MainActivity activity;
    final PrefStore prefs;
    final int defaultCount;
    /**
     * This is the list the grid was built from; the add-more branch slices it by the unlocked
     * count.
     */
    final ArrayList masks;
    final View view;

    BackgroundSelectListener(MainActivity activity, PrefStore prefs, int defaultCount, ArrayList masks, View view) {
        this.activity = activity;
        this.prefs = prefs;
        this.defaultCount = defaultCount;
        this.masks = masks;
        this.view = view;
    }

    @Override
    public void onExport(Bitmap preview, final String path, final List<PathConfig> pathConfigs, final Bitmap bitmap) {
        activity.logEvent("use_sticker", "backgrounds", AssetLoader.getFileName(path));
        if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String title = String.format(activity.getResources().getString(R.string.background_download_more), "Free Styles");
            // This is the same count the grid used. Add-more is only shown while it is below
            // masks.size(), so subList starts inside the list.
            int newInit = Math.max(prefs.getInt("FreeStyleBg"), defaultCount);
            ArrayList<MaskTemplate> downloadItems = new ArrayList<>(masks.subList(newInit, Math.min(newInit + 10, masks.size())));
            activity.showStickerDownloadMore(title, MaskTemplate.getThumbs(downloadItems), new BackgroundMoreListener(this, newInit));
        } else if (path.equals("file:///android_asset/Shape/ic_change_photo.png")) {
            activity.pickPaths(false, new OnPathsChosenListener() {
                @Override
                public void onPathsChosen(String[] paths) {
                    // Only the first chosen path is used; an empty choice does nothing.
                    if (paths.length > 0) {
                        // The image is decoded no larger than the longer screen side, capped at
                        // 1920. A 1080x2340 screen gives 1920 and a 720x1280 screen gives 1280.
                        int maxSide = Math.min(Math.max(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels), 1920);
                        Bitmap bmp = BitmapLoadUtils.loadSampledBitmap(activity, paths[0], maxSide, maxSide);
                        ViewParent parent = ViewUtils.findAncestor(view, SelectColorView.class);
                        if (parent != null) {
                            ((SelectColorView) parent).getSelectColorHandler().onResult(bmp);
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            ViewParent parentView = ViewUtils.findAncestor(view, SelectColorView.class);
            if (parentView != null) {
                ((SelectColorView) parentView).getSelectColorHandler().onResult(preview);
                // nextInt(88) yields 0 to 87, so an interstitial shows on about one tap in 88.
                if (new Random().nextInt(88) == 2) {
                    activity.showInterstitial();
                }
            }
        }
    }
}
