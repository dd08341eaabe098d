/*
 * Search text listener that ignores typing and runs a search only on submit, through
 * MainListActivity.submitSearch. Returning true from the change callback marks each keystroke as
 * handled.
 */
package unnamed;

import android.widget.SearchView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainListActivity activity;

    public SearchQueryListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        return MainListActivity.submitSearch(activity, s);
    }
}
