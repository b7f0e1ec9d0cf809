/*
 * Chrome client for the Tencent X5 WebView that turns page events into UI changes through a shared
 * WebViewController. Load progress hides the spinner and reveals the web view, page titles go to
 * the host activity, and fullscreen video is shown by attaching the page's custom view to the
 * window's decor view. JavaScript alert and confirm, geolocation, permission and file-chooser
 * requests are routed to dialogs or to the activity. onShowCustomView stores the custom view and
 * its callback, and onHideCustomView relies on both and clears them, so the two calls must pair.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.webview.ConfirmDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.R;

import app.browser.InitApplication;
import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.webview2.EventMessage;
import app.dispatch.TaskDispatcher;
import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;

public final class WebChromeHandler2 extends WebChromeClient {
    /**
     * Shared controller whose context, views, progress state and custom-view fields the callbacks
     * here read and write.
     */
    public final WebViewController state;

    public WebChromeHandler2(WebViewController c) {
        state = c;
        new ArrayList();
        getMarker();
    }

    // Base64-decodes the value, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeField(String encoded) {
        String text;
        try {
            Collections.emptySet();
            byte[] data = Base64.decode(encoded, 0);
            String decoded = new String(data);
            getMarker();
            logMark("", "");
            String[] parts = decoded.split("");
            Collections.emptyList();
            text = parts[1];
        } catch (Exception e) {
            getMarker();
            return encoded;
        }
        Collections.emptyList();
        getMarker();
        logMark("\\'", "\\'");
        getMarker();
        VelocityTracker.obtain();
        String replace1 = text.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        getMarker();
        Thread.yield();
        getMarker();
        logMark("\n", "\n");
        String replace2 = replace1.replace("", "\n");
        Looper.getMainLooper();
        getMarker();
        SystemClock.uptimeMillis();
        getMarker();
        logMark("", "");
        String replace3 = replace2.replace("", "");
        Executors.defaultThreadFactory();
        getMarker();
        return replace3;
    }

    public static void logMark(String encoded, String original) {
    }

    public static String getMarker() {
        return "";
    }

    /**
     * Thresholds act on the engine's progress, e.g. loadState 96 and progress 45 animate the bar
     * from 96 to 100 over 100 ms and hide the spinner. The web view becomes visible only from 60,
     * so between 40 and 59 neither may be showing.
     */
    @Override
    public final void onProgressChanged(WebView view, int progress) {
        int current = state.loadState;
        if (current >= 95 && progress >= 40) {
            state.animateProgress(current, 100, 100);
        }
        if (progress >= 40 && state.progressBar.getVisibility() == View.VISIBLE) {
            state.progressBar.setVisibility(View.GONE);
        }
        if (progress >= 60 && state.webView.getVisibility() != View.VISIBLE) {
            state.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, progress);
        getMarker();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is forwarded only when the controller has a host activity.
        WebActivity act = state.hostActivity;
        if (act != null) {
            act.updateTitle(title);
        }
        getMarker();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        getMarker();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        getMarker();
    }

    /**
     * Marks the application flags and asks the activity for fullscreen before deciding whether to
     * show the view. When custom views are disabled in config, the callback is told at once that
     * the view is hidden, so the engine drops it.
     */
    @Override
    public final void onShowCustomView(View customView, IX5WebChromeClient.CustomViewCallback cb) {
        EventMessage msg = new EventMessage(332341);
        EventBus.getDefault().post(msg);
        InitApplication.debugEnabled = true;
        InitApplication.ready = true;
        WebViewController c = state;
        Context ctx = c.context;
        if (ctx instanceof WebActivity) {
            ((WebActivity) ctx).setFullscreen(true);
        }
        if (AppConfig.customViewDisabled) {
            cb.onCustomViewHidden();
        } else {
            c.webView.setVisibility(View.GONE);
            // Only one custom view is kept, so a second one arriving while one is shown is refused
            // through its callback.
            if (c.customView != null) {
                cb.onCustomViewHidden();
                super.onShowCustomView(customView, cb);
                getMarker();
                return;
            }
            // A view can have only one parent, and addView would throw IllegalStateException
            // without this detach.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            c.customView = customView;
            ((ViewGroup) ((Activity) ctx).getWindow().getDecorView()).addView(c.customView, lp);
            // Kept so onHideCustomView can tell the engine the view has gone.
            c.customViewCallback = cb;
        }
        // Casts the context to WebActivity without checking, so this option needs a WebActivity
        // host.
        if (AppConfig.showPopupOnCustomView) {
            WebActivity act = (WebActivity) ctx;
            PopupWindow pw = act.popup;
            pw.showAsDropDown(act.findViewById(R.id.dm));
            new PopupThread(pw).start();
        }
        super.onShowCustomView(customView, cb);
        getMarker();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated once on first request and the same view is returned afterwards.
        if (state.fullscreenContainer == null) {
            state.fullscreenContainer = LayoutInflater.from(state.context)
                    .inflate(R.layout.ag, null);
        }
        View container = state.fullscreenContainer;
        getMarker();
        return container;
    }

    /**
     * Returning true tells the engine the app owns the dialog, so result must be confirmed or
     * cancelled later or the page's script stays blocked. If building the dialog throws, the
     * result is cancelled at once to release the page.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            WebViewController c = state;
            Context ctx = c.context;
            ConfirmDialog dlg = new ConfirmDialog(ctx);
            dlg.title = ctx.getString(R.string.au);
            dlg.message = message;
            String okLabel = ctx.getString(R.string.ak);
            JsResultListener okListener = new JsResultListener(result, 1);
            dlg.positiveText = okLabel;
            dlg.positiveListener = okListener;
            String cancelLabel = ctx.getString(R.string.ai);
            JsResultListener cancelListener = new JsResultListener(result, 0);
            dlg.negativeText = cancelLabel;
            dlg.negativeListener = cancelListener;
            dlg.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    /**
     * Works like onJsAlert but uses its own title and listener codes, and has no try/catch, so a
     * failure while building the dialog propagates out of the callback.
     */
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewController c = state;
        ConfirmDialog dlg = new ConfirmDialog(c.context);
        Context ctx = c.context;
        dlg.title = ctx.getString(R.string.av);
        dlg.message = message;
        String okLabel = ctx.getString(R.string.ak);
        JsResultListener okListener = new JsResultListener(result, 3);
        dlg.positiveText = okLabel;
        dlg.positiveListener = okListener;
        String cancelLabel = ctx.getString(R.string.ai);
        JsResultListener cancelListener = new JsResultListener(result, 2);
        dlg.negativeText = cancelLabel;
        dlg.negativeListener = cancelListener;
        dlg.show();
        return true;
    }

    /**
     * Handled on the UI thread by a dispatcher task that carries this handler and the request.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) state.context).runOnUiThread(
                new TaskDispatcher(this, 11, request));
        getMarker();
    }

    @Override
    public final void onHideCustomView() {
        // Returns early when custom views are disabled or none is shown, so customViewCallback is
        // only used after onShowCustomView has stored it.
        if (AppConfig.customViewDisabled) {
            getMarker();
            return;
        }
        WebViewController c = state;
        if (c.customView == null) {
            getMarker();
            return;
        }
        Context ctx = c.context;
        Activity act = (Activity) ctx;
        String orient = AppConfig.orientation;
        getMarker();
        // Landscape when the configured orientation equals the decoded value, portrait for any
        // other value.
        int orientValue = !orient.equals(decodeField("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        act.setRequestedOrientation(orientValue);
        c.customView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) ctx).getWindow().getDecorView())
                .removeView(c.customView);
        // Clearing the field lets the next onShowCustomView accept a new view instead of refusing
        // it.
        c.customView = null;
        c.customViewCallback.onCustomViewHidden();
        c.webView.setVisibility(View.VISIBLE);
        if (ctx instanceof WebActivity) {
            ((WebActivity) ctx).setFullscreen(AppConfig.fullscreen);
        }
        getMarker();
    }

    /**
     * Older file-chooser entry; the callback is parked on the activity, which shows an options
     * dialog and later delivers the chosen file through that field.
     */
    @Override
    public final void openFileChooser(ValueCallback cb, String acceptType, String capture) {
        Context ctx = state.context;
        ((WebActivity) ctx).x5LegacyFileCallback = cb;
        ((WebActivity) ctx).showOptionsDialog();
        getMarker();
    }

    @Override
    public final boolean onCreateWindow(
            WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * Returns true to claim the request, so the callback stored on the activity must be answered
     * later, as the WebChromeClient contract requires for the chooser to open again.
     */
    @Override
    public final boolean onShowFileChooser(
            WebView view,
            ValueCallback cb,
            WebChromeClient.FileChooserParams params) {
        Context ctx = state.context;
        ((WebActivity) ctx).x5FileCallback = cb;
        ((WebActivity) ctx).showOptionsDialog();
        return true;
    }

    /**
     * Builds a dialog whose message is a decoded prefix, the current page's host and a decoded
     * suffix, with decoded button labels. Allow goes to GeoPermissionListener with the origin and
     * callback; deny goes to PermissionClickListener.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(
            String origin, GeolocationPermissionsCallback callback) {
        WebViewController c = state;
        getMarker();
        logMark("", "");
        String prefix = decodeField("");
        String prefix2 = TextDecoder.decodeBase64Text(prefix);
        try {
            ConfirmDialog dlg = new ConfirmDialog(c.context);
            dlg.title = c.context.getString(R.string.au);
            StringBuilder sb = new StringBuilder(prefix2);
            // A null or malformed page URL throws MalformedURLException; the empty catch then
            // drops the dialog silently, and super is still called.
            URL u = new URL(c.webView.getUrl());
            sb.append(u.getHost());
            getMarker();
            logMark("", "");
            String suffix = decodeField("");
            String suffixValue = TextDecoder.decodeBase64Text(suffix);
            dlg.message = sb.append(suffixValue).toString();
            getMarker();
            logMark("", "");
            String okBtn = decodeField("");
            String okBtnValue = TextDecoder.decodeBase64Text(okBtn);
            GeoPermissionListener dialogListener2 = new GeoPermissionListener(
                    this, callback, origin);
            dlg.positiveText = okBtnValue;
            dlg.positiveListener = dialogListener2;
            getMarker();
            logMark("", "");
            String cancelBtn = decodeField("");
            String cancelBtnValue = TextDecoder.decodeBase64Text(cancelBtn);
            PermissionClickListener clickListener = new PermissionClickListener(0, this);
            dlg.negativeText = cancelBtnValue;
            dlg.negativeListener = clickListener;
            dlg.show();
        } catch (Exception e) {
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        getMarker();
    }
}
