package utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.cyrira.loveframe.R;

import ads.AdNetwork;

/** The dialog that Back opens on the home screen: leaving closes the app. */
public class ExitDialogHelper {
    private final Activity activity;
    private AlertDialog dialog;

    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_leave, (d, which) -> activity.finish())
                .setNegativeButton(R.string.exit_stay, null)
                .create();
    }

    /** With ads, the dialog would also carry the ad network's exit ad (none in the stand-in). */
    public void show(boolean showAds) {
        if (showAds) AdNetwork.show(activity, "exit");
        dialog.show();
    }
}
