/*
 * Writes the picker's debug and error messages to the Android log under one fixed tag, through a
 * single shared instance.
 */
package vendor.image.picker.helper;

import android.util.Log;

/** The picker's log. */
public class Logger {
    private static final String TAG = "ImagePicker";
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
