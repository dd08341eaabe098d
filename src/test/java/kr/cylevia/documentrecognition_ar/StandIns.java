package kr.cylevia.documentrecognition_ar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;

/**
 * Registers stand-ins for the hosts that the screens reach, and makes the documents and pictures
 * that they work on (the tests and the start use it).
 */
public final class StandIns {
    /** The billing stand-in, bound for the intent that IabHelper binds the store's service with. */
    static StandInBillingService billing(Application app) {
        StandInBillingService store = Robolectric.setupService(StandInBillingService.class);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, StandInBillingService.class), store.onBind(bind));
        return store;
    }

    /** Runs the main looper until the condition holds: the stand-ins answer on worker threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A stored document, inserted through the app's provider. */
    public static Uri document(Context context, int date, String content, String photo) {
        ContentValues values = new ContentValues();
        values.put(DocColumns.KIND, 0);
        values.put(DocColumns.CONTENT, content);
        values.put(DocColumns.PHOTO, photo);
        values.put(DocColumns.DATE, date);
        return context.getContentResolver().insert(DocumentContentProvider.CONTENT_URI, values);
    }

    /** A picture of one colour, written as PNG or JPEG after the file's name. */
    public static File picture(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
