/*
 * Reports each collapsed group of the expandable list to MainListActivity.updateGroupExpanded,
 * passing the group position and false.
 */
package unnamed;

import android.widget.ExpandableListView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final MainListActivity activity;

    public GroupCollapseListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onGroupCollapse(int i) {
        MainListActivity.updateGroupExpanded(activity, i, false);
    }
}
