package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Builds an AlertDialog from its params; cancelling it counts as the negative button. */
public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setOnCancelListener(dialog -> params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE))
                .create();
    }
}
