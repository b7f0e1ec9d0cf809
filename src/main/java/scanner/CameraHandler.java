package scanner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import app.R;
import app.browser.WebActivity;
import app.camera.activity.CameraActivity;
import cameradriver.CameraManager;

/** Starts the preview and the decode thread, asks for frames until one holds a code: state 1 scanning, 2 done, 3 stopped. */
public final class CameraHandler extends Handler {
    public final CameraActivity activity;
    public final CameraThread thread;
    public int state;

    public CameraHandler(CameraActivity activity, Collection<BarcodeFormat> formats, String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (charset != null) hints.put(DecodeHintType.CHARACTER_SET, charset);
        thread = new CameraThread(this, hints);
        thread.start();
        state = 1;
        CameraManager.instance.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        try {
            thread.readyLatch.await();
        } catch (InterruptedException e) {
            return;
        }
        CameraManager.instance.requestFrame(thread.handler, CameraThread.DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.d6) {
            state = 2;
            deliver(activity, (String) message.obj);
        } else if (message.what == R.id.d5 && state == 1) {
            requestFrame();
        }
    }

    /** Hands a decoded text to the main screen, which loads it, and closes the camera screen. */
    public static void deliver(Activity activity, String text) {
        Intent intent = new Intent(activity, WebActivity.class).setData(Uri.parse(text))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
