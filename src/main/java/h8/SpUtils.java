/*
 * Every accessor opens the same named preferences file through the application instance, so all
 * reads and writes share one store, and every write goes through apply, which stores to disk in
 * the background.
 */
package h8;

import android.content.Context;
import android.content.SharedPreferences;

import com.norviza.clubprogram.application.MyApplication;

/**
 * The app's persisted key/value settings: one SharedPreferences file of the application.
 * Missing keys read as false, 0 or null.
 */
public final class SpUtils {

    /**
     * Renaming this file points every accessor at a different, empty store, and the values already
     * saved are no longer read.
     */
    private static final String NAME = "club_settings";

    private SpUtils() {
    }

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    /**
     * apply updates the in-memory values at once, so a get right after a put sees the new value
     * before the disk write ends.
     */
    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
