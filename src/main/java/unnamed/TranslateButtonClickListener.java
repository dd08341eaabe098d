/*
 * Single-click handler that opens the translation activity's language picker through its static
 * showLanguagePicker helper, passing the activity itself.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.TranslationActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public final class TranslateButtonClickListener extends OnSingleClickListener {
   final TranslationActivity activity;

   public TranslateButtonClickListener(TranslationActivity activity) {
      this.activity = activity;
   }

   public final void onSingleClick(View view) {
      TranslationActivity.showLanguagePicker(this.activity);
   }
}
