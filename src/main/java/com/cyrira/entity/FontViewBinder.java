package com.cyrira.entity;

import android.view.View;

/**
 * Same contract as ViewBinder, but it binds a font catalog item.
 */
public interface FontViewBinder
{


    void bindView(View view, fonts.FontCatalog.FontItem item);


    View getAnchorView();
}
