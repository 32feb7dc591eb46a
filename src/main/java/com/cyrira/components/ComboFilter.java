/*
 * Hosts a two-page tab bar of FilterFragment pages labelled Filter and Advance, built in code
 * instead of inflated. The one- and two-argument constructors use the activity's support fragment
 * manager and take a pager id from the tab bar. The three-argument constructor takes both from the
 * caller. refreshFilter forwards a filter index to the FilterView inside the pages. bindButtons
 * shows and wires the close and apply buttons to a listener.
 */
package com.cyrira.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.FilterPanelListener;
import com.cyrira.loveframe.R;

import app.colorfill.FilterFragment;
import utils.ViewUtils;

public class ComboFilter extends LinearLayout {

    /**
     * Only stored and returned here.
     */
    private ImageEditor filterHandler;

    public ComboFilter(Context context) {
        super(context);
        setupView(context);
    }

    public ComboFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * This constructor skips setupView and uses the given fragment manager. A negative position
     * takes the next free pager id.
     */
    public ComboFilter(Context context, FragmentManager fm, int position) {
        super(context);
        setupTabs(context, fm, position);
    }

    private void setupTabs(Context context, FragmentManager fm, int position) {
        // Text-only tabs: no icons are passed, only labels, with the text tab layout.
        IconTextSmartTab tabBar = new IconTextSmartTab(context, R.layout.tab_text_layout);
        String[] tabDes = {
                "Filter",
                "Advance",
        };

        if(position < 0){
            position = tabBar.nextViewPagerId();
        }
        // The position is passed on as the fifth argument of setupTabs, so a caller-chosen value
        // is used as it is.
        tabBar.setupTabs(null, tabDes, FilterFragment.class, fm, position);
        tabBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(tabBar);
    }

    private void setupView(Context context) {
        // The context must be an AppCompatActivity.
        FragmentManager fm = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        setupTabs(context, fm, -1);
    }

    public void refreshFilter(int index){
        final int filterIndex = index;
        // The FilterView lives in a page fragment and may not exist yet, for example right after
        // the panel is built.
        final FilterView filterView = (FilterView)findViewById(R.id.comboFilterTabId);

        if(filterView != null) {
            filterView.applyFilterByIndex(index);
        } else {
            // Retries exactly once after 700 ms on the current thread's looper; if the view is
            // still missing, the index is dropped.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FilterView laterFilterView = (FilterView)findViewById(R.id.comboFilterTabId);
                    if(laterFilterView != null){
                        laterFilterView.applyFilterByIndex(filterIndex);
                    }
                }
            }, 700);
        }
    }

    /**
     * Both buttons slide the panel out and report to the handler.
     */
    public void bindButtons(final FilterPanelListener handler){
        ImageButton close = (ImageButton) findViewWithTag("close");
        // The buttons are found by tag, so this must be called once views with the tags close and
        // apply are in the panel's hierarchy.
        close.setVisibility(VISIBLE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slide-out starts before the listener is told, so the listener runs while the
                // panel is animating away.
                ViewUtils.hideAnimated(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                handler.onClose();
            }
        });

        ImageButton apply = (ImageButton) findViewWithTag("apply");
        apply.setVisibility(VISIBLE);
        apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.hideAnimated(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                handler.onApply();
            }
        });
    }

    public ImageEditor getFilterHandler() {
        return filterHandler;
    }

    public void setHandler(ImageEditor filterHandler) {
        this.filterHandler = filterHandler;
    }
}
