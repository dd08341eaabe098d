/*
 * Tests OCRTask end to end against a VisionStandIn instance, whose root URL is handed to the task
 * through the recognition.vision_url system property, with the API key taken from
 * recognition.cloud_api_key. recognize runs a task the way the app does: it executes it, checks
 * the progress dialog text, waits up to 60 s for the background work, idles the main looper so the
 * listener runs, and returns what the listener got. page draws black text lines on a white 900x320
 * bitmap. The tests check the recognized text and its per-character layout, and the errors for no
 * bitmap, a blank page, a different key, a stopped endpoint and a non-JSON 502 reply.
 */
package kr.cylevia.recognitionlib.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kr.cylevia.recognitionlib.R;
import standin.vision.VisionStandIn;

@RunWith(RobolectricTestRunner.class)
public class OCRTaskTest {
    private static final String KEY = "recognition.cloud_api_key";
    private VisionStandIn vision;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Built with the key from the property. Changing the property afterwards, as errorResults
        // does, makes the task's key differ from this one.
        vision = new VisionStandIn(System.getProperty(KEY));
        System.setProperty("recognition.vision_url", vision.rootUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        vision.stop();
        // Cleared so no later test is pointed at an endpoint that was stopped here.
        System.clearProperty("recognition.vision_url");
    }

    /** Runs the task as the app does and returns what its listener got. */
    private OCRTask.Result recognize(Bitmap bitmap) throws Exception {
        AtomicReference<OCRTask.Result> got = new AtomicReference<>();
        // Kept apart from got because the listener may legitimately receive null, as it does for a
        // null bitmap.
        boolean[] called = {false};
        OCRTask task = new OCRTask(activity, r -> { called[0] = true; got.set(r); }, "인식 중", null, null, null, null);
        task.execute(bitmap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("인식 중", ((TextView) dialog.findViewById(R.id.textAlert1)).getText().toString());
        // Waits for the background work only; the listener and the dialog dismissal happen when
        // the main looper is idled next.
        task.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(called[0]);
        assertFalse(dialog.isShowing());
        return got.get();
    }

    private static Bitmap page(String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(900, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        // Baselines fall at y 120 and 240, so two lines fit in the 320-pixel height.
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 40, 120 + 120 * i, paint);
        return bitmap;
    }

    @Test
    public void recognizesTwoLinesThroughVision() throws Exception {
        OCRTask.Result r = recognize(page("HELLO WORLD", "OPEN TEXT SCAN"));

        assertTrue(r.success);
        assertEquals("HELLO WORLD\nOPEN TEXT SCAN\n", r.wholeText);
        assertEquals("en", r.locale);
        // One slot per character of wholeText, newlines included: 12 + 15 = 27 slots.
        assertEquals(r.wholeText.length(), r.texts.size());
        // each character's slot holds its word, with the box turned to the text direction
        assertEquals("HELLO", r.texts.get(4).getText());
        // Index 5 is the space after HELLO (indexes 0 to 4), so it belongs to no word.
        assertNull(r.texts.get(5));
        // length - 2 is index 25, the last N of SCAN, just before the final newline.
        assertEquals("SCAN", r.texts.get(r.wholeText.length() - 2).getText());
        assertTrue(r.texts.get(0).isValidRegion());
        // Within 3 degrees of 0 on either side, wrapping at 360.
        assertTrue(r.direction.angle < 3 || r.direction.angle > 357);
        assertTrue(new File(r.image).isFile());
    }

    @Test
    public void errorResults() throws Exception {
        // A null bitmap gives the listener a null result.
        assertNull(recognize(null));

        Bitmap blank = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A page with no text maps to google_cloud_api_failed.
        assertEquals(OCRTask.Error.google_cloud_api_failed, recognize(blank).error);

        String key = System.getProperty(KEY);
        System.setProperty(KEY, "another-key");
        try {
            OCRTask.Result r = recognize(page("HELLO"));
            assertFalse(r.success);
            assertEquals(OCRTask.Error.google_cloud_api_stopped, r.error);
        } finally {
            // Restored in finally so later recognitions in this test use the matching key again.
            System.setProperty(KEY, key);
        }

        vision.stop();
        // With the endpoint stopped, the failed request is reported as generic_error.
        assertEquals(OCRTask.Error.generic_error, recognize(page("HELLO")).error);

        // an error page that is not JSON, as a proxy sends, is a generic error too
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A length of -1 sends the 502 status with no body at all.
        proxy.createContext("/", exchange -> { exchange.sendResponseHeaders(502, -1); exchange.close(); });
        proxy.start();
        // Port 0 above let the system pick a free port, which is read back here.
        System.setProperty("recognition.vision_url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        try {
            assertEquals(OCRTask.Error.generic_error, recognize(page("HELLO")).error);
        } finally {
            proxy.stop(0);
        }
    }
}
