/*
 * Dialog button handler that cancels the dialog it belongs to. Cancelling, unlike a plain dismiss,
 * also fires any cancel listener set on that dialog.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    public CancelDialogListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
