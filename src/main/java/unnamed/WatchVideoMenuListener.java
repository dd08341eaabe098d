/*
 * Menu item handler that opens the tutorial video named in a string resource through
 * watchYoutubeVideo. It returns false, so the click is reported as not consumed.
 */
package unnamed;

import android.view.MenuItem;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.R;

public final class WatchVideoMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainListActivity activity;

    public WatchVideoMenuListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.watchYoutubeVideo(activity.getString(R.string.docu_str_tutorial_youtube_video_3columns));
        return false;
    }
}
