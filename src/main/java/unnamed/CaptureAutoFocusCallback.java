/*
 * Second step of a capture: after auto-focus finishes, it either schedules the shot or tells the
 * user that focusing failed.
 */
package unnamed;

import android.hardware.Camera;
import android.widget.Toast;

import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;

public final class CaptureAutoFocusCallback implements Camera.AutoFocusCallback {
   final CaptureActivity activity;

   public CaptureAutoFocusCallback(CaptureActivity activity) {
      this.activity = activity;
   }

   public final void onAutoFocus(boolean success, Camera camera) {
      if(success) {
         // Waits 500 ms after a successful focus, then TakePictureRunnable fires the shutter on
         // the activity's preview camera.
         CaptureActivity.getRootFrame(this.activity).postDelayed(new TakePictureRunnable(this), 500L);
      } else {
         // On failure no picture is taken and only a long toast is shown.
         Toast.makeText(this.activity.getApplicationContext(), "초점을 잡을 수 없습니다.", Toast.LENGTH_LONG).show();
      }

   }
}
