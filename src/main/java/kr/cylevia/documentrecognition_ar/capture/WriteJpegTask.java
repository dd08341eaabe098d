/*
 * Turns raw JPEG bytes into a rotated JPEG file off the UI thread. doInBackground decodes the data
 * from the first WriteJpegParams, rotates it by its rotation, re-encodes it at quality 100 and
 * writes it to its file path. The outcome reaches the WriteJpegListener given to the constructor
 * on the UI thread through onPostExecute.
 */
package kr.cylevia.documentrecognition_ar.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.WriteJpegParams;

public class WriteJpegTask extends AsyncTask<WriteJpegParams, Void, Boolean> {
    private static final String TAG = WriteJpegTask.class.getSimpleName();

    public WriteJpegTask(WriteJpegListener listener) {
        this.listener = listener;
    }

    private WriteJpegListener listener;

    /** jpeg 파일 생성 작업 요청 결과를 반환 받을 인터페이스 */
    public interface WriteJpegListener {
        void onWriteJpegCompleteEvent(boolean r);
    }

    @Override
    protected Boolean doInBackground(WriteJpegParams... param) {
        // Only the first element of the parameters is used by writeJpeg.
        return writeJpeg(param);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        DebugUtil.d(TAG, String.format("jpeg 생성 완료 : 결과[%s]", result ? "success" : "fail"));
        listener.onWriteJpegCompleteEvent(result);
    }

    /** returns true on success; other case, false */
    private static Boolean writeJpeg(WriteJpegParams... params) {
        // Stays false unless every step through the recycle completes; any exception, including
        // one from a failed decode or write, is printed and yields false.
        boolean result = false;
        WriteJpegParams p = params[0];
        File pictureFile = new File(p.filePath);

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(p.data, 0, p.data.length, options);
            DebugUtil.d(TAG, String.format(Locale.ENGLISH, "비트맵 회전 각도[%d]", p.rotation));

            Matrix matrix = new Matrix();
            matrix.postRotate(p.rotation);
            // The area (0, 0, p.width, p.height) must fit inside the decoded bitmap, or
            // createBitmap throws and the result is false. With rotation 90, a 4000x3000 area
            // becomes a 3000x4000 bitmap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, p.width, p.height, matrix, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole re-encoded image is held in memory before any of it is written.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] array = bos.toByteArray();

            // An existing file at the path is overwritten, and the finally block closes the stream
            // even when the write fails.
            FileOutputStream fos = new FileOutputStream(pictureFile);
            try {
                fos.write(array);
                fos.flush();
            } finally {
                fos.close();
            }

            rotatedBitmap.recycle();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
