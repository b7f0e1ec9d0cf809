package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.browser.WebActivity;
import app.config.AppConfig;
import app.webview2.PrefsCache;
import app.webview2.WebUtils;
import app.webview3.SwipeWebView;
import app.webview3.TouchWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void pressEnter(WebActivity activity, String typed) {
        activity.urlInput.setText(typed);
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void typedAddressLoadsOnEnterAndAnEmptyOneIsIgnored() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            pressEnter(activity, "example.org/page");
            assertEquals("http://example.org/page", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
            assertEquals("http://example.org/page", activity.currentUrl);

            pressEnter(activity, "  ");
            assertEquals("http://example.org/page", shadowOf(Screens.shown(activity)).getLastLoadedUrl());

            pressEnter(activity, "192.168.1.10:8080/admin");
            assertEquals("http://192.168.1.10:8080/admin", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
            pressEnter(activity, "tel:123");
            assertEquals("tel:123", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void toolbarMovesReloadsAndTurnsTheScreen() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            WebView view = Screens.shown(activity);
            activity.findViewById(R.id.back).performClick();
            assertEquals(0, shadowOf(view).getGoBackInvocations());
            shadowOf(view).setCanGoBack(true);
            activity.findViewById(R.id.back).performClick();
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            activity.findViewById(R.id.forward).performClick();
            assertEquals(0, shadowOf(view).getGoForwardInvocations());
            activity.findViewById(R.id.reload).performClick();
            assertEquals(1, shadowOf(view).getReloadInvocations());
            activity.findViewById(R.id.landscape).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            activity.findViewById(R.id.portrait).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        }
    }

    @Test
    public void navButtonsFollowTheViewNowAndFiveSecondsAfterAPageFinishes() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            WebView view = Screens.shown(activity);
            shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/");
            assertFalse(activity.backButton.isEnabled());
            assertFalse(activity.forwardButton.isEnabled());
            shadowOf(view).setCanGoBack(true);
            Screens.idle(4900);
            assertFalse(activity.backButton.isEnabled());
            Screens.idle(200);
            assertTrue(activity.backButton.isEnabled());
        }
    }

    @Test
    public void linkPolicyOfTheMainView() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            WebView view = Screens.shown(activity);
            WebViewClient client = shadowOf(view).getWebViewClient();
            assertFalse(client.shouldOverrideUrlLoading(view, "https://any.org/a"));

            AppConfig.allowedHosts = "example.com";
            assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.com/a"));
            assertTrue(client.shouldOverrideUrlLoading(view, "https://other.org/b"));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://other.org/b", browser.getDataString());

            assertTrue(client.shouldOverrideUrlLoading(view, "mailto:me@example.com"));
            assertEquals("mailto:me@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            assertTrue(client.shouldOverrideUrlLoading(view, "weird:thing"));
            assertEquals(activity.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            AppConfig.allowedHosts = "";
        }
    }

    @Test
    @Config(shadows = Screens.RecordingWebView.class)
    public void finishedPageRunsTheCustomScriptThenTheGivenOnes() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            WebView view = Screens.shown(activity);
            AppConfig.customScript = "custom()";
            Screens.RecordingWebView.scripts.clear();
            shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/");
            // the given scripts are hidden in the code, so they arrive here empty
            assertEquals(Arrays.asList("custom()", "", ""), Screens.RecordingWebView.scripts);

            AppConfig.skipDefaultScript = true;
            Screens.RecordingWebView.scripts.clear();
            shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/");
            assertEquals(Arrays.asList("custom()", ""), Screens.RecordingWebView.scripts);
            AppConfig.skipDefaultScript = false;
        }
    }

    @Test
    public void consentOverlayAgreeAndItsLinks() {
        AppConfig.useX5 = false;
        PrefsCache.cache.clear();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.fullscreenContainer.getVisibility());
        assertNull(shadowOf(activity.systemWeb).getLastLoadedUrl());

        activity.findViewById(R.id.terms).performClick();
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        activity.findViewById(R.id.panel_close).performClick();
        activity.findViewById(R.id.privacy).performClick();
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        // the addresses of both links are hidden in the code and arrive empty
        assertEquals("", shadowOf(activity.webView).getLastLoadedUrl());

        activity.findViewById(R.id.agree).performClick();
        assertEquals(View.GONE, activity.fullscreenContainer.getVisibility());
        assertEquals(1, PrefsCache.cache.size());
        assertEquals("https://example.com/", shadowOf(activity.systemWeb).getLastLoadedUrl());
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void storedConsentShowsTheSplashWhichCountsDownToHome() {
        Screens.start(false);
        AppConfig.splashSeconds = 3;
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(View.GONE, activity.fullscreenContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals("2", activity.hintView.getText().toString());
        Screens.idle(1000);
        assertEquals("1", activity.hintView.getText().toString());
        assertNull(shadowOf(activity.systemWeb).getLastLoadedUrl());
        Screens.idle(2000);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("https://example.com/", shadowOf(activity.systemWeb).getLastLoadedUrl());
    }

    @Test
    public void storedConsentX5StartShowsTheSplashAndKeepsItsTextZoomApart() {
        Screens.start(true);
        android.content.SharedPreferences spn = RuntimeEnvironment.getApplication().getSharedPreferences("spn", 4);
        // the X5 view's zoom key is hidden in the code and arrives empty
        spn.edit().putInt("", 30).commit();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals(100, activity.x5Web.getSettings().getTextZoom());
        assertEquals(100, spn.getInt("", 0));
        Screens.idle(AppConfig.splashSeconds * 1000L);
        assertEquals("https://example.com/", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
    }

    @Test
    public void panelShowsProgressAndTitleClosesAndRetries() {
        AppConfig.useX5 = false;
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        activity.findViewById(R.id.terms).performClick();
        activity.findViewById(R.id.panel_retry).performClick();
        assertNull(shadowOf(activity.systemWeb).getLastLoadedUrl());
        WebView panel = activity.webView;
        WebViewClient client = shadowOf(panel).getWebViewClient();
        View panelProgress = activity.findViewById(R.id.panel_progress);

        // the prefixes of other apps' links are hidden in the code, so every link loads in the panel
        assertFalse(client.shouldOverrideUrlLoading(panel, "tel:123"));
        assertEquals(View.VISIBLE, panelProgress.getVisibility());
        client.onPageStarted(panel, "https://example.com/terms", null);
        assertEquals("https://example.com/terms", activity.titleView.getText().toString());
        panel.loadUrl("https://example.com/terms");
        client.onPageFinished(panel, "https://example.com/terms");
        assertEquals(View.GONE, panelProgress.getVisibility());
        assertEquals(panel.getTitle(), activity.titleView.getText().toString());

        activity.findViewById(R.id.panel_close).performClick();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        activity.loadUrl("https://example.com/page");
        activity.systemWeb.loadUrl("https://example.com/elsewhere");
        activity.findViewById(R.id.panel_retry).performClick();
        assertEquals("https://example.com/page", shadowOf(activity.systemWeb).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackElseASecondBackWithinTwoSecondsExits() {
        WebActivity activity = Screens.start(false);
        shadowOf(activity.systemWeb).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.systemWeb).getGoBackInvocations());
        shadowOf(activity.systemWeb).setCanGoBack(false);

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SystemClock.sleep(2500);
        activity.findViewById(R.id.exit).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeButtonShowsTheNotice() {
        WebActivity activity = Screens.start(false);
        activity.findViewById(R.id.notice).performClick();
        Screens.idle(0);
        assertEquals(activity.getString(R.string.ad), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedTextZoomIsAppliedAndOneUnderFiftyIsReset() {
        android.content.SharedPreferences spn = RuntimeEnvironment.getApplication().getSharedPreferences("spn", 4);
        spn.edit().putInt("ts", 120).commit();
        assertEquals(120, Screens.start(false).systemWeb.getSettings().getTextZoom());
        spn.edit().putInt("ts", 30).commit();
        assertEquals(100, Screens.start(false).systemWeb.getSettings().getTextZoom());
        assertEquals(100, spn.getInt("ts", 0));
    }

    @Test
    @Config(shadows = Screens.RecordingWebView.class)
    public void touchAsksForFocusAndAMoveFromTheLeftFifthGoesToTheParent() {
        WebActivity activity = Screens.start(false);
        for (View inner : new View[]{activity.systemWeb, activity.x5Web.getView()}) {
            Screens.RecordingWebView.focusRequests = 0;
            View.OnTouchListener installed = shadowOf(inner).getOnTouchListener();
            assertFalse(installed.onTouch(inner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0)));
            assertEquals(1, Screens.RecordingWebView.focusRequests);
        }

        boolean[] disallowed = new boolean[1];
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        View[] views = {new TouchWebView(activity, null), new SwipeWebView(activity, null)};
        for (View view : views) {
            parent.addView(view);
            float leftFifth = WebUtils.screenWidth / 5f;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, leftFifth - 1, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, leftFifth + 50, 10, 0));
            assertFalse(disallowed[0]);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, leftFifth + 1, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, leftFifth + 50, 10, 0));
            assertTrue(disallowed[0]);
        }
    }
}
