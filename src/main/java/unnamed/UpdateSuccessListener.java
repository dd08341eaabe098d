/*
 * Receives the Play Core app update info for MainListActivity. When an immediate update is both
 * available and allowed, it hands the info to the activity's appUpdateManager to start the
 * full-screen update flow.
 */
package unnamed;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import kr.cylevia.documentrecognition_ar.MainListActivity;

/**
 * Raw OnSuccessListener, so the argument arrives as Object and is cast to AppUpdateInfo at each
 * use; any other type would throw ClassCastException.
 */
public final class UpdateSuccessListener implements OnSuccessListener {
    final MainListActivity activity;

    public UpdateSuccessListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onSuccess(Object appUpdateInfo) {
        // An immediate update starts only when one is available and allowed; its result comes back
        // under RC_UPDATE.
        if ((((AppUpdateInfo) appUpdateInfo).updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && ((AppUpdateInfo) appUpdateInfo).isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            try {
                // If the update intent cannot be sent, the exception is swallowed and the app
                // keeps running without updating.
                activity.appUpdateManager.startUpdateFlowForResult((AppUpdateInfo) appUpdateInfo, AppUpdateType.IMMEDIATE, activity, MainListActivity.RC_UPDATE);
            }
            catch (IntentSender.SendIntentException e) {
            }
    }
}
