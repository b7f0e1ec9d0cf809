package listeners;

import android.content.DialogInterface;

import app.dispatch.TaskDispatcher;

/** Closes the saved-file dialog. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final TaskDispatcher task;
    public final int mode;

    public DialogButtonListener(TaskDispatcher task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
