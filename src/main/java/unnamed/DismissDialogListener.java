/*
 * Dialog button handler that dismisses the dialog first and then starts sharing the app through
 * MainListActivity.shareApp.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    public DismissDialogListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        MainListActivity.shareApp(activity);
    }
}
