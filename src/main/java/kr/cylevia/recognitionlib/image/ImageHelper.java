/*
 * Static image utilities: scaling, grayscale conversion, dp/pixel conversion, framed thumbnails
 * (saved to disk or cached as drawables), image-to-PDF conversion with the com.lowagie PDF
 * library, EXIF rotation lookup, and resolving a content URI to a file path. Several helpers
 * recycle the bitmap they are given, namely scaleBitmapDown, createFramedBitmap (so also
 * createThumbnail and saveThumbnail's intermediate) and getRotatedBitmap when it produces a new
 * bitmap, so callers must not touch the input afterwards. The only shared state is the static
 * thumbnail cache used by getThumbnail. getExifOrientation, getRotatedBitmap and
 * getRealPathFromURI are static synchronized, so they serialize on the class lock.
 */
package kr.cylevia.recognitionlib.image;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.MemoryCache;

public class ImageHelper {
    public final static String LOG_TAG = ImageHelper.class.getSimpleName();
    /**
     * Filled only by getThumbnail, and only with successfully framed drawables; failures are not
     * stored, so a failing path is decoded again on every request.
     */
    private static MemoryCache thumbnailCache = new MemoryCache();

    public ImageHelper() {
    }

    /**
     * Makes the longer side exactly maxDimension and scales the other side proportionally,
     * truncating; e.g. 4000x3000 with 1024 gives 1024 x (int)(1024*3000/4000) = 768. Square
     * sources become maxDimension on both sides, and sources smaller than maxDimension are
     * enlarged.
     */
    public static Bitmap scaleBitmapDown(Bitmap source, int maxDimension) {
        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = (int) (resizedHeight * (float) originalWidth / (float) originalHeight);
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension;
            resizedHeight = (int) (resizedWidth * (float) originalHeight / (float) originalWidth);
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, resizedWidth, resizedHeight, false);
        // createScaledBitmap can hand back the source itself when the size is unchanged; recycling
        // it then would destroy the result.
        if (resizedBitmap != source) {
            source.recycle();
        }

