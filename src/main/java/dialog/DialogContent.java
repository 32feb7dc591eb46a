package dialog;

import android.view.View;

/** The content view an {@link OverlayDialog} shows. */
public class DialogContent {
    private final View view;

    public DialogContent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
