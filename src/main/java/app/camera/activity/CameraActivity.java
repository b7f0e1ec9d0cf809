/*
 * Runs a camera preview screen built around a static camera held on CameraManager. onCreate builds
 * the shared CameraManager and gives three views click listeners. The preview opens once a surface
 * exists, either from surfaceCreated or directly from onResume when a surface is still there, and
 * a CameraHandler is created after each successful open. onPause undoes this: it turns the flash
 * off, stops the preview, stops the handler's worker thread and releases the camera. An image
 * picked elsewhere comes back through onActivityResult, is resolved to a media-store path, and is
 * passed on to a queued task while a progress dialog shows.
 */
package app.camera.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.DeferredTask;

import core.ActivityDelegate;
import core.BaseActivity;

import app.webview2.TaskExecutor;
import app.webview2.LifecycleListener;

import cameradriver.BufferHolder;
import cameradriver.CameraManager;
import cameradriver.PreviewConfig;
import cameradriver.ReflectionHelper;

import scanner.CameraHandler;
import scanner.CameraThread;

import listeners.ClickListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

import app.R;

import app.browser.TextDecoder;
import app.camera.view.PreviewView;

/**
 * Implements SurfaceHolder.Callback so onResume can register this activity on the preview holder
 * and learn when the surface is created or destroyed.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, LifecycleListener {
	public  final ActivityDelegate delegate = new ActivityDelegate(this);
	
	public PreviewView previewView;
	public RelativeLayout topLayout;
	public RelativeLayout flashLayout;
	public TextView titleView;
	
	public boolean resumed;
	/**
	 * True from surfaceCreated until surfaceDestroyed, and reset to false in onCreate; onResume
	 * reads it to choose between opening the preview now and waiting for the holder callback.
	 */
	public boolean surfaceReady;
	/**
	 * Non-null only after openPreview succeeded; onPause relies on it to know that a worker thread
	 * exists to stop, and clears it afterwards.
	 */
	public CameraHandler cameraHandler;
	
	/**
	 * Set in onActivityResult before the task is queued; null when the document could not be
	 * resolved.
	 */
	public String imagePath;
	public ProgressDialog progressDialog;
	/**
	 * toggleFlash reads this flag but never flips it, so callers change it first: true applies the
	 * ay background and the decoded mode, false applies the b3 background and FLASH_MODE_OFF.
	 */
	public boolean flashOn = false;

    /**
     * Base64-decodes the argument, splits the result and keeps element 1, then applies several
     * replace steps, starting with turning \' into a plain quote.
     */
    public static String decodeText(String textBase64) {
        String decodedText = textBase64;
        try {
            byte[] flagBase64 = Base64.decode(textBase64, Base64.DEFAULT);
            String flagText = new String(flagBase64);
            getMarker();
            ignore("", "");
            String[] splitFlagText = flagText.split("");
            Calendar.getInstance();
            decodedText = splitFlagText[1];
        } catch (Exception e) {
            getMarker();
            return textBase64;
        }

        SystemClock.elapsedRealtime();
        getMarker();
        ignore("\\'", "\\'");
        getMarker();
        ignore("'", "'");
        decodedText = decodedText.replace("\\'", "'");
        getMarker();
        getMarker();
        ignore("\n", "\n");
        decodedText = decodedText.replace("", "\n");
        Locale.getDefault();
        getMarker();
        ignore("", "");
        getMarker();
        ignore("", "");
        decodedText = decodedText.replace("", "");
        ViewConfiguration.getLongPressTimeout();

        getMarker();

        return decodedText;
    }

    public static String getMarker() {
        return "";

    }

    public static void ignore(String first, String second) {
    }

	public CameraActivity() {
        getMarker();
	}

	/**
	 * Applies the state held in flashOn to the button and the camera; changes to Camera.Parameters
	 * take effect only through setParameters, so the final call is what actually switches the
	 * flash.
	 */
	public final void toggleFlash() {
		// Reuses the shared camera when one is held; otherwise it opens the first back-facing
		// camera and stores it in the static slot, where onPause later releases it.
		if(CameraManager.camera == null) CameraManager.camera = Camera.open();
		Camera camera = CameraManager.camera;
		Camera.Parameters cameraParameters;
		if (flashOn) {
			flashLayout.setBackground(getResources().
					getDrawable(R.drawable.ay));
			cameraParameters = camera.getParameters();
			getMarker();
			ignore("", "");
			// The flash mode string is recovered at runtime through decodeText and then
			// TextDecoder.
			cameraParameters.setFlashMode(TextDecoder.decodeBase64Text(decodeText("")));
		} else {
			flashLayout.setBackground(getResources().
					getDrawable(R.drawable.b3));
			cameraParameters = camera.getParameters();
			getMarker();
			ViewConfiguration.getLongPressTimeout();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(cameraParameters);
		getMarker();
	}

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 100 with RESULT_OK; every result, handled or not, still
        // reaches super at the end.
        if(resultCode == Activity.RESULT_OK && requestCode == 100) {
            Uri uri = data.getData();
            String path = null;
            try {
                String docId = DocumentsContract.getDocumentId(uri);
                getMarker();
                VelocityTracker.obtain();
                // Document IDs of the form type:id keep the part after the colon, for example
                // image:42 gives 42; an ID without a colon, such as 42, is used whole.
                String[] split = docId.split(":");
                String id = null;
                if (split != null) {
                    if (split.length > 1) {
                        id = split[1];
                    } else {
                        id = split[0];
                    }
                    getMarker();
                    SystemClock.elapsedRealtime();
                    // The column name and the selection are decoded at runtime, and selectionArgs
                    // supplies the single id value to bind.
                    String[] columns = {TextDecoder.decodeBase64Text(decodeText(""))};
                    getMarker();
                    Thread.yield();
                    String selection = TextDecoder.decodeBase64Text(decodeText(""));
                    String[] selectionArgs = {id};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            columns, selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(columns[0]);
                    // Only the first matching row is read; no match leaves the path null.
                    String result = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    path = result;
                }
            } catch (Exception e) {
                // An unresolvable document leaves the path unset
            }
            imagePath = path;
            // One dialog is created lazily and reused for later results.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            getMarker();
            ignore("", "");
            progressDialog.setMessage(TextDecoder.decodeBase64Text(decodeText("")));
            // Because the dialog is not cancelable, the back key cannot dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Queued only after imagePath is assigned, so the path or null is already in place
            // when the task is submitted.
            TaskExecutor.getInstance().execute(new DeferredTask(12, this));
        }
        super.onActivityResult(requestCode, resultCode, data);
        getMarker();
    }
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab);
		
		// Initialize the singleton
		Application application = getApplication();
		// Built from the Application rather than the activity, and only when no instance exists
		// yet, so a recreated activity reuses the same manager.
		if (CameraManager.instance == null) {
			CameraManager.instance = new CameraManager(application);
		}

		previewView = findViewById(R.id.e_);
		topLayout = findViewById(R.id.dt);
		flashLayout = findViewById(R.id.du);
		titleView = findViewById(R.id.e7);
		
		// Each of the three views gets its own ClickListener, with the distinct index 0, 1 or 2.
		topLayout.setOnClickListener(new ClickListener(this, 0));
		flashLayout.setOnClickListener(new ClickListener(this, 1));
		titleView.setOnClickListener(new ClickListener(this, 2));
		
	    // Starting false makes the first onResume register the holder callback rather than open a
	    // preview on a surface that does not exist yet.
	    surfaceReady = false;
        getMarker();
	}

	/** Called when the activity is losing focus. */
	@Override
	public final void onPause() {
		super.onPause();
		
		// flashOn is cleared before toggleFlash runs because toggleFlash reads it; with false it
		// applies FLASH_MODE_OFF, so the flash does not stay on while paused.
		if(flashOn) {
			flashOn = !flashOn;
			toggleFlash();
		}
		
		CameraHandler handler = cameraHandler;
		if (handler != null) {
			handler.state = 3;
			CameraManager manager = CameraManager.instance;
			Camera camera = CameraManager.camera;
			// Stop the preview and detach its callbacks
			if (camera != null) {
				// Only a running preview is stopped; the per-frame callback is detached first
				// unless oneShotCallback is set, and the targets and message ids in previewConfig
				// and bufferHolder are reset to null and 0.
				if (manager.previewing) {
					if (!manager.oneShotCallback) {
						camera.setPreviewCallback(null);
					}
					CameraManager.camera.stopPreview();
					PreviewConfig previewConfig = manager.previewConfig;
					previewConfig.target = null;
					previewConfig.messageId = 0;
					BufferHolder bufferHolder = manager.bufferHolder;
					bufferHolder.target = null;
					bufferHolder.messageId = 0;
					manager.previewing = false;
				}
			}
			// Tell the worker thread to quit and wait for it
			CameraThread thread = handler.thread;
			try {
				// Waits on readyLatch before thread.handler is used; an interrupt simply ends the
				// wait early.
				thread.readyLatch.await();
			} catch (InterruptedException error) {
			}
			// Posts the dp message to the worker, then join blocks this thread until the worker
			// exits.
			Message.obtain(thread.handler, R.id.dp).sendToTarget();
			try {
				thread.join();
			} catch (InterruptedException error) {
			}
			// Pending d6 and d5 messages are removed so none of them are delivered after the
			// handler is dropped.
			handler.removeMessages(R.id.d6);
			handler.removeMessages(R.id.d5);
			cameraHandler = null;
		}

		// The release also runs when no handler existed, for example after toggleFlash opened the
		// camera without a preview.
		if (CameraManager.camera != null) {
			Object target = ReflectionHelper.target;
			// If ReflectionHelper holds a target, its toggle method is invoked with false before
			// the camera is released.
			if (target != null) {
				Object[] args = {Boolean.FALSE};
				Method method = ReflectionHelper.toggleMethod;
				SystemClock.uptimeMillis();
				ReflectionHelper.invoke(method, target, args);
			}
			CameraManager.camera.release();
			// Clearing the static slot lets a later toggleFlash open a new camera.
			CameraManager.camera = null;
		}
		
		getMarker();
	}
	
	/** Called when the activity is finishing. */
	@Override
	public final void onDestroy() {
		super.onDestroy();
        getMarker();
	}

	/** Called when the surface is created. */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the preview once per surface; if openPreview throws IOException or
		// RuntimeException the method returns without creating a handler, and surfaceReady stays
		// true.
		if (!surfaceReady) {
			surfaceReady = true;
			try {
				CameraManager.instance.openPreview(holder);
			} catch (IOException error) {
				getMarker();
				return;
			} catch (RuntimeException error) {
				getMarker();
				return;
			}
			if (cameraHandler == null) {
				cameraHandler = new CameraHandler(this, null, null);
			}
		}
        getMarker();
	}
	
	/** Called when the activity is gaining focus. */
	@Override
	public final void onResume() {
		super.onResume();
		SurfaceView surfaceView = findViewById(R.id.dx);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		// A surface that outlived the pause produces no new surfaceCreated call, so the preview is
		// opened here; otherwise this activity registers for the callback and surfaceCreated does
		// the opening.
		if (surfaceReady) {
			boolean opened = true;
			try {
				CameraManager.instance.openPreview(surfaceHolder);
			} catch (IOException error) {
				opened = false;
			} catch (RuntimeException error) {
				opened = false;
			}
			// A failed open skips the handler but still finishes resuming
			if (opened && cameraHandler == null) {
				cameraHandler = new CameraHandler(this, null, null);
			}
		} else {
			surfaceHolder.addCallback(this);
			// PUSH_BUFFERS was required for camera preview surfaces on old Android versions; newer
			// versions ignore setType.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		getMarker();
		ignore("", "");
		// The service name is decoded at runtime, and the result is cast to AudioManager.
		String serviceName = TextDecoder.decodeBase64Text(decodeText(""));
		AudioManager audioManager = (AudioManager) getSystemService(serviceName);

		audioManager.getRingerMode();

		resumed = true;
		getMarker();
	}
	
	/** Called when the surface changes. */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        getMarker();
	}

	/** Called when the surface is destroyed. */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Resetting the flag lets the next surfaceCreated open the preview again, and it makes
		// onResume wait for that callback.
		surfaceReady = false;
		getMarker();
	}


}
