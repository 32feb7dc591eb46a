package com.cyrira.components;

import android.view.View;

/**
 * Click handler for an unlocked advanced filter thumbnail: applies the filter.
 */
class FilterItemClickListener implements View.OnClickListener {
    final FilterItemBinder binder;
    final String filterName;

    FilterItemClickListener(FilterItemBinder binder, String name) {
        this.binder = binder;
        this.filterName = name;
    }

    @Override
    public void onClick(View v) {
        binder.filterView.applyFilter(filterName, true, binder.group);
    }
}
