/*
 * Drives DocumentPaperActivity under Robolectric with an image file and Arabic OCR text, and
 * checks what a subscriber and a non-subscriber get from its translate, share and copy buttons.
 * Each test sets the billing service's owned purchases first, because open() starts the activity
 * and waits for its inventory to be read before anything is pressed. The subscriber test also
 * recreates the activity and queries the provider directly, to check that the edited text ends up
 * in a single row. The non-subscriber test follows the subscribe dialog into the purchase screen
 * and back, then cuts the network.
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
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;

@RunWith(RobolectricTestRunner.class)
public class DocumentPaperActivityTest {
    private Application app;
    /**
     * Kept per test so a test can put purchases into owned before the activity reads its
     * inventory.
     */
    private StandInBillingService store;
    /**
     * Set by open() and used again by the first test to recreate and pause the same activity.
     */
    private ActivityController<DocumentPaperActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = StandIns.billing(app);
    }

    /** A new document as SingleDocumentActivity hands it on, once its inventory has been read. */
    private DocumentPaperActivity open() throws Exception {
        // A 40 by 30 white PNG gives the activity a real file to load from extras.image.
        File image = StandIns.picture(new File(app.getFilesDir(), "paper.png"), 40, 30, Color.WHITE);
        Intent intent = new Intent(app, DocumentPaperActivity.class)
                .putExtra("extras.image", image.getPath())
                .putExtra("extras.ocr_text", "مرحبا بكم")
                .putExtra("extras.ocr_locale", "ar");
        controller = Robolectric.buildActivity(DocumentPaperActivity.class, intent);
        // get() returns the instance before any lifecycle call, so the field can be cleared before
        // onCreate runs.
        DocumentPaperActivity activity = controller.get();
        activity.pendingText = null; // set again by the inventory listener
        controller.setup();
        // Without the clearing above, this wait could pass at once on a value the activity held
        // before the inventory answered.
        StandIns.await(() -> activity.pendingText != null);
        return activity;
    }

    @Test
    public void subscriptionUnlocksActions() throws Exception {
        // A subscription purchase as JSON under the subs type; with it the inventory marks the
        // activity purchased.
        store.owned.put("subs", new ArrayList<>(Arrays.asList(
                "{\"productId\":\"gold_monthly_ar\",\"purchaseToken\":\"s1\",\"autoRenewing\":true}")));
        DocumentPaperActivity activity = open();
        assertTrue(activity.purchased);

        activity.findViewById(R.id.document_translate).performClick();
        // The translate intent carries the OCR text and locale from open(), under the keys text
        // and locale.
        Intent translate = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals("مرحبا بكم", translate.getStringExtra("text"));
        assertEquals("ar", translate.getStringExtra("locale"));

        activity.findViewById(R.id.document_share).performClick();
        // Sharing starts a chooser, and the text travels in the intent wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("مرحبا بكم", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("مرحبا بكم", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // turning the phone recreates the screen: still one row, which keeps the text edited since
        DocumentPaperActivity turned = controller.recreate().get();
        // Waits until the recreated instance has set its own broadcastReceiver before the edit is
        // made.
        StandIns.await(() -> turned.broadcastReceiver != null);
        turned.editText.setText("مرحبا");
        // The row is read only after pause, so the edited text has to be written by then.
        controller.pause();
        try (Cursor rows = app.getContentResolver().query(DocumentContentProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("مرحبا", rows.getString(rows.getColumnIndexOrThrow(DocColumns.CONTENT)));
        }
    }

    @Test
    public void unpaidOpensSubscribeDialogAndPurchaseEndsUnpaid() throws Exception {
        DocumentPaperActivity activity = open();
        assertFalse(activity.purchased);
        // Kept so the test can prove that the click shows a new dialog and not one left over from
        // setup.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.document_translate).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());

        // 구독하기 → the store's purchase screen, left without buying
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted billing work so that the purchase intent sender gets requested.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The same request code, 10001, is used below to feed the purchase result back.
        assertEquals(10001, request.requestCode);
        // The purchase screen is launched through the application, so its intent is taken from the
        // app's shadow and the screen is run to get its result.
        Activity purchase = Robolectric.buildActivity(StandInBillingService.PurchaseScreen.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The screen's result code and data go back as the activity would receive them, and
        // leaving without buying keeps purchased false.
        activity.onActivityResult(10001, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        assertFalse(activity.purchased);

        // offline: a toast instead of the dialog
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.document_translate).performClick();
        assertEquals("Wifi 또는 모바일 데이터를 켜주세요.", ShadowToast.getTextOfLatestToast());
    }
}
