package listeners;

import android.content.Intent;
import android.view.View;

import app.camera.activity.CameraActivity;

/** The camera screen's buttons: 0 closes it, 1 toggles the flash, 2 picks an image (request 100). */
public final class ClickListener implements View.OnClickListener {
    public final CameraActivity activity;
    public final int action;

    public ClickListener(CameraActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.finish();
        } else if (action == 1) {
            activity.flashOn = !activity.flashOn;
            activity.toggleFlash();
        } else {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            activity.startActivityForResult(pick, 100);
        }
    }
}
