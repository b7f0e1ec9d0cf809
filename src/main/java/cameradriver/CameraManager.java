package cameradriver;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens the camera, shows its preview and hands single frames on. */
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;
    public final Application application;
    public boolean previewing;
    public boolean oneShotCallback = true;
    public final PreviewConfig previewConfig = new PreviewConfig();
    public final BufferHolder bufferHolder = new BufferHolder();

    public CameraManager(Application application) {
        this.application = application;
    }

    public void openPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** Sends the next preview frame to the handler as message what. */
    public void requestFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewConfig.target = handler;
            previewConfig.messageId = what;
            camera.setOneShotPreviewCallback(previewConfig);
        }
    }
}
