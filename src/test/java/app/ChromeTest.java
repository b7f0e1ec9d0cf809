package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.browser.WebActivity;
import app.config.AppConfig;
import app.webview2.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class ChromeTest {

    private static WebChromeClient chrome(WebActivity activity) {
        return shadowOf(Screens.shown(activity)).getWebChromeClient();
    }

    /** A page's JsResult; Robolectric records a cancel, a confirm reaches the receiver. */
    private static JsResult jsResult(boolean[] confirmed) {
        return new JsResult(result -> confirmed[0] = true);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pageAlertAndConfirmShowADialogWhoseButtonsAnswerThePage() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            WebView view = Screens.shown(activity);
            boolean[] confirmed = {false};
            assertTrue(chrome(activity).onJsAlert(view, "https://example.com/", "Hello", jsResult(confirmed)));
            assertEquals(activity.getString(R.string.au), shadowOf(latestDialog()).getTitle().toString());
            assertEquals("Hello", shadowOf(latestDialog()).getMessage().toString());
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle(0);
            assertTrue(confirmed[0]);

            confirmed[0] = false;
            JsResult confirm = jsResult(confirmed);
            assertTrue(chrome(activity).onJsConfirm(view, "https://example.com/", "Sure?", confirm));
            assertEquals(activity.getString(R.string.av), shadowOf(latestDialog()).getTitle().toString());
            latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Screens.idle(0);
            assertTrue(shadowOf(confirm).wasCancelled());
            assertFalse(confirmed[0]);
        }
    }

    @Test
    public void cancelledConfirmDialogCancelsThePage() {
        WebActivity activity = Screens.start(false);
        JsResult confirm = jsResult(new boolean[1]);
        chrome(activity).onJsConfirm(activity.systemWeb, "https://example.com/", "Sure?", confirm);
        latestDialog().cancel();
        Screens.idle(0);
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    /** A page's request for the camera; records what the app answers. */
    private static final class CameraRequest extends PermissionRequest {
        final List<String> answers = new ArrayList<>();

        @Override public Uri getOrigin() { return Uri.parse("https://example.com/"); }
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { answers.add("grant " + resources[0]); }
        @Override public void deny() { answers.add("deny"); }
    }

    @Test
    public void pagePermissionRequestIsAnsweredOnTheUiThread() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            CameraRequest request = new CameraRequest();
            chrome(activity).onPermissionRequest(request);
            // the Android permission names the request is matched against are hidden in the code and
            // arrive empty, so no runtime permission is looked for and the request is granted
            assertEquals(List.of("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), request.answers);
        }
    }

    @Test
    public void geolocationPromptNamesTheHostAndAllowOrCloseAnswersIt() {
        WebActivity activity = Screens.start(true);
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        chrome(activity).onGeolocationPermissionsShowPrompt("https://example.com", callback);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("example.com", shadowOf(dialog).getMessage().toString());
        // the X5 engine's own prompt handling, reached through super, allows at once
        assertEquals(List.of("https://example.com true true"), answers);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertEquals("https://example.com true false", answers.get(1));

        chrome(activity).onGeolocationPermissionsShowPrompt("https://example.com", callback);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(0);
        assertFalse(latestDialog().isShowing());
        assertEquals(3, answers.size());
    }

    public static final class VideoEvents {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            codes.add(message.code);
        }
    }

    @Test
    public void fullScreenVideoCoversThePageAndLeavesIt() throws InterruptedException {
        VideoEvents events = new VideoEvents();
        EventBus.getDefault().register(events);
        try {
            for (boolean x5 : new boolean[]{false, true}) {
                WebActivity activity = Screens.start(x5);
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                View video = new View(activity);
                boolean[] hidden = {false};
                chrome(activity).onShowCustomView(video, () -> hidden[0] = true);
                assertSame(decor, video.getParent());
                assertEquals(View.GONE, activity.currentView.getVisibility());
                assertEquals(332341, (int) events.codes.get(events.codes.size() - 1));
                assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
                assertTrue(activity.popup.isShowing());
                assertTrue(chrome(activity).getVideoLoadingProgressView() instanceof ProgressBar);

                chrome(activity).onHideCustomView();
                assertNull(video.getParent());
                assertTrue(hidden[0]);
                assertEquals(View.VISIBLE, activity.currentView.getVisibility());
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
                assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Thread.sleep(3200);
                Screens.idle(0);
                assertFalse(activity.popup.isShowing());
            }
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void disabledFullScreenVideoIsRefusedAtOnce() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            AppConfig.customViewDisabled = true;
            AppConfig.showPopupOnCustomView = false;
            View video = new View(activity);
            boolean[] hidden = {false};
            chrome(activity).onShowCustomView(video, () -> hidden[0] = true);
            assertTrue(hidden[0]);
            assertNull(video.getParent());
        }
    }

    @Test
    public void fileInputGetsThePickedFileOrNullAndIsCleared() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            List<Object> received = new ArrayList<>();
            chrome(activity).onShowFileChooser(Screens.shown(activity), received::add, null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            Uri picked = Uri.parse("content://media/picked/1");
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(picked, ((Uri[]) received.get(0))[0]);
            assertNull(activity.fileCallback);
            assertNull(activity.x5FileCallback);

            chrome(activity).onShowFileChooser(Screens.shown(activity), received::add, null);
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            Screens.idle(0);
            assertNull(received.get(1));
        }
        WebActivity activity = Screens.start(true);
        List<Uri> received = new ArrayList<>();
        activity.x5Web.getWebChromeClient().openFileChooser(received::add, "image/*", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("*/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(1, received.size());
        assertNull(received.get(0));
        assertNull(activity.x5LegacyFileCallback);
    }

    @Test
    public void progressHidesTheBarShowsThePageAndAnimatesToTheEnd() {
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            WebView view = Screens.shown(activity);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.currentView.setVisibility(View.INVISIBLE);
            chrome(activity).onProgressChanged(view, 45);
            assertEquals(View.GONE, activity.progressBar.getVisibility());
            assertEquals(View.INVISIBLE, activity.currentView.getVisibility());
            chrome(activity).onProgressChanged(view, 65);
            assertEquals(View.VISIBLE, activity.currentView.getVisibility());
            chrome(activity).onReceivedTitle(view, "Example page");
            assertEquals("Example page", activity.titleView.getText().toString());
        }
        // the panel's link handling starts the animation: to 95, then to 100 once the page is far enough
        WebActivity activity = Screens.start(false);
        WebView panel = activity.webView;
        ProgressBar bar = activity.findViewById(R.id.panel_progress);
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, "https://example.com/next");
        Screens.idle(500);
        assertEquals(95, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(panel).getWebChromeClient().onProgressChanged(panel, 30);
        Screens.idle(200);
        assertEquals(95, bar.getProgress());
        shadowOf(panel).getWebChromeClient().onProgressChanged(panel, 50);
        bar.setVisibility(View.VISIBLE);
        Screens.idle(200);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
