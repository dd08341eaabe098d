/*
 * Delayed step after focus that fires the shutter; only the JPEG callback is set, so shutter and
 * raw data are not delivered.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;

final class TakePictureRunnable implements Runnable {
   final CaptureAutoFocusCallback callback;

   TakePictureRunnable(CaptureAutoFocusCallback callback) {
      this.callback = callback;
   }

   public final void run() {
      CaptureActivity.getPreview(this.callback.activity).camera.takePicture(null, null, this.callback.activity.pictureCallback);
   }
}
