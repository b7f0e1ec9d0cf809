package app.dispatch;

import android.view.View;

import app.browser.WebActivity;
import app.webview2.WebUtils;

/** Hands its text to WebUtils.putData line by line (key=value), then hides the loading view. */
public final class ProcessClickListener implements View.OnClickListener {
    public final WebActivity activity;
    public final String text;
    public final int mode;

    public ProcessClickListener(WebActivity activity, String text, int mode) {
        this.activity = activity;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        for (String line : text.split("\n")) {
            int split = line.indexOf('=');
            if (split > 0) {
                WebUtils.putData(line.substring(0, split).trim(), line.substring(split + 1).trim());
            }
        }
        activity.loadingView.setVisibility(View.GONE);
    }
}
