/*
 * Runs TranslationActivity against a local HTTP server, TranslationStandIn, that the activity
 * reaches through the recognition.translation_url system property. The tests check the default
 * language pair, the language pickers, copying, and a failed request. Each test gets a fresh
 * server in startStandIn and loses it in stopStandIn, which also clears the property. open()
 * starts the activity with text and locale extras; the request then runs off the main thread, and
 * awaitTranslation runs the looper until the result text appears.
 */
package kr.cylevia.documentrecognition_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.translation.TranslationStandIn;

@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {
    /**
     * The system property that points the activity at the local server's translate path.
     */
    private static final String URL = "recognition.translation_url";
    private TranslationStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // The key comes from the recognition.translation_key property of the test run and is
        // handed to the server.
        standIn = new TranslationStandIn(System.getProperty("recognition.translation_key"));
        // The server's port is known only once it has started, so the URL is built again for each
        // test.
        System.setProperty(URL, "http://127.0.0.1:" + standIn.port() + "/language/translate/v2");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        // Clearing the property keeps later tests from reaching a server that no longer listens.
        System.clearProperty(URL);
    }

    private static TranslationActivity open(String text, String locale) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class)
                .putExtra("text", text).putExtra("locale", locale);
        // setup() takes the activity through resume, and by then the first translation request is
        // under way.
        return Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
    }

    // the task's background runs on a real executor; its result is posted to the paused main looper
    private static void awaitTranslation(TranslationActivity activity, String expected) throws InterruptedException {
        StandIns.await(() -> expected.equals(activity.translatedText.getText().toString()));
    }

    // clicks the button, then the item named in the dialog it opens; returns the dialog's items
    private static List<String> pick(Button button, String item) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the single-click interval
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        // Items are read as the dialog's strings so the caller can check which languages were
        // offered.
        for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
        // The index of the named item serves as both position and id.
        list.performItemClick(null, items.indexOf(item), items.indexOf(item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return items;
    }

    @Test
    public void translatesIntoDefaultThenPickedTargetAndSource() throws Exception {
        // Two lines with locale ko give 한국어 as the source and 영어 as the default target.
        TranslationActivity activity = open("안녕하세요 문서\n사진 번역기", "ko");
        assertEquals("한국어", activity.sourceLanguageButton.getText().toString());
        assertEquals("영어", activity.targetLanguageButton.getText().toString());
        // Every input line comes back followed by a newline, the last one included.
        awaitTranslation(activity, "hello document\nphoto beonyeokgi\n");

        // the target list leaves out the source language
        assertEquals(Arrays.asList("영어", "일본어", "중국어"), pick(activity.targetLanguageButton, "일본어"));
        assertEquals("일본어", activity.targetLanguageButton.getText().toString());
        // Picking a target starts a new translation at once.
        awaitTranslation(activity, "こんにちは 文書\n写真 번역기\n");

        // The source list offers all four languages, and choosing 영어 shows the source-changed
        // toast.
        assertEquals(Arrays.asList("한국어", "영어", "일본어", "중국어"), pick(activity.sourceLanguageButton, "영어"));
        assertEquals("영어", activity.sourceLanguageButton.getText().toString());
        assertEquals(activity.getString(R.string.msg_source_language_changed), ShadowToast.getTextOfLatestToast());
        // With 영어 now the source, the target list leaves it out and offers 한국어 in its place.
        assertEquals(Arrays.asList("한국어", "일본어", "중국어"), pick(activity.targetLanguageButton, "중국어"));
        awaitTranslation(activity, "你好 文件\n照片 번역기\n");
    }

    @Test
    public void copiesOriginalAndTranslation() throws Exception {
        TranslationActivity activity = open("문서", "ko");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A single line comes back with its trailing newline.
        awaitTranslation(activity, "document\n");

        activity.findViewById(R.id.button_copy_translated).performClick();
        assertEquals(activity.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());
        assertEquals("document\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.button_copy_original).performClick();
        // The original copy takes the text exactly as it was passed in, with no newline added.
        assertEquals("문서", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void failedRequestSaysSoAndLeavesNothingToCopy() throws Exception {
        // Stopped before open(), so the very first request fails.
        standIn.stop(); // its port is closed now
        TranslationActivity activity = open("문서", "ko");
        String failed = activity.getString(R.string.message_failed_translation);
        StandIns.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, nothing is shown as translated.
        assertEquals("", activity.translatedText.getText().toString());

        activity.findViewById(R.id.button_copy_translated).performClick();
        // With no translation, copying it only shows the nothing-to-copy toast.
        assertEquals(activity.getString(R.string.message_no_clipboard_content), ShadowToast.getTextOfLatestToast());
    }
}
