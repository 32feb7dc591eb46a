package dialog;

import android.view.View;

/** The content view a {@link OverlayDialog} shows. */
public class ShowcaseTarget {
    private final View view;

    public ShowcaseTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
