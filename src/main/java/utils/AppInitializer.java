package utils;

import android.app.Activity;

import ads.AdNetwork;

/** Starts the services the home screen uses. */
public class AppInitializer {
    private final Activity activity;

    public AppInitializer(Activity activity) {
        this.activity = activity;
    }

    /** Starts the ad network (a stand-in). */
    public void run() {
        AdNetwork.initialize(activity);
    }
}
