package cameradriver;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame (data, width, height) to the target handler as messageId. */
public final class PreviewConfig implements Camera.PreviewCallback {
    public Handler target;
    public int messageId;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = target;
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(messageId, size.width, size.height, data).sendToTarget();
            target = null;
        }
    }
}
