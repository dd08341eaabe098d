/*
 * Reacts to a finished purchase flow by SKU: "gold" is consumed, "premium" shows a thank-you
 * message and sets isBusy, and either subscription SKU marks the activity as purchased, records
 * the SKU in pendingText and fills the request counter to 4.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.DocumentLoadActivity;
import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.util.IabHelper.IabAsyncInProgressException;
import kr.cylevia.documentrecognition_ar.util.IabHelper.OnIabPurchaseFinishedListener;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
    
    final DocumentLoadActivity activity;
    
	public PurchaseFinishedListener(DocumentLoadActivity activity) {
	    this.activity = activity;
	}
    
    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // if we were disposed of in the meantime, quit.
        if (activity.billingHelper == null) return;

        // A failed result returns before the purchase object is touched.
        if (result.isFailure())
            return;
        DocumentLoadActivity.verifyDeveloperPayload(purchase);

        if (purchase.getSku().equals("gold")) {
            // consumable item, so consume it.
            try {
                // The consume result goes to the activity's consume listener.
                activity.billingHelper.consumeAsync(purchase, activity.consumeListener);
            } catch (IabAsyncInProgressException e) {
            }
        }
        else if (purchase.getSku().equals("premium")) {
            activity.showMessage("Thank you for upgrading to premium!");
            activity.isBusy = true;
        }
        else if (purchase.getSku().equals("gold_monthly_ar")
                || purchase.getSku().equals("infinite_gold_yearly")) {
            // subscription purchased
            activity.showMessage(activity.getString(R.string.premium_purchased));
            activity.isPurchased = true;
            // isDirty follows auto-renewal, as in the inventory restore, and the stored SKU is
            // what a later subscription purchase passes as the old SKU to replace.
            activity.isDirty = purchase.isAutoRenewing();
            activity.pendingText = purchase.getSku();
            activity.requestCounter = 4;
        }
    }
}
