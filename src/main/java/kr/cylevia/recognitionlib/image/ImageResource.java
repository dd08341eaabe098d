/*
 * Holds lazily created shared image resources: error and loading icons built from platform
 * drawables scaled to 48 dp, and a promotion PNG copied once from the app's resources into the app
 * image directory. init must run before the getters; until then they return NULL_DRAWABLE or null.
 * Only the first init call builds the instance, so its document flag decides which promotion image
 * is used for the rest of the process.
 */
package kr.cylevia.recognitionlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import kr.cylevia.recognitionlib.R;
import kr.cylevia.recognitionlib.util.DebugUtil;
import kr.cylevia.recognitionlib.util.PathHelper;

public class ImageResource {
    private static final String LOG_TAG = ImageResource.class.getSimpleName();
    /**
     * Set once by init and never cleared; the getters read it without synchronization.
     */
    private static ImageResource instance;

    private Bitmap loadingBitmap;
    private FastBitmapDrawable loadingDrawable;
    private FastBitmapDrawable errorDrawable;

    /**
     * Selects both the promotion resource and the file name, promotion_document.png or
     * promotion_bizcard.png.
     */
    private boolean document;

    private ImageResource(Context context, boolean document) {
        Bitmap bitmap;

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_sys_warning);
            // 48 dp in pixels, e.g. 144 px on a 480 dpi screen.
            int size = (int) ImageHelper.convertDpToPixel(48.0f, context);
            Bitmap b = Bitmap.createScaledBitmap(bitmap, size, size, false);

            // Only the decoded source is recycled, and only when scaling produced a separate
            // bitmap that the drawable keeps.
            if (b != bitmap) {
                bitmap.recycle();
            }

            errorDrawable = new FastBitmapDrawable(b);
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_notify_sync);
            int size = (int) ImageHelper.convertDpToPixel(48.0f, context);
            Bitmap b = Bitmap.createScaledBitmap(bitmap, size, size, false);

            if (b != bitmap) {
                bitmap.recycle();
            }

            loadingBitmap = b;
            loadingDrawable = new FastBitmapDrawable(loadingBitmap);
        }

        this.document = document;

        // Writes the promotion file eagerly; its return value is ignored here, and
        // getPromotionImage tries again later if this fails.
        createPromotionImageFile(context);
    }

    /**
     * An existing file is returned as is without rewriting. Otherwise the resource is decoded, a
     * new file is created, and the bitmap is written as PNG at quality 100. Returns null if
     * createNewFile reports false or any exception occurs.
     */
    private File createPromotionImageFile(Context context) {
        try {
            File dir = PathHelper.getAppImageDir();
            File file = new File(dir, String.format("promotion_%s.png", document ? "document" : "bizcard"));
            DebugUtil.v(LOG_TAG, MessageFormat.format("promotion image path : [{0}]", file.getAbsolutePath()));

            if (!file.exists()) {
                int resourceId = document ? R.drawable.promotion_document : R.drawable.promotion_bizcard;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

                if (!file.createNewFile()) {
                    DebugUtil.e(LOG_TAG, String.format("cannot create promotion image for %s", document ? "document" : "bizcard"));
                    return null;
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                byte[] ba = bytes.toByteArray();

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(ba);
                    fileOutputStream.flush();
                } catch (IOException e) {
                    // a partial file would be reused as is by every later call
                    file.delete();
                    throw e;
                } finally {
                    fileOutputStream.close();
                }

                DebugUtil.d(LOG_TAG, String.format("save promotion image for %s", document ? "document" : "bizcard"));
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Check-then-set without synchronization; a second call with a different flag is ignored.
     */
    public static void init(Context context, boolean document) {
        if (instance == null) {
            instance = new ImageResource(context, document);
        }
    }

    public static FastBitmapDrawable getErrorDrawable() {
        if (instance == null) {
            return FastBitmapDrawable.NULL_DRAWABLE;
        }

        return instance.errorDrawable;
    }

    public static Bitmap getLoadingBitmap() {
        if (instance == null) {
            return null;
        }

        return instance.loadingBitmap;
    }

    public static FastBitmapDrawable getLoadingDrawable() {
        if (instance == null) {
            return FastBitmapDrawable.NULL_DRAWABLE;
        }

        return instance.loadingDrawable;
    }

    /**
     * Each call checks the file again, so a deleted promotion image is recreated on demand.
     */
    public static File getPromotionImage(Context context) {
        if (instance == null) {
            return null;
        }

        return instance.createPromotionImageFile(context);
    }
}
