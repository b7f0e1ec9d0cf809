/*
 * Loads the typed address when Enter is pressed in a view, by handing the URL field's text to the
 * owning WebActivity's loadUrl. A static helper also unpacks Base64 text into a
 * separator-delimited payload and unescapes it, though the listener itself never calls it.
 */
package app.webview;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.WebActivity;

public final class EnterKeyListener implements View.OnKeyListener {

    public final WebActivity activity;

    public EnterKeyListener(WebActivity webActivity) {
        this.activity = webActivity;
        // The returned string is discarded, so construction only stores the activity.
        marker();
    }

    /** Filler call; always returns the same fixed string. */
    public static String marker() {
        return "v2zeibjc77xx81ntbscory9y8jmz999s2uubxwou2s";
    }

    /** Filler call; does nothing. */
    public static void ignore(String first, String second) {
    }

    /**
     * Decodes Base64 text, keeps the part after the separator and unescapes quotes and
     * line breaks; returns the input unchanged if that fails.
     */
    public static String decodeText(String str) {
        String str2;
        try {
            String decoded = new String(Base64.decode(str, 0));
            marker();
            ignore("\u00f9\u01d4\u0109", "\u00f9\u01d4\u0109");
            // Only element 1 is kept, so text after a second separator is dropped. Decoded text
            // without the separator throws ArrayIndexOutOfBoundsException, which the catch turns
            // into returning the original input.
            String[] split = decoded.split("\u00f9\u01d4\u0109");
            Thread.yield();
            str2 = split[1];
        } catch (Exception unused) {
            marker();
            return str;
        }
        Resources.getSystem();
        marker();
        ignore("\\'", "\\'");
        marker();
        Collections.emptySet();
        // The order is fixed: escaped quotes are restored, then a literal backslash-n becomes a
        // real line break, then backslash-r pairs are removed. For example, it\'s\nok\r becomes
        // it's, a line break, then ok. The calls between these steps discard their results and do
        // not touch the text.
        String replace = str2.replace("\\'", "'");
        VelocityTracker.obtain();
        marker();
        SystemClock.uptimeMillis();
        marker();
        ignore("\n", "\n");
        String withNewlines = replace.replace("\\n", "\n");
        Locale.getDefault();
        marker();
        TimeUnit.values();
        marker();
        ignore("", "");
        String result = withNewlines.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        marker();
        return result;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN for Enter triggers a load, so one press loads once rather than again on
        // key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.loadUrl(activity.urlInput.getText().toString());
        }
        // Returning false leaves the event unconsumed, so the view's own key handling still runs.
        return false;
    }
}
