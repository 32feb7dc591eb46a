package utils;

import android.content.SharedPreferences;

/**
 * The app's "Settings" preferences. Every count getter and setter reads and writes the same
 * plain key, so a value set under one name is read under the others. Setters write through;
 * save, commit and apply flush.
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

    public int getShownCount(String key) {
        return getInt(key);
    }

    public void setShownCount(String key, int value) {
        putInt(key, value);
    }

    public int getCount(String key) {
        return getInt(key);
    }

    public void setCount(String key, int value) {
        putInt(key, value);
    }

    public int getUnlockedCount(String key) {
        return getInt(key);
    }

    public void setUnlockedCount(String key, int value) {
        putInt(key, value);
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

    public void commit() {
        save();
    }

    public void apply() {
        save();
    }
}
