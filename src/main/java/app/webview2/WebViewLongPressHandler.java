package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.R;

import app.browser.WebActivity;
import app.webview3.TouchWebView;
import app.config.AppConfig;

public final class WebViewLongPressHandler implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public WebViewLongPressHandler(WebActivity webActivity, TouchWebView tw) {
        this.activity = webActivity;
        this.webView = tw;
        tag();
    }

    public static void ignore(String first, String second) {}

    public static String tag(){
        return "nlb4osu27up822shdnhxttx4szax75ljm__228nduh9xk8u2";
    }

    public static String decodeText(String text) {
        String part;
        try {
            byte[] d = Base64.decode(text, Base64.DEFAULT);
            Locale.getDefault();
            String result = new String(d);
            tag();
            Thread.currentThread();
            part = result.split("\u016bd\u0107")[1];
        } catch (Exception e) {
            tag();
            return text;
        }
        ViewConfiguration.getPressedStateDuration();
        tag();
        Collections.emptyList();
        tag();
        Parcel.obtain();
        String unescaped = part.replace("\\'", "'");
        System.currentTimeMillis();
        tag();
        ignore("\\n", "\\n");
        tag();
        ViewConfiguration.getLongPressTimeout();
        String withLines = unescaped.replace("\\n", "\n");
        tag();
        Calendar.getInstance();
        tag();
        VelocityTracker.obtain();
        String result = withLines.replace("\\r", "");
        tag();
        return result;
    }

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

                AlertDialog dialog =  (new AlertDialog.Builder(this.activity)).setSingleChoiceItems(menuList, 0, new DownloadMenuListener(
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
