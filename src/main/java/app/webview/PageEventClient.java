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

    public final int variant;
    public final Object host;

    public PageEventClient(int id, Object obj) {
        this.variant = id;
        this.host = obj;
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
            b64decode = decoded.split("")[1];
        } catch (Exception e) {
            emptyText();
            return str;
        }
        emptyText();
        ignore("\\'", "\\'");
        emptyText();
        ignore("'", "'");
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
    public static void ignore(String str, String str2) {
    }

    private void onMainPageFinished(WebView webView, String str) {
        WebActivity webActivity = (WebActivity) this.host;
        webActivity.handler.sendEmptyMessageDelayed(0, 5000L);
        if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
            webActivity.updateNavButtons();
        }
        String str2 = AppConfig.customScript;
        emptyText();
        ignore("", "");
        if (!"".equals(str2)) {
            webActivity.systemWeb.evaluateJavascript(AppConfig.customScript, null);
        }
        if (!AppConfig.skipDefaultScript) {
            WebView webView2 = webActivity.systemWeb;
            emptyText();
            ignore("", "");
            webView2.evaluateJavascript(TextDecoder.decodeBase64Text(decodeText("")), null);
        }
        WebView webView3 = webActivity.systemWeb;
        emptyText();
        System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(TextDecoder.decodeBase64Text(decodeText("")));
        StringBuilder sb2 = new StringBuilder();
        if (AppConfig.extraScriptEnabled) {
            emptyText();
            sb2.append(TextDecoder.decodeBase64Text(decodeText("")));
        }
        StringBuilder append = sb.append(sb2.toString());
        emptyText();
        ignore("", "");
        webView3.evaluateJavascript(append.append(TextDecoder.decodeBase64Text(decodeText(""))).toString(), null);
        emptyText();
    }

    private boolean shouldOverrideRequestUrl(WebView webView, WebResourceRequest webResourceRequest) {
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public final void onLoadResource(WebView webView, String str) {
        switch (this.variant) {
            case 1:
                super.onLoadResource(webView, str);
                emptyText();
                return;
            default:
                super.onLoadResource(webView, str);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.variant) {
            case 0:
                super.onPageFinished(webView, str);
                onMainPageFinished(webView, str);
                return;
            default:
                WebViewSetup webViewSetup = (WebViewSetup) this.host;
                webViewSetup.progressBar.setVisibility(8);
                webViewSetup.webView.setVisibility(0);
                WebActivity webActivity = webViewSetup.activity;
                if (webActivity != null) {
                    webActivity.updateTitle(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.variant) {
            case 1:
                WebActivity webActivity = ((WebViewSetup) this.host).activity;
                if (webActivity != null) {
                    webActivity.updateTitle(str);
                }
                emptyText();
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        switch (this.variant) {
            case 1:
                super.onReceivedError(webView, i, str, str2);
                emptyText();
                return;
            default:
                super.onReceivedError(webView, i, str, str2);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.variant) {
            case 1:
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
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.variant) {
            case 1:
                emptyText();
                return null;
            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                emptyText();
                return shouldInterceptRequest;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.variant) {
            case 1:
                return shouldOverrideRequestUrl(webView, webResourceRequest);
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean z;
        switch (this.variant) {
            case 0:
                WebActivity webActivity = (WebActivity) this.host;
                if (WebActivity.isHttpUrl(webActivity, str.toLowerCase())) {
                    String str2 = AppConfig.allowedHosts;
                    emptyText();
                    ignore("", "");
                    if (!str2.equals("")) {
                        String str3 = AppConfig.allowedHosts;
                        emptyText();
                        ignore(",", ",");
                        String[] split = str3.split(",");
                        int length = split.length;
                        int i = 0;
                        while (true) {
                            if (i < length) {
                                if (str.toLowerCase().contains(split[i].toLowerCase())) {
                                    z = true;
                                    break;
                                }
                                i++;
                            } else {
                                z = false;
                                break;
                            }
                        }
                        if (!z) {
                            WebActivity.openInBrowserApp(webActivity.activity, str);
                            return true;
                        }
                    }
                    return false;
                }
                WebActivity.openExternalUrl(webActivity, str);
                return true;
            default:
                // Every break out of this block, and any failure, loads the URL in the WebView.
                loadInWebView:
                {
                    Uri uri;
                    boolean startsWith;
                    try {
                        emptyText();
                        System.nanoTime();
                        if (str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyText();
                        Parcel.obtain();
                        if (str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                            break loadInWebView;
                        }
                        emptyText();
                        Executors.defaultThreadFactory();
                        if (str.startsWith("ftp")) {
                            break loadInWebView;
                        }
                        uri = Uri.parse(str);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInWebView;
                        }
                        emptyText();
                        Resources.getSystem();
                        startsWith = str.startsWith(TextDecoder.decodeBase64Text(decodeText("")));
                    } catch (Exception unused) {
                        break loadInWebView;
                    }
                    emptyText();
                    ignore("", "");
                    String prefix = TextDecoder.decodeBase64Text(decodeText(""));
                    try {
                        if (!startsWith) {
                            emptyText();
                            SystemClock.uptimeMillis();
                            if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                emptyText();
                                ignore("", "");
                                if (!str.startsWith("")) {
                                    emptyText();
                                    ignore("", "");
                                    if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                        emptyText();
                                        ignore("", "");
                                        if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                            emptyText();
                                            ignore("", "");
                                            if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                emptyText();
                                                ignore("", "");
                                                if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                    emptyText();
                                                    System.currentTimeMillis();
                                                    if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))
                                                            && !str.startsWith(prefix)) {
                                                        emptyText();
                                                        ignore("", "");
                                                        if (!str.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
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
                        str.startsWith(prefix);
                        emptyText();
                        Calendar.getInstance();
                        Intent intent = new Intent(TextDecoder.decodeBase64Text(decodeText("")), uri);
                        ((WebViewSetup) this.host).context.startActivity(intent);
                        return true;
                    } catch (Exception unused) {
                    }
                }
                WebViewSetup webViewSetup = (WebViewSetup) this.host;
                webViewSetup.progress = 0;
                ProgressBar progressBar = webViewSetup.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(0);
                webViewSetup.animateProgress(0, 95, 400);
                return false;
        }
    }
}
