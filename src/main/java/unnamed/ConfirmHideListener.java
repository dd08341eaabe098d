/*
 * Dialog button handler that opens the gallery picker through MainListActivity.launchGalleryPicker
 * and then dismisses the dialog, so the picker starts before the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ConfirmHideListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    public ConfirmHideListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainListActivity.launchGalleryPicker(activity);
        dialogInterface.dismiss();
    }
}
