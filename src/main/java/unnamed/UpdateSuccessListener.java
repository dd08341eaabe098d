package unnamed;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.OnSuccessListener;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class UpdateSuccessListener implements OnSuccessListener {
    final MainListActivity activity;

    public UpdateSuccessListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onSuccess(Object appUpdateInfo) {
        // In Play Core, availability 2 is UPDATE_AVAILABLE and type 1 is IMMEDIATE. Only then does
        // it start the immediate update, with its result under request code 13579.
        if ((((AppUpdateInfo) appUpdateInfo).updateAvailability() == 2) && ((AppUpdateInfo) appUpdateInfo).isUpdateTypeAllowed(1))
            try {
                activity.appUpdateManager.startUpdateFlowForResult((AppUpdateInfo) appUpdateInfo, 1, activity, 13579);
            }
            catch (IntentSender.SendIntentException e) {
            }
    }
}
