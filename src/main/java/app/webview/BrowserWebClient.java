/*
 * Routes each callback of the Tencent X5 WebView engine by the integer mode fixed at construction.
 * Mode 0 drives a WebActivity: it samples a theme color, refreshes navigation buttons, injects
 * scripts after each load and enforces a host allow-list. Other modes drive a WebViewController:
 * they update the host's title, show and hide its progress bar, and send URLs with non-web schemes
 * to other apps through an Intent. The target object is cast to WebActivity or WebViewController
 * according to the branch taken, so the mode and target must agree.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.config.AppConfig;
import app.util.BrowserUtils;
import app.web.WebViewController;

/**
 * Web client shared by two hosts: mode 1 serves a {@link WebViewController},
 * every other mode serves a {@link WebActivity}.
 */
public final class BrowserWebClient extends WebViewClient {
    /**
     * Selects the branch in every override. Only the values 0 and 1 are tested, and each override
     * puts the other value in its default branch.
     */
    public final int mode;
    /**
     * Host object that is cast per branch. A target of the wrong type throws ClassCastException at
     * the first callback that casts it.
     */
    public final Object target;

    /**
     * Stores mode and target without checking them, so a mismatched pair fails only when a
     * callback runs.
     */
    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyString();
    }

    /**
     * Returns a constant, so calling it and discarding the result changes no state.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Has an empty body, so both arguments are ignored.
     */
    public static void logEvent(String first, String second) {
    }

    private static boolean hostMatches(String url, String allowed) {
        String entry = allowed.trim().toLowerCase(Locale.ROOT);
        if (entry.isEmpty()) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(entry) || host.endsWith("." + entry);
    }

    /**
     * Base64-decodes the input, builds a String with the platform default charset, splits it and
     * keeps the element at index 1. It then rewrites the escape sequences in that element. Any
     * exception during decoding or indexing returns the input unchanged.
     */
    public static String unscrambleText(String encoded) {
        String chunk;
        try {
            Looper.getMainLooper();
            // A flag of 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException,
            // which the catch below turns into returning the input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            Parcel.obtain();
            String str = new String(bytes);
            emptyString();
            String[] tokens = str.split("");
            Collections.emptyList();
            // If the split yields fewer than two elements, the ArrayIndexOutOfBoundsException is
            // caught and the original input is returned.
            chunk = tokens[1];
        } catch (Exception ex) {
            emptyString();
            return encoded;
        }
        TimeUnit.values();
        emptyString();
        VelocityTracker.obtain();
        emptyString();
        logEvent("'", "'");
        // Turns each backslash-apostrophe pair into a bare apostrophe.
        String result = chunk.replace("\\'", "\'");
        emptyString();
        Executors.defaultThreadFactory();
        emptyString();
        logEvent("\n", "\n");
        result = result.replace("", "\n");
        TimeUnit.values();
        emptyString();
        emptyString();
        logEvent("", "");
        result = result.replace("", "");
        emptyString();
        return result;
    }

    /**
     * Both branches defer to the engine's default, so mode has no effect on resource loading.
     */
    @Override
    public final void onLoadResource(WebView webView, String url) {
        switch (mode) {
            case 1: {
                super.onLoadResource(webView, url);
                emptyString();
                break;
            }
            default: {
                super.onLoadResource(webView, url);
                emptyString();
                break;
            }
        }
    }

    /**
     * In mode 1, super is not called and the host's title shows the URL until onPageFinished
     * replaces it with the page title. A null host activity makes this a no-op.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                WebViewController controller = (WebViewController) target;
                WebActivity appActivity = controller.hostActivity;
                if (appActivity != null) {
                    appActivity.updateTitle(url);
                }
                emptyString();
                break;
            }
            default: {
                super.onPageStarted(webView, url, favicon);
                emptyString();
                break;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Mode 0 runs these steps in order: theme sampling, a delayed handler message, a
        // navigation refresh, the custom script, the default script and finally the assembled
        // script. Each script runs through its own evaluateJavascript call.
        switch (mode) {
            case 0: {
                super.onPageFinished(webView, url);
                String themeColor = AppConfig.themeColor;
                emptyString();
                Looper.getMainLooper();
                String part2 = "";
                // Samples a page color only when no theme color is configured. getDrawingCache
                // returns null when no cache has been built, and then the sampling is skipped.
                // getPixel(100, 3) needs a bitmap at least 101 pixels wide and 4 tall.
                if ("".equals(themeColor)) {
                    Bitmap snapshot = webView.getDrawingCache();
                    if (snapshot != null) {
                        int pixel = snapshot.getPixel(100, 3);
                        BrowserUtils.applyThemeColor((WebActivity) target, pixel);
                    }
                }
                WebActivity activity = (WebActivity) target;
                // Posts message 0 to the activity's handler after 5000 ms. Whatever the handler
                // does with message 0 happens later on the handler's thread.
                activity.handler.sendEmptyMessageDelayed(0, 5000L);

                // JELLY_BEAN is API level 16, so older devices skip the navigation button refresh.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // Runs only when a custom script is configured, and it runs before the default
                // script.
                if (!"".equals(AppConfig.customScript)) {
                    activity.x5Web.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    WebView x5Web = activity.x5Web;
                    emptyString();
                    System.currentTimeMillis();
                    x5Web.evaluateJavascript(
                            TextDecoder.decodeBase64Text(unscrambleText("")), null);
                }
                WebView x5Web = activity.x5Web;
                emptyString();
                Thread.yield();
                String part1 = TextDecoder.decodeBase64Text(unscrambleText(""));
                // The final script is part1 followed by part2 and then part3. part2 stays empty
                // unless extraScriptEnabled is set, so that flag only adds a middle segment.
                StringBuilder sb = new StringBuilder(part1);
                if (AppConfig.extraScriptEnabled) {
                    emptyString();
                    SystemClock.uptimeMillis();
                    part2 = TextDecoder.decodeBase64Text(unscrambleText(""));
                }
                sb.append(part2);
                emptyString();
                logEvent("", "");
                String part3 = TextDecoder.decodeBase64Text(unscrambleText(""));
                String code = sb.append(part3).toString();
                x5Web.evaluateJavascript(code, null);
                emptyString();
                break;
            }
            default: {
                // Reverses what shouldOverrideUrlLoading set up: the progress bar is hidden and
                // the WebView shown. The title is then set from the loaded page, and is skipped
                // when there is no host activity.
                WebViewController controller = (WebViewController) target;
                ProgressBar bar = controller.progressBar;
                bar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                WebActivity appActivity = controller.hostActivity;
                if (appActivity != null) {
                    String title = webView.getTitle();
                    appActivity.updateTitle(title);
                }
                super.onPageFinished(webView, url);
                emptyString();
                break;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // In mode 1, the URL is converted to a string and passed to the string overload so both
        // entry points share one routing path. Other modes use the engine default for this
        // overload.
        switch (mode) {
            case 1: {
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }
            default: {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the engine the URL was handled here and must not be loaded. Every
        // path that hands the URL elsewhere keeps this value.
        boolean result = true;
        switch (mode) {
            // HTTP URLs, as judged by isHttpUrl on the lowercased URL, load in the view when the
            // allow-list is empty or one of its entries matches. An unmatched HTTP URL opens in
            // another app. Any non-HTTP URL goes to openExternalUrl and is not loaded.
            case 0: {
                WebActivity webActivity = (WebActivity) target;
                if (WebActivity.isHttpUrl(webActivity, url.toLowerCase())) {
                    String allowedHosts = AppConfig.allowedHosts;
                    emptyString();
                    System.nanoTime();
                    if (!allowedHosts.equals("")) {
                        String hostList = AppConfig.allowedHosts;
                        emptyString();
                        logEvent(",", ",");
                        String[] segs = hostList.split(",");
                        int i = 0;
                        boolean matched = false;
                        while (i < segs.length) {
                            String host = segs[i];
                            if (hostMatches(url, host)) {
                                matched = true;
                                break;
                            }
                            i++;
                        }
                        // Hosts outside the allowed list are opened in another app
                        if (!matched) {
                            WebActivity.openInBrowserApp(webActivity.activity, url);
                            return result;
                        }
                    }
                    // Reached only when the list is empty or a match was found, and false lets the
                    // WebView load the URL itself.
                    result = false;
                } else {
                    WebActivity.openExternalUrl(webActivity, url);
                }
                return result;
            }
            default: {
                // Classifies the URL. It is flagged external only when it avoids both decoded
                // prefixes and "ftp" and parses with a non-empty scheme. genericOk records whether
                // it also starts with a third decoded prefix.
                WebViewController controller = (WebViewController) target;
                Uri parsed = null;
                boolean genericOk = false;
                boolean external = false;
                try {
                    emptyString();
                    TimeUnit.values();
                    if (!url.startsWith(TextDecoder.decodeBase64Text(unscrambleText("")))) {
                        emptyString();
                        if (!url.startsWith(TextDecoder.decodeBase64Text(unscrambleText("")))) {
                            emptyString();
                            ViewConfiguration.getLongPressTimeout();
                            if (!url.startsWith("ftp")) {
                                parsed = Uri.parse(url);
                                if (!TextUtils.isEmpty(parsed.getScheme())) {
                                    emptyString();
                                    logEvent("", "");
                                    genericOk = url.startsWith(TextDecoder.decodeBase64Text(unscrambleText("")));
                                    external = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Unparsable URLs are loaded in the view
                }
                // An external URL is handed to another app. The decoded action and the parsed Uri
                // form an Intent that is started from the controller's context.
                if (external) {
                    emptyString();
                    logEvent("", "");
                    String prefix = TextDecoder.decodeBase64Text(unscrambleText(""));
                    try {
                        if (!genericOk) {
                            emptyString();
                            logEvent("", "");
                            String check = TextDecoder.decodeBase64Text(unscrambleText(""));
                            if (!url.startsWith(check)) {
                                emptyString();
                                logEvent("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    logEvent("", "");
                                    check = TextDecoder.decodeBase64Text(unscrambleText(""));
                                    if (!url.startsWith(check)) {
                                        emptyString();
                                        logEvent("", "");
                                        check = TextDecoder.decodeBase64Text(unscrambleText(""));
                                        if (!url.startsWith(check)) {
                                            emptyString();
                                            Locale.getDefault();
                                            check = TextDecoder.decodeBase64Text(unscrambleText(""));
                                            if (!url.startsWith(check)) {
                                                emptyString();
                                                logEvent("", "");
                                                check = TextDecoder.decodeBase64Text(unscrambleText(""));
                                                if (!url.startsWith(check)) {
                                                    emptyString();
                                                    ViewConfiguration.getLongPressTimeout();
                                                    check = TextDecoder.decodeBase64Text(unscrambleText(""));
                                                    if (!url.startsWith(check) && !url.startsWith(prefix)) {
                                                        emptyString();
                                                        logEvent("", "");
                                                        check = TextDecoder.decodeBase64Text(unscrambleText(""));
                                                        if (!url.startsWith(check)) {
                                                            return result;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        emptyString();
                        logEvent("", "");
                        String action = TextDecoder.decodeBase64Text(unscrambleText(""));
                        Intent intent = new Intent(action, parsed);
                        // The launch is attempted only for external URLs. If it throws, for
                        // example ActivityNotFoundException, control leaves the try and the URL
                        // loads in the view below.
                        controller.context.startActivity(intent);
                        return result;
                    } catch (Exception e) {
                        // No app handles the URL: load it in the view
                    }
                }
                // Resets the controller's load state and shows the progress bar from 0. The bar
                // then animates toward 95 rather than 100, and onPageFinished hides it once
                // loading completes. Returning false lets the WebView load the URL.
                controller.loadState = 0;
                ProgressBar bar = controller.progressBar;
                bar.setProgress(0);
                bar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Other modes leave the decision to the engine's default handler.
        switch (mode) {
            case 1: {
                // Reject pages with invalid certificates
                handler.cancel();
                emptyString();
                break;
            }
            default: {
                super.onReceivedSslError(webView, handler, error);
                emptyString();
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Both branches defer to the engine's default, so load errors get no custom handling in
        // either mode.
        switch (mode) {
            case 1: {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
                break;
            }
            default: {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
                break;
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // In mode 1, returning null lets the engine fetch every resource itself. Other modes
        // return whatever the engine default yields.
        switch (mode) {
            case 1: {
                emptyString();
                return null;
            }
            default: {
                WebResourceResponse standard = super.shouldInterceptRequest(view, url);
                emptyString();
                return standard;
            }
        }
    }
}
