package utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import ads.AdNetwork;

/** The steps of a fresh launch, around the splash screen. */
public class StartupHelper {
    /**
     * Counts the launch in the "apprater" preferences ("launch_count"), which the screens read to
     * decide when to show the promotions.
     */
    public static void prepare(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        prefs.edit().putLong("launch_count", prefs.getLong("launch_count", 0) + 1).apply();
    }

    /** The splash is over: the launch interstitial (none in the ad stand-in). */
    public static void onSplashFinished(Activity activity) {
        AdNetwork.show(activity, "launch");
    }
}
