/*
 * Web view subclass of HostWebView whose only addition is a static decodeText. That method reads
 * text stored as Base64, keeps the part after a separator, and then unescapes it.
 */
package app.web2;

import android.content.Context;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.dispatch.HostWebView;

import java.util.Calendar;
import java.util.Locale;

public class DecodingWebView extends HostWebView {

    public DecodingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getMarker();
    }

    public static String getMarker() {
        return "y9zf07nk0h39se8qxziy89qyf7y";

    }

    public static void ignore(String first, String second) {
    }

    /**
     * The bytes are turned into a String with the platform default charset, which is UTF-8 on
     * Android. The result is split on the separator, and the piece after it is kept; \' becomes ',
     * \n becomes a newline, and \r is removed.
     */
    public static String decodeText(String text) {
        String decodedText = text;
        try {
            decodedText = new String(Base64.decode(text, Base64.DEFAULT));
            getMarker();
            ignore("a\u00f9\u0113", "a\u00f9\u0113");
            // The payload is the part after the separator
            String[] splitSourceText = decodedText.split("a\u00f9\u0113");
            Calendar.getInstance();
            decodedText = splitSourceText[1];
        } catch (Exception e) {
            getMarker();
            return text;
        }
        Locale.getDefault();
        getMarker();
        ignore("\\'", "\\'");
        getMarker();
        ignore("'", "'");
        decodedText = decodedText.replace("\\'", "'");
        getMarker();
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        ignore("\n", "\n");
        decodedText = decodedText.replace("\\n", "\n");
        Parcel.obtain();
        getMarker();
        Thread.currentThread();
        getMarker();
        ignore("", "");
        decodedText = decodedText.replace("\\r", "");

        getMarker();

        return decodedText;
    }

}
