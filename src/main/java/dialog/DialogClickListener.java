package dialog;

import android.view.View;

/** Told of a click on any view of an {@link OverlayDialog}'s content that has an id. */
public interface DialogClickListener {
    void onButtonClick(OverlayDialog dlg, View clicked);
}
