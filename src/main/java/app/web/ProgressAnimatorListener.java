package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar once the animation has run it to 100: mode 0 for a WebViewSetup, mode 1 for a WebViewController. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public ProgressAnimatorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar bar = mode == 0 ? ((WebViewSetup) target).progressBar : ((WebViewController) target).progressBar;
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
