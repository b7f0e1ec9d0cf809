package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeUrlOfTheSettingsReachesTheConfiguredView() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            assertEquals("https://example.com/", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
            assertEquals(x5 ? activity.x5Web : activity.systemWeb, activity.currentView);
            assertEquals(View.GONE, (x5 ? activity.systemWeb : activity.x5Web).getVisibility());
            // secure pages load no plain-HTTP resources, in the shown view and in the panel
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, x5
                    ? activity.x5Web.getSettings().getMixedContentMode()
                    : activity.systemWeb.getSettings().getMixedContentMode());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        }
    }
}
