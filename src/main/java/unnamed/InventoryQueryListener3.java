/*
 * Applies the result of a store inventory query to the main list activity. It records whether the
 * monthly subscription is owned and auto-renewing, marks the subscription as active, and consumes
 * any owned gold item. Each owned purchase is passed to verifyPurchase first. Nothing happens when
 * the activity's iabHelper is null or when the query failed.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Inventory;

public final class InventoryQueryListener3 implements IabHelper.QueryInventoryFinishedListener {
   final MainListActivity activity;

   public InventoryQueryListener3(MainListActivity activity) {
      this.activity = activity;
   }

   public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      if(this.activity.iabHelper != null) {
         if(!result.isFailure()) {
            // Only an auto-renewing gold_monthly_ar purchase sets headerText and isFinishing; a
            // subscription that is still owned but no longer renewing clears both.
            if(inventory.getPurchase("gold_monthly_ar") != null && inventory.getPurchase("gold_monthly_ar").isAutoRenewing()) {
               this.activity.headerText = "gold_monthly_ar";
               this.activity.isFinishing = true;
            } else {
               this.activity.headerText = "";
               this.activity.isFinishing = false;
            }

            boolean subscribed;
            // Owning gold_monthly_ar, renewing or not, sets isLoading and resets pendingCount to
            // 4.
            if(inventory.getPurchase("gold_monthly_ar") != null) {
               MainListActivity.verifyPurchase(inventory.getPurchase("gold_monthly_ar"));
               subscribed = true;
            } else {
               subscribed = false;
            }

            this.activity.isLoading = subscribed;
            if(this.activity.isLoading) {
               this.activity.pendingCount = 4;
            }

            if(inventory.getPurchase("gold") != null) {
               MainListActivity.verifyPurchase(inventory.getPurchase("gold"));

               try {
                  // Consuming gold lets it be bought again, and consumeFinishedListener runs when
                  // that is done. If another async operation is in progress, the exception is
                  // dropped and the item stays unconsumed during this call.
                  this.activity.iabHelper.consumeAsync(inventory.getPurchase("gold"), this.activity.consumeFinishedListener);
               } catch (IabHelper.IabAsyncInProgressException e) {
                  ;
               }
            }
         }

      }
   }
}
