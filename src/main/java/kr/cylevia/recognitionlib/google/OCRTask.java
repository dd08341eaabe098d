/*
 * Sends one bitmap to the Cloud Vision text detection service on a background thread and turns the
 * reply into a Result that maps each character of the recognized text to the word box covering it.
 * onPreExecute shows a CustomProgressDialog and starts a refresh timer, and doInBackground builds
 * and runs the request. parseResponse then separates the whole text from the per-word annotations,
 * detects the text direction and rebuilds each word's box in reading orientation. The bitmap is
 * saved as a PNG and recycled. onPostExecute stops the timer, closes the dialog and hands the
 * Result, or null when no bitmap was given, to the listener.
 */
package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.ImageContext;
import com.google.api.services.vision.v1.model.Vertex;
import com.vividsolutions.jts.geom.Coordinate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import unnamed.ProgressTimerTask;
import unnamed.VisionInitializer;
import unnamed.AxisComparator;
import unnamed.SlopeComparator;

public class OCRTask extends AsyncTask<Bitmap, String, OCRTask.Result> {
    private static final String logTag = OCRTask.class.getSimpleName();

    static {
        System.loadLibrary("native-recognition-lib");
    }

    /**
     * network_error comes from an unknown host, google_cloud_api_stopped from an invalid or
     * expired key reply, google_cloud_api_failed from a reply with no words, text_direction_error
     * when no direction is found, and generic_error from other request failures.
     */
    public enum Error { generic_error, mobile_data_off, network_error, text_direction_error, google_cloud_api_stopped, google_cloud_api_failed }

    public interface OCRTaskListener {
        void onOCRCompletedEvent(Result result);
    }

    /**
     * On success texts has one entry per character of wholeText, holding the word that covers that
     * character or null. On failure only error is set and texts stays null.
     */
    public static class Result {
        public boolean success;
        public boolean serviceDisabled;
        public Error error;

        public ArrayList<TextCorrection.Word> texts;
        public TextCorrection.TextDirection direction;
        public String wholeText;
        public String locale;
        public String image;
        public long elapsed;

        /**
         * length only sets the list's initial capacity; the list starts empty and is filled by
         * addWords and padTexts.
         */
        Result(int length) {
            this.success = true;
            this.serviceDisabled = false;
            this.texts = new ArrayList<>(length);
        }

        Result(Error error) {
            this.success = false;
            this.serviceDisabled = false;
            this.error = error;
        }

        /**
         * Pads with nulls up to start, then stores word at every index from the current size up to
         * end, exclusive. Example: size 3, start 5, end 8 adds null at 3 and 4 and word at 5, 6
         * and 7. If an earlier span already reaches past start, only the indexes beyond the
         * current size are filled.
         */
        final void addWords(TextCorrection.Word word, int start, int end) {
            if (this.texts.size() < start) {
                for (int i=this.texts.size(); i<start; ++i) this.texts.add(null);
            }
            for (int i=this.texts.size(); i<end; ++i) {
                this.texts.add(word);
            }
        }
        
        /**
         * Appends nulls until texts has length entries, so characters after the last matched word
         * still have an entry; a list already that long is left unchanged.
         */
        final void padTexts(int length) {
            if (this.texts.size() < length) {
                for (int i=this.texts.size(); i<length; ++i) this.texts.add(null);
            }
        }
    }
    
    /**
     * Holds the context used for the dialog and the recognition counter.
     */
    private final AtomicReference<Context> contextRef = new AtomicReference<>();
    private OCRTaskListener listener;
    private CustomProgressDialog progressDialog;
    private Timer progressTimer;
    private String message;
    private Random random = new Random();
    public static final int MAX_BITMAP_WIDTH_OR_HEIGHT = 1200;

    private String packageHeader;
    private String certificateHeader;
    private String apiKeyHeader;
    private String appVersion;

    public OCRTask(Context context, OCRTaskListener listener, String message, String pkgHeader, String certHeader, String apiHeader, String appVersion) {
        contextRef.set(context);
        this.listener = listener;
        this.message = message;
        this.packageHeader = pkgHeader;
        this.certificateHeader = certHeader;
        this.apiKeyHeader = apiHeader;
        this.appVersion = appVersion;
    }

    /**
     * Give code that holds only a task reference access to its context, dialog and random source.
     */
    public static Context getContext(OCRTask task) {
        return task.contextRef.get();
    }
    public static CustomProgressDialog getProgressDialog(OCRTask task) {
        return task.progressDialog;
    }
    public static Random getRandom(OCRTask task) {
        return task.random;
    }

