package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.entity.CompletionListener;
import com.cyrira.loveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Tab strip over a ViewPager of fragment pages: one page per title, all of one fragment class,
 * each told its position through FragmentPagerItem. A tab shows its icon (an Integer drawable id)
 * and title, or the title alone when there are no icons. Tapping a tab shows the pager; a locked
 * tab shows its lock and runs its listener.
 */
public class IconTextSmartTab extends LinearLayout {
    /** Next free id for a pager, shared by every tab bar so that no two pagers share an id. */
    public static int nextViewId = 0x00F00001;

    private ViewPager viewPager;
    private SmartTabLayout tabViews;
    private boolean[] locks;
    private CompletionListener[] lockListeners;

    public IconTextSmartTab(Context context) {
        this(context, R.layout.tab_text_layout);
    }

    public IconTextSmartTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabLayout(context, R.layout.tab_text_layout);
    }

    public IconTextSmartTab(Context context, int layoutRes) {
        super(context);
        setTabLayout(context, layoutRes);
    }

    /** The layout holds a ViewPager tagged "viewpager" and a SmartTabLayout tagged "viewpagertab". */
    public void setTabLayout(Context context, int layoutRes) {
        removeAllViews();
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutRes, this);
        viewPager = findViewWithTag("viewpager");
        tabViews = findViewWithTag("viewpagertab");
    }

    public int nextViewPagerId() {
        return nextViewId++;
    }

    /** Pages on the activity's fragment manager, in a pager with a fresh id. */
    public void setTabs(Object[] icons, String[] titles, Class<? extends Fragment> page) {
        setupTabs(icons, titles, page, ((AppCompatActivity) getContext()).getSupportFragmentManager(), nextViewPagerId());
    }

    public void setupTabs(final Object[] icons, final String[] titles, Class<? extends Fragment> page, FragmentManager fm, int pagerId) {
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        for (String title : titles) {
            pages.add(FragmentPagerItem.of(title, page));
        }
        viewPager.setId(pagerId);
        viewPager.setAdapter(new FragmentPagerItemAdapter(fm, pages));
        tabViews.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tab = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon_and_text, container, false);
                ImageView icon = tab.findViewById(R.id.custom_tab_icon);
                if (icons == null) {
                    icon.setVisibility(GONE);
                } else {
                    icon.setImageResource((Integer) icons[position]);
                }
                ((TextView) tab.findViewById(R.id.custom_tab_text)).setText(titles[position]);
                if (locks != null && locks[position]) {
                    tab.findViewById(R.id.image_lock).setVisibility(VISIBLE);
                }
                return tab;
            }
        });
        tabViews.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                viewPager.setVisibility(VISIBLE);
                if (locks != null && locks[position]) {
                    lockListeners[position].onComplete();
                }
            }
        });
        tabViews.setViewPager(viewPager);
    }

    /**
     * Set before the tabs. The array is kept, not copied: a listener that unlocks a tab clears its
     * entry in place.
     */
    public void setTabLocks(boolean[] locked, CompletionListener[] onLockedTabClick) {
        locks = locked;
        lockListeners = onLockedTabClick;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public SmartTabLayout getTabViews() {
        return tabViews;
    }

    /**
     * The view of the page at this position, found through the adapter: the pager holds only the
     * pages near the current one, in no set order. Null while that page has no view.
     */
    public View getPageView(int position) {
        return ((FragmentPagerItemAdapter) viewPager.getAdapter()).getPage(position).getView();
    }
}
