package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.compat.DeviceCompat;
import app.config.AppConfig;
import app.web.WebViewController;
import app.web.WebViewSetup;
import app.webview.ActionClickListener;
import app.webview.ActionCountdownTimer;
import app.webview.BrowserWebClient;
import app.webview.EnterKeyListener;
import app.webview.PageEventClient;
import app.webview2.WebUtils;
import app.webview2.WebViewLongPressHandler;
import app.webview2.WebViewLongPressListener;
import app.webview3.SwipeWebView;
import app.webview3.TouchWebView;

/** The main screen: the toolbar, the web view the settings choose, the panel, the consent overlay and the splash. */
public class WebActivity extends Activity {
    private static final int PICK_FILE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    public WebActivity activity;
    public TouchWebView systemWeb;
    public SwipeWebView x5Web;
    public View currentView;
    public ProgressBar progressBar;
    public EditText urlInput;
    public TextView titleView;
    public View backButton;
    public View forwardButton;
    public View menuButton;
    public View errorContainer;
    public TouchWebView webView;
    public View fullscreenContainer;
    public View loadingView;
    public TextView hintView;
    public PopupWindow popup;
    public String currentUrl;
    public ValueCallback<Uri[]> fileCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri> x5LegacyFileCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> x5FileCallback;
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 0) updateNavButtons();
        return true;
    });
    private long lastBackTime = -2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.main);
        systemWeb = findViewById(R.id.system_web);
        x5Web = findViewById(R.id.x5_web);
        progressBar = findViewById(R.id.progress_bar);
        urlInput = findViewById(R.id.url_input);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        menuButton = findViewById(R.id.notice);
        errorContainer = findViewById(R.id.panel);
        webView = findViewById(R.id.panel_web);
        fullscreenContainer = findViewById(R.id.consent);
        loadingView = findViewById(R.id.splash);
        hintView = findViewById(R.id.countdown);
        WebUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;

        // the panel's view first: it names the preferences file (AppConfig.prefs) that both views keep their text zoom in
        new WebViewSetup(this, webView, findViewById(R.id.panel_progress), this);
        if (AppConfig.useX5) {
            new WebViewController(this, x5Web, progressBar, this);
            x5Web.setWebViewClient(new BrowserWebClient(0, this));
            x5Web.setOnLongClickListener(new WebViewLongPressListener(this, x5Web));
            currentView = x5Web;
            systemWeb.setVisibility(View.GONE);
        } else {
            new WebViewSetup(this, systemWeb, progressBar, this);
            systemWeb.setWebViewClient(new PageEventClient(0, this));
            systemWeb.setOnLongClickListener(new WebViewLongPressHandler(this, systemWeb));
            currentView = systemWeb;
            x5Web.setVisibility(View.GONE);
        }
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        int[][] buttons = {{R.id.panel_close, 0}, {R.id.landscape, 3}, {R.id.back, 4}, {R.id.forward, 5},
                {R.id.portrait, 6}, {R.id.reload, 7}, {R.id.panel_retry, 8}, {R.id.exit, 9}, {R.id.scan, 10},
                {R.id.notice, 11}, {R.id.agree, 12}, {R.id.terms, 13}, {R.id.privacy, 14}};
        for (int[] button : buttons) {
            findViewById(button[0]).setOnClickListener(new ActionClickListener(this, button[1]));
        }
        TextView popupText = new TextView(this);
        popupText.setText(R.string.video_loading);
        popup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFullscreen(AppConfig.fullscreen);

        // the file and key that the agree button (ActionClickListener 12) stores the consent under
        String consentKey = TextDecoder.decodeBase64Text(ActionClickListener.decodeText(""));
        String consentFile = TextDecoder.decodeBase64Text(ActionClickListener.decodeText(""));
        if (getSharedPreferences(consentFile, MODE_PRIVATE).contains(consentKey)) {
            loadingView.setVisibility(View.VISIBLE);
            new ActionCountdownTimer(this, AppConfig.splashSeconds * 1000L, 1000, 0).start();
        } else {
            fullscreenContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            loadUrl(intent.getDataString());
        }
    }

    /** Loads an address in the shown web view; a typed address without a scheme, or given as host:port, gets http://. */
    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        String address = url.trim();
        if (address.isEmpty()) {
            return;
        }
        if (Uri.parse(address).getScheme() == null || address.matches("(localhost|[\\w-]+(\\.[\\w-]+)+):\\d+([/?#].*)?")) {
            address = "http://" + address;
        }
        currentUrl = address;
        if (currentView == x5Web) x5Web.loadUrl(address); else systemWeb.loadUrl(address);
    }

    public void loadHomeUrl() {
        loadingView.setVisibility(View.GONE);
        loadUrl(AppConfig.homeUrl);
    }

    public void updateTitle(String title) {
        titleView.setText(title);
    }

    public void updateNavButtons() {
        boolean x5 = currentView == x5Web;
        backButton.setEnabled(x5 ? x5Web.canGoBack() : systemWeb.canGoBack());
        forwardButton.setEnabled(x5 ? x5Web.canGoForward() : systemWeb.canGoForward());
    }

    public static boolean isHttpUrl(WebActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static void openInBrowserApp(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Hands the URL to another app; false, with a toast, when no app takes it. */
    public static boolean openExternalUrl(WebActivity activity, String url) {
        try {
            openInBrowserApp(activity, url);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_app, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** True when the URL is not http(s) and another app took it. */
    public boolean handle(View view, String url) {
        return !isHttpUrl(this, url) && openExternalUrl(this, url);
    }

    public boolean checkStoragePermission() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppConfig.hasPermissions(this, storage)) {
            return true;
        }
        DeviceCompat.requestPermissions(this, storage);
        return false;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (!missing.isEmpty()) {
            DeviceCompat.requestPermissions(this, missing.toArray(new String[0]));
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** A second back within 2 seconds closes the app; the first one says so. */
    public void exitOnDoubleBack() {
        long now = SystemClock.uptimeMillis();
        if (now - lastBackTime < 2000) {
            finish();
        } else {
            lastBackTime = now;
            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentView == x5Web ? x5Web.canGoBack() : systemWeb.canGoBack()) {
            new ActionClickListener(this, 4).onClick(currentView);
        } else {
            exitOnDoubleBack();
        }
    }

    /** Lets the user pick an image from the gallery or any file for the page's file input. */
    public void showOptionsDialog() {
        String[] options = {getString(R.string.pick_image), getString(R.string.pick_file)};
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType(which == 0 ? "image/*" : "*/*"), PICK_FILE))
                .setOnCancelListener(dialog -> deliverPickedFile(null))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE) {
            deliverPickedFile(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    private void deliverPickedFile(Uri uri) {
        Uri[] uris = uri == null ? null : new Uri[]{uri};
        if (fileCallback != null) fileCallback.onReceiveValue(uris);
        if (x5LegacyFileCallback != null) x5LegacyFileCallback.onReceiveValue(uri);
        if (x5FileCallback != null) x5FileCallback.onReceiveValue(uris);
        fileCallback = null;
        x5LegacyFileCallback = null;
        x5FileCallback = null;
    }
}
