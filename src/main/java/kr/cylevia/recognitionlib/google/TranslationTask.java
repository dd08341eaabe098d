/*
 * Runs one text translation off the main thread and reports the result to a listener. onPreExecute
 * shows a spinner dialog with the constructor's message. doInBackground passes the first
 * Parameters to requestTranslation, and onPostExecute dismisses the dialog and hands the result to
 * the listener. requestTranslation builds a GET URL from strings returned by the native library
 * loaded in the static block, sending each input line as its own text parameter. It joins the
 * translatedText of each JSON entry with newlines, and turns any failure into a null result
 * instead of an exception.
 */
package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kr.cylevia.recognitionlib.util.DebugUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 번역 요청 작업
 */
@SuppressWarnings({"JniMissingFunction", "unused"})

public class TranslationTask extends AsyncTask<TranslationTask.Parameters, Void, String>
{

    /**
     * 번역 완료 콜백 인터페이스
     */
    public interface TranslateListener
    {
        /**
         * 번역 완료 이벤트
         *
         * @param result 번역된 문장
         */
        void onTranslationCompletedEvent(String result);
    }

    // Holds the context that is used only to build the progress dialog in onPreExecute.
    private final AtomicReference<Context> contextRef = new AtomicReference<>();
    private ProgressDialog progressDialog = null;
    private TranslateListener listener = null;
    private String message = null;

    private static final String logTag = TranslationTask.class.getSimpleName();

    static {
        // The five native getters at the end of the class are resolved from this library, so it
        // must be loaded before any of them is called.
        System.loadLibrary("native-recognition-lib");
    }

    public TranslationTask(Context context, TranslateListener listener, String message)
    {
        contextRef.set(context);
        this.listener = listener;
        this.message = message;
    }


    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(contextRef.get());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();

        super.onPreExecute();
    }

    // Returns the translated lines, each followed by "\n", or null on any exception such as a
    // malformed URL, a network error, or JSON lacking the expected keys. For example, query "a\nb"
    // sends two text parameters, and two returned translations give "A\nB\n".
    private static String requestTranslation(String query, String slang, String dlang)
    {
        URL url = null;
        String jsonString = null;

        final String google_translate_url = getRequestUrl();
        final String google_translate_key = getRequestKey();
        final String source_param = getRequestSrc(); // 소스 랭귀지
        final String dest_param = getRequestDst(); // 도착 랭귀지
        final String text_param = getRequestTxt(); // 번역할 텍스트

        // The URL is concatenated in a fixed order: base, key, source prefix plus slang,
        // destination prefix plus dlang. slang and dlang are appended unencoded.
        StringBuilder urlBuilder = new StringBuilder(google_translate_url);
        urlBuilder.append(google_translate_key);
        urlBuilder.append(source_param).append(slang);
        urlBuilder.append(dest_param).append(dlang);

        try
        {
            // Each line is sent separately so that each gets its own translation entry.
            // String.split drops trailing empty strings, so "a\n\n" sends only "a", while an empty
            // query still sends one empty text parameter.
            String[] lines = query.split("\n");

            for (String line : lines)
            {
                urlBuilder.append(text_param).append(URLEncoder.encode(line, "UTF-8"));
            }

            url = new URL(urlBuilder.toString());

            // 로그에는 API 키를 남기지 않는다
            String loggedUrl = url.toString().replace(google_translate_url + google_translate_key, google_translate_url + "***");

            DebugUtil.d(logTag, String.format("url :\n{%s}", loggedUrl));

            URLConnection uc = url.openConnection();

            uc.connect();

            InputStreamReader istr = new InputStreamReader(uc.getInputStream(), "UTF-8");
            // readLine strips line terminators, so the JSON body is rebuilt without newlines,
            // which the JSON parser accepts.
            BufferedReader br = new BufferedReader(istr, 512);
            StringBuilder buffer = new StringBuilder();

            String line;

            try
            {
                while ((line = br.readLine()) != null)
                {
                    buffer.append(line);
                }
            }
            finally
            {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and
                // connection stream.
                br.close();
            }

            jsonString = buffer.toString();

            DebugUtil.d(logTag, String.format("json string = %s", jsonString));

            JSONObject jsonObj = new JSONObject(jsonString);
            // Expects {"data":{"translations":[{"translatedText":...}]}}. A missing key throws
            // JSONException, which the catch below turns into null.
            JSONArray translations = jsonObj.getJSONObject("data").getJSONArray("translations");
            StringBuilder translated_query = new StringBuilder();

            for(int i=0; i<translations.length(); i++)
            {
                JSONObject elem = translations.getJSONObject(i);
                String elemTranslation = elem.getString("translatedText");

                // Decodes HTML entities in the returned text, e.g. "&#39;" becomes "'".
                elemTranslation = Html.fromHtml(elemTranslation).toString();

                DebugUtil.d(logTag, String.format(Locale.getDefault(), "번역된 라인(%d) : %s", i, elemTranslation));

                translated_query.append(elemTranslation);
                // Every entry, including the last, gets a trailing newline. An empty translations
                // array therefore yields "" rather than null.
                translated_query.append("\n");
            }

            return translated_query.toString();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected String doInBackground(Parameters... params)
    {
        // Only params[0] is read; any further Parameters passed to execute are ignored.
        final String query = params[0].src;
        final String slang = params[0].sourceLang;
        final String dlang = params[0].targetLang;

        return requestTranslation(query, slang, dlang);
    }

    @Override
    protected void onPostExecute(String s)
    {
        // Runs on the UI thread after doInBackground. The listener receives null when the request
        // or parsing failed.
        progressDialog.dismiss();
        listener.onTranslationCompletedEvent(s);
    }

    // .. 파라미터 클래스
    public static class Parameters
    {
        public String src;
        String sourceLang;
        String targetLang;

        /**
         * sourceLang and targetLang are inserted into the request URL as given, so they must
         * already be in URL-safe form.
         */
        public Parameters(String srcQuery, String sourceLang, String targetLang)
        {
            this.src = srcQuery;
            this.sourceLang = sourceLang;
            this.targetLang = targetLang;
        }
    }

    // Together with the next four getters, supplies the URL base, key and parameter prefixes that
    // requestTranslation concatenates.
    private static native String getRequestUrl();

    private static native String getRequestKey();

    private static native String getRequestSrc();

    private static native String getRequestDst();

    private static native String getRequestTxt();

}
