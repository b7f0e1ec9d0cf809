package app.web;

import android.content.DialogInterface;

/** Closes the geolocation prompt. */
public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WebChromeHandler2 handler;

    public PermissionClickListener(int mode, WebChromeHandler2 handler) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
