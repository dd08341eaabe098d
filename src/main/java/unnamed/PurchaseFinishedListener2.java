/*
 * Handles the end of a purchase flow for DocumentPaperActivity, branching on the SKU. "gold" is
 * passed straight to consumeAsync, and "premium" sets premiumPurchased. The two subscription SKUs
 * mark the activity as subscribed with a full tank. It stops first if the helper is gone, the
 * purchase failed, or isPurchaseValid rejects it.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;
import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class PurchaseFinishedListener2 implements IabHelper.OnIabPurchaseFinishedListener {
    final DocumentPaperActivity activity;

    public PurchaseFinishedListener2(DocumentPaperActivity docActivity) {
        activity = docActivity;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase info) {

        // if we were disposed of in the meantime, quit.
        if (activity.iabHelper == null) return;

        if (result.isFailure()) {
            return;
        }

        if (!DocumentPaperActivity.isPurchaseValid(info)) {
            return;
        }

        // Any SKU not matched below is ignored once these checks pass.
        if (info.getSku().equals("gold")) {

            // consumable purchase, so consume it

            try {
                // The consume result goes to consumeListener; if another async call is running,
                // the purchase is left unconsumed.
                activity.iabHelper.consumeAsync(info, activity.consumeListener);
            } catch (IabHelper.IabAsyncInProgressException ex) {

            }
        } else if (info.getSku().equals("premium")) {
            // bought the premium upgrade!
            activity.showAlert("Thank you for upgrading to premium!");
            activity.premiumPurchased = true;
        } else if (info.getSku().equals("gold_monthly_ar") || info.getSku().equals("infinite_gold_yearly")) {
            // bought a subscription
            activity.showAlert(activity.getString(R.string.docu_str_thank_you_exclamation));
            activity.purchased = true;
            // As in the inventory query, trialExpired is true while the subscription auto-renews,
            // and pendingText keeps the SKU so a later subscribe flow can name it for replacement.
            activity.trialExpired = info.isAutoRenewing();
            activity.pendingText = info.getSku();
            // 4 is the full tank value, the same cap used when gold is consumed.
            activity.state = 4;
        }
    }
}
