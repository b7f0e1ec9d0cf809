package app.webview2;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import app.web.DownloadTask;

/** The image menu of the system web view: save, share the link, copy the link, cancel. */
public final class DownloadMenuListener implements DialogInterface.OnClickListener {
    public final WebViewLongPressHandler handler;
    public final WebView.HitTestResult result;

    public DownloadMenuListener(WebViewLongPressHandler handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onImageMenu(handler.activity, dialog, which, result.getExtra());
    }

    /** Serves the image menu of both web views; url is the image's address. */
    static void onImageMenu(Activity activity, DialogInterface dialog, int which, String url) {
        if (which == 0) {
            if (url.startsWith("data:")) {
                new DownloadTask(activity, "", url, 0).run();
            } else {
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment() == null ? "image" : uri.getLastPathSegment();
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, name);
                ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            }
        } else if (which == 1) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(send, null));
        } else if (which == 2) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("image", url));
        }
        dialog.dismiss();
    }
}
