package unnamed;

import android.content.Context;

import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;

import java.io.IOException;

import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.google.PackageManagerUtils;

/**
 * Puts the API key and the app's package name and signing certificate (the headers an
 * Android-restricted key is checked against) on each Vision request of the task.
 */
public final class VisionInitializer extends VisionRequestInitializer {
   final OCRTask task;

   public VisionInitializer(OCRTask task, String key) {
      super(key);
      this.task = task;
   }

   protected final void initializeVisionRequest(VisionRequest<?> request) throws IOException {
      super.initializeVisionRequest(request);
      Context context = OCRTask.getContext(this.task);
      String packageName = context.getPackageName();
      request.getRequestHeaders().set(OCRTask.loadPackageHeader(), packageName);
      request.getRequestHeaders().set(OCRTask.loadCertificateHeader(), PackageManagerUtils.getPackageSignature(context.getPackageManager(), packageName));
   }
}
