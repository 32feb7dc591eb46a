/*
 * Rebuilds a row of numbered buttons from the asset listing under "Grid/" plus the sticker view's
 * clip count, one button per listed layout, in listing order. A tap loads that layout's path
 * configs into the sticker view and redraws it. refresh must run again whenever the count changes,
 * since each button holds the layout it was built for.
 */
package com.cyrira.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import com.cyrira.entity.PathConfig;

import java.util.ArrayList;

import utils.AssetLoader;

/**
 * The photo grid's layout picker: one button per Grid/N/N_xxx.json layout for the current number
 * of cells N; a tap lays the cells out again with that layout.
 */
public class GridLayoutPickerView extends LinearLayout {
    private final ViewGroup buttons;

    public GridLayoutPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_image_action_bar, this);
        buttons = (ViewGroup) findViewById(R.id.filterLinear);
        refresh();
    }

    /** Lists the layouts again, after the number of cells has changed. */
    public void refresh() {
        final MainActivity activity = (MainActivity) getContext();
        // Old buttons are removed first, so with no sticker view the row is left empty.
        buttons.removeAllViews();
        if (activity.getStickerView() == null) return;
        int count = activity.getStickerView().getClipStickerCount();
        ArrayList<String> layouts = AssetLoader.listAssets(activity, "Grid/" + count);
        // Six buttons fit across the screen width after five 5 px gaps: a 1080 px wide screen
        // gives (1080 - 25) / 6 = 175 px squares.
        int size = (getResources().getDisplayMetrics().widthPixels - 5 * 5) / 6;
        for (int i = 0; i < layouts.size(); i++) {
            // Each button keeps its own layout name, and is labelled 1, 2, 3 and so on by its
            // place in the listing.
            final String layout = layouts.get(i);
            View button = LayoutInflater.from(activity).inflate(R.layout.grid_layout_item, buttons, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(5, 0, 0, 5);
            button.setLayoutParams(params);
            ((ImageView) button.findViewById(R.id.button_image_id)).setImageResource(R.drawable.ic_collage);
            ((TextView) button.findViewById(R.id.button_text_id)).setText(String.valueOf(i + 1));
            button.setOnClickListener(v -> {
                activity.getStickerView().setPathConfigs(PathConfig.loadPathConfigs(activity, layout));
                activity.getStickerView().invalidate();
            });
            buttons.addView(button);
        }
    }
}
