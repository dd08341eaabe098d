/*
 * Translates text passed in through the "text" and "locale" extras and shows the original next to
 * the translation. onCreate builds four code/name pairs from string resources, binds views through
 * bindViews, and immediately starts TranslationTask from the source locale to the first language,
 * or to the second when the source already is the first. The result arrives in
 * onTranslationCompletedEvent. The static helpers work on the shared languageChoices list for the
 * click-listener classes stored in the fields at the end: clipboard copying, two single-choice
 * language dialogs, and a reverse name-to-code lookup.
 */
package kr.cylevia.documentrecognition_ar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import kr.cylevia.recognitionlib.google.TranslationTask;
import kr.cylevia.recognitionlib.util.ClipboardHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.OnSingleClickListener;

import unnamed.TranslateSourceClickListener;
import unnamed.TranslateInputClickListener;
import unnamed.TranslateButtonClickListener;
import unnamed.TranslateLanguageClickListener;
import unnamed.LanguageSelectListener;
import unnamed.TranslateDialogListener;

public class TranslationActivity extends AppCompatActivity implements TranslationTask.TranslateListener {
    private static String logTag = TranslationActivity.class.getSimpleName();
    public static String getTag() {
        return logTag;
    }

    public String originalText; // 입력된 원문
    public String currentLocale;
    public LinearLayout rootLayout;
    public EditText sourceText;
    public EditText translatedText;
    public Button sourceLanguageButton; // 원본언어 라벨
    public Button targetLanguageButton; // 대상언어 라벨

    /**
     * Filled from resources in onCreate before languageChoices is built and before bindViews reads
     * them.
     */
    String firstLanguageName, secondLanguageName, thirdLanguageName, fourthLanguageName;
    String firstLanguageCode, secondLanguageCode, thirdLanguageCode, fourthLanguageCode;
    /**
     * Each pair holds a language code as first and a display name as second. The list order (first
     * to fourth) is the order shown in both picker dialogs.
     */
    ArrayList<Pair<String, String>> languageChoices;

    /**
     * Requires languageChoices, currentLocale and originalText to be set already, which onCreate
     * does before calling it.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.rootLayout);

        // 입력된 원문과 번역문 표시용 TextView 정의
        sourceText = findViewById(R.id.edit_text_original);
        translatedText = findViewById(R.id.edit_text_translated);

        // 원본 언어 : 원문 로케일에 해당하는 언어명을 표시
        sourceLanguageButton = findViewById(R.id.button_source_lang);
        String sourceLanguageName = null;
        // If currentLocale matches no code, the name stays null and the button shows empty text.
        for(Pair<String, String> pair : languageChoices) {
            if(pair.first.equals(currentLocale)) {
                sourceLanguageName = pair.second;
                break;
            }
        }
        sourceLanguageButton.setText(sourceLanguageName);
        sourceLanguageButton.setOnClickListener(sourceLanguageListener);

        targetLanguageButton = findViewById(R.id.button_target_lang);
        targetLanguageButton.setOnClickListener(targetLanguageListener);

        sourceText.setText(originalText);

        // Uses the same rule as the task target in onCreate. For example, a locale equal to
        // code_kor shows the second language name here, and the text is translated into code_eng.
        targetLanguageButton.setText(
                currentLocale.equals(firstLanguageCode) ?
                        secondLanguageName : firstLanguageName);

        Button copyOriginalButton = findViewById(R.id.button_copy_original);
        copyOriginalButton.setOnClickListener(copyOriginalListener);

        Button copyTranslatedButton = findViewById(R.id.button_copy_translated);
        copyTranslatedButton.setOnClickListener(copyTranslatedListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.ic_image_translate);
        }
        setContentView(R.layout.activity_translation);

        String title = " " + getString(R.string.text_short_translation);
        setTitle(title);

        Intent intent = getIntent();

        // currentLocale must be non-null, because bindViews and the target choice below call
        // equals on it.
        originalText = intent.getStringExtra("text");
        currentLocale = intent.getStringExtra("locale"); // 원본언어

        firstLanguageName = getString(R.string.kor);
        secondLanguageName = getString(R.string.eng);
        thirdLanguageName = getString(R.string.jpn);
        fourthLanguageName = getString(R.string.chn);

        firstLanguageCode = getString(R.string.code_kor);
        secondLanguageCode = getString(R.string.code_eng);
        thirdLanguageCode = getString(R.string.code_jpn);
        fourthLanguageCode = getString(R.string.code_chn);

        languageChoices = new ArrayList<>(Arrays.asList(new Pair<>(firstLanguageCode, firstLanguageName),
                new Pair<>(secondLanguageCode, secondLanguageName),
                new Pair<>(thirdLanguageCode, thirdLanguageName),
                new Pair<>(fourthLanguageCode, fourthLanguageName)));

        bindViews();

        String msg = getString(R.string.msg_translating);

        new TranslationTask(this, this, msg).execute(
                new TranslationTask.Parameters (originalText, currentLocale,
                        currentLocale.equals(firstLanguageCode) ? secondLanguageCode : firstLanguageCode));

    }

    /** 핵심 서비스 완료 */
    @Override
    public void onTranslationCompletedEvent(String result) {
        // A null result means the translation failed; the translated field keeps whatever it held
        // before.
        if (result == null) {
            Toast.makeText(this, R.string.message_failed_translation, Toast.LENGTH_SHORT).show();
            return;
        }
        translatedText.setText(result);
    }

