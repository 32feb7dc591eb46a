/*
 * Binds an item view to a MaskTemplate and supplies an anchor view.
 */
package com.cyrira.entity;

import android.view.View;

public interface ViewBinder
{

    void bindView(View itemView, MaskTemplate mask);


    View getAnchorView();
}
