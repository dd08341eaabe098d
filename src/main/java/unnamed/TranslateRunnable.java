/*
 * Runs one translation after a target language is picked. It logs the source locale, target locale
 * and text, then starts a TranslationTask that shows the translating progress message.
 */
package unnamed;

import java.text.MessageFormat;

import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.TranslationActivity;
import kr.cylevia.recognitionlib.google.TranslationTask;
import kr.cylevia.recognitionlib.util.DebugUtil;

final class TranslateRunnable implements Runnable {
   String sourceLanguage;
   String targetLanguage;
   String text;
   final TranslateDialogListener dialog;

   TranslateRunnable(TranslateDialogListener dialog, String sourceLanguage, String targetLanguage, String text) {
      this.dialog = dialog;
      this.sourceLanguage = sourceLanguage;
      this.targetLanguage = targetLanguage;
      this.text = text;
   }

   public final void run() {
      String tag = TranslationActivity.getTag();
      String message = MessageFormat.format("번역 실행 : 로케일[{0} >> {1}], 원본 텍스트[{2}]", this.sourceLanguage, this.targetLanguage, this.text);
      DebugUtil.d(tag, message);
      TranslationTask task = new TranslationTask(this.dialog.activity, this.dialog.activity, this.dialog.activity.getString(R.string.msg_translating));
      // A single Parameters object holding the text, source and target is passed, so each task
      // translates exactly one string.
      TranslationTask.Parameters[] params = new TranslationTask.Parameters[]{new TranslationTask.Parameters(this.text, this.sourceLanguage, this.targetLanguage)};
      task.execute(params);
   }
}
