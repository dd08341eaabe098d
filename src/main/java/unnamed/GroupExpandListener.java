/*
 * Reports each expanded group of the expandable list to MainListActivity.updateGroupExpanded,
 * passing the group position and true.
 */
package unnamed;

import android.widget.ExpandableListView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MainListActivity activity;

    public GroupExpandListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onGroupExpand(int i) {
        MainListActivity.updateGroupExpanded(activity, i, true);
    }
}
