/*
 * Last step of a capture: receives the JPEG bytes and hands them, with the picture size, current
 * orientation and output path, to a WriteJpegTask that writes them asynchronously.
 */
package unnamed;

import android.hardware.Camera;

import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;
import kr.cylevia.documentrecognition_ar.capture.WriteJpegTask;

public final class PictureTakenCallback implements Camera.PictureCallback {
   final CaptureActivity activity;

   public PictureTakenCallback(CaptureActivity activity) {
      this.activity = activity;
   }

   public final void onPictureTaken(byte[] data, Camera camera) {
      WriteJpegTask task = new WriteJpegTask(this.activity);
      // Width and height are read from the camera's current picture-size parameter.
      WriteJpegParams[] params = new WriteJpegParams[]{new WriteJpegParams(camera.getParameters().getPictureSize().width, camera.getParameters().getPictureSize().height, this.activity.getOrientation(), data, CaptureActivity.getOutputPath(this.activity))};
      task.execute(params);
   }
}
