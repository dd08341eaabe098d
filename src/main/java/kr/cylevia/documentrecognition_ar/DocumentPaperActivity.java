/*
 * Shows a newly recognised document: the image (zoomable), the recognised text, and buttons to
 * copy, translate, export as PDF or share it. On first creation onCreate inserts a document row
 * through DocumentContentProvider and keeps its id. After a recreation, such as a rotation, it
 * reads that id back from the saved state instead of inserting again. onPause writes the edited
 * text back to that row. onCreate also starts the billing helper, and every billing result goes to
 * listener objects that hold this activity. Copy, translate and share run only while the public
 * purchased flag is true; PDF export runs without it.
 */
package kr.cylevia.documentrecognition_ar;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;
import kr.cylevia.documentrecognition_ar.util.DatabaseHelper;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver.IabBroadcastListener;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.Purchase;
import kr.cylevia.recognitionlib.google.TextCorrection;
import kr.cylevia.recognitionlib.google.TextCorrection.TextDirection;
import kr.cylevia.recognitionlib.google.TextCorrection.Word;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.util.AlertHelper;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.BillingSetupListener2;
import unnamed.ConsumeFinishedListener2;
import unnamed.DocumentPaperLongClickListener;
import unnamed.InventoryQueryListener2;
import unnamed.PaperViewMode;
import unnamed.PurchaseFinishedListener2;
import unnamed.SubscribeClickListener;

/**
 * 새로 인식한 문서 화면: 이미지와 인식한 텍스트를 보여 주고 문서를 저장한다.
 * 복사, 번역, 공유는 구독이 있어야 쓸 수 있다.
 */
