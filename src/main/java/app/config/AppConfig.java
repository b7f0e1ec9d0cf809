package app.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/** The settings, loaded by InitApplication (which holds their defaults), and the small helpers the web views use. */
public final class AppConfig {
    public static String homeUrl;
    public static boolean useX5;
    public static int splashSeconds;
    public static String userAgent;
    public static boolean useCache;
    public static String allowedHosts;
    public static String customScript;
    public static boolean skipDefaultScript;
    public static boolean extraScriptEnabled;
    public static String themeColor;
    public static String orientation;
    public static boolean fullscreen;
    public static boolean customViewDisabled;
    public static boolean showPopupOnCustomView;
    public static boolean imageMenuEnabled;
    public static SharedPreferences prefs;

    /** Writes the bytes of the Base64 text to the file. */
    public static void saveData(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Readies the download folder (the app's external Downloads folder is made when asked for). */
    public static void prepare(Activity activity) {
        activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
