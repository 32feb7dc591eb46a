package util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import utils.AppLaunchUtils;

/** The photo folder, installed apps and the names of the apps photos are shared to. */
public class AppUtils {
    public static boolean isAppInstalled(String packageName, Context context) {
        return AppLaunchUtils.isAppInstalled(packageName, context);
    }

    /** The folder saved photos go into (the save folder). */
    public static String getImageDirectory(Context context) {
        return AppLaunchUtils.getSaveFolder(context);
    }

    /** Display name of each app a photo can be shared to, by package. */
    public static Map<String, String> getAppNames() {
        Map<String, String> names = new HashMap<>();
        names.put("com.facebook.katana", "Facebook");
        names.put("com.facebook.orca", "Messenger");
        names.put("com.instagram.android", "Instagram");
        names.put("com.twitter.android", "Twitter");
        return names;
    }
}
