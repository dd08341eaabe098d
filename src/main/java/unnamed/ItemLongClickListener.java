/*
 * Forwards a long press on a list item to MainListActivity.onListItemLongClick with the view and
 * its position. The returned flag tells the list whether the press was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainListActivity activity;

    public ItemLongClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return MainListActivity.onListItemLongClick(activity, view, i);
    }
}
