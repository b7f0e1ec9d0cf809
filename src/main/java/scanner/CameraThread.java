package scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.R;

/** Decodes preview frames on its own looper; R.id.dp quits it. */
public final class CameraThread extends Thread {
    /** A preview frame to decode: obj is the YUV data, arg1 and arg2 its width and height. */
    public static final int DECODE = 1;
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public final CameraHandler owner;
    public final Map<DecodeHintType, Object> hints;
    public Handler handler;

    public CameraThread(CameraHandler owner, Map<DecodeHintType, Object> hints) {
        this.owner = owner;
        this.hints = hints;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), message -> {
            if (message.what == R.id.dp) {
                Looper.myLooper().quit();
            } else if (message.what == DECODE) {
                int width = message.arg1;
                int height = message.arg2;
                String text = decode(new PlanarYUVLuminanceSource((byte[]) message.obj, width, height, 0, 0, width, height, false), hints);
                if (text != null) {
                    Message.obtain(owner, R.id.d6, text).sendToTarget();
                } else {
                    Message.obtain(owner, R.id.d5).sendToTarget();
                }
            }
            return true;
        });
        readyLatch.countDown();
        Looper.loop();
    }

    /** The text of the code in the picture, or null when it holds none. */
    public static String decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
