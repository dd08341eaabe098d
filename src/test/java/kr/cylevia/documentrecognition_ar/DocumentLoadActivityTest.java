/*
 * Drives DocumentLoadActivity under Robolectric against StandInBillingService. It covers the text
 * and image toggle, saving edited text on pause and the PDF export intent. It also covers the
 * subscribe dialog for unpaid features with a purchase left unfinished, the offline toast, and how
 * owned purchases are consumed and counted. Each test stores a fresh document through open(),
 * which returns only after the billing inventory has been read, so purchase state is settled
 * before any click.
 */
package kr.cylevia.documentrecognition_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;

@RunWith(RobolectricTestRunner.class)
public class DocumentLoadActivityTest {
    /**
     * Purchase JSON of an auto-renewing subscription; owning it makes isPurchased true in the
     * second test.
     */
    private static final String SUBSCRIPTION = "{\"productId\":\"gold_monthly_ar\",\"purchaseToken\":\"s1\",\"autoRenewing\":true}";
    /**
     * A consumable in-app purchase; each one owned is consumed by the activity and raises
     * requestCounter.
     */
    private static final String GOLD = "{\"productId\":\"gold\",\"purchaseToken\":\"g1\"}";

    private Application app;
    private StandInBillingService store;
    private Uri row;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = StandIns.billing(app);
    }

    /**
     * Adds a purchase JSON to the store's owned list for a type such as "inapp" or "subs",
     * creating the list on first use.
     */
    private void own(String type, String purchase) {
        store.owned.computeIfAbsent(type, t -> new ArrayList<>()).add(purchase);
    }

    /** Opens a stored document as the list does, and waits until its inventory has been read. */
    private ActivityController<DocumentLoadActivity> open() throws Exception {
        // A 40 by 30 white picture file serves as the document's image.
        File image = StandIns.picture(new File(app.getFilesDir(), "doc.jpg"), 40, 30, Color.WHITE);
        // Stored with empty content, so the text found in the row afterwards can only come from
        // the OCR extra.
        row = StandIns.document(app, 1261116, "", image.getPath());
        Intent intent = new Intent(app, DocumentLoadActivity.class)
                .putExtra(DocumentLoadActivity.EXTRA_DOC_ID, row.getLastPathSegment())
                .putExtra("extras.image", image.getPath())
                .putExtra("extras.ocr_text", "인식한 글");
        ActivityController<DocumentLoadActivity> controller = Robolectric.buildActivity(DocumentLoadActivity.class, intent);
        DocumentLoadActivity activity = controller.get();
        // Cleared after construction but before setup, so the wait below can end only when the
        // listener runs during this launch.
        activity.pendingText = null; // set again by the inventory listener
        controller.setup();
        StandIns.await(() -> activity.pendingText != null);
        return controller;
    }

    /**
     * Reads the CONTENT column of the row that open() stored, to see what the activity saved.
     */
    private String storedText() {
        try (Cursor c = app.getContentResolver().query(row, new String[]{DocColumns.CONTENT}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void toggleSavePdf() throws Exception {
        ActivityController<DocumentLoadActivity> controller = open();
        DocumentLoadActivity activity = controller.get();
        View image = activity.findViewById(R.id.document_image);
        View text = activity.findViewById(R.id.text_scrollview);
        TextView label = activity.findViewById(R.id.toggle);
        // The OCR extra has already been written into the stored row by the time the activity is
        // open.
        assertEquals("인식한 글", storedText());

        // opens on the text; the fab shows the image, then the text again
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.INVISIBLE, image.getVisibility());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.text_mode), label.getText());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.image_mode), label.getText());

        // Pausing the activity saves the edited text to the row, and the check reads it back
        // through the provider.
        activity.ocrEditText.setText("고친 글");
        controller.pause();
        assertEquals("고친 글", storedText());

        // The PDF is written as doc.pdf in the files folder and offered through the app's provider
        // authority as a content URI.
        activity.findViewById(R.id.document_pdf).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("kr.cylevia.documentrecognition_ar.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("doc.pdf"));
        assertTrue(new File(app.getFilesDir(), "doc.pdf").length() > 0);
        controller.destroy();
    }

    @Test
    public void unpaidFeaturesOpenSubscribeDialogAndPurchaseEndsUnpaid() throws Exception {
        DocumentLoadActivity activity = open().get();
        assertFalse(activity.isPurchased);
        // Share, translate and copy each open a new dialog when nothing is purchased; comparing
        // with the previous latest dialog shows that a new one appeared.
        for (int id : new int[]{R.id.document_share, R.id.document_translate, R.id.copy_btn}) {
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(id).performClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        ShadowActivity.IntentSenderRequest previous = null;
        // Done twice to show that a purchase flow ending without a purchase can be started again
        // with a fresh request.
        for (int attempt = 0; attempt < 2; attempt++) {
            // 구독하기 → the store's purchase screen, left without buying
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The purchase goes out as an IntentSender request with code 10001, and the result is
            // fed back by hand with that same code.
            ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
            assertNotSame(previous, request);
            assertEquals(10001, request.requestCode);
            previous = request;
            // The store screen is built from the intent recorded on the application shadow, and
            // its result code and data reach onActivityResult as the system would deliver them.
            Intent screen = shadowOf(app).getNextStartedActivity();
            Activity purchase = Robolectric.buildActivity(StandInBillingService.PurchaseScreen.class, screen).setup().get();
            activity.onActivityResult(10001, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
            assertFalse(activity.isPurchased);
            assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no thank-you message
            activity.findViewById(R.id.copy_btn).performClick(); // the flow has ended: it can start again
        }

        // offline: a toast instead of the dialog
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.copy_btn).performClick();
        assertEquals("Wifi 또는 모바일 데이터를 켜주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedPurchasesUnlockAndFillTheTank() throws Exception {
        // a "gold" purchase is consumed and counted
        own("inapp", GOLD);
        ActivityController<DocumentLoadActivity> first = open();
        // One gold purchase counts 1; it is consumed, so the store's inapp list empties, and the
        // tank preference holds the same 1.
        StandIns.await(() -> first.get().requestCounter == 1);
        assertFalse(first.get().isPurchased);
        assertTrue(store.owned.get("inapp").isEmpty());
        // The count is kept in the activity's private preferences under the key "tank".
        assertEquals(1, first.get().getPreferences(Context.MODE_PRIVATE).getInt("tank", 0));
        first.destroy();

        // a subscription unlocks copy and fills the tank; gold counts no further than 4
        own("inapp", GOLD);
        own("subs", SUBSCRIPTION);
        DocumentLoadActivity activity = open().get();
        assertTrue(activity.isPurchased);
        // Consumption and the 4/4 message both arrive after open() returns, so each one is awaited
        // separately.
        StandIns.await(() -> store.owned.get("inapp").isEmpty());
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("4/4"));
        // With a subscription owned, the counter ends at 4, not 1 + 4 = 5, even though a gold
        // purchase was consumed as well.
        assertEquals(4, activity.requestCounter);
        // With the subscription, copy shows no dialog and puts the recognized text on the
        // clipboard.
        activity.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("인식한 글", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
