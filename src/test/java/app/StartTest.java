package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.browser.WebActivity;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private WebActivity startAndAgree(boolean x5) {
        AppConfig.useX5 = x5;
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.fullscreenContainer.getVisibility());
        activity.findViewById(R.id.agree).performClick();
        return activity;
    }

    @Test
    public void homeUrlOfTheSettingsReachesTheSystemView() {
        WebActivity activity = startAndAgree(false);
        assertEquals("https://example.com/", shadowOf(activity.systemWeb).getLastLoadedUrl());
        assertEquals(activity.systemWeb, activity.currentView);
        assertEquals(View.GONE, activity.x5Web.getVisibility());
    }

    @Test
    public void homeUrlOfTheSettingsReachesTheX5View() {
        WebActivity activity = startAndAgree(true);
        assertEquals("https://example.com/", shadowOf((WebView) activity.x5Web.getView()).getLastLoadedUrl());
        assertEquals(activity.x5Web, activity.currentView);
        assertEquals(View.GONE, activity.systemWeb.getVisibility());
    }
}