    /**
     * Logs the step number and the milliseconds since beginTime, then returns the current time so
     * the caller can use it as the next step's start. Example: begin 1000 and now 1250 log "1 [250
     * msec] ..." and return 1250.
     */
    private static long logElapsed(int step, long beginTime, String message) {
        long endTime = System.currentTimeMillis();
        DebugUtil.d(logTag, String.format(Locale.getDefault(), "%d [%d msec] %s", step, endTime - beginTime, message));
        return endTime;
    }

    /**
     * Writes the bitmap as a quality-100 PNG named from the current date and time into the dated
     * image directory and returns the absolute path, or null for a null bitmap or an IO failure.
     * The bitmap is recycled after the save attempt whether it succeeded or not, so callers must
     * not use it afterwards.
     */
    private static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;

        DateTime dt = new DateTime();
        String filename = "JPEG_" + dt.toString(DateTimeFormat.forPattern("yyyyMMdd_HHmmss")) + "_Scaled";

        try {
            File imgFile = PathHelper.getAppImageDirWithDate();
            File file = new File(imgFile, filename + ".png");

            if (file.exists()) {
                if (!file.createNewFile()) {
                    DebugUtil.e(logTag, String.format(Locale.getDefault(), "파일(%s) 생성 실패", file.getAbsolutePath()));
                }
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] buf = bytes.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);

            try {
                fos.write(buf);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when write fails; that IOException
                // still reaches the outer catch, which returns null.
                fos.close();
            }
            filename = file.getAbsolutePath();

