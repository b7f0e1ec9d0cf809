package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executors;

import app.browser.TextDecoder;
import app.browser.WebActivity;
import app.dispatch.ProcessClickListener;
import app.dispatch.TaskDispatcher;
import app.webview.ActionClickListener;

public abstract class WebUtils {

    public static int state;
    public static int screenWidth;
    public static HashMap values;
    public static final String[] primaryStrings;
    public static final String[] secondaryStrings;

    static {
        marker();
        ignore("",
                "");
        String[] first = new String[5];
        String fourth = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        VelocityTracker.obtain();
        String fifth = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        System.currentTimeMillis();
        first[0] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ViewConfiguration.getLongPressTimeout();
        first[1] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        SystemClock.uptimeMillis();
        first[2] = TextDecoder.decodeBase64Text(decodeString(""));
        first[3] = fourth;
        first[4] = fifth;
        primaryStrings = first;
        marker();
        ignore("",
                "");
        String[] second = new String[18];
        second[0] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[1] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        VelocityTracker.obtain();
        second[2] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[3] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[4] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[5] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        System.currentTimeMillis();
        second[6] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[7] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[8] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        Parcel.obtain();
        second[9] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        Thread.currentThread();
        second[10] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        System.currentTimeMillis();
        second[11] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        ignore("",
                "");
        second[12] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        Collections.emptyList();
        second[13] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        System.currentTimeMillis();
        second[14] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        Thread.currentThread();
        second[15] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        VelocityTracker.obtain();
        second[16] = TextDecoder.decodeBase64Text(decodeString(""));
        marker();
        Collections.emptyList();
        second[17] = TextDecoder.decodeBase64Text(decodeString(""));
        secondaryStrings = second;
        marker();
    }

    public static void putData(String key, String value) {
        if (values == null) {
            values = new HashMap();
        }

        if (values.containsKey(key)) {
            marker();
            return;
        }
        if (value != null) {
            marker();
            Collections.emptySet();

            // keep only the part after '=', without quotes and closing brackets
            if (value.contains("=")) {
                String[] results = value.split("=");
                if (results != null && results.length >= 2) {
                    String part = results[1];
                    marker();
                    ignore("\"", "\"");
                    marker();
                    String unquoted = part.replace("\"", "");
                    marker();
                    Executors.defaultThreadFactory();
                    value = unquoted.replace("]", "");
                    values.put(key, value);
                }

            } else {
                values.put(key, value);
            }
        } else {
            values.put(key, value);
        }
        marker();
    }

    public static void showMessage(Context context, String text) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskDispatcher(context, text, 13));
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
        marker();
    }

    public static void setupControls(Context context, String sourceText) {
        final WebActivity ctx = (WebActivity) context;
        ctx.loadingView.setVisibility(View.VISIBLE);
        ctx.backButton.setOnClickListener(new ProcessClickListener(ctx, sourceText, 2));
        ctx.backButton.performClick();
        ctx.menuButton.setOnClickListener(new ActionClickListener(ctx, 1));
        ctx.forwardButton.setOnClickListener(new ActionClickListener(ctx, 2));
        marker();
    }

    // decoding string
    public static String decodeString(String text) {
        String part;
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            System.currentTimeMillis();
            String output = new String(data);
            marker();
            ignore("", "");
            String[] parts = output.split("");
            System.currentTimeMillis();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return text;
        }
        SystemClock.uptimeMillis();
        marker();
        ignore("\\'", "\\'");
        marker();
        ignore("'", "'");
        String unescaped = part.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        ignore("", "");
        marker();
        ignore("\n", "\n");
        String withLines = unescaped.replace("", "\n");
        Looper.getMainLooper();
        marker();
        ignore("", "");
        marker();
        ignore("", "");
        String result = withLines.replace("", "");
        marker();
        return result;
    }

    public static void ignore(String first, String second) {}

    public static String marker() {
        return "";
    }
}
