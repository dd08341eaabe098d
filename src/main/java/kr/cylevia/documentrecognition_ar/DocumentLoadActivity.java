/*
 * Shows a scanned document image beside its recognised text and offers copy, translate, share and
 * PDF export. onCreate reads the image path, text and document id from the launching intent, binds
 * them to a zoomable image and an editable text view, and stores the text in the database. onPause
 * stores the edited text again. Copy, translate and share run only when isPurchased is set;
 * otherwise they open a purchase dialog if a network is connected. The billing helper is created
 * in onCreate, receives purchase results through onActivityResult and is disposed in onDestroy;
 * listener objects hold this activity and reach its state through its public fields and static
 * accessors.
 */
package kr.cylevia.documentrecognition_ar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import kr.cylevia.documentrecognition_ar.util.DatabaseHelper;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver.IabBroadcastListener;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.Purchase;
import kr.cylevia.recognitionlib.google.TextCorrection.TextDirection;
import kr.cylevia.recognitionlib.google.TextCorrection.Word;
import kr.cylevia.recognitionlib.google.TranslatorAppLauncher;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.KeyboardHelper;

import unnamed.DocumentLoadLongClickListener;
import unnamed.BillingSetupListener;
import unnamed.PremiumPurchaseClickListener;
import unnamed.PurchaseFinishedListener;
import unnamed.InventoryQueryListener;
import unnamed.ConsumeFinishedListener;
import unnamed.DocumentState;

