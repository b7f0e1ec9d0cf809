package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Allows the page's origin to use the location. */
public final class GeoPermissionListener implements DialogInterface.OnClickListener {
    public final WebChromeHandler2 handler;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionListener(WebChromeHandler2 handler, GeolocationPermissionsCallback callback, String origin) {
        this.handler = handler;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, true, false);
    }
}
