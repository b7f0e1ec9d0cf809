package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.browser.WebActivity;
import app.config.AppConfig;

/** Test helpers: start the main screen as a user does (agree on the consent overlay), reach the shown android view. */
final class Screens {

    static WebActivity start(boolean x5) {
        AppConfig.useX5 = x5;
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        activity.findViewById(R.id.agree).performClick();
        return activity;
    }

    /** The android view that shows the pages: the system view itself, or the one inside the X5 view. */
    static WebView shown(WebActivity activity) {
        return activity.currentView == activity.x5Web ? (WebView) activity.x5Web.getView() : activity.systemWeb;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records every script a web view evaluates, in order, the objects it is given as JavaScript bridges
     * (whatever their names), and its focus requests (which Robolectric's web view refuses).
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();
        static final List<Object> bridges = new ArrayList<>();
        static int focusRequests;

        @Implementation
        @Override
        protected void addJavascriptInterface(Object bridge, String name) {
            bridges.add(bridge);
            super.addJavascriptInterface(bridge, name);
        }

        @Implementation
        protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            focusRequests++;
            return false;
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
