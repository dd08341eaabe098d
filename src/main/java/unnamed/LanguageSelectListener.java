/*
 * Handles a pick in the source-language dialog. It turns the chosen display name into a language
 * code, and on success stores that code as the activity's currentLocale and shows the name on the
 * source button.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.TranslationActivity;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {
   final TranslationActivity activity;
   final String[] languages;

   public LanguageSelectListener(TranslationActivity activity, String[] languages) {
      this.activity = activity;
      this.languages = languages;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // which indexes languages, so the array must match the dialog's item order.
      String language = this.languages[which];
      String languageCode = TranslationActivity.findLanguageCode(this.activity, language);
      // An unmapped name leaves currentLocale unchanged; the dialog still closes below.
      if(languageCode == null) {
         Toast.makeText(this.activity, R.string.msg_unknown_language, Toast.LENGTH_SHORT).show();
      } else {
         this.activity.currentLocale = languageCode;
         this.activity.sourceLanguageButton.setText(language);
         Toast.makeText(this.activity, R.string.msg_source_language_changed, Toast.LENGTH_SHORT).show();
      }

      dialog.dismiss();
   }
}
