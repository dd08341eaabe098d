/*
 * Tests SingleDocumentActivity. A recognized image becomes a stored document opened in
 * DocumentPaperActivity, results from started screens are mapped to this screen's result, and OCR
 * errors end in toasts or dialogs. setUp and tearDown point recognition at a VisionStandIn
 * instance, as OCRTaskTest does. open starts the screen with an image path in extras.image;
 * message reads the latest dialog's text; stored reads one column of the document row whose photo
 * equals that path.
 */
package kr.cylevia.recognitionlib.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider;
import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;
import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;
import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.SingleDocumentActivity;
import kr.cylevia.recognitionlib.util.PreferenceHelper;
import standin.vision.VisionStandIn;

/** In this package to hand-make the OCRTask results that a real run can't give. */
@RunWith(RobolectricTestRunner.class)
public class SingleDocumentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VisionStandIn vision;

    @Before
    public void setUp() throws Exception {
        vision = new VisionStandIn(System.getProperty("recognition.cloud_api_key"));
        System.setProperty("recognition.vision_url", vision.rootUrl());
    }

    @After
    public void tearDown() {
        vision.stop();
        System.clearProperty("recognition.vision_url");
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private SingleDocumentActivity open(String path) {
        return Robolectric.buildActivity(SingleDocumentActivity.class,
                new Intent(app, SingleDocumentActivity.class).putExtra("extras.image", path)).setup().get();
    }

    private String message() {
        // Reads android.R.id.message, so it works only for dialogs that carry that standard
        // message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A column of the document stored for the image that the intent names. */
    private String stored(Intent intent, String column) {
        try (Cursor c = app.getContentResolver().query(DocumentContentProvider.CONTENT_URI, new String[]{column},
                DocColumns.PHOTO + "=?", new String[]{intent.getStringExtra("extras.image")}, null)) {
            // Exactly one document row per image path is expected; a second row for the same image
            // fails here.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void recognizedImageBecomesNewDocument() throws Exception {
        Bitmap page = Bitmap.createBitmap(900, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(72);
        // The paint keeps its default colour, which draws dark text on the white page.
        canvas.drawText("HELLO WORLD", 40, 120, paint);
        canvas.drawText("OPEN TEXT SCAN", 40, 240, paint);
        File image = new File(app.getFilesDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SingleDocumentActivity single = open(image.getPath());
        single.findViewById(R.id.fab).performClick();
        // Polls up to 6000 times at 10 ms (about 60 s), idling the main looper each time so the
        // recognition result reaches the activity and it can start the next screen.
        for (int i = 0; i < 6000 && shadowOf(single).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult next = shadowOf(single).getNextStartedActivityForResult();
        // 1002 is the request code for the document screen; resultMapping maps the same code.
        assertEquals(1002, next.requestCode);
        Intent started = next.intent;
        assertEquals(DocumentPaperActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<DocumentPaperActivity> controller = Robolectric.buildActivity(DocumentPaperActivity.class, started).setup();
        DocumentPaperActivity paper = controller.get();
        String text = "HELLO WORLD\nOPEN TEXT SCAN\n";
        assertEquals(text, paper.editText.getText().toString());
        // The kind column is read back as the text 0.
        assertEquals("0", stored(started, DocColumns.KIND));
        assertEquals(text, stored(started, DocColumns.CONTENT));

        // the long click toggles to the words in reading order (kept when the screen pauses), and back
        paper.findViewById(R.id.copy_btn).performLongClick();
        assertEquals("HELLO WORLD OPEN TEXT SCAN", paper.editText.getText().toString());
        controller.pause().resume();
        // The word-order text reached the stored row across the pause.
        assertEquals("HELLO WORLD OPEN TEXT SCAN", stored(started, DocColumns.CONTENT));
        paper.findViewById(R.id.copy_btn).performLongClick();
        assertEquals(text, paper.editText.getText().toString());

        // back: the new document's screen answers OK, relayed with the new-document flag
        paper.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(paper).getResultCode());
        // The paper screen's result is handed to single by calling onActivityResult directly.
        single.onActivityResult(1002, shadowOf(paper).getResultCode(), shadowOf(paper).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // An OK from 1002 is relayed with the new-document flag 0.
        assertEquals(0, shadowOf(single).getResultIntent().getIntExtra("extras.document.new", -1));
        assertTrue(single.isFinishing());
    }

    @Test
    public void resultMapping() {
        SingleDocumentActivity single = open("missing.jpg");
        // A cancel from 1001 becomes RESULT_FIRST_USER with the flag 1.
        single.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(single).getResultCode());
        assertEquals(1, shadowOf(single).getResultIntent().getIntExtra("extras.document.new", -1));

        Intent data = new Intent();
        // A cancel from 1002 passes through unchanged: same code, same intent object, no flag
        // added.
        single.onActivityResult(1002, Activity.RESULT_CANCELED, data);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(single).getResultCode());
        assertSame(data, shadowOf(single).getResultIntent());
        assertFalse(data.hasExtra("extras.document.new"));
        try {
            // An unknown request code throws a RuntimeException.
            single.onActivityResult(10001, Activity.RESULT_OK, null);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void ocrErrorBranches() {
        SingleDocumentActivity single = open("missing.jpg");
        // The named image does not exist, so the click only shows the no-target toast.
        single.findViewById(R.id.fab).performClick();
        assertEquals(single.getString(R.string.message_ocr_no_target), ShadowToast.getTextOfLatestToast());

        String failed = single.getString(R.string.message_ocr_failed);
        single.onOCRCompletedEvent(new OCRTask.Result(OCRTask.Error.network_error));
        assertEquals(failed + "\n" + single.getString(R.string.message_check_network), ShadowToast.getTextOfLatestToast());
        single.onOCRCompletedEvent(new OCRTask.Result(OCRTask.Error.generic_error));
        assertEquals(failed + "\n" + single.getString(R.string.message_please_retry), ShadowToast.getTextOfLatestToast());
        // A null result shows the failure line with no second line.
        single.onOCRCompletedEvent(null);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // These two errors show a dialog instead of a toast.
        single.onOCRCompletedEvent(new OCRTask.Result(OCRTask.Error.google_cloud_api_stopped));
        assertEquals(single.getString(R.string.message_google_api_stopped), message());
        single.onOCRCompletedEvent(new OCRTask.Result(OCRTask.Error.text_direction_error));
        assertEquals(single.getString(R.string.message_error_text_direction), message());

        // a disabled service turns the preference off: the next recognition stops at the dialog
        OCRTask.Result disabled = new OCRTask.Result(OCRTask.Error.generic_error);
        // Set on an otherwise generic error, so only the flag can turn the preference off.
        disabled.serviceDisabled = true;
        single.onOCRCompletedEvent(disabled);
        assertFalse(PreferenceHelper.isEnabledToSendMmsToServer(single));
        // Cleared so message() reads the dialog raised by the next click rather than an earlier
        // one.
        ShadowDialog.reset();
        single.findViewById(R.id.fab).performClick();
        assertEquals(single.getString(R.string.message_send_mms_to_server), message());
    }
}