        return resizedBitmap;
    }

    /**
     * Draws the source through a zero-saturation color matrix into a new RGB_565 bitmap, which has
     * no alpha channel; the source is left intact for the caller.
     */
    public static Bitmap getGrayImage(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        DebugUtil.d(LOG_TAG, String.format(Locale.getDefault(), "convert gray (%d x %d)", width, height));

        Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(grayBitmap);

        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(bm, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);

        c.save();

        return grayBitmap;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so 96 dp on a 480 dpi screen gives 96 * 3 = 288 px;
        // convertPixelsToDp divides by the same ratio.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * Returns null for a null or empty bitmap, which also guards createFramedBitmap's division by
     * the width; otherwise the original is recycled by the framing step.
     */
    public static Bitmap createThumbnail(Bitmap original, int width, int height) {
        if (original == null || original.getWidth() <= 0 || original.getHeight() <= 0) {
            return null;
        }

        return createFramedBitmap(width, height, original, false);
    }

    /**
     * Decodes the file, frames it to width x height, optionally rotates it by degree, and writes
     * it at quality 100. Returns false when decoding fails, the target name does not end in ".png"
     * or ".jpg" (case sensitive), or any I/O step fails.
     */
    public static boolean saveThumbnail(String original, String saved, int width, int height, int degree) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(original);
        Bitmap processedBitmap = createThumbnail(originalBitmap, width, height);

        if (processedBitmap == null) {
            return false;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.CompressFormat format;

        if (saved.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (saved.endsWith(".jpg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            return false;
        }

        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Rotates the framed thumbnail with filtering; for 90 or 270 degrees the saved image
            // has width and height swapped.
            Bitmap rotatedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, processedBitmap.getWidth(), processedBitmap.getHeight(), m, true);
            processedBitmap.recycle();

            processedBitmap = rotatedBitmap;
        }

        processedBitmap.compress(format, 100, bytes);
        byte[] resizedBytes = bytes.toByteArray();

        try {
            File file = new File(saved);
            // A missing file is created first; an existing one is truncated and overwritten by the
            // FileOutputStream.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    throw new FileNotFoundException(String.format("cannot create new file(%s)!", file.getAbsolutePath()));
                }
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(resizedBytes);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The cache is keyed only by the int key, not by imagePath, so callers must give each path its
     * own key. On a miss the file's bounds are read first, a power-of-two sample size is chosen,
     * and the subsampled RGB_565 bitmap is framed into a transparent square. Any failure yields
     * FastBitmapDrawable.NULL_DRAWABLE.
     */
    public static FastBitmapDrawable getThumbnail(Context context, int key, String imagePath) {
        FastBitmapDrawable drawable = (FastBitmapDrawable) thumbnailCache.get(key);

        if (drawable == null) {
            File file = new File(imagePath);
            // load and resize bitmap
            int size = Math.min((int) ImageHelper.convertDpToPixel(96, context), 512);

            final String path = file.getPath();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            final int outWidth = options.outWidth;
            final int outHeight = options.outHeight;

            if (outWidth <= size && outHeight <= size) {
                options.inSampleSize = 1;
            } else {
                final double scale = size;
                final double factor = scale / Math.max(outHeight, outWidth);
                // pow is log2(1/factor) rounded to the nearest integer. For size 288 and a
                // 4000x3000 image, factor = 0.072, log2(13.9) = 3.8, so pow = 4 and inSampleSize =
                // 16, decoding about 250x187; the framing step then scales that up to fit.
                final int pow = (int) Math.round(Math.log(factor) / Math.log(0.5));

                options.inSampleSize = (int) Math.pow(2, pow);
            }

            // The second decode must load pixels, so the bounds-only flag is cleared before
            // reusing the same options.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            final Bitmap b = BitmapFactory.decodeFile(path, options);

            if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
                Bitmap framedBitmap = createFramedBitmap(size, size, b, true);

                if (framedBitmap != null) {
                    drawable = new FastBitmapDrawable(framedBitmap);
                    thumbnailCache.put(key, drawable);
                    return drawable;
                }
            }

            drawable = FastBitmapDrawable.NULL_DRAWABLE;
        }

        return drawable;
    }

    // fits the original into the result size, centered, with a 2px gray frame
    private static Bitmap createFramedBitmap(int resultWidth, int resultHeight, Bitmap original, boolean makeTransparent) {
        // The frame is computed from the inner area, the result size minus 4 px. Example: 100x100
        // result with a 400x200 original gives width 96 and height 96*200/400 = 48, so the gray
        // rect spans 0..100 by 24..76 and the picture is drawn into 2..98 by 26..74. Integer
        // division can shift the result by a pixel.
        Bitmap framedBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);

        if (makeTransparent) {
            framedBitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(framedBitmap);
        Rect rect = new Rect(0, 0, resultWidth, resultHeight);

        int width = rect.width() - 4;
        int height = width * original.getHeight() / original.getWidth();

        // Tall originals would overflow the height at full width, so the height is fixed instead
        // and the width is derived from it.
        if (height > rect.height() - 4) {
            height = rect.height() - 4;
            width = height * original.getWidth() / original.getHeight();
        }

        rect.left += (rect.width() - width) / 2 - 2;
        rect.right = rect.left + width + 2 + 2;

        rect.top += (rect.height() - height) / 2 - 2;
        rect.bottom = rect.top + height + 2 + 2;

        Paint fp = new Paint();
        fp.setColor(0xFFC0C0C0);
        canvas.drawRect(rect, fp);

        rect.left += 2;
        rect.right -= 2;
        rect.top += 2;
        rect.bottom -= 2;

        canvas.drawBitmap(original, null, rect, null);
        // The original is consumed here; createThumbnail and getThumbnail rely on this to free the
        // decoded source.
        original.recycle();

        return framedBitmap;
    }

    /**
     * The saved file must not exist yet. For an existing file, createNewFile returns false and the
     * method returns false. A file this method started is removed again when it fails.
     */
    public static boolean convertImageToPDF(String imagePath, String saved) {
        // Converts a single image into a one-page PDF whose image width fills the page width
        // between the margins.
        Document document = new Document();
        PdfWriter writer;
        FileOutputStream out = null;

        Image image;

        try {
            File file = new File(saved);
            if (!file.createNewFile()) {
                throw new FileNotFoundException(String.format("cannot create new file(%s)", file.getAbsolutePath()));
            }
            // out is assigned inline so discardFile can close it and delete the partial file if a
            // later step throws.
            writer = PdfWriter.getInstance(document, out = new FileOutputStream(saved));
            document.open();

            image = Image.getInstance(imagePath);
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            discardFile(out, saved);
            return false;
        }

        float viewWidth = image.getWidth();
        float viewHeight = image.getHeight();

        float viewportWidth = document.getPageSize().getWidth();

        viewportWidth -= document.leftMargin() + document.rightMargin();

        float scale;

        // Landscape images are turned 270 degrees, so their height runs across the page and sets
        // the scale. Example: 523 pt of usable width and a 2000x1000 image give 523/1000*100 =
        // 52.3 percent, making the rotated width 523 pt.
        if (viewWidth > viewHeight) {
            image.setRotationDegrees(270.0f);
            scale = viewportWidth / viewHeight * 100.0f;
        } else {
            scale = viewportWidth / viewWidth * 100.0f;
        }

        image.scalePercent(scale);
        image.setAlignment(Image.ALIGN_MIDDLE);

        try {
            document.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
            discardFile(out, saved);
            return false;
        }

        // Closing the document completes the PDF content before the writer is closed.
        document.close();
        writer.close();

        return true;
    }

    /**
     * Closes the stream of a failed conversion and removes its half-written file. Nothing happens
     * when the file was never opened.
     */
    private static void discardFile(FileOutputStream out, String saved) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs only after the stream is closed; the result of delete is not checked.
        new File(saved).delete();
    }

    /**
     * Maps the three pure rotation tags to 90, 180 or 270 degrees; a missing tag, an unreadable
     * file, and any other value (including mirrored orientations) give 0. The argument is used as
     * a file path by ExifInterface.
     */
    public static synchronized int getExifOrientation(String uri) {
        int rotation = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(uri);
        } catch (IOException e) {
            DebugUtil.e(LOG_TAG, "cannot read exif");
            e.printStackTrace();
        }

        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                } else {
                    rotation = 0;
                }

            }

            DebugUtil.d(LOG_TAG, String.format(Locale.getDefault(), "rotation = %d", rotation));
        }

        return rotation;
    }

    /**
     * Rotates about the bitmap's centre; createBitmap with the matrix sizes the result to the
     * rotated bounds, so 90 or 270 swaps width and height. The source is returned unchanged for
     * degree 0, a null source, or an OutOfMemoryError, and is recycled when a new bitmap replaces
     * it.
     */
    public static synchronized Bitmap getRotatedBitmap(Bitmap source, int degree) {
        if (degree != 0 && source != null) {
            Matrix m = new Matrix();

            m.setRotate(degree, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
                if (source != rotatedBitmap) {
                    source.recycle();
                }
                source = rotatedBitmap;
            } catch (OutOfMemoryError ex) {
            }
        }
        return source;
    }

    /**
     * Returns the MediaStore DATA column for the image, or null when no row matches or any
     * exception occurs. The CursorLoader's loadInBackground runs synchronously on the calling
     * thread, so this should not be called from the UI thread.
     */
    public static synchronized String getRealPathFromURI(Context context, Uri contentUri) {
        DebugUtil.d(LOG_TAG, String.format("getRealPathFromURI(%s)", contentUri.toString()));
        String result = null;
        try {
            String wholeID;
            boolean isDocument = DocumentsContract.isDocumentUri(context, contentUri);

            DebugUtil.d(LOG_TAG, String.format("this uri is%s document.", isDocument ? "" : " not"));

            if (isDocument) {
                wholeID = DocumentsContract.getDocumentId(contentUri);
                DebugUtil.d(LOG_TAG, String.format("whild id = %s", wholeID));

                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];

                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

                if (cursor == null) {
                    // Turns a failed query into the common catch path so the method returns null.
                    throw new NullPointerException("cursor is null!");
                }

                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    result = cursor.getString(columnIndex);
                }

                cursor.close();
            } else {
                String[] projection = {MediaStore.Images.Media.DATA};
                try (Cursor cursor = new CursorLoader(context, contentUri, projection, null, null, null).loadInBackground()) {
                    if (cursor != null) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        result = cursor.getString(column_index);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }
}
