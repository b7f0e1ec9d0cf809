package app.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A two-button dialog; cancelling it (back, outside) counts as the negative button. */
public final class ConfirmDialog {
    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(dialog -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE))
                .show();
    }
}
