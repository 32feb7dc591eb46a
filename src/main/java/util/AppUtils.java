package util;

import java.util.HashMap;
import java.util.Map;

/** The names of the apps photos are shared to. */
public class AppUtils {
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
