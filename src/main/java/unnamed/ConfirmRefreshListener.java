/*
 * Dialog button handler that starts the camera through MainListActivity.launchCamera and then
 * dismisses the dialog, so the camera launch comes before the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ConfirmRefreshListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    public ConfirmRefreshListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainListActivity.launchCamera(activity);
        dialogInterface.dismiss();
    }
}
