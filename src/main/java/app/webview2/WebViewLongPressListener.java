package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.R;

import app.browser.WebActivity;
import app.webview3.SwipeWebView;
import app.config.AppConfig;

public final class WebViewLongPressListener implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public WebViewLongPressListener(WebActivity webActivity, SwipeWebView swipeWebView) {
        this.activity = webActivity;
        this.webView = swipeWebView;
        app();
    }

    public static String app() {
        return "lg2fcpjlqb4opqhn8hxm5an";
    }

    public static String decodeText(String text) {
        String part;
        try {
            byte[] d = Base64.decode(text, Base64.DEFAULT);
            Parcel.obtain();
            String result = new String(d);
            app();
            String[] data = result.split("\u01daf\u0105");
            Parcel.obtain();
            part = data[1];
        } catch (Exception e) {
            app();
            return text;
        }
        ViewConfiguration.getPressedStateDuration();
        app();
        ignore("\\'", "\\'");
        app();
        ignore("'", "'");
        String unescaped = part.replace("\\'", "'");
        Runtime.getRuntime();
        app();
        ignore("\\n", "\\n");
        app();
        ignore("\n", "\n");
        String withLines = unescaped.replace("\\n", "\n");
        Runtime.getRuntime();
        app();
        app();
        ignore("", "");
        String result = withLines.replace("\\r", "");
        SystemClock.uptimeMillis();
        app();
        return result;
    }

    public static void ignore(String first, String second) {}

    @Override
    public final boolean onLongClick(View view) {
        WebActivity webActivity = (WebActivity) activity;
        if (!webActivity.checkStoragePermission()) {
            return false;
        } else {
            final WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
            if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false;
            } else if (!AppConfig.imageMenuEnabled) {
                return true;
            } else {

                AppConfig.prepare(activity);

                // generating menu items
                final String[] menuList = {
                        activity.getString(R.string.b4)
                        ,activity.getString(R.string.b8)
                        ,activity.getString(R.string.b7)
                        ,activity.getString(R.string.ai)
                };

                AlertDialog dialog =  (new AlertDialog.Builder(this.activity)).setSingleChoiceItems(menuList, 0, new ShareMenuListener(
                        this
                        , hitTestResult)).create();
                dialog.setCancelable(true);
                dialog.setTitle(this.activity.getString(R.string.b6));
                dialog.show();
                return true;
            }

        }
    }

}
