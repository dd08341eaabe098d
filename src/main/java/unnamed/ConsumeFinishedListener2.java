/*
 * Handles the end of a billing consume call for DocumentPaperActivity. On success it raises the
 * activity's tank level by one quarter, saves it to the activity's private preferences under
 * "tank", and shows the new level in an alert.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class ConsumeFinishedListener2 implements IabHelper.OnConsumeFinishedListener {
    final DocumentPaperActivity activity;

    public ConsumeFinishedListener2(DocumentPaperActivity docActivity) {
        activity = docActivity;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {

        // if we were disposed of in the meantime, quit.
        if (activity.iabHelper == null) return;

        // A failed consume leaves the state, the stored value and the screen untouched.
        if (result.isSuccess()) {
            // successfully consumed: fill the tank by a quarter, up to 4
            activity.state = activity.state == 4 ? 4 : activity.state + 1;

            // Saved with apply(), which writes in the background. Example: state 3 becomes 4,
            // further consumes keep it at 4, and the alert reads 4/4.
            SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("tank", activity.state);
            editor.apply();

            activity.showAlert("You filled 1/4 tank. Your tank is now " + String.valueOf(activity.state) + "/4 full!");

        }

    }
}
