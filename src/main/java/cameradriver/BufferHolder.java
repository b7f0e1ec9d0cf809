package cameradriver;

import android.hardware.Camera;
import android.os.Handler;

/** Tells the target handler, as messageId, that a focus run ended. */
public final class BufferHolder implements Camera.AutoFocusCallback {
    public Handler target;
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler handler = target;
        if (handler != null) {
            handler.obtainMessage(messageId, success).sendToTarget();
            target = null;
        }
    }
}
