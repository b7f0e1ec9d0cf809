/*
 * Gives page JavaScript a bridge object whose annotated methods start a download on the activity's
 * UI thread, switch the application-wide debug flag from a string the page passes in, and accept
 * an image URL. The string constants it compares against are kept encoded and turned back into
 * text by decodeField first. The bridge reaches the activity only through the host's context,
 * which down casts to WebActivity.
 */
package app.web;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.InitApplication;
import app.browser.WebActivity;

public final class WebBridge {
    public final WebViewSetup host;

    public WebBridge(WebViewSetup h) {
        host = h;
        getVersionTag();
    }

    /**
     * Bridge methods are called on a WebView worker thread, not the main thread, so the download
     * task is posted with runOnUiThread; a context that is not a WebActivity throws
     * ClassCastException.
     */
    @JavascriptInterface
    public void down(String url, String fileName) {
        Context context = host.context;
        ((WebActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
        getVersionTag();
    }

    /**
     * A value equal to the first decoded string sets the debug flag true, one equal to the second
     * sets it false, and any other value leaves it unchanged.
     */
    @JavascriptInterface
    public void getSource(String value) {
        getVersionTag();
        Executors.defaultThreadFactory();
        String expected = decodeField("x5jHlsSTYceaxJF0cnVlYceaxJHHmMO6xJM=");
        if (!expected.equals(value)) {
            getVersionTag();
            VelocityTracker.obtain();
            String otherValue = decodeField("YsO8xJVhx5rEkWZhbHNlYceaxJFkx5jEgQ==");
            if (otherValue.equals(value)) {
                // Reached only when value differs from expected, so this always assigns false.
                InitApplication.debugEnabled = expected.equals(value);
            }
        } else {
            InitApplication.debugEnabled = expected.equals(value);
        }
        getVersionTag();
    }

    @JavascriptInterface
    public void openImage(String url) {
        host.getClass();
        getVersionTag();
    }

    // Base64-decodes the value, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeField(String encoded) {
        String text;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch turns into returning the input.
            byte[] data = Base64.decode(encoded, 0);
            Looper.getMainLooper();
            String decoded = new String(data);
            getVersionTag();
            logTrace("a\u01da\u0111", "a\u01da\u0111");
            // split takes a regex and parts[1] is the text between the first and second separator,
            // e.g. "x<sep>abc<sep>y" gives "abc"; fewer than two pieces throws
            // ArrayIndexOutOfBoundsException, which is caught.
            String[] parts = decoded.split("a\u01da\u0111");
            ViewConfiguration.getPressedStateDuration();
            text = parts[1];
        } catch (Exception e) {
            getVersionTag();
            return encoded;
        }
        Looper.getMainLooper();
        getVersionTag();
        VelocityTracker.obtain();
        getVersionTag();
        logTrace("'", "'");
        String replace1 = text.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        getVersionTag();
        Collections.emptyList();
        getVersionTag();
        Runtime.getRuntime();
        String replace2 = replace1.replace("\\n", "\n");
        getVersionTag();
        logTrace("\\r", "\\r");
        getVersionTag();
        String replace3 = replace2.replace("\\r", "");
        SystemClock.uptimeMillis();
        getVersionTag();
        return replace3;
    }

    public static void logTrace(String first, String second) {
    }

    public static String getVersionTag() {
        return "m0suk369e0qkly1lr4_uqpni_tv1c2q0u9zb9hbna1";
    }
}
