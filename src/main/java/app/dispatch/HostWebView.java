package app.dispatch;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HostWebView extends WebView {

    public HostWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
