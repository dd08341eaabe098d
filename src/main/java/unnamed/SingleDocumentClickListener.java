/*
 * Click handler that starts OCR on the image path the single-document activity holds at the moment
 * of the click.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.SingleDocumentActivity;

public final class SingleDocumentClickListener implements View.OnClickListener {
   final SingleDocumentActivity activity;

   public SingleDocumentClickListener(SingleDocumentActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      SingleDocumentActivity.startOcr(this.activity, this.activity.imagePath);
   }
}
