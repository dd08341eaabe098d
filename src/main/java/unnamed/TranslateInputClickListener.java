/*
 * Single-click handler that copies the translated text view's contents to the clipboard through
 * the activity's copyToClipboard, reading the text at the moment of the click.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.TranslationActivity;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

public final class TranslateInputClickListener extends OnSingleClickListener {
   final TranslationActivity activity;

   public TranslateInputClickListener(TranslationActivity activity) {
      this.activity = activity;
   }

   public final void onSingleClick(View view) {
      TranslationActivity.copyToClipboard(this.activity, this.activity.translatedText.getText().toString());
   }
}
