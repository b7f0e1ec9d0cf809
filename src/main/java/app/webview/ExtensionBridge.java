/*
 * Exposes four page-callable handlers that each pass a fixed set of flags to the X5 web view
 * extension of the owning activity, plus a string helper used to build their text. Each handler
 * reads the activity's web view extension and does nothing when it is null. Otherwise it shows a
 * long toast, fills a Bundle with two booleans and one int, and sends it through invokeMiscMethod.
 * The handlers differ only in those three values. Every key, message and method name passes
 * through decodeBase64 and then TextDecoder.decodeBase64Text.
 */
package app.webview;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser.JsWebActivity;
import app.browser.TextDecoder;

public final class ExtensionBridge {
    /**
     * Activity that supplies both the web view whose extension receives the calls and the context
     * for each toast; set once in the constructor.
     */
    public final JsWebActivity holder;

    /**
     * Keeps the given activity; no other setup takes place.
     */
    public ExtensionBridge(JsWebActivity holder) {
        this.holder = holder;
        emptyString();
    }

    /**
     * Does nothing with either argument.
     */
    public static void noOp(String ignoredA, String ignoredB) {
    }

    // Returns the input unchanged when it cannot be decoded.
    public static String decodeBase64(String value) {
        String part;
        try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, which
            // the catch turns into returning value as given.
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            // Uses the platform default charset to turn the bytes into text.
            String decoded = new String(bytes);
            emptyString();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("");
            VelocityTracker.obtain();
            // Keeps only element 1 of the split; when the split gives fewer than two elements the
            // index throws and, as with a decode failure, the original input is returned.
            part = parts[1];
        } catch (Exception ignored) {
            emptyString();
            return value;
        }
        SystemClock.uptimeMillis();
        emptyString();
        noOp("\\'", "\\'");
        emptyString();
        noOp("'", "'");
        // Turns each backslash-quote pair into a bare quote.
        String unescaped = part.replace("\\'", "'");
        emptyString();
        Runtime.getRuntime();
        emptyString();
        Parcel.obtain();
        // Replacing the empty string inserts a newline before every character and after the last,
        // so a one-character part x becomes newline, x, newline.
        String withNewlines = unescaped.replace("", "\n");
        Runtime.getRuntime();
        emptyString();
        noOp("", "");
        emptyString();
        noOp("", "");
        // Replacing the empty string with itself leaves the text unchanged, so result equals
        // withNewlines.
        String result = withNewlines.replace("", "");
        Looper.getMainLooper();
        emptyString();
        return result;
    }

    /**
     * Always returns the empty string; every caller in this class discards the value.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Callable from page script; sends booleans false and false with int 1, the only handler here
     * that uses 1.
     */
    @JavascriptInterface
    public void onPageVideoClicked() {
        JsWebActivity activity = this.holder;
        // Without the X5 extension nothing happens, not even the toast.
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            Toast.makeText(activity, TextDecoder.decodeBase64Text(decodeBase64("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            emptyString();
            noOp("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), false);
            emptyString();
            Looper.getMainLooper();
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), false);
            emptyString();
            Resources.getSystem();
            bundle.putInt(TextDecoder.decodeBase64Text(decodeBase64("")), 1);
            // Fetched again from the web view for the call rather than reusing the value checked
            // above.
            IX5WebViewExtension extension = activity.webView.getX5WebViewExtension();
            emptyString();
            noOp("", "");
            extension.invokeMiscMethod(TextDecoder.decodeBase64Text(decodeBase64("")), bundle);
        }
        emptyString();
    }

    /**
     * Same flow as onPageVideoClicked, but the second boolean is true and the int is 2.
     */
    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        JsWebActivity activity = this.holder;
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            System.currentTimeMillis();
            Toast.makeText(activity, TextDecoder.decodeBase64Text(decodeBase64("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            emptyString();
            noOp("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), false);
            emptyString();
            Executors.defaultThreadFactory();
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), true);
            emptyString();
            Thread.yield();
            bundle.putInt(TextDecoder.decodeBase64Text(decodeBase64("")), 2);
            IX5WebViewExtension extension = activity.webView.getX5WebViewExtension();
            emptyString();
            Collections.emptySet();
            extension.invokeMiscMethod(TextDecoder.decodeBase64Text(decodeBase64("")), bundle);
        }
        emptyString();
    }

    /**
     * Sends false, false and 2; differs from onPageVideoClicked only in the int value.
     */
    @JavascriptInterface
    public void onX5ButtonClicked() {
        JsWebActivity activity = this.holder;
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            noOp("", "");
            Toast.makeText(activity, TextDecoder.decodeBase64Text(decodeBase64("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            emptyString();
            ViewConfiguration.getLongPressTimeout();
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), false);
            emptyString();
            SystemClock.elapsedRealtime();
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), false);
            emptyString();
            noOp("", "");
            bundle.putInt(TextDecoder.decodeBase64Text(decodeBase64("")), 2);
            IX5WebViewExtension extension = activity.webView.getX5WebViewExtension();
            emptyString();
            VelocityTracker.obtain();
            extension.invokeMiscMethod(TextDecoder.decodeBase64Text(decodeBase64("")), bundle);
        }
        emptyString();
    }

    /**
     * Sends true, false and 2; the only handler whose first boolean is true.
     */
    @JavascriptInterface
    public void onCustomButtonClicked() {
        JsWebActivity activity = this.holder;
        // As in the other handlers, a null extension skips the toast, the bundle and the call.
        if (activity.webView.getX5WebViewExtension() != null) {
            emptyString();
            Locale.getDefault();
            Toast.makeText(activity, TextDecoder.decodeBase64Text(decodeBase64("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            emptyString();
            noOp("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), true);
            emptyString();
            noOp("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeBase64("")), false);
            emptyString();
            noOp("", "");
            bundle.putInt(TextDecoder.decodeBase64Text(decodeBase64("")), 2);
            IX5WebViewExtension extension = activity.webView.getX5WebViewExtension();
            emptyString();
            System.nanoTime();
            extension.invokeMiscMethod(TextDecoder.decodeBase64Text(decodeBase64("")), bundle);
        }
        emptyString();
    }
}
