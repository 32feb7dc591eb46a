package dialog;

import android.view.View;

/** Told of a click on any view of a {@link ProgressDialog2}'s content that has an id. */
public interface DialogClickListener {
    void onButtonClick(ProgressDialog2 dlg, View clicked);
}
