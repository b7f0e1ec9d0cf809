/*
 * Configures the activity's WebView and owns its progress animation. The constructor creates the
 * page client and chrome handler and registers the WebBridge under a decoded name. It then
 * restores text zoom from shared preferences and applies JavaScript, storage, cache, user-agent
 * and geolocation settings taken from AppConfig. It also points the database path at an
 * app-private directory and styles the progress bar. The two clients are installed only as its
 * last steps. animateProgress replaces any running progress animation with a new one.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.util.BrowserUtils;
import app.settings.ConfigValues;
import app.config.AppConfig;

import app.browser.InitApplication;
import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.webview3.TouchWebView;
import app.webview.PageEventClient;

public final class WebViewSetup {
    public final WebActivity activity;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public WebSettings settings;
    public View customView;
    public View loadingView;
    /**
     * Current progress value, starting at 0.
     */
    public int progress = 0;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * At most one animator is live; animateProgress cancels a running one before creating the
     * next.
     */
    public ValueAnimator progressAnimator;

    public WebViewSetup(WebActivity act, TouchWebView wv, ProgressBar pb, WebActivity ctx) {
        new ArrayList<>();
        PageEventClient client = new PageEventClient(1, this);
        WebChromeHandler chromeHandler = new WebChromeHandler(this);
        this.activity = act;
        this.webView = wv;
        this.progressBar = pb;
        this.context = ctx;
        settings = wv.getSettings();

        WebBridge bridge = new WebBridge(this);
        getToken();
        String encText = "YmbEiWbHlsSJeDV4bXhJUEhsc082eElOcVlYWmhYMjlpYXNlV3c3ckVnOE84eDVyRWd3PT1mx5bEiWXHmsSL";
        logCall(encText, encText);
        // The bridge name is decoded in two layers, decodeField and then
        // TextDecoder.decodeBase64Text, and the object's annotated methods become callable from
        // pages loaded in this view.
        wv.addJavascriptInterface(bridge, TextDecoder.decodeBase64Text(
                decodeField(encText)));

        int configMode = ConfigValues.mode;
        settings.setBlockNetworkImage(false);

        Context appContext = InitApplication.instance;
        // Setup requires the application instance to exist already and throws
        // IllegalStateException otherwise.
        if (appContext == null) throw new IllegalStateException();

        int defaultZoom = BrowserUtils.textZoom;
        SharedPreferences prefs = AppConfig.prefs;
        getToken();
        System.nanoTime();
        // The "spn" preferences are opened lazily in multi-process mode and cached in
        // AppConfig.prefs for later callers.
        if (prefs == null) {
            AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        prefs = AppConfig.prefs;
        getToken();
        logCall("ts", "ts");
        // Stored zoom falls back to the current default; values under 50 are reset to 100 and
        // written back with commit, which is synchronous, e.g. a stored 30 becomes 100 in both
        // memory and preferences.
        BrowserUtils.textZoom = prefs.getInt("ts", defaultZoom);
        if (BrowserUtils.textZoom < 50) {
            BrowserUtils.textZoom = 100;
            appContext = InitApplication.instance;
            if (appContext == null) throw new IllegalStateException();
            int tsValue = BrowserUtils.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt("ts", tsValue).commit();
        }
        int zoomLevel = BrowserUtils.textZoom;
        settings.setTextZoom(zoomLevel);

        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);

        String customUa = AppConfig.userAgent;
        getToken();
        System.nanoTime();
        // An empty configured user agent keeps the WebView's default string.
        if (!"".equals(customUa)) {
            ws.setUserAgentString(AppConfig.userAgent);
        }
        int cacheMode;
        // With caching off, LOAD_NO_CACHE makes every load go to the network.
        if (AppConfig.useCache) {
            wv.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        ws.setCacheMode(cacheMode);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Context applicationContext = wv.getContext().getApplicationContext();
        getToken();
        SystemClock.uptimeMillis();
        String dbDirPath = applicationContext
                .getDir(TextDecoder.decodeBase64Text(
                        decodeField("7p+IZMSLZseWxIl4NXpEdk1TRng1YkR1c1NEWTJGamFHWEhsc082eElQSGxNZVd4SVU9ZseWxInHmsO5xI0=")),
                        Context.MODE_MULTI_PROCESS).getPath();

        String dbEncText = "x5THmsSNZseWxIl4NWJEdWNTSHg1YkR1c1NEWkdGMFlXSmhjMlhIbHNPNnhJTm13N3JFaHc9PWbHlsSJZsO5xI8=";
        Context ctxForDb = wv.getContext();
        getToken();
        logCall(dbEncText, dbEncText);
        // getDir creates the directory when it is missing, and its path becomes the WebView
        // database location.
        File dbDir = ctxForDb.getDir(TextDecoder.decodeBase64Text(
                decodeField(dbEncText)), Context.MODE_MULTI_PROCESS);
        ws.setDatabasePath(dbDir.getPath());

        // Secure pages will not load insecure subresources.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setLoadsImagesAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.setEnabled(true);
        wv.requestFocus();
        wv.requestFocus(View.FOCUS_DOWN);
        wv.requestFocusFromTouch();
        pb.setProgress(0);
        pb.setMax(100);
        pb.setBackgroundColor(Color.rgb(86, 146, 165));
        pb.setPadding(-5, 0, -5, 0);
        pb.setSecondaryProgress(0);

        // Clients are attached only after the settings are applied.
        wv.setWebViewClient(client);
        wv.setWebChromeClient(chromeHandler);
        getToken();
    }

    // Base64-decodes the value, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeField(String encoded) {
        String text;
        try {
            byte[] data = Base64.decode(encoded, 0);
            TimeUnit.values();
            String decoded = new String(data);
            getToken();
            // Same decoding as WebBridge.decodeField but with a different separator; bad Base64 or
            // fewer than two pieces make the catch return the input.
            String[] parts = decoded.split("f\u01d6\u0109");
            ViewConfiguration.getPressedStateDuration();
            text = parts[1];
        } catch (Exception e) {
            getToken();
            return encoded;
        }
        Resources.getSystem();
        getToken();
        logCall("\\'", "\\'");
        getToken();
        Runtime.getRuntime();
        String replace1 = text.replace("\\'", "'");
        Parcel.obtain();
        getToken();
        System.currentTimeMillis();
        getToken();
        logCall("\n", "\n");
        String replace2 = replace1.replace("\\n", "\n");
        VelocityTracker.obtain();
        getToken();
        logCall("\\r", "\\r");
        getToken();
        logCall("", "");
        String replace3 = replace2.replace("\\r", "");
        Calendar.getInstance();
        getToken();
        return replace3;
    }

    public static void logCall(String encoded, String original) {
    }

    public static String getToken() {
        return "po18ka1io_eves5xis51j3fuvvc9sy3o0ztb30cvmlx2i";
    }

    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Update listeners are removed before cancel so the old animator sends no more
            // progress values. The AnimatorListener still receives cancel and end.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        // The decelerating interpolator moves quickly at first and slows near the target, e.g. 96
        // to 100 over 100 ms.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        getToken();
    }
}
