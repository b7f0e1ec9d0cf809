/*
 * Runs a countdown whose per-tick and final behaviour are chosen by an integer code given at
 * construction. With code 0 each tick writes the whole seconds left into the activity's hint view
 * and the finish loads the home URL; any other code forces the orientation on every tick from the
 * debug flag and does nothing at the end. CountDownTimer delivers these callbacks through a
 * Handler on the Looper of the thread that built it, so it must be built on the main thread for
 * the view updates to be valid, and nothing happens until start() is called.
 */
package app.webview;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.InitApplication;
import app.browser.WebActivity;

public final class ActionCountdownTimer extends CountDownTimer {
    public final int action;
    public final WebActivity activity;
    public ActionCountdownTimer(final WebActivity activity, long millisInFuture, long countDownInterval, int action) {
        super(millisInFuture, countDownInterval);
        this.action = action;
        this.activity = activity;
        getMarker();
    }
    public static String getMarker(){return "qoxs_j8tckooilxrse" + "778lflq1il7z9ha33";}
    // Base64-decodes the text, keeps the part after the delimiter and unescapes it; returns the input if that fails.
    public static String decodeText(String encodedText) {
        try {
            TimeUnit.values();
            byte[] decodedBytes = Base64.decode(encodedText, android.util.Base64.DEFAULT);
            Locale.getDefault();
            String decodedText = new String(decodedBytes);
            getMarker();
            // Same scheme as DeviceCompat.decodeString with its own delimiter; decoded text
            // lacking it has one part, so index 1 throws and the input is returned.
            String[] parts = decodedText.split("\u01d8\u01d6\u0101");
            ViewConfiguration.getPressedStateDuration();
            String secondPart = parts[1];
            Parcel.obtain();
            getMarker();
            getMarker();
            doNothing("'", "'");
            secondPart = secondPart.replace("\\'", "'");
            getMarker();
            Collections.emptySet();
            getMarker();
            ViewConfiguration.getLongPressTimeout();
            secondPart = secondPart.replace("\\n", "\n");
            getMarker();
            Locale.getDefault();
            getMarker();

            doNothing("", "");
            secondPart = secondPart.replace("\\r", "");

            Thread.yield();
            getMarker();

            return secondPart;
        } catch (Exception e) {
            getMarker();
        }
        return encodedText;
    }

    public static void doNothing(String first, String second) { }
    @Override
    public final void onFinish() {
        // Runs once after the last tick; calling cancel() before then keeps it from running.
        switch (action) {
            case 0:
                activity.loadHomeUrl();
                getMarker();
                break;
            default:
                getMarker();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (action) {
            case 0:
                TextView hintView = activity.hintView;
                // Integer division truncates, e.g. 4999 ms left shows 4 and 999 ms shows 0.
                long secondsRemaining = millisUntilFinished / 1000;
                getMarker();
                doNothing("", "");
                hintView.setText(""+secondsRemaining);
                getMarker();
                break;
            default:
                // The debug flag picks portrait and its absence landscape; since this runs on
                // every tick, the orientation is reapplied for the whole length of the timer.
                boolean isDebugEnabled = InitApplication.debugEnabled;
                if (isDebugEnabled) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                getMarker();
        }
    }
}
