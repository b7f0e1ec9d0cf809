package webclient;

import app.browser.WebActivity;

public final class PageClient {
    public final WebActivity activity;

    public PageClient(WebActivity activity) {
        this.activity = activity;
    }
}
