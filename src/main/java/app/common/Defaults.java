package app.common;

import app.webview2.WebUtils;

public final class Defaults {

    /** Clears what WebUtils.putData collected. */
    public static void reset() {
        if (WebUtils.values != null) {
            WebUtils.values.clear();
        }
    }
}
