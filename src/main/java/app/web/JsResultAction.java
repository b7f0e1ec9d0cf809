package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** A page dialog's button: modes 1 and 3 confirm the JsResult, 0 and 2 cancel it. */
public final class JsResultAction implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultAction(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1 || mode == 3) result.confirm(); else result.cancel();
    }
}
