/*
 * Robolectric tests for CaptureActivity. setUp registers an accelerometer, builds the activity
 * with an output path extra, creates the preview surface by hand so the test can take the camera
 * the preview holds, and makes AsyncTask work run on the calling thread. Each tap goes through
 * tapAndFocus, which clicks the preview, answers the autofocus callback and then drains the main
 * looper twice. The tests check the written JPEG's size and turn, the result code and extra, the
 * orientation lock, listener removal on destroy, the focus-failure path, and how handleOrientation
 * maps sensor degrees to an orientation and a label rotation.
 */
package kr.cylevia.documentrecognition_ar.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import kr.cylevia.documentrecognition_ar.R;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * A fresh folder for each test, so the output file never exists before a test starts.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File output;
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;
    private Camera camera;
    private SensorManager sensors;

    @Before
    public void setUp() {
        output = new File(tmp.getRoot(), "capture.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_OUTPUT, output.getPath());
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before setup() so the activity has an accelerometer to listen to; the end of the
        // first test relies on a listener being registered.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        activity = controller.get();
        // The device makes the preview surface; here the test does.
        CapturePreview preview = activity.findViewById(R.id.capture_preview);
        preview.surfaceCreated(preview.getHolder());
        // Taken after surfaceCreated, so the test works on the camera the preview holds from then
        // on.
        camera = preview.camera;
        // WriteJpegTask runs on the calling thread; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The click must come first so the activity has asked for focus before the callback is fired.
     * The focused flag is the result the activity sees. The two idles run in order: first the
     * delayed picture step, then the JPEG writer's posted result.
     */
    private void tapAndFocus(boolean focused) {
        activity.findViewById(R.id.capture_preview).performClick();
        shadowOf(camera).invokeAutoFocusCallback(focused, camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // TakePictureRunnable
        shadowOf(Looper.getMainLooper()).idle(); // WriteJpegTask's result
    }

    @Test
    public void tapWritesRotatedJpegAndReturnsPath() throws Exception {
        // Picture of the camera's picture size (1280x960): left half red, right half blue.
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The rectangle runs from x 0 to width/2 (640 of 1280), so it paints exactly the left half
        // red over the blue fill.
        new Canvas(picture).drawRect(0, 0, size.width / 2f, size.height, red);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG is lossy at quality 90, so later colour checks use a threshold (> 200) rather
        // than exact values.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // ShadowCamera hands empty data to the picture callback: give it the JPEG instead.
        Camera.PictureCallback taken = activity.pictureCallback;
        // Wraps the activity's own callback and replaces only the data argument. It must be
        // installed before the tap, because the tap is what leads to the picture.
        activity.pictureCallback = (data, cam) -> taken.onPictureTaken(jpeg.toByteArray(), cam);

        CaptureActivity.handleOrientation(activity, 0); // upright: rotate 90
        tapAndFocus(true);
        CaptureActivity.handleOrientation(activity, 90); // ignored once the tap locked it

        // NOSENSOR shows that the tap locked the screen orientation, which is why the 90-degree
        // reading after the tap changed nothing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(),
                shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.EXTRA_OUTPUT));
        byte[] file = Files.readAllBytes(output.toPath());
        Bitmap written = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The 1280x960 picture turned by 90 degrees swaps its sides, giving 960 wide and 1280
        // high.
        assertEquals(960, written.getWidth());
        assertEquals(1280, written.getHeight());
        // turned clockwise: the left (red) half is now on top
        assertTrue(Color.red(written.getPixel(480, 200)) > 200);
        // y 1080 lies in the bottom half (640 to 1279) of the 1280-high image, where the former
        // right (blue) half should now be.
        assertTrue(Color.blue(written.getPixel(480, 1080)) > 200);

        // the orientation sensor is listened to until the screen is gone
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Destroying the activity is what removes its sensor listener.
        controller.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void focusFailureTakesNoPictureAndUndecodableDataFails() {
        // A failed focus shows a toast, takes no picture, keeps the activity running and writes no
        // file.
        tapAndFocus(false);
        assertEquals("초점을 잡을 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(output.exists());

        // a second tap focuses; ShadowCamera's own (empty) picture data cannot be decoded
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // The second tap comes 600 ms of clock time after the first. The unwrapped pictureCallback
        // gets undecodable data, so the activity finishes with RESULT_FIRST_USER and leaves no
        // file.
        tapAndFocus(true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertFalse(output.exists());
    }

    @Test
    public void handleOrientationTurnsLabelAndRotation() {
        TextView label = activity.findViewById(R.id.txtLabel);
        CaptureActivity.handleOrientation(activity, -1); // unknown
        // An unknown reading (-1) keeps the initial orientation 0.
        assertEquals(0, activity.getOrientation());
        // Each row is {sensor degrees, expected orientation, expected label rotation}; for
        // example, 80 degrees gives orientation 180 and a label turned 270.
        int[][] cases = {{80, 180, 270}, {260, 0, 90}, {10, 90, 0}, {200, 270, 180}};
        for (int[] c : cases) {
            CaptureActivity.handleOrientation(activity, c[0]);
            assertEquals(c[1], activity.getOrientation());
            assertEquals(c[2], label.getRotation(), 0f);
        }
        // Once deactivated, the same 80 degrees yield orientation 270 and label 180, not the 180
        // and 270 of the active case.
        CaptureActivity.deactivate(activity);
        CaptureActivity.handleOrientation(activity, 80);
        assertEquals(270, activity.getOrientation());
        assertEquals(180, label.getRotation(), 0f);
    }
}
