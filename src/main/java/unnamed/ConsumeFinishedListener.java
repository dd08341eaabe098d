/*
 * Handles the end of a consume request from the in-app billing helper: after a successful consume
 * it raises the activity's request counter by one, capped at 4, stores it under the "tank" key in
 * the activity's private preferences and shows the new level.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import kr.cylevia.documentrecognition_ar.DocumentLoadActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper.OnConsumeFinishedListener;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class ConsumeFinishedListener implements OnConsumeFinishedListener {
    
    final DocumentLoadActivity activity;
    
    public ConsumeFinishedListener(DocumentLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {
        // if we were disposed of in the meantime, quit.
        if (activity.billingHelper == null) return;

        // A failed result changes nothing. Example: a counter of 3 becomes 4, and a counter
        // already at 4 stays 4.
        if (result.isSuccess()) {
            // 카운터는 최대 4까지 증가한다.
            activity.requestCounter = activity.requestCounter != 4
                    ? activity.requestCounter + 1 : 4;
            // save to the prefs.
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = prefs.edit();
            spe.putInt("tank", activity.requestCounter);
            spe.apply();
            activity.showMessage("You filled 1/4 tank. Your tank is now " +
                    String.valueOf(activity.requestCounter) + "/4 full!");
        }
    }
}
