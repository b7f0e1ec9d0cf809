package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.browser.WebActivity;
import app.config.AppConfig;
import app.camera.activity.CameraActivity;
import cameradriver.CameraManager;
import scanner.CameraThread;

/** The camera screen is reached through create() and its callbacks: its onResume fails on a hidden service name. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private static final int WIDTH = 240;
    private static final int HEIGHT = 240;
    private static final String SCANNED = "https://example.com/scanned";

    @Before
    public void freshCamera() {
        CameraManager.instance = null;
        CameraManager.camera = null;
    }

    private static BitMatrix qr(String text) throws WriterException {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
    }

    /** A preview frame (NV21): the code, or nothing, in its luminance plane. */
    private static byte[] frame(BitMatrix code) {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                data[y * WIDTH + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Screens.idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private static CameraActivity startPreview(ActivityController<CameraActivity> controller) {
        CameraActivity activity = controller.create().get();
        SurfaceView surface = activity.findViewById(R.id.dx);
        CameraManager.camera = Camera.open();
        Camera.Parameters parameters = CameraManager.camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        CameraManager.camera.setParameters(parameters);
        activity.surfaceCreated(surface.getHolder());
        return activity;
    }

    @Test
    public void scanButtonOpensTheCameraScreen() {
        WebActivity main = Screens.start(false);
        main.findViewById(R.id.scan).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void previewFramesAreDecodedUntilOneHoldsACodeWhichTheMainScreenLoads() throws Exception {
        CameraActivity activity = startPreview(Robolectric.buildActivity(CameraActivity.class));
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(activity.cameraHandler.thread.isAlive());

        shadowOf(camera).invokePreviewCallback(frame(null));
        waitFor(() -> CameraManager.instance.previewConfig.target != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(camera).invokePreviewCallback(frame(qr(SCANNED)));
        waitFor(activity::isFinishing);
        Intent toMain = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), toMain.getComponent().getClassName());

        AppConfig.useX5 = false;
        ActivityController<WebActivity> main = Robolectric.buildActivity(WebActivity.class).setup();
        main.get().findViewById(R.id.agree).performClick();
        main.newIntent(toMain);
        assertEquals(SCANNED, shadowOf(main.get().systemWeb).getLastLoadedUrl());
    }

    @Test
    public void flashButtonTogglesTheFlashAndItsLook() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        activity.findViewById(R.id.du).performClick();
        assertTrue(activity.flashOn);
        assertEquals(R.drawable.ay, shadowOf(activity.flashLayout.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.du).performClick();
        assertFalse(activity.flashOn);
        assertEquals(R.drawable.b3, shadowOf(activity.flashLayout.getBackground()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.camera.getParameters().getFlashMode());
    }

    /** The phone's media store: answers each asked column of the one picked image with its file path. */
    public static final class MediaStore extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            Arrays.fill(row, path);
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static CameraActivity pickImage(BitMatrix code) throws Exception {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
        }
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        MediaStore.path = file.getPath();
        Robolectric.setupContentProvider(MediaStore.class, "media");

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        activity.findViewById(R.id.e7).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:12");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(file.getPath(), activity.imagePath);
        assertTrue(activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageWithACodeIsHandedOnLikeAScan() throws Exception {
        CameraActivity activity = pickImage(qr(SCANNED));
        waitFor(activity::isFinishing);
        assertFalse(activity.progressDialog.isShowing());
        Intent toMain = shadowOf(activity).getNextStartedActivity();
        assertEquals(SCANNED, toMain.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageWithoutACodeSaysSoAndKeepsTheScreen() throws Exception {
        CameraActivity activity = pickImage(null);
        waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.no_code_found), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeFinishesAndPauseStopsThePreviewTheThreadAndTheCamera() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
        CameraActivity activity = startPreview(controller);
        Camera camera = CameraManager.camera;
        CameraThread thread = activity.cameraHandler.thread;
        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertFalse(thread.isAlive());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraManager.camera);
        assertNull(activity.cameraHandler);

        activity.findViewById(R.id.dt).performClick();
        assertTrue(activity.isFinishing());
    }
}
