package ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network, which is not rebuilt: banners, interstitials and promotions show
 * nothing, and a rewarded video reports its reward at once, so the unlock that follows it runs.
 */
public class AdNetwork {
    private static final String TAG = "AdNetwork";

    /** Starting the network: there is nothing to start. */
    public static void initialize(Activity activity) {
        Log.d(TAG, "initialized");
    }

    /** Banner, interstitial or promotion at the named placement: nothing is shown. */
    public static void show(Activity activity, String placement) {
        Log.d(TAG, "no ad shown: " + placement);
    }

    /** Rewarded video: the reward is reported at once. */
    public static void showRewarded(Activity activity, Runnable onRewarded) {
        Log.d(TAG, "rewarded video: reward reported");
        onRewarded.run();
    }
}
