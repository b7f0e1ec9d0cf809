package app.browser;

import android.app.Activity;
import android.os.Bundle;

import app.webview.ExtensionBridge;
import app.webview3.SwipeWebView;

/** Shows the page of its Intent's URL in an X5 web view, with ExtensionBridge as the page's "extension" object. */
public class JsWebActivity extends Activity {
    public SwipeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new SwipeWebView(this, null);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ExtensionBridge(this), "extension");
        webView.loadUrl(getIntent().getDataString());
    }
}
