package com.cyrira.entity;

import android.view.View;

/**
 * Same contract as ViewBinder, but it binds a filter catalog item.
 */
public interface ViewBinderWithFilter
{


    void bindView(View view, filter.FilterCatalog.FilterItem item);


    View getAnchorView();
}
