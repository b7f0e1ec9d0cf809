/*
 * Handles WebView browser events for a WebViewSetup host, reading and writing that host's shared
 * state: loading view, custom view and its callback, progress bar, web view visibility and title.
 * onShowCustomView attaches the page's full-screen view to the activity's decor view and stores
 * the view and callback on the host. onHideCustomView uses those stored values to detach the view,
 * restore orientation and fullscreen, and show the web view again. JavaScript alerts and confirms
 * become ConfirmDialogs whose buttons settle the JsResult through numbered JsResultAction codes.
 * Permission requests go to a TaskDispatcher on the UI thread, and file chooser requests go to the
 * WebActivity.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.browser.InitApplication;
import app.browser.WebActivity;
import app.dispatch.TaskDispatcher;
import app.webview.ConfirmDialog;
import app.webview2.EventMessage;

import java.util.ArrayList;
import java.util.Locale;

import app.R;

import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;

public final class WebChromeHandler extends WebChromeClient {
    public final WebViewSetup host;
    public static final int FLAG;

    public WebChromeHandler(WebViewSetup host) {
        this.host = host;
        new ArrayList();
        marker();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated on first request and cached on the host, so later calls return the same view.
        if (this.host.loadingView == null) {
            this.host.loadingView = LayoutInflater.from(this.host.context).inflate(R.layout.ag, null);
        }

        View loadingView = this.host.loadingView;
        marker();
        return loadingView;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onHideCustomView() {
        // With custom views disabled, hiding does nothing, matching onShowCustomView, which then
        // never attaches a view.
        if (!AppConfig.customViewDisabled) {
            Context context = this.host.context;
            View customView = this.host.customView;
            if (customView != null) {
                Activity ownerActivity = (Activity) context;
                String orientation = AppConfig.orientation;
                marker();
                ignore("YWLEj+6fiMeaxI1mYWxzZe6fiMeaxI1iYcSP", "YWLEj+6fiMeaxI1mYWxzZe6fiMeaxI1iYcSP");
                // Landscape only when AppConfig.orientation equals the decoded value; any other
                // setting gives portrait.
                int orientationValue = !orientation.equals(decodeText("YWLEj+6fiMeaxI1mYWxzZe6fiMeaxI1iYcSP")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ownerActivity.setRequestedOrientation(orientationValue);
                // The view is hidden, removed from the decor view and cleared from the host before
                // the callback is told and the web view is shown again.
                this.host.customView.setVisibility(View.GONE);
                ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(this.host.customView);
                this.host.customView = null;
                this.host.customViewCallback.onCustomViewHidden();
                this.host.webView.setVisibility(View.VISIBLE);
                if (context instanceof WebActivity) {
                    ((WebActivity) context).setFullscreen(AppConfig.fullscreen);
                }

                marker();
                return;
            }

            marker();
            return;
        }

        marker();
    }

    public static void ignore(String expected, String actual) {
    }

    public static String marker() {
        return "qrr3kbemlil81whtpbmcgnfh6z9sry";
    }

    /**
     * Base64-decodes, splits on a fixed three-character separator and keeps the part after the
     * first one. It then unescapes \' and \n and deletes every literal \r; any exception returns
     * the encoded input as is.
     */
    public static String decodeText(String encoded) {
        try {
            byte[] b = Base64.decode(encoded, Base64.DEFAULT);

            ViewConfiguration.getLongPressTimeout();

            String decoded = new String(b);
            marker();

            SystemClock.uptimeMillis();

            String[] parts = decoded.split("\ue7c8\u01da\u010d");

            Parcel.obtain();

            // Without the separator there is no element 1, and the catch returns the original
            // string.
            decoded = parts[1];
            marker();

            ignore("\\'", "\\'");
            marker();

            ignore("'", "'");
            decoded = decoded.replace("\\'", "'");

            Locale.getDefault();
            marker();

            SystemClock.elapsedRealtime();

            marker();
            ignore("\n", "\n");
            decoded = decoded.replace("\\n", "\n");

            Thread.currentThread();

            marker();
            ignore("\\r", "\\r");
            marker();
            Thread.yield();
            decoded = decoded.replace("\\r", "");

            Locale.getDefault();
            marker();

            return decoded;
        } catch (Exception ex) {
            marker();
            return encoded;
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, final String url, String message, final JsResult result) {
        Context context;
        try {
            context = this.host.context;
        } catch (Exception e) {
            return true;
        }

        context = this.host.context;
        try {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.title = context.getString(R.string.au);
            dialog.message = message;

            String okText = context.getString(R.string.ak);
            JsResultAction okListener = new JsResultAction(result, 1);
            dialog.positiveText = okText;
            dialog.positiveListener = okListener;

            String noText = context.getString(R.string.ai);
            JsResultAction noListener = new JsResultAction(result, 0);
            dialog.negativeText = noText;
            dialog.negativeListener = noListener;

            dialog.show();
        } catch (Exception e) {
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        ConfirmDialog dialog = new ConfirmDialog(this.host.context);
        Context context = this.host.context;
        dialog.title = context.getString(R.string.av);
        dialog.message = message;
        dialog.positiveText = context.getString(R.string.ak);
        JsResultAction positiveListener = new JsResultAction(result, 3);
        dialog.positiveListener = positiveListener;
        dialog.negativeText = context.getString(R.string.ai);
        JsResultAction negativeListener = new JsResultAction(result, 2);
        dialog.negativeListener = negativeListener;
        dialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Activity activity = (Activity) this.host.context;
        // Code 10 tells TaskDispatcher to handle the request; this method neither grants nor
        // denies it.
        TaskDispatcher task = new TaskDispatcher(this, 10, request);
        activity.runOnUiThread(task);
        marker();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // If the host's progress is already at least 95 and the new value is at least 40, it
        // animates from that progress to 100. Then 40 or more hides the progress bar and 60 or
        // more shows the web view, so at 50 the bar goes but the web view keeps its state.
        if (this.host.progress >= 95 && progress >= 40) {
            this.host.animateProgress(this.host.progress, 100, 100);
        }

        if (progress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE) {
            this.host.progressBar.setVisibility(View.GONE);
        }

        if (progress >= 60 && this.host.webView.getVisibility() != View.VISIBLE) {
            this.host.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(webView, progress);
        marker();
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
        marker();
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebActivity activity = this.host.activity;
        // The title is only passed on when the host has an activity.
        if (activity != null) {
            activity.updateTitle(title);
        }
        marker();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        marker();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The event post and the two static flags happen on every call, even when custom views are
        // disabled.
        EventMessage msg = new EventMessage(332341);
        EventBus.getDefault().post(msg);

        InitApplication.debugEnabled = true;
        InitApplication.ready = true;

        Context context = this.host.context;
        // Fullscreen is switched on before the disabled check, so it applies in both cases.
        if (context instanceof WebActivity) {
            ((WebActivity) context).setFullscreen(true);
        }

        if (!AppConfig.customViewDisabled) {
            this.host.webView.setVisibility(View.GONE);

            // While a custom view is attached, the new one is dismissed at once and the method
            // returns, skipping the popup step below.
            if (this.host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                marker();
                return;
            }

            // A View can have only one parent, and addView would throw if it were still attached
            // elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            this.host.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this.host.customView, params);
            // The stored view and callback are what onHideCustomView later reads.
            this.host.customViewCallback = callback;
        } else {
            // When disabled, the view is dismissed at once and the web view stays as it was.
            callback.onCustomViewHidden();
        }

        if (AppConfig.showPopupOnCustomView) {
            ((WebActivity) context).popup.showAsDropDown(((WebActivity) context).findViewById(R.id.dm));
            new PopupThread(((WebActivity) context).popup).start();
        }

        super.onShowCustomView(view, callback);
        marker();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Context context = this.host.context;
        ((WebActivity) context).fileCallback = filePathCallback;
        ((WebActivity) context).showOptionsDialog();
        return true;
    }

    static {
        FLAG = 0;
    }
}
