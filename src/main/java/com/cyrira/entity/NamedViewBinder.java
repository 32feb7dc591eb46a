/*
 * Binds a view to a string name and supplies an anchor view.
 */
package com.cyrira.entity;

import android.view.View;

public interface NamedViewBinder
{


    void bindView(View view, String name);


    View getAnchorView();
}
