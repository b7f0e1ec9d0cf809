package ui;

import app.browser.WebActivity;

public final class CallbackHolder {
    public final WebActivity activity;

    public CallbackHolder(WebActivity activity) {
        this.activity = activity;
    }
}
