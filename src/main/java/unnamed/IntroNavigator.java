/*
 * Runnable that leaves the intro screen. It starts MainListActivity from the application context
 * and finishes the intro, so Back does not return to it.
 */
package unnamed;

import android.content.Intent;

import kr.cylevia.documentrecognition_ar.Intro;
import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class IntroNavigator implements Runnable {
    final Intro activity;

    public IntroNavigator(Intro intro) {
        activity = intro;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity.getApplicationContext(), MainListActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
