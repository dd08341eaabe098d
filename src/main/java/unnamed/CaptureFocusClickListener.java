/*
 * Starts a capture on a single click. It freezes screen orientation, calls the activity's
 * deactivate step, then asks the preview camera to auto-focus with the activity's
 * autoFocusCallback, which carries the capture on.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.view.View;

import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public final class CaptureFocusClickListener extends OnSingleClickListener {
   final CaptureActivity activity;

   public CaptureFocusClickListener(CaptureActivity activity) {
      this.activity = activity;
   }

   public final void onSingleClick(View view) {
      // NOSENSOR stops sensor-driven rotation, so the screen stays put while focusing and shooting
      // are in progress.
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      CaptureActivity.deactivate(this.activity);
      CaptureActivity.getPreview(this.activity).camera.autoFocus(this.activity.autoFocusCallback);
   }
}
