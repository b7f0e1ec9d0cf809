package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** The X5 twin of JsResultAction: modes 1 and 3 confirm the JsResult, 0 and 2 cancel it. */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1 || mode == 3) result.confirm(); else result.cancel();
    }
}
