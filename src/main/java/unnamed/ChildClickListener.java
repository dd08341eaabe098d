/*
 * Forwards a child-row click in the expandable document list to MainListActivity.onListChildClick.
 * Only the tapped row view is passed; the group and child positions and the row id are dropped.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final MainListActivity activity;

    public ChildClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {
        // The returned flag tells the list whether the click was handled.
        return MainListActivity.onListChildClick(activity, view);
    }
}
