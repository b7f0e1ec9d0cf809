package app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.browser.WebActivity;

/** Starts the app as its host would (README: mvn -q test -Dtest=StartExample) and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        System.out.println("On start the screen shows: " + texts(activity.fullscreenContainer));
        activity.findViewById(R.id.agree).performClick();
        WebView shown = activity.currentView == activity.x5Web ? (WebView) activity.x5Web.getView() : activity.systemWeb;
        System.out.println("After Agree the screen shows: " + texts(activity.getWindow().getDecorView()));
        System.out.println("Loaded URL: " + shadowOf(shown).getLastLoadedUrl());
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "] ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
