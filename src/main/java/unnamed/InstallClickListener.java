/*
 * Dialog button handler that opens the store page through TranslatorAppLauncher.openPlayStore,
 * whichever button was pressed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kr.cylevia.recognitionlib.google.TranslatorAppLauncher;

public final class InstallClickListener implements DialogInterface.OnClickListener {
   final Context context;

   public InstallClickListener(Context context) {
      this.context = context;
   }

   public final void onClick(DialogInterface dialog, int which) {
      TranslatorAppLauncher.openPlayStore(this.context);
   }
}
