/*
 * Handles taps on the sticker grid built by SelectCategoryPhotoActivity.showCategoryGrid, and
 * reads the tapped template from the same list the grid's thumbnails came from. A tap on the
 * add-more tile starts the reward unlock for the category. An asset-backed template opens the
 * editor at once; any other template is first passed to loadFileOrDownload, and the editor opens
 * from its callback with the returned path.
 */
package com.cyrira.loveframe;

import android.view.View;
import android.widget.AdapterView;

import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.OnSelectListener;
import com.cyrira.entity.StyleItem;

import utils.AssetLoader;

import java.util.ArrayList;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCategoryPhotoActivity activity;
    final ArrayList items;
    final StyleItem category;
    final ArrayList allItems;
    final String folder;

    GridItemClickListener(SelectCategoryPhotoActivity activity, ArrayList items,
                          StyleItem category, ArrayList allItems, String folder) {
        this.activity = activity;
        this.items = items;
        this.category = category;
        this.allItems = allItems;
        this.folder = folder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tile whose large value is the NATIVE_ADS marker does nothing when tapped.
        if (((MaskTemplate) this.items.get(position)).large.equals("NATIVE_ADS")) {
            return;
        }

        // The add-more tile passes isLocked false and no lock icon, so a finished unlock only
        // stores the larger count and rebuilds the grid.
        if (((MaskTemplate) this.items.get(position)).large.equals("file:///android_asset/Shape/btn_addmore.png")) {
            activity.showRewardUnlock(this.category, this.allItems, false, null);
        } else {
            String maskPath = ((MaskTemplate) this.items.get(position)).large;

            // A PhotoStyle of 0 is logged as a frame and any other value as a card.
            if (activity.getIntent().getExtras().getInt("PhotoStyle") == 0) {
                activity.logEvent("use_sticker", "frame", AssetLoader.getFileName(maskPath));
            } else {
                activity.logEvent("use_sticker", "card", AssetLoader.getFileName(maskPath));
            }

            if (maskPath.contains("file:///android_asset")) {
                activity.openEditor(folder, maskPath, this.category);
            } else {
                activity.loadFileOrDownload(maskPath, new OnSelectListener() {
                    @Override
                    public void onSelect(String path) {
                        activity.openEditor(folder, path, category);
                    }
                });
            }
        }
    }
}
