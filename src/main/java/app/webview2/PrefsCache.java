package app.webview2;

import java.util.Hashtable;

public final class PrefsCache {
    public static final Hashtable cache = new Hashtable();
}
