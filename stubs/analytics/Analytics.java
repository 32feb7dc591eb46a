package analytics;

import android.util.Log;

/** Stand-in for the analytics service, which is not rebuilt: each event is written to the log. */
public class Analytics {
    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
