/*
 * Menu item handler that delegates to MainListActivity.showRecommendReviewDialog and returns its
 * boolean as whether the click was consumed.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class EditMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity activity;

    public EditMenuClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return MainListActivity.showRecommendReviewDialog(activity);
    }
}
