/*
 * Shows one captured document image and runs text recognition on it through the Google Cloud path
 * in OCRTask. onCreate loads the image named by the "extras.image" extra into a zoomable view and
 * attaches a SingleDocumentClickListener to the floating button. startOcr checks the
 * server-sending preference and the path, then stamps the start time and runs OCRTask on the
 * decoded bitmap. The task reports back through onOCRCompletedEvent. On success that opens
 * DocumentPaperActivity with request code 1002, and onActivityResult turns the returned request
 * code into an "extras.document.new" flag before finishing with the result.
 */
package kr.cylevia.documentrecognition_ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.MessageFormat;

import kr.cylevia.recognitionlib.google.OCRTask;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import unnamed.SingleDocumentClickListener;

public class SingleDocumentActivity extends AppCompatActivity implements OCRTask.OCRTaskListener {

    Integer ocrState = null;
    public String imagePath = null;
    private long jobStartTime, jobEndTime;

    //==============================================================================================
    public static void startOcr(SingleDocumentActivity activity, String imagePath) {
        // This gate runs before any timing or task work, so with sending turned off nothing is
        // started; the same dialog is shown when the server reports the service as disabled.
        if(!PreferenceHelper.isEnabledToSendMmsToServer(activity)) {
            AlertHelper.showDialog(activity, R.drawable.ic_material_warning, R.string.text_main_menu_license, R.string.message_send_mms_to_server);
            return;
        }
        if(TextUtils.isEmpty(imagePath)) {
            Toast.makeText(activity, R.string.message_ocr_no_target, Toast.LENGTH_SHORT).show();
            return;
        }

        // jobStartTime and the jobEndTime set in onOCRCompletedEvent are both forwarded to
        // DocumentPaperActivity as "extras.job_started" and "extras.ocr_completed".
        activity.jobStartTime = System.currentTimeMillis();
        activity.ocrState = 0;

        // The whole file is decoded at full size on the calling thread; if decoding fails, the
        // null bitmap is passed to the task as is.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // The activity fills both of the first two arguments; as an OCRTask.OCRTaskListener it
        // receives the outcome in onOCRCompletedEvent. The API key and all progress and error
        // messages come from string resources.
        new OCRTask(activity,
                activity,
                activity.getString(R.string.msg_detecting_text),
                activity.getString(R.string.msg_text_detected),
                activity.getString(R.string.msg_detection_error),
                activity.getString(R.string.google_cloud_api_key),
                activity.getString(R.string.msg_no_text_found)).execute(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.ic_image_single_detect);
        }
        setContentView(R.layout.activity_single_document);

        String title = " " + getString(R.string.text_short_single_document);
        setTitle(title);

        ImageView imageView = findViewById(R.id.imageView);

        Intent intent = getIntent();
        String path = intent.getStringExtra("extras.image");
        // When the file exists, imagePath is set and the image gets pinch zoom through
        // PhotoViewAttacher. Otherwise a stock alert icon is shown and imagePath stays null, so
        // startOcr given this field would stop at its empty-path toast.
        if(new File(path).exists()) {
            imagePath = path;
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            new PhotoViewAttacher(imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_dialog_alert);
            imageView.setImageBitmap(bm);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new SingleDocumentClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int code;

        // Request code 1002 matches the DocumentPaperActivity launch below and sets the flag to 0.
        // Code 1001 sets it to 1 and turns a cancel into RESULT_FIRST_USER, so the caller can tell
        // it apart from the RESULT_CANCELED sent by onBackPressed. Any other code throws.
        switch(requestCode) {
            case 1001:
                code = 1;
                if(resultCode == Activity.RESULT_CANCELED)
                    resultCode = Activity.RESULT_FIRST_USER;
                break;
            case 1002:
                code = 0;
                break;
            default:
                throw new RuntimeException("invalid request code!");
        }

        // The flag is added only when the child returned no intent; a non-null data intent is
        // passed through unchanged, without the flag.
        if(data == null) {
            data = getIntent();
            data.putExtra("extras.document.new", code);
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onOCRCompletedEvent(OCRTask.Result r) {
        // The end time is taken before the null and success checks, so it is recorded for failed
        // runs too.
        jobEndTime = System.currentTimeMillis();
        if (r != null) {
            if (r.success) {

                // In debuggable builds, elapsed milliseconds are shown as seconds with up to three
                // decimals; for example, r.elapsed 2345 becomes 2.345.
                if (DebugUtil.isDebuggable())
                    Toast.makeText(this, MessageFormat.format(
                            "텍스트 인식에 {0,number,#.###} 초가 소요되었습니다.",
                            (r.elapsed/1000f)),
                            Toast.LENGTH_LONG).show();

                Intent intent = new Intent(this, DocumentPaperActivity.class)
                        .putExtra("extras.ocr_locale", r.locale)
                        .putExtra("extras.image", r.image)
                        .putExtra("extras.ocr_text", r.wholeText)
                        .putExtra("extras.ocr_direction", r.direction)
                        .putExtra("extras.job_started", jobStartTime)
                        .putExtra("extras.ocr_completed", jobEndTime)
                        .putParcelableArrayListExtra("extras.ocr_syllables", r.texts);
                startActivityForResult(intent, 1002);

            } else if(r.serviceDisabled) {

                // Turning the preference off here makes every later startOcr stop at the license
                // dialog until the preference is turned back on.
                PreferenceHelper.setEnabledToSendMmsToServer(this, false);
                AlertHelper.showDialog(this,
                        R.drawable.ic_material_warning,
                        R.string.text_main_menu_license,
                        R.string.message_send_mms_to_server);

            } else {

                String message = getString(R.string.message_ocr_failed);
                // Only network_error and generic_error add a hint line. google_cloud_api_failed
                // falls through to the plain failure toast. The stopped-API and text-direction
                // cases show a dialog and return without a toast, and any other error value
                // returns silently.
                switch(r.error) {
                    case google_cloud_api_failed:
                        break;
                    case google_cloud_api_stopped:
                        AlertHelper.showDialog(this,
                                R.drawable.ic_material_warning,
                                R.string.text_main_menu_license,
                                R.string.message_google_api_stopped);
                        return;
                    case text_direction_error:
                        AlertHelper.showErrorDialog(this,
                                R.string.text_document_error,
                                R.string.message_error_text_direction);
                        return;
                    case network_error:
                        message += "\n" + getString(R.string.message_check_network);
                        break;
                    case generic_error:
                        message += "\n" + getString(R.string.message_please_retry);
                        break;
                    default:
                        return;
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }

        } else {
            // A null result gets only the generic failure toast.
            Toast.makeText(this, R.string.message_ocr_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
