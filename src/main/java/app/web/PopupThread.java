package app.web;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Waits a few seconds, then closes the popup on the UI thread. */
public final class PopupThread extends Thread {
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // closes at once
        }
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
