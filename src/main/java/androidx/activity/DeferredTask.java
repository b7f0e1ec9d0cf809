package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.google.zxing.RGBLuminanceSource;

import app.R;
import app.browser.WebActivity;
import app.camera.activity.CameraActivity;
import app.dispatch.TaskDispatcher;
import scanner.CameraHandler;
import scanner.CameraThread;
import ui.CallbackHolder;
import webclient.PageClient;

/** Kinds 10 and 11 load a TaskDispatcher's URL in its activity's current view; 12 decodes a CameraActivity's picked image. */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 12) {
            decodePickedImage((CameraActivity) target);
            return;
        }
        TaskDispatcher task = (TaskDispatcher) target;
        WebActivity activity = kind == 10 ? ((CallbackHolder) task.target).activity : ((PageClient) task.target).activity;
        activity.loadUrl((String) task.payload);
    }

    private static void decodePickedImage(CameraActivity activity) {
        Bitmap bitmap = activity.imagePath == null ? null : BitmapFactory.decodeFile(activity.imagePath);
        String text = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            text = CameraThread.decode(new RGBLuminanceSource(width, height, pixels), null);
        }
        String decoded = text;
        activity.runOnUiThread(() -> {
            activity.progressDialog.dismiss();
            if (decoded != null) {
                CameraHandler.deliver(activity, decoded);
            } else {
                Toast.makeText(activity, R.string.no_code_found, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
