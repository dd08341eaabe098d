/*
 * Single-click handler that opens the other-language picker, passing the activity's currentLocale
 * and originalText as they stand at the moment of the click.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.TranslationActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public final class TranslateLanguageClickListener extends OnSingleClickListener {
   final TranslationActivity activity;

   public TranslateLanguageClickListener(TranslationActivity activity) {
      this.activity = activity;
   }

   public final void onSingleClick(View view) {
      TranslationActivity.showOtherLanguagePicker(this.activity, this.activity.currentLocale, this.activity.originalText);
   }
}