public class DocumentLoadActivity extends AppCompatActivity
        implements IabBroadcastListener {
    private static final String logTag = "DocumentLoadActivity";

    /**
     * Intent extra carrying the document id as a string; onCreate parses it with Integer.parseInt,
     * so it must be present and numeric or creation throws NumberFormatException.
     */
    public static final String EXTRA_DOC_ID = "extras.doc_id";

    private long jobStartedAt;
    private long ocrCompletedAt;

    /**
     * Set to LOADED in onCreate once the image and text are bound; other classes read and change
     * it through the static getViewState and setViewState.
     */
    private int viewState = DocumentState.INITIAL;

    ImageView documentImage;
    public EditText ocrEditText;
    ScrollView textScrollView;
    ImageButton toggleButton;
    TextView toggleLabel;
    /**
     * Read before it is flipped in the fab case: while false, the next tap shows the image and
     * hides the text; each tap inverts it, so while true the next tap shows the text.
     */
    boolean textMode = false;

    String imagePath;
    public String ocrText;
    String ocrLocale;
    ArrayList<Word> syllables;
    TextDirection textDirection;
    /**
     * Stays null until onCreate parses the id, so onPause skips saving if creation failed before
     * that point.
     */
    Integer documentId = null;

    public boolean isBusy;
    /**
     * Starts false from the constructor; the copy, translate and share branches of onClick test
     * it.
     */
    public boolean isPurchased;

    /**
     * Java runs field initializers before this body whatever their textual order, so the listener
     * fields below already exist when these assignments run; syllables is later replaced by the
     * intent extra.
     */
    public DocumentLoadActivity() {
        isBusy = false;
        isPurchased = false;
        isDirty = false;
        pendingText = "";
        pendingLabel = "";
        pendingSource = "";
        pendingTarget = "";
        requestCounter = 0;
        syllables = new ArrayList<>();
    }

    public IabHelper billingHelper;
    public boolean isDirty;
    public IabBroadcastReceiver broadcastReceiver;
    public String pendingLabel, pendingSource, pendingTarget, pendingText;
    public int requestCounter;

    /**
     * Created during instance initialization, before onCreate runs, each holding a reference to
     * this activity.
     */
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener =
            new PurchaseFinishedListener(this);
    public IabHelper.QueryInventoryFinishedListener inventoryListener =
            new InventoryQueryListener(this);
    public IabHelper.OnConsumeFinishedListener consumeListener =
            new ConsumeFinishedListener(this);

    public static int getViewState(DocumentLoadActivity activity) {
        return activity.viewState;
    }

    /**
     * Returns the state it stored, so a caller can assign and use the value in one expression.
     */
    public static int setViewState(DocumentLoadActivity activity, int state) {
        activity.viewState = state;
        return state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
        }
        setContentView(R.layout.activity_document_load);
        setTitle(" " + getString(R.string.document_load_activity_title));
        TranslatorAppLauncher.initInstallString(getString(R.string.translator_install_title),
                getString(R.string.translator_install_message), getString(R.string.translator_install_cancel), getString(R.string.translator_install_ok));

        // Keeps the soft keyboard hidden when the screen opens even though it contains an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        documentImage = findViewById(R.id.document_image); //이미지
        ocrEditText = findViewById(R.id.ocr_text);
        // Lets links in the recognised text respond to taps inside the editable view.
        ocrEditText.setMovementMethod(LinkMovementMethod.getInstance());
        textScrollView = findViewById(R.id.text_scrollview);

        Intent intent = getIntent();

        String docId = intent.getStringExtra(EXTRA_DOC_ID);
        imagePath = intent.getStringExtra("extras.image");
        ocrText = intent.getStringExtra("extras.ocr_text");
        ocrLocale = intent.getStringExtra("extras.ocr_locale");
        // Replaces the list built in the constructor; getParcelableArrayListExtra gives null when
        // the extra is absent.
        syllables = intent.getParcelableArrayListExtra("extras.ocr_syllables");
        textDirection = intent.getParcelableExtra("extras.ocr_direction");
        // Both timestamps default to 0 when the caller sent none.
        jobStartedAt = intent.getLongExtra("extras.job_started", 0);
        ocrCompletedAt = intent.getLongExtra("extras.ocr_completed", 0);

        toggleButton = findViewById(R.id.fab);
        toggleLabel = findViewById(R.id.toggle);

        // 디버그인 경우에만...
        if (DebugUtil.isDebuggable()) {
            ImageButton copyButton = findViewById(R.id.copy_btn);
            copyButton.setOnLongClickListener(new DocumentLoadLongClickListener(this));
        }
        // decodeFile yields null for a missing or undecodable file, which leaves the ImageView
        // empty rather than failing.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        documentImage.setImageBitmap(bmp);

        // Adds pinch zoom and panning to the document image, fitted and centred at first.
        PhotoViewAttacher pva = new PhotoViewAttacher(documentImage);
        pva.setScaleType(ImageView.ScaleType.FIT_CENTER);

        viewState = DocumentState.LOADED;

        ocrEditText.setText(ocrText);
        documentId = Integer.parseInt(docId);
        // Only non-empty text is written, so an empty OCR result does not overwrite text already
        // stored for this document.
        if (!TextUtils.isEmpty(ocrText)) {
            DatabaseHelper.updateDocumentText(this, documentId, ocrText);
        }

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        // Startup stops with a RuntimeException when the package name starts with com.example.
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
        // The helper is built only after the checks above pass; its setup outcome is delivered to
        // BillingSetupListener.
        billingHelper = new IabHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new BillingSetupListener(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the purchase request code is handled here; once onDestroy has cleared billingHelper
        // the result is ignored.
        if (requestCode == RC_REQUEST) {
            if (billingHelper == null)
                return;
            // handleActivityResult returns false when the result is not from its purchase flow,
            // and only then does the superclass see it.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    static final int RC_REQUEST = 10001;

    /**
     * Builds the purchase offer dialog: the negative button just dismisses it, and the positive
     * button passes control to PremiumPurchaseClickListener.
     */
    public void openSubDialog() {
        Context mContext = this;

        View dialogView = View.inflate(mContext, R.layout.dialog_ad_init, null);
        android.support.v7.app.AlertDialog.Builder dlg = new android.support.v7.app.AlertDialog.Builder(mContext);

        ImageView img = dialogView.findViewById(R.id.dialog_img);
        LinearLayout bgView = dialogView.findViewById(R.id.subscribe_bg);

        img.setImageResource(R.mipmap.dialog_document_load_img);
        bgView.setBackgroundResource(R.mipmap.dialog_ad_bg);
        dlg.setView(dialogView);
        dlg.setNegativeButton(getString(R.string.no_thanks), null);
        dlg.setPositiveButton(getString(R.string.purchase), new PremiumPurchaseClickListener(this));
        dlg.show();
    }

    public static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Shows the message in a plain dialog whose single neutral button dismisses it.
     */
    public final void showMessage(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(getString(R.string.ok), null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void updateUi() {
    }

    @Override
    public void receivedBroadcast() {
    }

    @Override
    public void onBackPressed() {
        // Returns the intent that started this screen, extras included, so the caller gets back
        // the document id it sent.
        Intent intent = this.getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastReceiver is unregistered only if it was assigned.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (billingHelper != null) {
            billingHelper.dispose();
            // Clearing the reference makes a late onActivityResult return early.
            billingHelper = null;
        }
    }

    @Override
    public void onPause() {
        // Saves the edited text before the activity leaves the foreground; empty text is skipped
        // so clearing the editor does not erase the stored copy.
        if (null != documentId) {
            String docText = ocrEditText.getText().toString();
            if (!TextUtils.isEmpty(docText)) {
                DatabaseHelper.updateDocumentText(this, documentId, docText);
            }
        }
        super.onPause();
    }

    /**
     * Dispatches on the clicked view's id. Copy, translate and share share one pattern: if
     * purchased, act on the current editor text; otherwise show the purchase dialog when a network
     * is connected, or a toast asking the user to turn on Wifi or mobile data.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                if (isPurchased) {
                    String ocrText = ocrEditText.getText().toString();
                    // An empty editor and a failed clipboard copy both produce the same
                    // empty-result toast and stop there.
                    if (TextUtils.isEmpty(ocrText)) {
                        Toast.makeText(this, getString(R.string.msg_empty_result), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!ClipboardHelper.copy(this, getString(R.string.app_name), ocrText)) {
                        Toast.makeText(this, getString(R.string.msg_empty_result), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(this, getString(R.string.msg_result_copied), Toast.LENGTH_LONG).show();
                } else {
                    // getActiveNetworkInfo returns null when no network is active, hence the null
                    // check before isConnected.
                    NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        openSubDialog();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Wifi 또는 모바일 데이터를 켜주세요.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                break;
            case R.id.document_translate:
                if (isPurchased) {
                    // Passes the current editor text, not the original OCR text, along with the
                    // locale received from the intent.
                    TranslatorAppLauncher.start(
                        this,
                        ocrEditText.getText().toString(),
                        ocrLocale);
                } else {
                    NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        openSubDialog();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Wifi 또는 모바일 데이터를 켜주세요.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                break;
            case R.id.document_pdf:
                // Without a source path no output name can be derived, so an error dialog is shown
                // instead.
                if (TextUtils.isEmpty(imagePath)) {
                    DebugUtil.e(logTag, "PDF 원본 경로가 비어 있음!");
                    AlertHelper.showErrorDialog(this, R.string.dialog_title_pdf_converter, R.string.dialog_message_pdf_converter_empty_path);
                    return;
                }
                String outPath;
                // The extension check is case-sensitive, so a path ending in .JPG falls to the
                // unsupported-format branch; for /scans/doc.jpg the output is /scans/doc.pdf in
                // the same directory.
                if (imagePath.endsWith(".jpg")) {
                    outPath = imagePath.replace(".jpg", ".pdf");
                } else if (imagePath.endsWith(".png")) {
                    outPath = imagePath.replace(".png", ".pdf");
                } else {
                    DebugUtil.e(logTag, MessageFormat.format("PDF 변환 : 지원하지 않는 포맷의 파일[{0}]!", imagePath));
                    AlertHelper.showErrorDialog(this, R.string.dialog_title_pdf_converter, R.string.dialog_message_pdf_converter_unsupported_format);
                    return;
                }

                File outFile = new File(outPath);
                // An existing PDF at that path is reused without converting again.
                if (!outFile.exists()) {
                    if (!ImageHelper.convertImageToPDF(imagePath, outPath)) {
                        DebugUtil.e(logTag, MessageFormat.format("PDF 변환 실패! : 원본[{0}] 출력[{1}]", imagePath, outPath));
                        AlertHelper.showErrorDialog(this, R.string.dialog_title_pdf_converter, R.string.dialog_message_pdf_conversion_failed);
                        return;
                    }
                }

                // The authority string must match the FileProvider declared for the app; the
                // read-permission flag lets the viewing app open the file's content URI.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setData(FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_ar.provider", outFile)));
                break;
            case R.id.document_share:
                if (isPurchased) {
                    String subject = getString(R.string.msg_share_result);
                    String textString = ocrEditText.getText().toString();

                    // The chooser is titled Share; the subject comes from a resource and the body
                    // is the current editor text.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, subject)
                            .putExtra(Intent.EXTRA_TEXT, textString), "Share"));
                } else {
                    NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        openSubDialog();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Wifi 또는 모바일 데이터를 켜주세요.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                break;
            case R.id.fab:
                // With textMode false, the image becomes visible and the text hidden, and the icon
                // and label change to offer text mode for the next tap; with textMode true it is
                // the reverse.
                documentImage.setVisibility(textMode ? View.INVISIBLE : View.VISIBLE);
                textScrollView.setVisibility(textMode ? View.VISIBLE : View.INVISIBLE);

                String textModeStr = getString(R.string.text_mode);
                String imageModeStr = getString(R.string.image_mode);

                toggleButton.setImageResource(textMode ? R.mipmap.fab_text : R.mipmap.fab_image);
                toggleLabel.setText(textMode ? imageModeStr : textModeStr);

                // The keyboard is hidden only when switching to the image, where no text field is
                // visible.
                if (!textMode) {
                    KeyboardHelper.hideKeyboard(this);
                }

                textMode = !textMode;
                break;
        }
    }

    /**
     * Gives the text received in the intent, not any edits made since in the editor.
     */
    public static String getOcrText(DocumentLoadActivity activity) {
        return activity.ocrText;
    }
}
