package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.browser.JsWebActivity;
import app.browser.WebActivity;
import app.compat.DeviceCompat;
import app.dispatch.TaskDispatcher;
import app.web2.DecodingWebView;
import app.webview.ExtensionBridge;
import app.webview2.WebUtils;
import ui.CallbackHolder;
import webclient.PageClient;

@RunWith(RobolectricTestRunner.class)
public class RemainingPartsTest {

    @Test
    public void videoPageShowsItsUrlInAnX5ViewWhoseBridgeNeedsAnX5Core() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JsWebActivity.class)
                .setData(Uri.parse("https://example.com/video"));
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class, start).setup().get();
        WebView inner = (WebView) activity.webView.getView();
        assertEquals("https://example.com/video", shadowOf(inner).getLastLoadedUrl());
        ExtensionBridge bridge = (ExtensionBridge) shadowOf(inner).getJavascriptInterface("extension");
        bridge.onPageVideoClicked();
        bridge.onLiteWndButtonClicked();
        bridge.onX5ButtonClicked();
        bridge.onCustomButtonClicked();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void deferredUrlsLoadInTheMainScreenOrGoToAnotherApp() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            new TaskDispatcher(activity, 7, "https://example.com/seven").run();
            assertEquals("https://example.com/seven", shadowOf(Screens.shown(activity)).getLastLoadedUrl());

            new TaskDispatcher(new CallbackHolder(activity), 8, "https://example.com/eight").run();
            Screens.idle(0);
            assertEquals("https://example.com/eight", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
            new TaskDispatcher(new PageClient(activity), 9, "https://example.com/nine").run();
            Screens.idle(0);
            assertEquals("https://example.com/nine", shadowOf(Screens.shown(activity)).getLastLoadedUrl());

            new TaskDispatcher(new PageClient(activity), 9, "tel:123").run();
            Screens.idle(0);
            assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
            assertEquals("https://example.com/nine", shadowOf(Screens.shown(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void urlThatNoAppTakesIsToldAndLoadedInTheView() {
        WebActivity activity = Screens.start(false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(activity.handle(activity.currentView, "weird:thing"));
        assertEquals(activity.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
        new TaskDispatcher(new CallbackHolder(activity), 8, "weird:thing").run();
        Screens.idle(0);
        assertEquals("weird:thing", shadowOf(activity.systemWeb).getLastLoadedUrl());
    }

    @Test
    public void putDataKeepsTheFirstValueAndStripsTheFormWrapping() {
        WebUtils.values = null;
        WebUtils.putData("token", "name=\"abc\"]");
        WebUtils.putData("token", "later");
        WebUtils.putData("plain", "value");
        WebUtils.putData("none", null);
        assertEquals("abc", WebUtils.values.get("token"));
        assertEquals("value", WebUtils.values.get("plain"));
        assertTrue(WebUtils.values.containsKey("none"));
    }

    @Test
    public void showMessageToastsFromAnActivityAndFromAnyOtherContext() {
        WebActivity activity = Screens.start(false);
        WebUtils.showMessage(activity, "from the screen");
        assertEquals("from the screen", ShadowToast.getTextOfLatestToast());
        WebUtils.showMessage(RuntimeEnvironment.getApplication(), "from the app");
        assertEquals("from the app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setupControlsCollectsTheDataAndWiresTheResetButtons() {
        WebUtils.values = null;
        WebActivity activity = Screens.start(false);
        WebUtils.setupControls(activity, "user=name=\"ann\"]\nlang=en");
        assertEquals("ann", WebUtils.values.get("user"));
        assertEquals("en", WebUtils.values.get("lang"));
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        activity.loadingView.setVisibility(View.VISIBLE);
        activity.forwardButton.setEnabled(true);
        activity.forwardButton.performClick();
        assertTrue(WebUtils.values.isEmpty());
        assertTrue(activity.backButton.isEnabled());
        assertFalse(activity.forwardButton.isEnabled());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        activity.menuButton.performClick();
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void decodingWebViewTakesLayoutAttributesLikeAnyWebView() {
        WebActivity activity = Screens.start(false);
        DecodingWebView view = new DecodingWebView(activity,
                Robolectric.buildAttributeSet().setStyleAttribute("").addAttribute(android.R.attr.id, "@+id/title").build());
        assertEquals(R.id.title, view.getId());
    }

    @Test
    public void deviceCompatChecksAndAsksForPermissions() {
        WebActivity activity = Screens.start(false);
        assertEquals(PackageManager.PERMISSION_DENIED, DeviceCompat.checkPermission(activity, Manifest.permission.CAMERA));
        DeviceCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, DeviceCompat.checkPermission(activity, Manifest.permission.CAMERA));
    }
}
