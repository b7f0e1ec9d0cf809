/*
 * Drives a WebView for one of two hosts, chosen by the variant given at construction: each
 * callback switches on variant and casts host to a WebActivity for variant 0 or a WebViewSetup
 * otherwise. For variant 0, each finished page queues a delayed handler message, refreshes the
 * navigation buttons and evaluates configured and decoded scripts. Link clicks are checked against
 * a comma-separated allow list in AppConfig, and anything else is sent outside the app. For
 * variant 1, page start and finish drive the activity title and the progress bar, TLS errors are
 * cancelled, and links are routed by URL prefix either into the WebView or out through an Intent.
 */
package app.webview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.config.AppConfig;
import app.web.WebViewSetup;

public final class PageEventClient extends WebViewClient {

    /**
     * Selects the behaviour of every callback; 0 and 1 are the values with their own branches.
     */
    public final int variant;
    /**
     * Must be a WebActivity when variant is 0 and a WebViewSetup otherwise, because the callbacks
     * cast it without checking.
     */
    public final Object host;

    public PageEventClient(int variant, Object host) {
        this.variant = variant;
        this.host = host;
        // The returned string is discarded; the constructor only stores its arguments.
        emptyText();
    }

    /**
     * Decodes Base64 text, takes the second part after splitting and applies the
     * replacements below; returns the input unchanged if that fails.
     */
    public static String decodeText(String str) {
        String b64decode;
        try {
            byte[] bytes = Base64.decode(str, 0);
            Runtime.getRuntime();
            String decoded = new String(bytes);
            emptyText();
            ignore("", "");
            // Element 1 must exist; when the split gives fewer than two parts, the exception is
            // caught and the input comes back unchanged.
            b64decode = decoded.split("")[1];
        } catch (Exception e) {
            emptyText();
            return str;
        }
        emptyText();
        ignore("\\'", "\\'");
        emptyText();
        ignore("'", "'");
        // Escaped single quotes are restored first, before the later replacements run on the
        // result.
        String unescaped = b64decode.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        emptyText();
        Resources.getSystem();
        emptyText();
        ignore("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        SystemClock.uptimeMillis();
        emptyText();
        ignore("", "");
        emptyText();
        System.currentTimeMillis();
        String result = withNewlines.replace("", "");
        Parcel.obtain();
        emptyText();
        return result;
    }

    /** Filler call; always returns an empty string. */
    public static String emptyText() {
        return "";
    }

    /** Filler call; does nothing. */
    public static void ignore(String first, String second) {
    }

    /**
     * Runs for variant 0 after the default page-finished handling. Every page gets between one and
     * three evaluateJavascript calls, depending on the config flags.
     */
    private void onMainPageFinished(WebView webView, String url) {
        WebActivity webActivity = (WebActivity) this.host;
        // Queues an empty message with what 0 on the activity's handler, delivered 5000 ms later.
        webActivity.handler.sendEmptyMessageDelayed(0, 5000L);
        // Navigation buttons are refreshed only on API 16 (Jelly Bean) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webActivity.updateNavButtons();
        }
        String customScript = AppConfig.customScript;
        emptyText();
        ignore("", "");
        // A non-empty custom script from AppConfig is evaluated first, with no result callback.
        if (!"".equals(customScript)) {
            webActivity.systemWeb.evaluateJavascript(AppConfig.customScript, null);
        }
        // The decoded default script runs unless skipDefaultScript is set.
        if (!AppConfig.skipDefaultScript) {
            WebView systemWeb = webActivity.systemWeb;
            emptyText();
            ignore("", "");
            systemWeb.evaluateJavascript(TextDecoder.decodeBase64Text(decodeText("")), null);
        }
        WebView systemWeb = webActivity.systemWeb;
        emptyText();
        System.currentTimeMillis();
        // The last injection is built in a fixed order: decoded base text, then the decoded extra
        // part only when extraScriptEnabled, then a decoded tail. All of it is evaluated as one
        // script.
        StringBuilder script = new StringBuilder(TextDecoder.decodeBase64Text(decodeText("")));
        StringBuilder extraScript = new StringBuilder();
        if (AppConfig.extraScriptEnabled) {
            emptyText();
            extraScript.append(TextDecoder.decodeBase64Text(decodeText("")));
        }
        script.append(extraScript.toString());
        emptyText();
        ignore("", "");
        systemWeb.evaluateJavascript(script.append(TextDecoder.decodeBase64Text(decodeText(""))).toString(), null);
        emptyText();
    }

