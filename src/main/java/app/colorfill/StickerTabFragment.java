/*
 * Shows one sticker group per tab as a grid of images. onCreateView inflates the page, and
 * onViewCreated finds the enclosing StickerTabView and passes the group at this tab's position to
 * populateStickerGrid. That method decides how many stickers are unlocked from a saved count and
 * the account flags, adds "add more" entries when some stickers are still locked, and sends taps
 * to MainActivity.
 */
package app.colorfill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import adapters.ImageGridAdapter;

import com.cyrira.components.StickerTabView;
import com.cyrira.entity.StickerGroup;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import utils.AppLaunchUtils;
import utils.ViewUtils;
import utils.PrefStore;

import java.util.ArrayList;

public class StickerTabFragment extends Fragment{

    public static void populateStickerGrid(final GridView grid, final StickerGroup sticker) {
        // Four cells per row across the screen width minus 30 px, so 1080 px gives (1050) / 4 =
        // 262 px.
        int cellSize = (grid.getResources().getDisplayMetrics().widthPixels - 30) / 4;
        // The saved unlock count is kept in the "Settings" preferences under "Sticker" followed by
        // the group's folder.
        int wd2 = new PrefStore(grid.getContext().getSharedPreferences("Settings", 0)).getInt("Sticker" + sticker.folder);
        // The count is at least sticker.number and at most the group size. For example, a saved 3,
        // number 10 and size 40 give 10.
        int id = Math.min(Math.max(wd2, sticker.number), sticker.stickers.size());
        // The full option shows the whole group. With ads removed and a count of 0, up to the
        // first 25 stickers are shown.
        if (((BaseActivity) grid.getContext()).isFullOption()) {
            id = sticker.stickers.size();
        } else if (((BaseActivity) grid.getContext()).isAdsRemoved() && id == 0)
            id = Math.min(25, sticker.stickers.size());
        // Copying the sublist means the "add more" entries added below never change
        // sticker.stickers itself.
        final ArrayList<String> items = new ArrayList<>(sticker.stickers.subList(0, id));
        final ImageGridAdapter adapter;
        if(id == 0){
            items.clear();
        }else{
            // some stickers are still locked: put an "add more" button at both ends
            if(items.size() < sticker.stickers.size()) {
                items.add("file:///android_asset/Shape/btn_addmore.png");
                items.add(0, "file:///android_asset/Shape/btn_addmore.png");
            }
        }
        adapter = new ImageGridAdapter(grid.getContext(), items, new AbsListView.LayoutParams(cellSize, cellSize), 0, false);
        grid.setAdapter(adapter);
        // The position indexes items including the "add more" entries, so a button's asset path is
        // passed on exactly like a sticker path.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                ((MainActivity) grid.getContext()).onStickerItemSelected(items.get(position), sticker);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        int position = FragmentPagerItem.getPosition(getArguments());
        MainActivity ac = (MainActivity) getActivity();
        GridView adapterView = view.findViewById(R.id.gridview);
        // 6 density-scaled units become pixels, so a density of 3.0 gives 18 px between cells.
        int spacing = (int) (AppLaunchUtils.getDensity(ac) * 6.0F);
        adapterView.setHorizontalSpacing(spacing);
        adapterView.setVerticalSpacing(spacing);
        // If no StickerTabView encloses this page, the grid is left without an adapter.
        StickerTabView stickerTabView = (StickerTabView) ViewUtils.findAncestor(view, StickerTabView.class);
        if(stickerTabView != null) {
            populateStickerGrid(adapterView, stickerTabView.getListSticker().get(position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int position = FragmentPagerItem.getPosition(getArguments());
        View view = layoutInflater.inflate(R.layout.sticker_pager_item, viewGroup, false);
        // Each page's view is tagged with its position, for example "StickerTab2".
        view.setTag("StickerTab" + position);
        return view;
    }

}
