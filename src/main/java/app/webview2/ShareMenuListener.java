package app.webview2;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

/** The image menu of the X5 web view; DownloadMenuListener does the work. */
public final class ShareMenuListener implements DialogInterface.OnClickListener {
    public final WebViewLongPressListener listener;
    public final WebView.HitTestResult result;

    public ShareMenuListener(WebViewLongPressListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadMenuListener.onImageMenu(listener.activity, dialog, which, result.getExtra());
    }
}
