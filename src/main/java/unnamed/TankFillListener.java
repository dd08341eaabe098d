/*
 * After a successful gold consumption, adds a quarter to the tank stored in pendingCount, saves
 * the new level under "tank" in the activity's private preferences, and reports it.
 */
package unnamed;

import android.content.SharedPreferences;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class TankFillListener implements IabHelper.OnConsumeFinishedListener {
   final MainListActivity activity;

   public TankFillListener(MainListActivity activity) {
      this.activity = activity;
   }

   public final void onConsumeFinished(Purchase purchase, IabResult result) {
      if(this.activity.iabHelper != null) {
         if(result.isSuccess()) {
            // Capped at 4: for example, 2 becomes 3, while 4 stays 4.
            this.activity.pendingCount += this.activity.pendingCount == 4?0:1;
            SharedPreferences.Editor editor = this.activity.getPreferences(0).edit();
            editor.putInt("tank", this.activity.pendingCount);
            // apply() writes asynchronously without blocking the UI thread.
            editor.apply();
            this.activity.showMessageDialog("You filled 1/4 tank. Your tank is now " + String.valueOf(this.activity.pendingCount) + "/4 full!");
         }

      }
   }
}
