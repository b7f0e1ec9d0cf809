/*
 * Configures a SwipeWebView and its progress bar once, entirely in the constructor, and later
 * animates that bar. The constructor first creates the page and chrome clients with this
 * controller and stores the views. It then registers a JsBridge under a decoded name and restores
 * text zoom from shared preferences. Next it applies JavaScript, storage, cache, path and X5
 * extension settings, styles the bar, and attaches the two clients last. Text zoom and the
 * preferences handle live in static fields of BrowserUtils and AppConfig, so other code shares
 * them. animateProgress replaces any running animator with a new one whose listeners also receive
 * this controller.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.util.BrowserUtils;
import app.config.AppConfig;
import app.settings.ConfigValues;

import app.browser.InitApplication;
import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.webview.BrowserWebClient;
import app.webview3.SwipeWebView;

/**
 * Holds the WebView setup: clients, settings, JS bridge and progress animation.
 */
public final class WebViewController {

    public final WebActivity hostActivity;
    public final SwipeWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Taken from the WebView once. Text zoom is applied through this field, while the remaining
     * settings go through a fresh getSettings() call.
     */
    public WebSettings settings;
    public int loadState = 0;
    /**
     * Current progress animation. It is null until animateProgress first runs and is replaced on
     * every call.
     */
    public ValueAnimator progressAnimator;
    public View fullscreenContainer;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public WebViewController(WebActivity webActivity, SwipeWebView swipeWebView,
                             ProgressBar progressBar, WebActivity context) {
        this.loadState    = 0;
        // Both clients receive this controller before its fields are assigned. They are attached
        // to the WebView only at the end of the constructor.
        BrowserWebClient webClient   = new BrowserWebClient(1, this);
        WebChromeHandler2 chromeHandler = new WebChromeHandler2(this);

        // assign fields
        this.hostActivity  = webActivity;
        this.webView       = swipeWebView;
        this.progressBar   = progressBar;
        this.context       = context;
        this.settings      = swipeWebView.getSettings();

        // add JS bridge
        JsBridge jsBridge  = new JsBridge(this);
        emptyString();
        TimeUnit.values();
        swipeWebView.addJavascriptInterface(jsBridge,
                TextDecoder.decodeBase64Text(decodeName("")));

        // configure block-network-images setting
        int imageMode = ConfigValues.mode;
        this.settings.setBlockNetworkImage(false);

        // text zoom
        Context ctxAppl = InitApplication.instance;
        // The application instance must exist before any controller is built; otherwise an
        // IllegalStateException aborts construction.
        if (ctxAppl == null) throw new IllegalStateException();
        int zoom = BrowserUtils.textZoom;
        emptyString();
        discard("", "");
        // Preferences are opened lazily and cached in the static AppConfig.prefs, so later reads
        // reuse the same object.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = ctxAppl.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences prefs = AppConfig.prefs;
        emptyString();
        Thread.yield();
        // The stored zoom takes priority. The current static value serves only as the default when
        // nothing is stored.
        zoom = prefs.getInt("", zoom);
        BrowserUtils.textZoom = zoom;
        // A zoom below 50 counts as invalid: it is reset to 100 and written back. So a stored 30
        // becomes 100, while a stored 50 is kept.
        if (BrowserUtils.textZoom < 50) {
            BrowserUtils.textZoom = 100;
            ctxAppl = InitApplication.instance;
            if (ctxAppl == null) throw new IllegalStateException();
            zoom = BrowserUtils.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = ctxAppl.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            // commit writes synchronously, so the corrected value is saved before the zoom is
            // applied.
            AppConfig.prefs.edit().putInt("", zoom).commit();
        }
        zoom = BrowserUtils.textZoom;
        this.settings.setTextZoom(zoom);

        // configure WebSettings
        WebSettings s = swipeWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setSupportMultipleWindows(false);
        s.setLoadWithOverviewMode(true);

        // user-agent
        String ua = AppConfig.userAgent;
        emptyString();
        Collections.emptySet();
        // An empty configured user agent keeps the WebView's default string.
        if (!"".equals(ua)) {
            s.setUserAgentString(AppConfig.userAgent);
        }

        // cache mode
        boolean useCache = AppConfig.useCache;
        int cacheMode;
        // useCache true gives LOAD_DEFAULT and false gives LOAD_NO_CACHE. The same flag also
        // switches the app cache on or off below.
        if (useCache) {
            swipeWebView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        s.setCacheMode(cacheMode);

        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        useCache = AppConfig.useCache;
        s.setAppCacheEnabled(useCache);
        // The app sets no upper bound on the app cache size.
        s.setAppCacheMaxSize(Long.MAX_VALUE);

        // app cache paths
        Context appContext = swipeWebView.getContext().getApplicationContext();
        emptyString();
        Calendar.getInstance();
        // getDir returns a private app directory, creating it if needed. The app cache and the
        // database each get a directory of their own.
        String path = appContext.getDir(
                TextDecoder.decodeBase64Text(decodeName("")),
                Context.MODE_MULTI_PROCESS).getPath();
        s.setAppCachePath(path);

        // database path
        Context webContext = swipeWebView.getContext();
        emptyString();
        discard("", "");
        path = webContext.getDir(
                TextDecoder.decodeBase64Text(decodeName("")),
                Context.MODE_MULTI_PROCESS).getPath();
        s.setDatabasePath(path);

        // Pages loaded over HTTPS may not pull in HTTP subresources.
        s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setLoadsImagesAutomatically(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // x5 WebView misc
        if (swipeWebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            emptyString();
            discard("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeName("")), true);
            emptyString();
            ViewConfiguration.getLongPressTimeout();
            bundle.putBoolean(TextDecoder.decodeBase64Text(decodeName("")), false);
            emptyString();
            discard("", "");
            bundle.putInt(TextDecoder.decodeBase64Text(decodeName("")), 1);

            IX5WebViewExtension ext = swipeWebView.getX5WebViewExtension();
            emptyString();
            discard("", "");
            ext.invokeMiscMethod(
                    TextDecoder.decodeBase64Text(decodeName("")), bundle);
        }

        // disable scroll bar fading
        IX5WebViewExtension ext2 = swipeWebView.getX5WebViewExtension();
        // The extension is fetched again and null-checked on its own, so scroll bars stop fading
        // only when an extension exists.
        if (ext2 != null) ext2.setScrollBarFadingEnabled(false);

        // webview state
        swipeWebView.setEnabled(true);
        // Focus is requested in three ways, including as if from touch, so the WebView starts out
        // focused.
        swipeWebView.requestFocus();
        swipeWebView.requestFocus(View.FOCUS_DOWN);
        swipeWebView.requestFocusFromTouch();

        // progressbar styling
        progressBar.setProgress(0);
        // Progress is measured out of 100 and starts cleared, with no secondary progress.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // initialise webview clients
        swipeWebView.setWebViewClient(webClient);
        swipeWebView.setWebChromeClient(chromeHandler);
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    // Decodes Base64 text, takes the second split part and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeName(String encoded) {
        // The catch covers an IllegalArgumentException from invalid Base64 as well as parts[1]
        // being out of range.
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(encoded, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            emptyString();
            Resources.getSystem();
            String[] parts = decoded.split("");
            SystemClock.elapsedRealtime();
            encoded = parts[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        Looper.getMainLooper();
        emptyString();
        Resources.getSystem();
        emptyString();
        discard("'", "'");
        encoded = encoded.replace("\\'", "'");
        System.nanoTime();
        emptyString();
        discard("", "");
        emptyString();
        System.currentTimeMillis();
        encoded = encoded.replace("", "\n");
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        Thread.yield();
        emptyString();
        SystemClock.elapsedRealtime();
        encoded = encoded.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        return encoded;
    }

    public static void discard(String first, String second) {
        // intentional no-op
    }

    public final void animateProgress(int from, int to, int durationMs) {
        // Only a running animator is cancelled. Its update listeners are removed first so it stops
        // writing progress, while its animator listener still receives the cancel and end
        // callbacks. A finished animator is simply replaced.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // For example, animateProgress(20, 80, 300) moves the value from 20 to 80 over 300 ms. It
        // moves fast at first and slows near 80 because of the DecelerateInterpolator. A negative
        // duration makes setDuration throw.
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyString();
    }
}
