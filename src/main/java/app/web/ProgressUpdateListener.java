package app.web;

import android.animation.ValueAnimator;

/** Moves the progress bar with the animation: mode 0 for a WebViewSetup, mode 1 for a WebViewController. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public ProgressUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewSetup setup = (WebViewSetup) target;
            setup.progress = value;
            setup.progressBar.setProgress(value);
        } else {
            WebViewController controller = (WebViewController) target;
            controller.loadState = value;
            controller.progressBar.setProgress(value);
        }
    }
}
