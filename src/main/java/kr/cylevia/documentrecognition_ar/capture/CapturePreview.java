/*
 * SurfaceView that ties camera 0 to its own surface lifecycle. It registers itself on its holder,
 * opens the camera with a 90-degree display orientation when the surface appears, and restarts the
 * preview with continuous-picture focus and auto flash where supported on each surface change. It
 * releases the camera when the surface goes away. camera is public and stays null until the first
 * surfaceCreated.
 */
package kr.cylevia.documentrecognition_ar.capture;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CapturePreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    public Camera camera;

    public CapturePreview(Context context) {
        super(context);
        setupHolder();
    }

    public CapturePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHolder();
    }

    public CapturePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHolder();
    }

    /**
     * Every constructor calls this, so the callbacks are registered however the view is created.
     */
    private void setupHolder() {
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where
        // to draw.
        camera = Camera.open(0);

        camera.setDisplayOrientation(90);

        try {
            // this.holder is the view's own holder, the same one the callback was registered on.
            camera.setPreviewDisplay(this.holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { camera.release(); }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Stop failures are only printed, so the restart below is still attempted.
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start preview with new settings
        try {
            Camera.Parameters p = camera.getParameters();
            // Only modes the camera offers are set; setParameters throws on any other.
            if (p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            if (p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO))
                p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

            // Any exception here skips startPreview.
            camera.setParameters(p);

            // The holder from the callback is attached again before the preview restarts.
            camera.setPreviewDisplay(holder);
            camera.startPreview();

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
