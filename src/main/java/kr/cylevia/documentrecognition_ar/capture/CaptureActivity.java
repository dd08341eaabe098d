/*
 * Full-screen camera capture screen that finishes with the path given in the "output" extra.
 * CapturePreview runs the camera, and a tap on it goes to CaptureFocusClickListener. A
 * CaptureOrientationListener feeds device angles into handleOrientation, which keeps a rounded
 * camera rotation in currentOrientation and turns the on-screen label. When a WriteJpegTask
 * reports back, the activity returns the output path with RESULT_OK or RESULT_FIRST_USER.
 * orientationActive and currentOrientation are read under the activity's monitor, and deactivate
 * stops further orientation handling.
 */
package kr.cylevia.documentrecognition_ar.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

import unnamed.PictureTakenCallback;
import unnamed.CaptureAutoFocusCallback;
import unnamed.CaptureFocusClickListener;
import unnamed.CaptureOrientationListener;

public class CaptureActivity extends AppCompatActivity implements WriteJpegTask.WriteJpegListener {
    public static final String EXTRA_OUTPUT = "output";

    private FrameLayout rootFrame;
    private CapturePreview previewView;
    private String outputPath = null;
    private View decorView;
    private int currentOrientation = 0;
    private int savedUiVisibility;
    private TextView rotatingLabel;
    private OrientationEventListener orientationListener;

    /**
     * These static accessors let helper classes reach the private output path, preview and root
     * frame.
     */
    public static String getOutputPath(CaptureActivity a) {
        return a.outputPath;
    }
    public static CapturePreview getPreview(CaptureActivity a) {
        return a.previewView;
    }
    public static FrameLayout getRootFrame(CaptureActivity a) {
        return a.rootFrame;
    }

    /**
     * Returns the last rotation stored by handleOrientation, 0 before the first one.
     */
    public int getOrientation() {
        synchronized (this) {
            return currentOrientation;
        }
    }

    /**
     * Once deactivate clears this flag, nothing in this class sets it back to true.
     */
    private boolean orientationActive = true; // false 이면 방향 감지 이벤트를 처리하지 않는다.

    private boolean isActive() {
        synchronized (this) {
            return orientationActive;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);

        Intent intent = getIntent();
        outputPath = intent.getStringExtra(EXTRA_OUTPUT);

        previewView = findViewById(R.id.capture_preview);
        rootFrame = findViewById(R.id.rootLayout);
        rotatingLabel = findViewById(R.id.txtLabel);

        previewView.setOnClickListener(mSingleClickListener);

        // system-wise full-screen mode
        decorView = getWindow().getDecorView();
        // The current flags are combined with hide-navigation, fullscreen and immersive-sticky,
        // then reapplied each time the window regains focus, so the system bars are hidden again
        // after anything takes focus away.
        savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        savedUiVisibility |= uiOptions;

        orientationListener = new CaptureOrientationListener(this, this);
        // The listener is enabled only when the sensor can report orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        // Disabling here stops orientation callbacks from reaching a destroyed activity.
        orientationListener.disable();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Toast.makeText(this, "촬영하려면 화면을 탭하세요.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            decorView.setSystemUiVisibility(savedUiVisibility);
        }
    }

    @Override
    public void onWriteJpegCompleteEvent(boolean r) {

        Intent intent = getIntent();
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        // The launching intent is reused with the output path added. A failed write returns
        // RESULT_FIRST_USER instead of RESULT_OK.
        setResult(r ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    // PictureCallback 객체 정의
    public Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    // AutoFocusCallback 객체 정의
    public Camera.AutoFocusCallback autoFocusCallback = new CaptureAutoFocusCallback(this);

    public OnSingleClickListener mSingleClickListener = new CaptureFocusClickListener(this);

    public static void deactivate(CaptureActivity a) {
        synchronized (a) {
            a.orientationActive = false;
        }
    }

    /** 단말 방향감지 이벤트 콜백에 의해 호출. */
    public static void handleOrientation(CaptureActivity activity, int orientation) {

        // Unknown angles and a deactivated activity are ignored, so currentOrientation stays at
        // its last value.
        if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN || !activity.isActive()) // 방향을 알 수 없거나 비활성 상태인 경우 처리 않함.
            return;

        // Set the camera rotation param
        int corrected = (orientation + 45) / 90 * 90;
        int rotation = (corrected + 90) % 360;
        if (activity.currentOrientation != rotation) {
            DebugUtil.d("cap.activity", String.format(
                    Locale.ENGLISH,
                    "카메라 회전 감지 : 보정된 방향[%d] 회전 번경됨[%d >> %d]",
                    corrected,
                    activity.currentOrientation,
                    rotation));

            float degree;
            // The label uses the rounded angle, except that 90 and 270 are turned a further 180
            // degrees; for example, corrected 90 sets the label to 270.
            if(corrected != 90 && corrected != 270) {
                degree = corrected;
            } else {
                degree = (corrected + 180) % 360;
            }
            activity.rotatingLabel.setRotation(degree);
            activity.currentOrientation = rotation;
        }
    }

}
