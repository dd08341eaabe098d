/*
 * Action-view listener for the search menu item. Expanding moves touch-mode focus into the search
 * view, and collapsing lets MainListActivity.closeSearch decide whether the collapse goes ahead.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    final MainListActivity activity;

    public SearchExpandListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return MainListActivity.closeSearch(activity);
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        activity.searchView.requestFocusFromTouch();
        // Returning true lets the item expand.
        return true;
    }
}
