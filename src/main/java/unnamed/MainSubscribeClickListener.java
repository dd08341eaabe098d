/*
 * Starts the monthly subscription purchase from a MainListActivity dialog. It picks the SKU and
 * offers the currently held SKU for replacement when that SKU differs. It then launches the subs
 * purchase flow with request code 10001 and clears the pending text fields.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;

public final class MainSubscribeClickListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    public MainSubscribeClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.hintText = "gold_monthly_ar";
        if (TextUtils.isEmpty(activity.hintText)) {
            activity.hintText = activity.footerText;
        }
        List<String> previousSkus = null;
        // Example: a headerText of "infinite_gold_yearly" gives a one-item list naming it for
        // replacement; an empty headerText, or one equal to the chosen SKU, leaves the list null.
        if (!TextUtils.isEmpty(activity.headerText) && !activity.headerText.equals(activity.hintText)) {
            previousSkus = new ArrayList<>();
            previousSkus.add(activity.headerText);
        }
        // Results arrive at purchaseFinishedListener. If the helper is busy, the exception is
        // swallowed and no flow starts, but the fields below are cleared either way.
        try {
            activity.iabHelper.launchPurchaseFlow(activity, activity.hintText, "subs", previousSkus, 10001, activity.purchaseFinishedListener, "");
        }
        catch (IabHelper.IabAsyncInProgressException e) { }
        activity.hintText = "";
        activity.footerText = "";
        activity.emptyText = "";
    }
}
