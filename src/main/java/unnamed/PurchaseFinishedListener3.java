/*
 * Applies a completed purchase to the main list activity by SKU, after verifyPurchase. Gold is
 * consumed, premium shows a thank-you and sets isInitialized, and the two subscription SKUs switch
 * on the subscription state. Failures are ignored, as is every callback once iabHelper is null.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class PurchaseFinishedListener3 implements IabHelper.OnIabPurchaseFinishedListener {
   final MainListActivity activity;

   public PurchaseFinishedListener3(MainListActivity activity) {
      this.activity = activity;
   }

   public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      if(this.activity.iabHelper != null) {
         if(!result.isFailure()) {
            MainListActivity.verifyPurchase(purchase);
            if(purchase.getSku().equals("gold")) {
               try {
                  this.activity.iabHelper.consumeAsync(purchase, this.activity.consumeFinishedListener);
               } catch (IabHelper.IabAsyncInProgressException e) {
                  // If another async operation is in progress, this gold purchase is left
                  // unconsumed during this call.
                  ;
               }
            } else {
               // Any SKU other than those named here is only verified.
               if(purchase.getSku().equals("premium")) {
                  this.activity.showMessageDialog("Thank you for upgrading to premium!");
                  this.activity.isInitialized = true;
                  return;
               }

               if(purchase.getSku().equals("gold_monthly_ar") || purchase.getSku().equals("infinite_gold_yearly")) {
                  this.activity.showMessageDialog(this.activity.getString(2131689671));
                  this.activity.isLoading = true;
                  // isFinishing takes the auto-renewing flag, isLoading is set unconditionally,
                  // and pendingCount is reset to 4.
                  this.activity.isFinishing = purchase.isAutoRenewing();
                  this.activity.headerText = purchase.getSku();
                  this.activity.pendingCount = 4;
               }
            }
         }

      }
   }
}
