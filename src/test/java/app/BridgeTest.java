package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import app.browser.InitApplication;
import app.browser.WebActivity;
import app.config.AppConfig;
import app.web.JsBridge;
import app.web.WebBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.RecordingWebView.class)
public class BridgeTest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private static final String PNG_DATA = "data:image/png;base64," + Base64.getEncoder().encodeToString(PNG);

    /** Starts the main screen and returns the bridge its shown web view was given: WebBridge or JsBridge. */
    private static Object bridgeOf(WebActivity[] started, boolean x5) {
        Screens.RecordingWebView.bridges.clear();
        WebActivity activity = Screens.start(x5);
        started[0] = activity;
        if (x5) return shadowOf(Screens.shown(activity)).getJavascriptInterface("");
        for (Object bridge : Screens.RecordingWebView.bridges) {
            if (bridge instanceof WebBridge && ((WebBridge) bridge).host.webView == activity.systemWeb) return bridge;
        }
        throw new AssertionError("no bridge on the system view");
    }

    private static void down(Object bridge, String url, String name) {
        if (bridge instanceof WebBridge) ((WebBridge) bridge).down(url, name); else ((JsBridge) bridge).down(url, name);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pageDownloadIsSavedTypedByItsBytesToldAndShown() throws Exception {
        grantStorage();
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity[] started = new WebActivity[1];
            Object bridge = bridgeOf(started, x5);
            WebActivity activity = started[0];
            down(bridge, PNG_DATA, "picture.dat");
            String saved = ShadowToast.getTextOfLatestToast();
            String prefix = activity.getString(R.string.ar).replace("%s", "");
            assertTrue(saved.startsWith(prefix));
            File file = new File(saved.substring(prefix.length()));
            // the folder, the rename suffix and the name parts are hidden in the code and arrive empty,
            // so the file lands in the working directory and the rename marks every character
            assertTrue(file.getName().endsWith(".png"));
            assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
            assertFalse(new File("picture.dat").exists());

            Screens.idle(0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
            assertEquals(String.format(activity.getString(R.string.ap), file), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle(0);
            assertFalse(dialog.isShowing());
            assertTrue(file.delete());
        }
    }

    @Test
    public void downloadWithoutStoragePermissionAsksAndWritesNothing() {
        WebActivity[] started = new WebActivity[1];
        Object bridge = bridgeOf(started, false);
        down(bridge, PNG_DATA, "denied.png");
        List<String> asked = Arrays.asList(shadowOf(started[0]).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(new File("denied.png").exists());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unsupportedOrBrokenDownloadsShowAMessageAndSaveNothing() {
        grantStorage();
        WebActivity[] started = new WebActivity[1];
        Object bridge = bridgeOf(started, true);
        Dialog before = ShadowDialog.getLatestDialog();
        down(bridge, "data:application/x-unknown;base64,AAAA", "");
        assertEquals(1, ShadowToast.shownToastCount());
        down(bridge, PNG_DATA, "no-extension");
        assertEquals(2, ShadowToast.shownToastCount());
        down(bridge, "data:image/png;base64,@@not base64@@", "broken.png");
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(new File("broken.png").exists());
        Screens.idle(0);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageFlagSetsDebugForTheTwoComparedValuesOnly() {
        WebActivity[] started = new WebActivity[1];
        WebBridge webBridge = (WebBridge) bridgeOf(started, false);
        JsBridge jsBridge = (JsBridge) bridgeOf(started, true);
        // the values are compared as the code itself turns them out of its own literals
        String[][] values = {
                {WebBridge.decodeField("x5jHlsSTYceaxJF0cnVlYceaxJHHmMO6xJM="), WebBridge.decodeField("YsO8xJVhx5rEkWZhbHNlYceaxJFkx5jEgQ==")},
                {JsBridge.decodeText("x5jDucSPw7zHlsSPdHJ1ZcO8x5bEj2LDusSR"), JsBridge.decodeText("x5THlMSRw7zHlsSPZmFsc2XDvMeWxI9hx5rEkw==")}};
        List<Consumer<String>> flags = List.of(webBridge::getSource, jsBridge::getSource);
        List<Consumer<String>> openImages = List.of(webBridge::openImage, jsBridge::openImage);
        for (int i = 0; i < 2; i++) {
            InitApplication.debugEnabled = false;
            flags.get(i).accept(values[i][0]);
            assertTrue(InitApplication.debugEnabled);
            flags.get(i).accept("something else");
            assertTrue(InitApplication.debugEnabled);
            flags.get(i).accept(values[i][1]);
            assertFalse(InitApplication.debugEnabled);
            openImages.get(i).accept("https://example.com/a.png");
            assertFalse(InitApplication.debugEnabled);
        }
    }

    private static boolean longClick(WebView view) {
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    private static AlertDialog longPress(WebActivity activity, int type, String extra) {
        WebView view = Screens.shown(activity);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(longClick(view));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, menu);
        return menu;
    }

    @Test
    public void imageLongPressMenuSavesSharesAndCopiesTheImage() {
        grantStorage();
        String url = "https://example.com/img/cat.png";
        for (boolean x5 : new boolean[]{false, true}) {
            WebActivity activity = Screens.start(x5);
            AlertDialog menu = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, url);
            assertEquals(activity.getString(R.string.b6), shadowOf(menu).getTitle().toString());
            List<CharSequence> items = Arrays.asList(shadowOf(menu).getItems());
            assertEquals(Arrays.asList(activity.getString(R.string.b4), activity.getString(R.string.b8),
                    activity.getString(R.string.b7), activity.getString(R.string.ai)), items);

            shadowOf(menu).clickOnItem(2);
            assertFalse(menu.isShowing());
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            shadowOf(longPress(activity, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url)).clickOnItem(1);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

            shadowOf(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, url)).clickOnItem(0);
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor queued = downloads.query(new DownloadManager.Query());
            String lastQueued = null;
            while (queued.moveToNext()) lastQueued = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
            assertEquals(url, lastQueued);

            AlertDialog last = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, url);
            shadowOf(last).clickOnItem(3);
            assertFalse(last.isShowing());

            // a data: image goes to DownloadTask, whose random-name letters are hidden in the code and
            // arrive empty: it can make no name and says so
            int toasts = ShadowToast.shownToastCount();
            shadowOf(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, PNG_DATA)).clickOnItem(0);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void longPressIsNotTakenOffImagesNorWithoutPermissionAndShowsNoMenuWhenOff() {
        WebActivity activity = Screens.start(false);
        WebView view = Screens.shown(activity);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.com/a.png"));
        assertFalse(longClick(view));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        grantStorage();
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/"));
        assertFalse(longClick(view));
        AppConfig.imageMenuEnabled = false;
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.com/a.png"));
        assertTrue(longClick(view));
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
