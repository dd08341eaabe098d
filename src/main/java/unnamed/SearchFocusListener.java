/*
 * When the search view gains focus, this shows the soft keyboard and switches the activity into
 * search mode. Losing focus does nothing here.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.recognitionlib.util.KeyboardHelper;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    final MainListActivity activity;

    public SearchFocusListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            KeyboardHelper.showKeyboard(activity);
            MainListActivity.enterSearchMode(activity);
        }
    }
}