    /**
     * Adapts the request-object overload to the string overload by passing the request URL as
     * text.
     */
    private boolean shouldOverrideRequestUrl(WebView webView, WebResourceRequest webResourceRequest) {
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        // Both branches do the same thing, deferring to the default behaviour, so variant has no
        // effect here.
        switch (this.variant) {
            case 1:
                super.onLoadResource(webView, url);
                emptyText();
                return;
            default:
                super.onLoadResource(webView, url);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (this.variant) {
            case 0:
                super.onPageFinished(webView, url);
                onMainPageFinished(webView, url);
                return;
            default:
                // Any variant other than 0 hides the progress bar and reveals the WebView. It also
                // replaces the title with the page title when an activity is attached.
                WebViewSetup webViewSetup = (WebViewSetup) this.host;
                webViewSetup.progressBar.setVisibility(View.GONE);
                webViewSetup.webView.setVisibility(View.VISIBLE);
                WebActivity webActivity = webViewSetup.activity;
                if (webActivity != null) {
                    webActivity.updateTitle(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (this.variant) {
            case 1:
                // The URL serves as the title while loading until onPageFinished swaps in the page
                // title; the default handling is skipped for variant 1.
                WebActivity webActivity = ((WebViewSetup) this.host).activity;
                if (webActivity != null) {
                    webActivity.updateTitle(url);
                }
                emptyText();
                return;
            default:
                super.onPageStarted(webView, url, favicon);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Both branches defer to the default handling, so variant has no effect here.
        switch (this.variant) {
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyText();
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.variant) {
            case 1:
                // Variant 1 cancels every TLS certificate error, so such a page is never loaded.
                sslErrorHandler.cancel();
                emptyText();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                emptyText();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.variant) {
            case 1:
                emptyText();
                // Returning null lets the WebView fetch every resource itself for variant 1.
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                emptyText();
                return response;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.variant) {
            case 1:
                // Only variant 1 routes request objects explicitly into the string overload and
                // its prefix routing.
                return shouldOverrideRequestUrl(webView, webResourceRequest);
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true means the URL was handled here and the WebView must not load it; false
        // lets the WebView load it.
        boolean matched;
        switch (this.variant) {
            case 0:
                WebActivity webActivity = (WebActivity) this.host;
                // HTTP-style URLs stay in the app, subject to the allow list; every other URL goes
                // to openExternalUrl and is not loaded.
                if (WebActivity.isHttpUrl(webActivity, url.toLowerCase())) {
                    String allowedHosts = AppConfig.allowedHosts;
                    emptyText();
                    ignore("", "");
                    // An empty allowedHosts value allows every HTTP URL.
                    if (!allowedHosts.equals("")) {
                        String hostList = AppConfig.allowedHosts;
                        emptyText();
                        ignore(",", ",");
                        String[] hosts = hostList.split(",");
                        int length = hosts.length;
                        int i = 0;
                        while (true) {
                            if (i < length) {
                                if (url.toLowerCase().contains(hosts[i].toLowerCase())) {
                                    matched = true;
                                    break;
                                }
                                i++;
                            } else {
                                matched = false;
                                break;
                            }
                        }
                        if (!matched) {
                            // No entry matched, so the URL opens in another app through the
                            // activity's activity field and the WebView load is cancelled.
                            WebActivity.openInBrowserApp(webActivity.activity, url);
                            return true;
                        }
                    }
                    return false;
                }
                WebActivity.openExternalUrl(webActivity, url);
                return true;
            default:
                // Every break out of this block, and any failure, loads the URL in the WebView.
                loadInWebView:
                {
                    Uri uri;
                    boolean genericOk;
                    try {
                        emptyText();
                        System.nanoTime();
                        // URLs starting with either of the first two decoded prefixes or with ftp
                        // break out and load in the WebView.
                        if (url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyText();
                        Parcel.obtain();
                        if (url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyText();
                        Executors.defaultThreadFactory();
                        if (url.startsWith("ftp")) {
                            break loadInWebView;
                        }
                        // A URL with no scheme, such as example.com/page, has an empty getScheme()
                        // and also loads in the WebView.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInWebView;
                        }
                        emptyText();
                        Resources.getSystem();
                        // When the URL starts with this decoded prefix, the chain below is skipped
                        // and the URL goes straight to the Intent launch.
                        genericOk = url.startsWith(TextDecoder.decodeBase64Text(decodeText("")));
                    } catch (Exception unused) {
                        // Any exception in these checks, including one thrown while decoding, also
                        // ends in a WebView load.
                        break loadInWebView;
                    }
                    emptyText();
                    ignore("", "");
                    // Decoded once here because it is compared twice below.
                    String prefix = TextDecoder.decodeBase64Text(decodeText(""));
                    try {
                        // The nested chain returns true only when the URL matches none of the
                        // decoded prefixes, which blocks the load without starting anything. A
                        // match on any of them falls through to the Intent launch.
                        if (!genericOk) {
                            emptyText();
                            SystemClock.uptimeMillis();
                            if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                emptyText();
                                ignore("", "");
                                if (!url.startsWith("")) {
                                    emptyText();
                                    ignore("", "");
                                    if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                        emptyText();
                                        ignore("", "");
                                        if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                            emptyText();
                                            ignore("", "");
                                            if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                emptyText();
                                                ignore("", "");
                                                if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                    emptyText();
                                                    System.currentTimeMillis();
                                                    if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))
                                                            && !url.startsWith(prefix)) {
                                                        emptyText();
                                                        ignore("", "");
                                                        if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                            return true;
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
                        emptyText();
                        Calendar.getInstance();
                        // The Intent pairs a decoded action with the parsed uri and starts from
                        // the WebViewSetup context. Returning true keeps the WebView from also
                        // loading the URL.
                        Intent intent = new Intent(TextDecoder.decodeBase64Text(decodeText("")), uri);
                        ((WebViewSetup) this.host).context.startActivity(intent);
                        return true;
                    } catch (Exception unused) {
                    }
                }
                WebViewSetup webViewSetup = (WebViewSetup) this.host;
                // The progress is reset and the bar shown before animating from 0 toward 95;
                // onPageFinished hides the bar once the page is done.
                webViewSetup.progress = 0;
                ProgressBar progressBar = webViewSetup.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                webViewSetup.animateProgress(0, 95, 400);
                // False lets the WebView load the URL itself.
                return false;
        }
    }
}
