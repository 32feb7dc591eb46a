/*
 * Saves the picture on a background thread while a non-cancelable dialog blocks input, then
 * dismisses it and opens the result; AsyncTask runs onPreExecute and onPostExecute on the UI
 * thread.
 */
package tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyrira.loveframe.MainActivity;

/**
 * Saves the editor's picture with a progress dialog shown meanwhile, then opens the saved photo.
 */
public class SavePhotoTask extends AsyncTask<Void, Void, Void> {
    private final MainActivity activity;
    private ProgressDialog progressDialog;

    public SavePhotoTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Saving... Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs off the UI thread; openSavedPhoto runs only after this returns.
        activity.createTempSaveFile();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
        activity.openSavedPhoto();
    }
}
