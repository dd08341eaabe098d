/*
 * Handles a pick in the target-language dialog. It maps the chosen name to a language code and, if
 * a code is found, schedules translation of the stored text from sourceLanguage into that code and
 * shows the name on the target button.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.TranslationActivity;

public final class TranslateDialogListener implements DialogInterface.OnClickListener {
   final TranslationActivity activity;
   final String[] languages;
   final String sourceLanguage;
   final String text;

   public TranslateDialogListener(TranslationActivity activity, String[] languages, String sourceLanguage, String text) {
      this.activity = activity;
      this.languages = languages;
      this.sourceLanguage = sourceLanguage;
      this.text = text;
   }

   public final void onClick(DialogInterface dialog, int which) {
      String language = this.languages[which];
      String languageCode = TranslationActivity.findLanguageCode(this.activity, language);
      if(languageCode == null) {
         Toast.makeText(this.activity, R.string.msg_unknown_language, Toast.LENGTH_SHORT).show();
      } else {
         // Posted 100 ms later on rootLayout, so the translation starts after this click handler
         // returns and the dialog is dismissed.
         this.activity.rootLayout.postDelayed(new TranslateRunnable(this, this.sourceLanguage, languageCode, this.text), 100L);
         this.activity.targetLanguageButton.setText(language);
      }

      dialog.dismiss();
   }
}