    //==============================================================================================
    public static void copyToClipboard(TranslationActivity activity, String text) {
        // An empty or null text and a failed ClipboardHelper.copy both end in the same "no
        // clipboard content" toast; the clip is labelled with the app name.
        if (text == null || text.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.message_no_clipboard_content), Toast.LENGTH_LONG).show();
        } else {
            boolean success = ClipboardHelper.copy(activity, activity.getString(R.string.app_name), text);
            if (!success) {
                Toast.makeText(activity, activity.getString(R.string.message_no_clipboard_content), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.message_copied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /** 팝업메뉴 호출 */
    public static void showLanguagePicker(TranslationActivity activity) {
        /*
        Pair.second 만을 나열하여 PoP-UpMenu 를 생성한다.
         */
        ArrayList<String> languages = new ArrayList<>();
        // All four display names are listed with nothing preselected (-1). LanguageSelectListener
        // gets the same array, so a chosen index maps back to a name.
        for(Pair<String, String> pair : activity.languageChoices)
            languages.add(pair.second);
        String[] lang = languages.toArray(new String[languages.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.msg_select_language)
                .setSingleChoiceItems(lang, -1, new LanguageSelectListener(activity, lang));

        builder.show();
    }


    public static void showOtherLanguagePicker(TranslationActivity activity, String locale, String originalText) {
        DebugUtil.v(logTag, MessageFormat.format("번역 언어 리스트 표시 : 원본 로케일[{0}]", locale));
        ArrayList<String> languages = new ArrayList<>();
        // Skipping the source locale leaves three entries when it matches a known code, and all
        // four otherwise.
        for(Pair<String, String> pair : activity.languageChoices)
            if(!pair.first.equals(locale)) // 원문 로케일의 언어는 제외
                languages.add(pair.second);
        String[] lang = languages.toArray(new String[languages.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.msg_select_target_language)
                .setSingleChoiceItems(lang, -1, new TranslateDialogListener(activity, lang, locale, originalText));

        builder.show();
    }

    /**
     * A linear search by display name; it returns the first matching code, or null when no name
     * matches.
     */
    public static String findLanguageCode(TranslationActivity activity, String targetName) {
        for(Pair<String, String> pair : activity.languageChoices)
            if(pair.second.equals(targetName))
                return pair.first;
        return null;
    }

    /**
     * These field initializers run during construction, before onCreate, and bindViews attaches
     * them to their buttons.
     */
    OnSingleClickListener copyOriginalListener = new TranslateSourceClickListener(this);

    OnSingleClickListener copyTranslatedListener = new TranslateInputClickListener(this);

    OnSingleClickListener sourceLanguageListener = new TranslateButtonClickListener(this);

    OnSingleClickListener targetLanguageListener = new TranslateLanguageClickListener(this);
}
