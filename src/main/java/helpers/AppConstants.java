package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and links, the values that screens hand on, and small helpers on the app's preferences.
 */
public class AppConstants {

    /** The feed server; its paths are appended to this. */
    public static String baseUrl = "http://apps.example/";
    /** The feed's id for this app: the feed is read from splash_9/&lt;appId&gt;. */
    public static String appId = "pelleza.peacockphotoframe";
    /** Replaced by the feed's ac_link and privacy_link when it gives them. */
    public static String moreAppsLink = "http://apps.example/more";
    public static String privacyLink = "http://apps.example/privacy.html";

    /** Folder under the external storage root that holds the saved pictures. */
    public static String folderName = "PeacockPhotoFrame";
    public static String appName = "Peacock Photo Frame";
    public static String creator = "Pelleza";
    /** Path of the picture the editor saved last. */
    public static String savedImagePath;

    public static boolean showRateDialog = true;
    public static Boolean fromBack = false;
    public static Boolean exitRequested = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** A count that was never stored reads as 1. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
