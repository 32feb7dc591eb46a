/*
 * Binds a view to an integer position and supplies an anchor view.
 */
package com.cyrira.entity;

import android.view.View;

public interface IndexedViewBinder
{


    void bindView(View view, int position);


    View getAnchorView();
}
