/*
 * Turns one integer code, fixed when the listener is built, into a single UI action on the
 * WebActivity it holds, so one class can serve many buttons. onClick reads and writes the
 * activity's public views and web views directly: it toggles the error, loading and fullscreen
 * containers, sets orientation, navigates or reloads whichever web view is current, and for some
 * codes passes text through decodeText and TextDecoder before using it as a permission name,
 * preference key or URL. Codes with no case of their own fall to the default branch, which shows
 * the error container and loads a decoded URL.
 */
package app.webview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

import app.R;

import app.web2.BaseWebView;
import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.camera.activity.CameraActivity;
import app.compat.DeviceCompat;
import app.webview2.PrefsCache;
import app.webview2.WebUtils;
import app.common.Defaults;
import app.config.AppConfig;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and never changes after construction.
     */
    public final int action;
    public final WebActivity activity;

    public ActionClickListener(final WebActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        getBlank();
    }

    public static String getBlank(){return "";}

    // Base64-decodes the text, keeps the second delimited part and unescapes it; returns the input if that fails.
    public static String decodeText(String encodedText) {
        try {
            System.currentTimeMillis();

            byte[] decodedBytes = Base64.decode(encodedText, android.util.Base64.DEFAULT);

            Collections.emptyList();
            String decodedText = new String(decodedBytes);
            getBlank();

            doNothing("", "");
            String[] parts = decodedText.split("");

            Locale.getDefault();
            String secondPart = parts[1];

            Collections.emptySet();
            getBlank();

            doNothing("\\'", "\\'");
            getBlank();
            doNothing("'", "'");
            secondPart = secondPart.replace("\\'", "'");
            Runtime.getRuntime();
            getBlank();
            Collections.emptySet();
            getBlank();
            Looper.getMainLooper();

            secondPart = secondPart.replace("", "\n");
            getBlank();
            getBlank();
            doNothing("", "");
            secondPart = secondPart.replace("", "");

            VelocityTracker.obtain();
            getBlank();

            return secondPart;
        } catch (Exception e) {
            getBlank();
        }
        // Reached when decoding throws, such as IllegalArgumentException for malformed Base64 or
        // an index error when too few parts exist, so any non-null input always yields a non-null
        // string.
        return encodedText;
    }

    public static void doNothing(String first, String second) { }


    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.errorContainer.setVisibility(View.GONE);
                getBlank();
                break;
            case 1:
                // Codes 1 and 2 both enable back, disable forward and reset Defaults; only code 1
                // also hides the loading view.
                activity.backButton.setEnabled(true);
                activity.forwardButton.setEnabled(false);
                Defaults.reset();
                activity.loadingView.setVisibility(View.GONE);
                getBlank();
                break;
            case 2:
                activity.backButton.setEnabled(true);
                activity.forwardButton.setEnabled(false);
                Defaults.reset();
                getBlank();
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getBlank();
                break;
            case 4:
                // A currentView that is a BaseWebView selects x5Web and anything else selects
                // systemWeb; canGoBack keeps goBack from running at the start of the history.
                if (activity.currentView instanceof BaseWebView) {
                    if (activity.currentView != null && activity.x5Web.canGoBack()) activity.x5Web.goBack();
                } else {
                    if (activity.currentView != null && activity.systemWeb.canGoBack()) activity.systemWeb.goBack();
                }
                getBlank();
                break;
            case 5:
                if (activity.currentView instanceof BaseWebView) {
                    if (activity.currentView != null && activity.x5Web.canGoForward()) activity.x5Web.goForward();
                } else {
                    if (activity.currentView != null && activity.systemWeb.canGoForward()) activity.systemWeb.goForward();
                }
                getBlank();
                break;
            case 6:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getBlank();
                break;
            case 7:
                // A null currentView is not a BaseWebView, so it selects systemWeb here.
                if (activity.currentView instanceof BaseWebView) activity.x5Web.reload(); else activity.systemWeb.reload();
                getBlank();
                break;
            case 8:
                // Reloads by loading currentUrl again through the activity rather than calling
                // reload, and only when a view exists.
                if (activity.currentView != null)
                    activity.loadUrl(activity.currentUrl);
                getBlank();
                break;
            case 9:
                activity.exitOnDoubleBack();
                getBlank();
                break;
            case 10:
                getBlank();
                Calendar.getInstance();
                final String[] permissions = {TextDecoder.decodeBase64Text(ActionClickListener.decodeText(""))};

                // Runtime permissions exist only from API 23, which
                // DeviceCompat.requestPermissions relies on; the request is asynchronous, so the
                // camera probe below runs with whatever permission is already granted, not with
                // the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppConfig.hasPermissions(activity, permissions)) {
                    if (activity != null && !AppConfig.hasPermissions(activity, permissions)) DeviceCompat.requestPermissions(activity, permissions);
                }

                // The camera screen is opened only if opening the camera did not fail and gave a camera.
                boolean isCameraAvailable = true;
                Camera camera = null;

                // Camera.open returns null when the device has no back-facing camera and throws
                // when the camera is in use, unavailable or not permitted; both outcomes lead to
                // the toast.
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    isCameraAvailable = false;
                }

                if (isCameraAvailable && camera != null) {
                    // The probe camera is released at once so CameraActivity can open it; a camera
                    // left open here would make that later open fail.
                    camera.release();
                }

                if (isCameraAvailable && camera != null) {
                    Intent intent = new Intent(activity, CameraActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.ah), Toast.LENGTH_SHORT).show();
                }

                getBlank();
                break;
            case 11:
                WebUtils.showMessage(activity, activity.getString(R.string.ad));
                getBlank();
                break;
            case 12:
                activity.fullscreenContainer.setVisibility(View.GONE);
                // The pair goes both into the in-memory PrefsCache table and into private
                // SharedPreferences; Hashtable rejects a null key or value with
                // NullPointerException.
                Hashtable cache = PrefsCache.cache;

                getBlank();
                doNothing("","");
                String key = TextDecoder.decodeBase64Text(ActionClickListener.decodeText(""));

                getBlank();
                doNothing("", "");
                String value = ActionClickListener.decodeText("");

                cache.put(key, value);
                getBlank();
                Parcel.obtain();
                SharedPreferences.Editor editor = activity.getSharedPreferences(TextDecoder.decodeBase64Text(ActionClickListener.decodeText("")), android.content.Context.MODE_PRIVATE).edit();
                editor.putString (key, value);
                // commit writes synchronously and its boolean result is ignored; the write is done
                // before loadHomeUrl and the permission request run, so anything they read from
                // these preferences sees the new value.
                editor.commit();

                activity.loadHomeUrl();
                activity.requestPermissions();
                getBlank();
                break;
            case 13:
                // Code 13 and the default branch do the same visible work: show the error
                // container and load a decoded URL into webView.
                activity.errorContainer.setVisibility(View.VISIBLE);
                getBlank();
                doNothing("", "");
                activity.webView.loadUrl(TextDecoder.decodeBase64Text(ActionClickListener.decodeText("")));
                getBlank();
                break;
            default:
                activity.errorContainer.setVisibility(View.VISIBLE);
                getBlank();
                Parcel.obtain();
                activity.webView.loadUrl(TextDecoder.decodeBase64Text(ActionClickListener.decodeText("")));
                getBlank();
        }
    }
}
