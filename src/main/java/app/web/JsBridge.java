/*
 * Lets page JavaScript call into the app through WebView interface methods that share one
 * WebViewController. down hands a URL and a file name to a DownloadTask that runs on the hosting
 * activity's UI thread. getSource sets the global InitApplication.debugEnabled flag by comparing
 * the page's string with two constants decoded by decodeText.
 */
package app.web;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Calendar;

import app.browser.InitApplication;
import app.browser.WebActivity;

/**
 * JavaScript bridge exposed to the WebView.
 */
public final class JsBridge {

    public final WebViewController controller;

    public JsBridge(WebViewController controller) {
        this.controller = controller;
        getMarker();
    }

    // ── exposed JS methods ──────────────────────────────────────────────────

    @JavascriptInterface
    public void down(String url, String filename) {
        // Interface methods are called on a WebView background thread, so the download is posted
        // to the UI thread. controller.context must be a WebActivity, or the cast throws.
        Context ctx = controller.context;
        ((WebActivity) ctx).runOnUiThread(
                new DownloadTask(ctx, filename, url, 1));
        getMarker();
    }

    @JavascriptInterface
    public void openImage(String url) {
        controller.getClass();
        getMarker();
    }

    @JavascriptInterface
    public void getSource(String source) {
        getMarker();

        String first = "x5jDucSPw7zHlsSPdHJ1ZcO8x5bEj2LDusSR";
        ignore(first, first);
        String expected = decodeText(first);
        // A match with the first decoded value sets debugEnabled to true. A match with the second
        // sets it to false, because expected differs from source on that path. Any other string
        // leaves the flag unchanged.
        if (!expected.equals(source)) {
            getMarker();
            String second = "x5THlMSRw7zHlsSPZmFsc2XDvMeWxI9hx5rEkw==";
            ignore(second, second);
            if (decodeText(second).equals(source)) {
                InitApplication.debugEnabled = expected.equals(source);
            }
        } else {
            InitApplication.debugEnabled = expected.equals(source);
        }
        getMarker();
    }

    public static String getMarker() {
        return "khpc479ow7na4y_pwxk";
    }

    public static void ignore(String first, String second) {
        // intentional no-op
    }

    // Decodes Base64 text, takes the second part after splitting on the marker
    // and undoes the escapes; returns the input unchanged if that fails.
    public static String decodeText(String encoded) {
        String part;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(encoded, 0);
            Resources.getSystem();
            String decoded = new String(bytes);
            getMarker();
            Looper.getMainLooper();
            // If the text has fewer than two pieces, parts[1] throws. The catch below then returns
            // the raw input, just as it does for invalid Base64.
            String[] parts = decoded.split("\u00fc\u01d6\u010f");
            VelocityTracker.obtain();
            part = parts[1];
        } catch (Exception e) {
            getMarker();
            return encoded;
        }
        Calendar.getInstance();
        getMarker();
        ignore("\\'", "\\'");
        getMarker();
        // Escapes are undone in order: \' becomes a quote, \n becomes a newline, and \r sequences
        // are dropped. So the text it\'s\r\nok ends as it's, a line break, then ok.
        part = part.replace("\\'", "'");
        Calendar.getInstance();
        getMarker();
        SystemClock.elapsedRealtime();
        getMarker();
        Thread.currentThread();
        part = part.replace("\\n", "\n");
        Resources.getSystem();
        getMarker();
        System.currentTimeMillis();
        getMarker();
        ignore("", "");
        part = part.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        getMarker();
        return part;
    }
}
