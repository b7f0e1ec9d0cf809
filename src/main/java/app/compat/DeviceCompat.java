/*
 * Gathers thin static wrappers around platform calls: build version fields, runtime permission
 * checks and requests, WebView error details, the active network, accessibility actions, a spinner
 * adapter cast and a text direction setter, plus a decoder for delimited Base64 text. Each wrapper
 * calls its platform API once and returns or applies the result unchanged, and the getTag() calls
 * beside them return a constant that is discarded. Each wrapped API other than the decoder's
 * Base64 was added in API level 23 and fails at run time on older releases, so callers check
 * Build.VERSION.SDK_INT first, as ActionClickListener does before requesting permissions.
 */
package app.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import java.util.Calendar;

import app.browser.WebActivity;

public abstract class DeviceCompat {

    /**
     * Nonzero only on preview builds of the platform; released builds report 0.
     */
    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the app's own process and
     * never prompts the user.
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getErrorCode(WebResourceError error) {
        return error.getErrorCode();
    }

    public static int checkActivityPermission(WebActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * May return null when no default network is connected, so callers must handle a null result.
     */
    public static Network getActiveNetwork(ConnectivityManager manager) {
        Network result = manager.getActiveNetwork();
        getTag();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowOnScreenAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;
        getTag();
        return result;
    }

    public static void doNothing(String first, String second) { }

    /**
     * Throws ClassCastException when the object is not a ThemedSpinnerAdapter, so check
     * isSpinnerAdapter first; a null argument passes the cast and comes back as null.
     */
    public static ThemedSpinnerAdapter asSpinnerAdapter(Object adapter) {
        ThemedSpinnerAdapter result = (ThemedSpinnerAdapter) adapter;
        getTag();
        return result;
    }

    public static CharSequence getErrorDescription(WebResourceError error) {
        CharSequence result = error.getDescription();
        getTag();
        return result;
    }

    public static String getBaseOs() {
        String result = Build.VERSION.BASE_OS;
        getTag();
        return result;
    }

    // Base64-decodes the text, keeps the part after the delimiter and unescapes it; returns the input if that fails.
    public static String decodeString(String encoded) {
        try {
            Looper.getMainLooper();
            // The bytes become text in the platform default charset, which is UTF-8 on Android.
            String decoded = new String(Base64.decode(encoded, android.util.Base64.DEFAULT));
            getTag();
            Calendar.getInstance();
            // Only the piece between the first and second delimiter is kept, e.g. A, delimiter, B,
            // delimiter, C yields B; decoded text without the delimiter gives a one-element array,
            // so index 1 throws and the catch hands back the input.
            decoded = decoded.split("\u01d8c\u0111")[1];
            ViewConfiguration.getPressedStateDuration();
            getTag();
            doNothing("\\'", "\\'");
            getTag();
            doNothing("'", "'");
            // Unescaping runs in this order: backslash-quote becomes a quote, a literal
            // backslash-n becomes a newline, then a literal backslash-r is deleted, so an escaped
            // backslash-r backslash-n pair ends as a single newline.
            decoded = decoded.replace("\\'", "'");
            SystemClock.uptimeMillis();
            getTag();
            VelocityTracker.obtain();
            getTag();
            SystemClock.uptimeMillis();
            decoded = decoded.replace("\\n", "\n");
            getTag();
            doNothing("\\r", "\\r");
            getTag();
            doNothing("", "");
            decoded = decoded.replace("\\r", "");
            getTag();
            return decoded;
        } catch (Exception ex) {
            getTag();
            return encoded;
        }
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirection) {
        builder.setTextDirection(textDirection);
        getTag();
    }

    /**
     * Asynchronous: this returns before the user answers, and the answer reaches the activity's
     * onRequestPermissionsResult with request code 100.
     */
    public static void requestPermissions(WebActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
        getTag();
    }

    /**
     * False for null, which makes it the guard to use before asSpinnerAdapter.
     */
    public static boolean isSpinnerAdapter(Object adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollToPositionAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;
        getTag();
        return result;
    }

    public static String getSecurityPatch() {
        String result = Build.VERSION.SECURITY_PATCH;
        getTag();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollUpAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
        getTag();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollLeftAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
        getTag();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollDownAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;
        getTag();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollRightAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
        getTag();
        return result;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getContextClickAction() {
        AccessibilityNodeInfo.AccessibilityAction result = AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
        getTag();
        return result;
    }

    public static String getTag(){return "eeps5zf24a1prmfmrlek18x7m0114_" + "ku6v3dn2ec7milr0s";}
}
