/*
 * Feeds device orientation readings, sampled at the UI sensor rate, into the capture activity's
 * handleOrientation; readings arrive only after enable() is called on this listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;

public final class CaptureOrientationListener extends OrientationEventListener {
   final CaptureActivity activity;

   public CaptureOrientationListener(CaptureActivity activity, Context context) {
      super(context, SensorManager.SENSOR_DELAY_UI);
      this.activity = activity;
   }

   public final void onOrientationChanged(int orientation) {
      // The angle is in degrees, or ORIENTATION_UNKNOWN when the device lies flat.
      CaptureActivity.handleOrientation(this.activity, orientation);
   }
}
