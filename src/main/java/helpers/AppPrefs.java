package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, set up once by getInstance and then read and written statically.
 */
public class AppPrefs {

    private static AppPrefs instance;
    private static SharedPreferences prefs;

    public static AppPrefs getInstance(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /** An empty string when the key was never stored. */
    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
