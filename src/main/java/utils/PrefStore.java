package utils;

import android.content.SharedPreferences;

/**
 * The app's "Settings" preferences. Counts and flags are stored under plain keys, so a
 * count one screen sets is read by the others. Setters write through; save flushes.
 */
public class PrefStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.editor = prefs.edit();
    }

    /** 0 when the key was never set. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /** false when the key was never set. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void save() {
        editor.apply();
    }
}