public class DocumentPaperActivity extends AppCompatActivity
        implements IabBroadcastListener {
    private static final String logTag = "DocumentPaperActivity";
    /**
     * Bundle key for the inserted row's id. onSaveInstanceState writes it and onCreate reads it
     * back, so a recreated screen reuses the row instead of inserting a duplicate.
     */
    private static final String STATE_DOCUMENT_ID = "state.document_id";

    /**
     * Starts at PaperViewMode.DEFAULT and changes only through the static accessors getViewMode
     * and setViewMode.
     */
    private int viewMode = PaperViewMode.DEFAULT;

    ImageView documentImage;
    public EditText editText;

    String imagePath;
    public String ocrText;
    String ocrLocale;
    /**
     * Holds one slot per recognised character: a word of n letters fills n consecutive slots.
     * getCorrectedText depends on this layout when it steps through the list.
     */
    ArrayList<Word> syllables;
    TextDirection textDirection;
    /**
     * Stays null until onCreate inserts or restores the row; onPause writes nothing while it is
     * null.
     */
    Integer documentId = null;

    public boolean purchased;
    public boolean premiumPurchased;
    public boolean trialExpired;

    /**
     * All flags start false, so copy, translate and share offer the subscription until purchased
     * is set. The pending strings start empty rather than null.
     */
    public DocumentPaperActivity() {
        purchased = false;
        premiumPurchased = false;
        trialExpired = false;
        pendingText = "";
        pendingTitle = "";
        pendingLocale = "";
        pendingPath = "";
        state = 0;
        syllables = new ArrayList<>();
    }

    public IabHelper iabHelper;
    public IabBroadcastReceiver broadcastReceiver;
    public String pendingTitle, pendingLocale, pendingPath, pendingText;
    public int state;

    /**
     * These listeners are created along with the instance and each keeps a reference to it.
     * receivedBroadcast passes inventoryListener to every inventory query it starts.
     */
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener =
            new PurchaseFinishedListener2(this);
    public IabHelper.QueryInventoryFinishedListener inventoryListener =
            new InventoryQueryListener2(this);
    public IabHelper.OnConsumeFinishedListener consumeListener =
            new ConsumeFinishedListener2(this);

    /**
     * These static accessors let code outside the class read and change the private viewMode. The
     * setter returns the value it stored.
     */
    public static int getViewMode(DocumentPaperActivity activity) {
        return activity.viewMode;
    }

    public static int setViewMode(DocumentPaperActivity activity, int mode) {
        activity.viewMode = mode;
        return mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
        }
        setContentView(R.layout.activity_document_paper);
        setTitle(" " + getString(R.string.document_paper_activity_title));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        documentImage = findViewById(R.id.document_image); //이미지
        editText = findViewById(R.id.ocr_text);

        Intent intent = getIntent();

        imagePath = intent.getStringExtra("extras.image");
        ocrText = intent.getStringExtra("extras.ocr_text");
        ocrLocale = intent.getStringExtra("extras.ocr_locale");
        // The result is null when the intent has no such extra; getCorrectedText checks for null
        // before reading it.
        syllables = intent.getParcelableArrayListExtra("extras.ocr_syllables");
        textDirection = intent.getParcelableExtra("extras.ocr_direction");

        // 디버그인 경우에만...
        if (DebugUtil.isDebuggable()) {
            findViewById(R.id.copy_btn).setOnLongClickListener(new DocumentPaperLongClickListener(this));
        }
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
        // image view empty instead of failing.
        documentImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        // PhotoViewAttacher adds pinch-zoom and panning to the ImageView; FIT_CENTER shows the
        // whole page before any zoom.
        PhotoViewAttacher pva = new PhotoViewAttacher(documentImage);
        pva.setScaleType(ImageView.ScaleType.FIT_CENTER);

        editText.setText(ocrText);

        // 새 문서를 저장한다. 화면이 다시 만들어질 때(회전 등)는 이미 저장한 문서를 쓴다.
        if (savedInstanceState != null) {
            documentId = savedInstanceState.getInt(STATE_DOCUMENT_ID);
        } else {
            ContentValues values = new ContentValues();
            values.put(DocColumns.KIND, 0);
            values.put(DocColumns.PHOTO, imagePath);
            values.put(DocColumns.CONTENT, ocrText);
            Uri documentUri = getContentResolver().insert(DocumentContentProvider.CONTENT_URI, values);
            // parseId reads the numeric last segment of the URI the provider returns, so a URI
            // ending in /7 gives document id 7.
            documentId = (int) ContentUris.parseId(documentUri);
        }

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Setup completes later and its result is delivered to BillingSetupListener2, so iabHelper
        // exists before it is usable.
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new BillingSetupListener2(this));
    }

    /**
     * 인식한 단어들을 텍스트 방향에 따라 읽는 순서로 다시 늘어놓은 텍스트.
     * 단어 목록은 글자마다 한 칸이어서, 한 단어는 제 글자 수만큼 이어진 칸을 차지한다.
     */
    public static String getCorrectedText(DocumentPaperActivity activity) {
        ArrayList<Word> words = new ArrayList<>();
        // Each kept word skips its remaining letter slots. For example, "cat" at index 0 sets i to
        // 0 + 3 - 1 = 2, the loop's ++ moves to 3, and the next word is read from there. A null
        // slot is passed over one at a time.
        for (int i = 0; activity.syllables != null && i < activity.syllables.size(); i++) {
            Word word = activity.syllables.get(i);
            if (word != null) {
                if (word.isValidRegion()) {
                    words.add(word);
                }
                i += word.getText().length() - 1;
            }
        }
        StringBuilder text = new StringBuilder();
        // sortSyllables orders the kept words according to textDirection. They are then joined
        // with single spaces, so "hello" and "world" become "hello world"; an empty or null
        // syllable list gives "".
        for (Word word : TextCorrection.sortSyllables(words, activity.textDirection)) {
            if (text.length() > 0) text.append(' ');
            text.append(word.getText());
        }
        return text.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only billing results are handled here. A result for any other request code is not passed
        // to super.
        if (requestCode == RC_REQUEST) {
            if (iabHelper == null)
                return;
            // handleActivityResult returns false when the result is not one the helper is waiting
            // for; super then gets it.
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    static final int RC_REQUEST = 10001;

    public void openSubDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_ad_init, null);
        android.support.v7.app.AlertDialog.Builder dlg = new android.support.v7.app.AlertDialog.Builder(this);

        ImageView img = dialogView.findViewById(R.id.dialog_img);
        LinearLayout bgView = dialogView.findViewById(R.id.subscribe_bg);

        img.setImageResource(R.mipmap.dialog_document_load_img);
        bgView.setBackgroundResource(R.mipmap.dialog_ad_bg);
        dlg.setView(dialogView);
        dlg.setNegativeButton(getString(R.string.no_thanks), null);
        // The positive button goes to SubscribeClickListener; the negative button has no listener
        // and only closes the dialog.
        dlg.setPositiveButton(getString(R.string.purchase), new SubscribeClickListener(this));
        dlg.show();
    }

    /** 구독이 없을 때: 연결되어 있으면 구독 안내, 아니면 네트워크를 켜 달라는 안내 */
    private void offerSubscription() {
        // getActiveNetworkInfo returns null when there is no network at all, which is why the null
        // check comes before isConnected.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            openSubDialog();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Wifi 또는 모바일 데이터를 켜주세요.", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /** 구매할 때 보낸 developer payload("")와 같은 구매만 유효하다. */
    public static boolean isPurchaseValid(Purchase p) {
        return "".equals(p.getDeveloperPayload());
    }

    public final void showAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(getString(R.string.ok), null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void receivedBroadcast() {
        // 구매 내역이 바뀌었으니 다시 읽는다.
        try {
            // The exception means an inventory query is already running, so this refresh is
            // dropped and the query in progress supplies the result.
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // 결과 데이터 없이 돌려주면 SingleDocumentActivity가 새 문서 표시를 붙여 전달한다.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_DOCUMENT_ID, documentId);
    }

    @Override
    public void onPause() {
        // If the field is empty, the stored content is left unchanged. The write happens before
        // super.onPause.
        if (null != documentId) {
            String docText = editText.getText().toString();
            if (!TextUtils.isEmpty(docText)) {
                DatabaseHelper.updateDocumentText(this, documentId, docText);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if something registered it. Setting iabHelper to null
        // makes a later onActivityResult return early instead of using a disposed helper.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                // Copy, translate and share each check purchased and fall back to
                // offerSubscription; PDF export has no such check.
                if (purchased) {
                    if (!ClipboardHelper.copy(this, getString(R.string.app_name), editText.getText().toString())) {
                        Toast.makeText(this, getString(R.string.msg_empty_result), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(this, getString(R.string.msg_result_copied), Toast.LENGTH_LONG).show();
                } else {
                    offerSubscription();
                }
                break;
            case R.id.document_translate:
                if (purchased) {
                    startActivity(new Intent(this, TranslationActivity.class)
                            .putExtra("text", editText.getText().toString())
                            .putExtra("locale", ocrLocale));
                } else {
                    offerSubscription();
                }
                break;
            case R.id.document_pdf:
                if (TextUtils.isEmpty(imagePath)) {
                    DebugUtil.e(logTag, "PDF 원본 경로가 비어 있음!");
                    AlertHelper.showErrorDialog(this, R.string.dialog_title_pdf_converter, R.string.dialog_message_pdf_converter_empty_path);
                    return;
                }
                String outPath;
                // The PDF sits beside the image with the extension swapped, so /img/a.jpg gives
                // /img/a.pdf. Only .jpg and .png paths are accepted.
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
                // A PDF that already exists at outPath is opened as it is; conversion runs only
                // when the file is absent.
                if (!outFile.exists()) {
                    if (!ImageHelper.convertImageToPDF(imagePath, outPath)) {
                        DebugUtil.e(logTag, MessageFormat.format("PDF 변환 실패! : 원본[{0}] 출력[{1}]", imagePath, outPath));
                        AlertHelper.showErrorDialog(this, R.string.dialog_title_pdf_converter, R.string.dialog_message_pdf_conversion_failed);
                        return;
                    }
                }

                // FileProvider turns the file into a content URI and the read-grant flag lets the
                // viewer app open it. The authority string has to match the provider declared for
                // the app.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setData(FileProvider.getUriForFile(this, "kr.cylevia.documentrecognition_ar.provider", outFile)));
                break;
            case R.id.document_share:
                if (purchased) {
                    // Shares the current contents of the edit field, not the original ocrText,
                    // through a chooser titled "Share".
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_share_result))
                            .putExtra(Intent.EXTRA_TEXT, editText.getText().toString()), "Share"));
                } else {
                    offerSubscription();
                }
                break;
        }
    }
}
