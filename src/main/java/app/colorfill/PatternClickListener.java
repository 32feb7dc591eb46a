/*
 * Handles a tap on a pattern cell. The none item resets the fill, and add-more offers up to eight
 * locked patterns. Any other path is loaded as a bitmap and handed on as the pattern fill.
 */
package app.colorfill;

import android.view.View;
import android.view.ViewParent;

import com.bumptech.glide.Glide;
import com.cyrira.components.SelectColorView;
import com.cyrira.entity.FillListener;
import com.cyrira.loveframe.R;
import com.bumptech.glide.request.RequestOptions;
import utils.ViewUtils;

import java.util.ArrayList;

class PatternClickListener implements View.OnClickListener {
    final PatternItemBinder binder;
    final String path;

    PatternClickListener(PatternItemBinder binder, String path) {
        this.binder = binder;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = ViewUtils.findAncestor(binder.view, SelectColorView.class);
        if (parent != null) {
            final FillListener handler = ((SelectColorView) parent).getSelectColorHandler();
            if (path.equals("file:///android_asset/ImageFilter/Filter00.png")) {
                handler.onReset();
                return;
            }
            if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                String res = binder.activity.getResources().getString(R.string.pattern_download_more);
                // binder.items is the plain_pattern-filtered list in image mode, the only mode
                // that shows add-more, so the batch starts at the first locked pattern.
                ArrayList<String> downloadItems = new ArrayList<>(binder.items.subList(binder.count, Math.min(binder.count + 8, binder.items.size())));
                binder.activity.showStickerDownloadMore(res, downloadItems, new PatternMoreListener(this));
                return;
            }
            // The handler found at tap time is passed to the target, which receives the bitmap
            // once loaded; the image is center-cropped and skips the memory cache.
            Glide.with(binder.activity).asBitmap().load(path).apply(new RequestOptions().skipMemoryCache(true).centerCrop()).into(new PatternImageTarget(this, handler));
        }
    }
}
