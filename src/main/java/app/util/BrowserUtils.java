package app.util;

import app.browser.WebActivity;

public final class BrowserUtils {
    public static int textZoom = 100;

    /** Colours the status bar. */
    public static void applyThemeColor(WebActivity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
