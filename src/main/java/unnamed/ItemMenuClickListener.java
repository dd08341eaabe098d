/*
 * Passes clicks on a menu item to MainListActivity.onSelectionMenuClick with the item itself,
 * returning that method's handled flag to the menu system.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ItemMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity activity;

    public ItemMenuClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return MainListActivity.onSelectionMenuClick(activity, menuItem);
    }
}
