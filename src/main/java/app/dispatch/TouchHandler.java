package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

/** Takes focus on touch so that the page's inputs get the keyboard: mode 2 for TouchWebView, 3 for BaseWebView. */
public final class TouchHandler implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