            DebugUtil.d(logTag, "save bitmap = " + filename);
        } catch (IOException e) {
            e.printStackTrace();
            filename = null;
        }

        // Frees the pixel memory; doInBackground calls this only after the bitmap has already been
        // compressed for the request.
        bitmap.recycle();

        return filename;
    }

    /**
     * Reads only the first response of the batch. Annotation 0 holds the whole recognized text and
     * its locale, and each later one holds a single word with its bounding polygon. Fewer than two
     * annotations means no word was found and yields google_cloud_api_failed.
     */
    private static Result parseResponse(BatchAnnotateImagesResponse response) {
        Result rt = null;

        List<EntityAnnotation> annotations = response.getResponses().get(0).getTextAnnotations();
        if (annotations == null || annotations.isEmpty() || annotations.size() == 1) {
            rt = new Result(Error.google_cloud_api_failed);
        }
        else {
            String wholeText  = annotations.get(0).getDescription();
            rt = new Result(wholeText.length());
            rt.locale = annotations.get(0).getLocale();
            rt.wholeText = wholeText;

            // Collects only the words with a usable region; these are the ones whose boxes are
            // rotated after direction detection.
            ArrayList<TextCorrection.Word> words = new ArrayList<>(annotations.size()-1);

            // 한 단어가 2번 이상 나오고, indexOf 로 검색을 할 때 문제가 생기는 것을 극복하기 위하여 마지막 검색 인덱스를 기록한다.
            DebugUtil.v(logTag, "whole text : [" + rt.wholeText + "]");
            // Example: for whole text "ab ab", the second "ab" is searched from index 2 and found
            // at 3, not again at 0.
            int offset = 0;
            for(int i=1; i<annotations.size(); ++i) {
                String text = annotations.get(i).getDescription();
                BoundingPoly poly = annotations.get(i).getBoundingPoly();
                List<Vertex> vertices = poly.getVertices();

                // A word not found after offset is only logged and leaves offset unchanged; its
                // characters end up null through later padding.
                int start_index = rt.wholeText.indexOf(text, offset);
                if (start_index >= 0) {
                    // offset becomes the exclusive end of the match, so the span is start_index up
                    // to offset.
                    offset = start_index + text.length();
                    StringBuilder log = new StringBuilder(MessageFormat.format("WORD[{0}~{1}] : {2} vertices = '{'", start_index, offset, text));
                    for(Vertex vertex : vertices) {
                        log.append(MessageFormat.format("({0},{1}), ", vertex.getX(), vertex.getY()));
                    }
                    log.append("} >> ");

                    // 영역을 구성할 수 있는 (뒤틀려있든 그렇지 않든) 좌표가 있어야 함
                    TextCorrection.Word word = new TextCorrection.Word(text, vertices);
                    // A word without a usable region still claims its character span, as nulls, so
                    // later words keep correct positions, but it is left out of words and gets no
                    // rotated region.
                    if (word.hasRegion()) {
                        TextCorrection.Region r = word.vertexRegion;
                        log.append(MessageFormat.format("({0},{1})-({2},{3})-({4},{5})-({6},{7})",
                                (int)r.topLeft.x, (int)r.topLeft.y, (int)r.topRight.x, (int)r.topRight.y,
                                (int)r.bottomRight.x, (int)r.bottomRight.y, (int)r.bottomLeft.x, (int)r.bottomLeft.y));
                        DebugUtil.v(logTag, log.toString());

                        words.add(word);
                        rt.addWords(word, start_index, offset);
                    }
                    else {
                        rt.addWords(null, start_index, offset);

                        StringBuilder entries = new StringBuilder("poly entries {");
                        for(Map.Entry<String, Object> entry : poly.entrySet()) {
                            entries.append(MessageFormat.format("({0},{1}),", entry.getKey(), entry.getValue()));
                        }
                        entries.append("}");
                        DebugUtil.w(logTag, MessageFormat.format("TextRecognition : invalid word vertices [{0}] [{1}]", log.toString(), entries.toString()));
                    }
                }
                else {
                    DebugUtil.d(logTag, MessageFormat.format("WORD[{0}] not found. search started {1}", text, offset));
                }
            }
            // Ensures texts has exactly one entry per character of the whole text before direction
            // detection reads it.
            rt.padTexts(wholeText.length());

            // A null direction discards everything parsed so far, including wholeText and locale,
            // and returns text_direction_error.
            TextCorrection.TextDirection direction = TextCorrection.detectTextDirection(wholeText, rt.texts);
            if (direction != null) {
                rt.direction = direction;

                // 텍스트를 수평으로 회전시킨 영역을 생성
                for(TextCorrection.Word w : words) {
                    // At 90 or 270 degrees the text runs vertically, so corners are split by the
                    // vertical line through the box center instead of a sloped line. Example:
                    // center x 50 with corners at x 40, 40, 60, 60 gives two left and two right.
                    if (direction.angle == 90.0 || direction.angle == 270.0) {
                        final boolean flip180 = (direction.angle == 270.0);
                        // normal vertical text, left side first.
                        double mid_x = w.vertexRegion.center.x;
                        List<Coordinate> leftPoints = new ArrayList<>();
                        List<Coordinate> rightPoints = new ArrayList<>();
                        if (w.vertexRegion.topLeft.x < mid_x) leftPoints.add(w.vertexRegion.topLeft); else rightPoints.add(w.vertexRegion.topLeft);
                        if (w.vertexRegion.topRight.x < mid_x) leftPoints.add(w.vertexRegion.topRight); else rightPoints.add(w.vertexRegion.topRight);
                        if (w.vertexRegion.bottomLeft.x < mid_x) leftPoints.add(w.vertexRegion.bottomLeft); else rightPoints.add(w.vertexRegion.bottomLeft);
                        if (w.vertexRegion.bottomRight.x < mid_x) leftPoints.add(w.vertexRegion.bottomRight); else rightPoints.add(w.vertexRegion.bottomRight);

                        // Only a clean two-and-two split is reordered; otherwise the failure is
                        // logged and w.region is not assigned here.
                        if (leftPoints.size() == 2 && rightPoints.size() == 2) {
                            AxisComparator comparator = new AxisComparator(w);
                            Collections.sort(leftPoints, comparator);
                            Collections.sort(rightPoints, comparator);

                            // At 270 the left pair supplies the first two corners in descending
                            // sort order; at 90 the right pair comes first in ascending order,
                            // followed by the left pair.
                            if (flip180) {
                                // top is bottom, bottom is top.
                                w.region = new TextCorrection.Region(leftPoints.get(leftPoints.size()-1), leftPoints.get(0), rightPoints.get(rightPoints.size()-1), rightPoints.get(0));
                            }
                            else {
                                w.region = new TextCorrection.Region(rightPoints.get(0), rightPoints.get(rightPoints.size()-1), leftPoints.get(0), leftPoints.get(leftPoints.size()-1));
                            }
                        }
                        else {
                            DebugUtil.e(TextCorrection.TAG, MessageFormat.format("TextRecognition : 텍스트 방향에 따른 좌표 정렬 실패! left[{0}], right[{1}]", leftPoints.size(), rightPoints.size()));
                        }
                    }
                    else {
                        // y_p is the intercept of the line with slope alpha through the box
                        // center, so y = alpha*x + y_p divides the corners into those with larger
                        // y and the rest. Example: alpha 0.5 and center (100,40) give y_p = -10; a
                        // corner at (90,50) goes to upPoints since 50 > 35.
                        double y_p = w.vertexRegion.center.y - direction.alpha * w.vertexRegion.center.x;
                        // Angles strictly between 90 and 270, such as 180, reverse the pair order;
                        // 0 or 350 keep it.
                        final boolean flip180 = (direction.angle > 90.0 && direction.angle < 270.0);

                        // normal horizontal text, up side first.
                        List<Coordinate> upPoints = new ArrayList<>();
                        List<Coordinate> downPoints = new ArrayList<>();
                        if (w.vertexRegion.topLeft.y > direction.alpha * w.vertexRegion.topLeft.x + y_p) upPoints.add(w.vertexRegion.topLeft); else downPoints.add(w.vertexRegion.topLeft);
                        if (w.vertexRegion.topRight.y > direction.alpha * w.vertexRegion.topRight.x + y_p) upPoints.add(w.vertexRegion.topRight); else downPoints.add(w.vertexRegion.topRight);
                        if (w.vertexRegion.bottomLeft.y > direction.alpha * w.vertexRegion.bottomLeft.x + y_p) upPoints.add(w.vertexRegion.bottomLeft); else downPoints.add(w.vertexRegion.bottomLeft);
                        if (w.vertexRegion.bottomRight.y > direction.alpha * w.vertexRegion.bottomRight.x + y_p) upPoints.add(w.vertexRegion.bottomRight); else downPoints.add(w.vertexRegion.bottomRight);

                        // A corner lying exactly on the line counts as down, so the split can come
                        // out uneven; any split other than two and two is logged and w.region is
                        // not assigned here.
                        if (downPoints.size() == 2 && upPoints.size() == 2) {
                            SlopeComparator comparator = new SlopeComparator(w);
                            Collections.sort(upPoints, comparator);
                            Collections.sort(downPoints, comparator);

                            // When flipped, the up pair supplies the first corners in descending
                            // order; otherwise the down pair comes first in ascending order.
                            if (flip180) {
                                // top is bottom, bottom is top.
                                w.region = new TextCorrection.Region(upPoints.get(upPoints.size()-1), upPoints.get(0), downPoints.get(downPoints.size()-1), downPoints.get(0));
                            }
                            else {
                                w.region = new TextCorrection.Region(downPoints.get(0), downPoints.get(downPoints.size()-1), upPoints.get(0), upPoints.get(upPoints.size()-1));
                            }
                        }
                        else {
                            DebugUtil.e(TextCorrection.TAG, MessageFormat.format("TextRecognition : 텍스트 방향에 따른 좌표 정렬 실패! up[{0}], down[{1}]", downPoints.size(), upPoints.size()));
                        }
                    }
                }
            }
            else {
                DebugUtil.e(logTag, "텍스트 방향 확인 실패!");
                rt = new Result(Error.text_direction_error);
            }
        }

        return rt;
    }

    /**
     * Both headers and the Cloud API key come from the native library rather than from Java code;
     * these two public methods expose the headers.
     */
    public static String loadCertificateHeader() {
        return getCertHeader();
    }

    public static String loadPackageHeader() {
        return getPkgHeader();
    }

    private static native String getPkgHeader();

    private static native String getCertHeader();

    private static native String getCloudApiKey();

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread; the dialog is built from the stored context and gets the message
        // both through its constructor and setMessage.
        progressDialog = new CustomProgressDialog(contextRef.get(), message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.show();
        final TimerTask refreshTask = new ProgressTimerTask(this);
        progressTimer = new Timer();
        // The first timer run comes after 2000 ms, then one every 1000 ms on the Timer's own
        // thread, until onPostExecute cancels it.
        progressTimer.schedule(refreshTask,2000, 1000);

        super.onPreExecute();
    }

    @Override
    protected OCRTask.Result doInBackground(Bitmap... params) {
        // time marks the start of all background work for result.elapsed, while beginTime advances
        // with each logged step.
        long time = System.currentTimeMillis();

        Bitmap picture = params[0];
        // A null bitmap returns null instead of a Result, and onPostExecute passes that null to
        // the listener unchanged.
        if(picture == null) return null;

        long beginTime = System.currentTimeMillis();

        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();

        // 해당 Bean JsonFactory를 설정한다.
        GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

        // The request initializer gets this task and the API key read from the native library.
        VisionInitializer requestInitializer = new VisionInitializer(this, getCloudApiKey());
        Vision.Builder builder = new Vision.Builder(
                httpTransport, jsonFactory, null);
        builder.setVisionRequestInitializer(requestInitializer);
        // The system property recognition.vision_url overrides the service root URL; when it is
        // unset the client library's default root is used.
        builder.setRootUrl(System.getProperty("recognition.vision_url", Vision.DEFAULT_ROOT_URL));
        Vision vision = builder.build();

        // Request 객체인 image/request internal class를 만든다.
        // create request list
        List<Feature> featureList = new ArrayList<>();
        Feature textDetection = new Feature();
        textDetection.setType("TEXT_DETECTION");
        // parseResponse expects annotation 0 of the reply to be the whole text and the rest to be
        // words.
        textDetection.setMaxResults(1);
        featureList.add(textDetection);

        List<AnnotateImageRequest> imageList = new ArrayList<>();
        AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();
        com.google.api.services.vision.v1.model.Image base64EncodedImage = new com.google.api.services.vision.v1.model.Image();
        // Convert the bitmap to WEBP
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // WEBP at quality 70 is what gets uploaded; this must run before saveBitmap, which
        // recycles the picture.
        picture.compress(Bitmap.CompressFormat.WEBP, 70, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        // Base64 encode the image
        base64EncodedImage.encodeContent(imageBytes);
        annotateImageRequest.setImage(base64EncodedImage);
        annotateImageRequest.setFeatures(featureList);
        ImageContext imageContext = new ImageContext();
        // One fixed language hint is sent with the image context.
        List<String> languageHints = Arrays.asList("ar");
        imageContext.setLanguageHints(languageHints);
        annotateImageRequest.setImageContext(imageContext);
        imageList.add(annotateImageRequest);

        // BatchAnnotateImagesRequest 객체 생성
        BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                new BatchAnnotateImagesRequest();
        batchAnnotateImagesRequest.setRequests(imageList);

        Vision.Images.Annotate annotateRequest = null;
        try {
            annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
            if (annotateRequest == null) {
                throw new NullPointerException("annotateRequest is null!");
            }
        }
        catch (IOException e1) {
            e1.printStackTrace();
            // Only an IOException while building the request maps to generic_error here.
            return new Result(Error.generic_error);
        }

        // Disable GZip content
        annotateRequest.setDisableGZipContent(true);
        long elapsed = logElapsed(1, beginTime, "make request");
        beginTime = elapsed;

        BatchAnnotateImagesResponse response = null;

        try {
            // Failures map to a Result: an unknown host gives network_error, a JSON error reply is
            // checked for the two key messages, and any other exception gives generic_error.
            response = annotateRequest.execute();
        }
        catch (UnknownHostException e) {
            // Stack traces are printed only when the build is debuggable.
            if (DebugUtil.isDebuggable()) e.printStackTrace();

            return new Result(Error.network_error);
        }
        catch (GoogleJsonResponseException e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();

            GoogleJsonError error = e.getDetails();
            // Only these two exact messages with code 400 map to google_cloud_api_stopped. Any
            // other wording, or an error body that is not JSON, falls back to generic_error.
            if (error != null && error.getCode() == 400 &&
                    (error.getMessage().equals("API key not valid. Please pass a valid API key.") || error.getMessage().equals("API key expired. Please renew the API key.")))
                return new Result(Error.google_cloud_api_stopped);
            else return new Result(Error.generic_error);
        }
        catch (Exception e) {
            if (DebugUtil.isDebuggable()) e.printStackTrace();

            return new Result(Error.generic_error);
        }

        elapsed = logElapsed(2, beginTime, "execute request");

        // A failed Result from parsing still gets image and elapsed set below.
        Result result = parseResponse(response);

        // Saved after the request and parsing, because saving recycles the picture.
        result.image = saveBitmap(picture);

        elapsed = logElapsed(3, elapsed, "analyze request");

        // Total milliseconds of background work. Example: time 1000 and a final step end of 4200
        // give 3200.
        result.elapsed = elapsed - time;

        // Incremented for every response received, including ones that fail to parse, but not for
        // the earlier error returns.
        PreferenceHelper.increaseRecognitionCount(contextRef.get());
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(OCRTask.Result result) {
        // Runs on the UI thread; the timer is cancelled first so it schedules no further runs,
        // then the dialog is closed.
        progressTimer.cancel();
        progressDialog.dismiss();

        // result may be null when no bitmap was passed to the task.
        listener.onOCRCompletedEvent(result);
    }
}
