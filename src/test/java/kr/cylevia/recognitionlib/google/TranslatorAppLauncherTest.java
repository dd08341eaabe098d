/*
 * Tests TranslatorAppLauncher.start in two cases. When no translate app resolves, it shows an
 * install dialog built from the texts given to initInstallString, and that dialog's positive
 * button opens the store page for the app. When the app resolves, it starts an ACTION_VIEW intent
 * to the app's package, with the text as q, the source language as sl and the target as tl. Which
 * case holds depends on Robolectric's package manager: only the second test registers a
 * ResolveInfo. JUnit makes a new instance for each test, so each test gets a fresh activity.
 */
package kr.cylevia.recognitionlib.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.cylevia.documentrecognition_ar.R;

@RunWith(RobolectricTestRunner.class)
public class TranslatorAppLauncherTest {
    private static final String APP = "com.google.android.apps.translate";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void absentAppOffersInstallThroughStore() {
        // the texts DocumentLoadActivity.onCreate hands over
        TranslatorAppLauncher.initInstallString(activity.getString(R.string.translator_install_title),
                activity.getString(R.string.translator_install_message),
                activity.getString(R.string.translator_install_cancel), activity.getString(R.string.translator_install_ok));

        // Nothing is registered with the package manager here, so the app counts as absent.
        TranslatorAppLauncher.start(activity, "안녕하세요", "ko");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The expected texts are literal Korean, so these checks depend on the values of the
        // string resources.
        assertEquals("번역 앱 설치", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.translator_install_message), shadowOf(dialog).getMessage().toString());
        assertEquals("설치", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("취소", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Nothing starts before the user answers the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click is handled through a posted message, so the main looper must run before
        // a started activity can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + APP), store.getData());
    }

    @Test
    public void presentAppGetsLanguagePairFromLocale() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = APP;
        info.activityInfo.name = APP + ".TranslateActivity";
        // Tying a ResolveInfo to an ACTION_SEND intent for the app's TranslateActivity is what
        // makes start take the present-app path in this test.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .setComponent(new ComponentName(APP, APP + ".TranslateActivity")), info);

        // ko → en; a known ISO code → ko; an unknown code sends no sl
        String[][] cases = {{"ko", "ko", "en"}, {"ja", "ja", "ko"}, {"ja-JP", null, "ko"}, {null, null, "ko"}};
        for (String[] c : cases) {
            TranslatorAppLauncher.start(activity, "문서 번역", c[0]);
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // intent its own start produced.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(APP, view.getPackage());
            Uri uri = view.getData();
            assertEquals("문서 번역", uri.getQueryParameter("q"));
            assertEquals(c[1], uri.getQueryParameter("sl"));
            assertEquals(c[2], uri.getQueryParameter("tl"));
        }
        // No install dialog appears in any of the four rounds.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
