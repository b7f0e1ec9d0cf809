/*
 * Web view base class on the com.tencent.smtt.sdk WebView. The constructor makes the view returned
 * by getView() clickable and routes its touches to a TouchHandler created with mode 3. The static
 * decodeText recovers text stored as Base64 followed by a separator.
 */
package app.web2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;

import com.tencent.smtt.sdk.WebView;

import app.dispatch.TouchHandler;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BaseWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The clickable state and the touch listener are set on the view returned by getView(),
        // not on this wrapper object.
        super.getView().setClickable(true);
        super.getView().setOnTouchListener(new TouchHandler(3, this));
        getMarker();
    }

    public static String getMarker() {
        return "y3f30ga6qsx7cvlc_mjnwko6yfev3l";

    }

    public static void ignore(String first, String second) {
    }

    /**
     * Base64-decodes the text, splits it on the separator and keeps the piece after the first one,
     * then turns \' into ', \n into a newline and drops \r; for example, a payload of it\'s gives
     * it's.
     */
    public static String decodeText(String text) {
        String decodedText = text;
        try {
            SystemClock.uptimeMillis();

            byte[] flagBase64 = Base64.decode(text, Base64.DEFAULT);
            String flagText = new String(flagBase64);
            getMarker();
            ignore("\u01d8\u01dc\u0113", "\u01d8\u01dc\u0113");
            // The payload is the part after the separator
            String[] splitFlagText = flagText.split("\u01d8\u01dc\u0113");
            SystemClock.uptimeMillis();
            decodedText = splitFlagText[1];
        } catch (Exception e) {
            getMarker();
            return text;
        }

        TimeUnit.values();
        getMarker();
        ignore("\\'", "\\'");
        getMarker();
        ignore("'", "'");
        decodedText = decodedText.replace("\\'", "'");
        SystemClock.uptimeMillis();
        getMarker();
        getMarker();
        Executors.defaultThreadFactory();
        decodedText = decodedText.replace("\\n", "\n");
        Thread.currentThread();
        getMarker();
        getMarker();
        SystemClock.uptimeMillis();
        decodedText = decodedText.replace("\\r", "");
        Collections.emptySet();

        getMarker();

        return decodedText;
    }

}
