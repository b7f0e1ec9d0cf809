package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.dispatch.TaskDispatcher;

public final class ConfigValues {
    public static int mode;

    /** Shows the saved-file dialog (TaskDispatcher kind 12) on the UI thread. */
    public static void handleSavedFile(Context context, File file) {
        new Handler(Looper.getMainLooper()).post(new TaskDispatcher(file, 12, context));
    }
}
