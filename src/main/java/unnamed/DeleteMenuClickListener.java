/*
 * Menu item handler that delegates to MainListActivity.showRecommendShareDialog and returns that
 * method's result as the menu's handled flag.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class DeleteMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity activity;

    public DeleteMenuClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return MainListActivity.showRecommendShareDialog(activity);
    }
}
