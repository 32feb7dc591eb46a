/*
 * Shows sticker groups as pages of a ViewPager with a SmartTabLayout strip: each group gets one
 * StickerTabFragment page and one custom tab with its icon, an optional title and a lock badge.
 * Groups come from the default set or from a given folder. Lock state comes from the count stored
 * under "Sticker" plus the folder name, unless the activity reports ads removed or full option.
 * The locked array is shared with StickerTabClickListener and, through it,
 * UnlockCompletionListener, which clears entries and calls refreshTab. The context must be a
 * BaseActivity that is also an AppCompatActivity.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyrira.entity.StickerGroup;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.colorfill.StickerTabFragment;

import utils.ViewUtils;
import utils.PrefStore;


import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class StickerTabView extends LinearLayout {
    /**
     * Package-private so the click and unlock listeners can read the pager and the group list
     * directly.
     */
    ViewPager viewPager;
    ArrayList<StickerGroup> stickers;
    private boolean showTitle = true;
    private String folder = null;

    public StickerTabView(Context context) {
        super(context);
        setupView(context);
    }

    public StickerTabView(Context context, boolean showTitle, String stickerFolder) {
        super(context);
        // Assigned before setupView because setupTabs reads showTitle and folder; the other
        // constructors keep the defaults true and null.
        this.showTitle = showTitle;
        this.folder = stickerFolder;
        setupView(context);
    }

    public StickerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupTabs(final View view) {
        if (folder == null)
            stickers = StickerGroup.loadDefaultStickers(getContext());
        else
            stickers = StickerGroup.loadStickers(getContext(), folder);

        final PrefStore prefStore = ((BaseActivity)getContext()).getSettings();
        final boolean unlocked = ((BaseActivity)getContext()).isAdsRemoved() || ((BaseActivity)getContext()).isFullOption();
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        final boolean[] locked = new boolean[stickers.size()];
        for (int i = 0; i < stickers.size(); i++) {
            pages.add(FragmentPagerItem.of(getContext().getString(R.string.demo_tab_no_title), StickerTabFragment.class));
            StickerGroup sticker = stickers.get(i);
            // A group is locked only when the larger of the stored count and sticker.number is
            // exactly 0 and no unlock applies; e.g. stored 0 and number 5 gives 5, so the group is
            // unlocked.
            int currentSticker = prefStore.getInt( "Sticker" + sticker.folder );
            currentSticker = Math.max(currentSticker, sticker.number);
            if (unlocked)
                locked[i] = false;
            else
                locked[i] = currentSticker == 0;
        }

        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(((AppCompatActivity)getContext()).getSupportFragmentManager(), pages);
        viewPager = (ViewPager) view.findViewWithTag("viewpager");
        // Each pager gets a fresh id from a shared counter. FragmentPagerAdapter-style adapters
        // name their fragments by container id, so two StickerTabViews with the same id would mix
        // up their pages.
        viewPager.setId(IconTextSmartTab.nextViewId++);
        int columnCount = 4;
        int size = (getResources().getDisplayMetrics().widthPixels - 30)/columnCount;
        // The height fits two rows of four-column cells plus 20 px: a 1080 px wide screen gives
        // (1080 - 30) / 4 = 262 and a height of 262 * 2 + 20 = 544.
        viewPager.getLayoutParams().height = size * 2 + 20;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setTag(stickers);

        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewWithTag("viewpagertab");
        viewPagerTab.setClickable(true);
        // The locked array is passed by reference, so entries cleared after an unlock are seen by
        // later clicks.
        viewPagerTab.setOnTabClickListener(new StickerTabClickListener(this, locked, prefStore, viewPagerTab));
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view;
                if (showTitle)
                    view = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                else
                    view = inflater.inflate(R.layout.custom_tab_icon1, container, false);

                ImageView tabIcon = (ImageView) view.findViewById(R.id.custom_tab_icon);
                Glide.with(getContext())
                        .load(stickers.get(position).icon)
                        .apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(tabIcon);

                if (showTitle) {
                    TextView title = (TextView) view.findViewById(R.id.custom_tab_text );
                    title.setText(stickers.get(position).folder);
                }

                // The badge repeats the lock rule from setupTabs instead of reading locked, so
                // both places must change together.
                int currentSticker = prefStore.getInt( "Sticker" + stickers.get(position).folder );
                currentSticker = Math.max(currentSticker, stickers.get(position).number);

                if (currentSticker == 0 && !unlocked) {
                    ImageView lock = (ImageView) view.findViewById(R.id.image_lock);
                    lock.getLayoutParams().width = (int)getResources().getDimension(R.dimen.main_tool_bar_icon_size)/2;
                    // The badge keeps a 116:160 width-to-height ratio: a 48 px icon size gives
                    // width 24 and height 24 * 160 / 116 = 33.
                    lock.getLayoutParams().height = lock.getLayoutParams().width * 160/116;
                    lock.setVisibility(VISIBLE);
                }
                return view;
            }
        });
        viewPagerTab.setViewPager(viewPager);

        ImageButton btnClose = (ImageButton)findViewWithTag("close");
        // The close button is optional; only layouts with a view tagged close get the slide-out on
        // tap.
        if (btnClose != null)
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.hideAnimated(getContext(), StickerTabView.this, R.anim.slide_out_bottom);
                }
            });

    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tab_layout, this);

        setupTabs(view);
    }

    public void refreshTab(StickerGroup stickerGroup) {
        // Looks up the page view tagged StickerTab plus the group's index, which indexOf finds by
        // equals. A page the pager has not created gives null and is skipped.
        View fragment = viewPager.findViewWithTag("StickerTab" + stickers.indexOf(stickerGroup));

        if (fragment != null) {
            StickerTabFragment.populateStickerGrid((GridView)fragment, stickerGroup);
        }
    }

    public ArrayList<StickerGroup> getListSticker() {
        return this.stickers;
    }

    public void setCurrentTab(int tabIndex) {
        // ViewPager clamps the index to the range of existing pages.
        viewPager.setCurrentItem(tabIndex);
    }
}
