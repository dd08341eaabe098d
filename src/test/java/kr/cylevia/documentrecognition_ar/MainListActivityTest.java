/*
 * Runs MainListActivity from start to finish under Robolectric: the intro hand-off; the
 * date-grouped document list with search, selection and deletion; the camera and gallery routes
 * into SingleDocumentActivity; the capture limit without a subscription; the share and review
 * prompts; the in-app update check; and thumbnail loading after a fling. Documents go in through
 * the app's provider with StandIns.document before the activity starts, so the list reads them at
 * setup. Activities are started through start() or followed by settle(), which wait for the
 * billing setup on its worker thread. list() lays the list out again after every change, so its
 * child views match the adapter.
 */
package kr.cylevia.documentrecognition_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.PathHelper;
import kr.cylevia.recognitionlib.util.PreferenceHelper;
import standin.MediaStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {
    /**
     * Values for the DATE column. TODAY is one more than YESTERDAY, so the two fall into separate
     * groups; the TODAY group is listed first, and its header reads 26.12.16.
     */
    private static final int TODAY = 1261116, YESTERDAY = 1261115;

    private Application app;
    /**
     * Purchases are added here before an activity starts; the capture-limit test adds a
     * subscription and then starts a fresh activity.
     */
    private StandInBillingService store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = StandIns.billing(app);
    }

    private void insert(int date, String content) {
        // Stored with an empty photo path; only the fling test passes a real picture.
        StandIns.document(app, date, content, "");
    }

    private static void idle() {
        // Runs the work already posted to the paused main looper, so what a click or a result
        // posted happens before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the billing setup (a worker thread) has answered. */
    private static void settle(MainListActivity activity) throws InterruptedException {
        StandIns.await(() -> activity.iabBroadcastReceiver != null);
    }

    private MainListActivity start() throws InterruptedException {
        // setup() takes the activity through create, start and resume until it is visible.
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** The options menu as the action bar builds it. */
    private static MenuBuilder menu(MainListActivity activity) {
        // Built off screen and filled by the activity's own onCreateOptionsMenu, so items can be
        // pressed by id without the toolbar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static ExpandableListView list(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.document_list);
        // An unmeasured list has no child views. A fixed 480 by 2000 area holds every row these
        // tests create, and calling this again after each change picks up the adapter's new rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is no longer showing, instead of clicking a stale
        // one.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Runs the click's follow-up work before the caller checks its outcome.
        idle();
    }

    @Test
    public void introOpensTheListGroupedByDateAndAChildOpensItsDocument() throws Exception {
        // Two documents for TODAY and one for YESTERDAY give two groups, the first with a count of
        // 2.
        insert(TODAY, "사과 문서");
        insert(TODAY, "바나나 문서");
        insert(YESTERDAY, "어제 문서");

        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // The intro's hand-off only shows once one second of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The list is started with the intro's own intent.
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class, next).setup().get();
        settle(activity);
        ExpandableListView list = list(activity);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View today = list.getChildAt(0);
        assertEquals("26.12.16", ((TextView) today.findViewById(R.id.date_text)).getText().toString());
        assertEquals("2", ((TextView) today.findViewById(R.id.match_count)).getText().toString());

        // expanded groups stay expanded when the list is read again
        list.expandGroup(0);
        MainListActivity.refreshGroups(activity);
        list = list(activity);
        assertTrue(list.isGroupExpanded(0));
        // Four rows: today's header, its two documents, then yesterday's header. The later insert,
        // 바나나 문서, is listed before the earlier one.
        assertEquals(4, list.getChildCount());
        assertEquals("바나나 문서", ((TextView) list.getChildAt(1).findViewById(R.id.title_content)).getText().toString());

        // Position 1 is the first child row; the click opens DocumentLoadActivity with that
        // document's text and an id.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentLoadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("바나나 문서", open.getStringExtra("extras.ocr_text"));
        assertNotNull(open.getStringExtra(DocumentLoadActivity.EXTRA_DOC_ID));
    }

    @Test
    public void searchThenSelectAndDeleteDocuments() throws Exception {
        insert(TODAY, "사과 하나");
        insert(TODAY, "사과 둘");
        insert(TODAY, "포도");
        insert(YESTERDAY, "사과 셋");
        MainListActivity activity = start();
        idle();

        // one tap on search in the action bar opens the query field with the focus
        Toolbar bar = activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem search = bar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        assertFalse(activity.searchView.isIconified());
        assertTrue(activity.searchView.findFocus() instanceof EditText);
        // Submitting 포도 leaves only today's group holding that one document; collapsing the action
        // view brings both dates back.
        activity.searchView.setQuery("포도", true);
        ExpandableListView list = list(activity);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        search.collapseActionView();
        assertEquals(2, list(activity).getExpandableListAdapter().getGroupCount());

        // select three documents of today, the date's badge counting them, and delete two
        assertTrue(menu(activity).performIdentifierAction(R.id.action_select, 0));
        list = list(activity);
        list.expandGroup(0);
        // The list is laid out again before each click, because a click can rebind the rows.
        for (int row = 1; row <= 3; row++) {
            list = list(activity);
            list.performItemClick(list.getChildAt(row), row, 0);
        }
        assertEquals("3", ((TextView) list(activity).getChildAt(0).findViewById(R.id.checked_count)).getText().toString());
        list = list(activity);
        // Clicking row 3 a second time unselects it, so the badge drops from 3 to 2.
        list.performItemClick(list.getChildAt(3), 3, 0);
        assertEquals("2", ((TextView) list(activity).getChildAt(0).findViewById(R.id.checked_count)).getText().toString());
        // Delete asks for confirmation. After the positive button, two of today's three documents
        // are gone and the badge is hidden.
        assertTrue(menu(activity).performIdentifierAction(R.id.action_delete, 0));
        press(DialogInterface.BUTTON_POSITIVE);
        list = list(activity);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checked_count).getVisibility());

        // a long click deletes one document alone
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list(activity).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void captureAndGalleryOpenTheRecognitionScreenAndTheNewDocumentIsListed() throws Exception {
        MainListActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Camera permission is granted up front so that choosing the camera starts CaptureActivity
        // for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        activity.findViewById(R.id.fab).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The output path chosen by the activity is echoed back as the capture result and must
        // reach SingleDocumentActivity as extras.image.
        String path = capture.intent.getStringExtra(CaptureActivity.EXTRA_OUTPUT);
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_OUTPUT, path));
        ShadowActivity.IntentForResult single = shadow.getNextStartedActivityForResult();
        assertEquals(SingleDocumentActivity.class.getName(), single.intent.getComponent().getClassName());
        assertEquals(path, single.intent.getStringExtra("extras.image"));

        // The document is inserted before the result arrives, so the refresh on that result finds
        // one date group.
        insert(TODAY, "새 문서");
        // A copy of the recognition intent, with extras.document.new added, is sent back as its
        // result.
        shadow.receiveResult(single.intent, Activity.RESULT_OK, new Intent(single.intent).putExtra("extras.document.new", 0));
        ExpandableListView list = list(activity);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // gallery: the picked image's content URI becomes its file path
        Robolectric.setupContentProvider(MediaStandInProvider.class, MediaStore.AUTHORITY);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/doc.jpg");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        activity.findViewById(R.id.fab).performClick();
        // The neutral button picks from the gallery.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("/sdcard/DCIM/doc.jpg", shadow.getNextStartedActivityForResult().intent.getStringExtra("extras.image"));
        // One camera image and one gallery image have gone on so far, and the counter under
        // key_cam_no reads 2.
        assertEquals(2, app.getSharedPreferences("pref_cam_no2", 0).getInt("key_cam_no", 0));

        // a picture stored sideways goes on as an upright copy in the app's folder, the picked file untouched
        File sideways = StandIns.picture(new File(app.getFilesDir(), "sideways.jpg"), 60, 40, Color.BLACK);
        // The 60 by 40 picture gets an EXIF orientation tag of 90 degrees.
        ExifInterface exif = new ExifInterface(sideways.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The same ContentValues are reused with the new path, which gives a second media row.
        image.put(MediaStore.Images.Media.DATA, sideways.getPath());
        picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The result is delivered straight to onActivityResult with the gallery request code,
        // without going through the fab dialog.
        activity.onActivityResult(MainListActivity.RC_GALLERY, Activity.RESULT_OK, new Intent().setData(picked));
        String upright = shadow.getNextStartedActivityForResult().intent.getStringExtra("extras.image");
        assertTrue(upright.startsWith(PathHelper.getAppImageDir().getPath()));
        Bitmap copy = BitmapFactory.decodeFile(upright);
        // Turned by 90 degrees, the 60 by 40 picture becomes 40 wide and 60 tall.
        assertEquals(40, copy.getWidth());
        assertEquals(60, copy.getHeight());
        // The picked file keeps its 90 degree tag.
        assertEquals(90, ImageHelper.getExifOrientation(sideways.getPath()));
    }

    @Test
    public void theEighthCaptureWithoutSubscriptionOpensTheSubscribeDialog() throws Exception {
        // The counter starts at 7 and no subscription is owned, so the next fab press shows the
        // dialog whose layout holds subscribe_bg.
        app.getSharedPreferences("pref_cam_no2", 0).edit().putInt("key_cam_no", 7).apply();
        MainListActivity activity = start();

        activity.findViewById(R.id.fab).performClick();
        idle();
        assertNotNull(dialog().findViewById(R.id.subscribe_bg));
        press(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button starts the purchase flow for a result, with request code
        // 10001.
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, buy.requestCode);

        // a subscriber passes the limit
        store.owned.computeIfAbsent("subs", t -> new ArrayList<>())
                .add("{\"productId\":\"gold_monthly_ar\",\"purchaseToken\":\"s1\",\"autoRenewing\":true}");
        // A fresh activity reads an inventory that now includes the subscription.
        MainListActivity subscriber = start();
        StandIns.await(() -> subscriber.isLoading);
        subscriber.findViewById(R.id.fab).performClick();
        idle();
        // The subscriber gets the capture dialog, with its gallery button visible, instead of the
        // subscribe dialog.
        assertNotNull(dialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void sharePromptThenReviewPromptAfterFiveRecognitionsAndTheVideo() throws Exception {
        // Four recognitions are counted before start; the document result below then brings up the
        // share prompt.
        for (int i = 0; i < 4; i++) PreferenceHelper.increaseRecognitionCount(app);
        MainListActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The same result intent is reused for both document results.
        Intent done = new Intent().putExtra("extras.document.new", 0);

        activity.onActivityResult(MainListActivity.RC_DOCUMENT, Activity.RESULT_OK, done);
        idle();
        assertEquals(activity.getString(R.string.msg_recommend_share), ((TextView) dialog().findViewById(android.R.id.message)).getText());
        press(DialogInterface.BUTTON_POSITIVE);
        // The share prompt's positive button opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());

        // the share prompt waits seven days now; the review prompt comes next
        activity.onActivityResult(MainListActivity.RC_DOCUMENT, Activity.RESULT_OK, done);
        idle();
        assertEquals(activity.getString(R.string.msg_recommend_review), ((TextView) dialog().findViewById(android.R.id.message)).getText());

        // the menu offers both prompts at any time, and the tutorial video
        menu(activity).performIdentifierAction(R.id.action_share, 0);
        assertEquals(activity.getString(R.string.msg_recommend_share), ((TextView) dialog().findViewById(android.R.id.message)).getText());
        menu(activity).performIdentifierAction(R.id.action_tutorial, 0);
        Intent video = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The tutorial opens ACTION_VIEW with a URI that contains the tutorial video string
        // resource.
        assertTrue(video.getDataString().contains(activity.getString(R.string.docu_str_tutorial_youtube_video_3columns)));
    }

    @Test
    public void anAvailableUpdateStartsTheUpdateFlow() {
        // Only create() runs here, so the fake manager is in place before start and resume look
        // for an update.
        ActivityController<MainListActivity> controller = Robolectric.buildActivity(MainListActivity.class).create();
        FakeAppUpdateManager updates = new FakeAppUpdateManager(app);
        // setUpdateAvailable takes the version code that is on offer.
        updates.setUpdateAvailable(2);
        controller.get().appUpdateManager = updates;
        controller.start().resume();
        idle();
        assertTrue(updates.isImmediateFlowVisible());
    }

    @Test
    public void afterAFlingTheThumbnailsFadeIn() throws Exception {
        // A real 60 by 40 PNG as the document's photo gives the row a thumbnail to load.
        File photo = StandIns.picture(new File(app.getFilesDir(), "photo.png"), 60, 40, Color.BLUE);
        StandIns.document(app, TODAY, "사진 문서", photo.getPath());
        MainListActivity activity = start();
        ExpandableListView list = list(activity);
        list.expandGroup(0);
        // The listener the activity installed is read from AbsListView's private field, because
        // the class has no getter for it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");

        // while the list flings, documents show the loading image
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        ((BaseExpandableListAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
        ImageView thumbnail = list(activity).getChildAt(1).findViewById(R.id.thumbnail);
        assertSame(ImageResource.getLoadingDrawable(), thumbnail.getDrawable());

        // the finger is up and the list settles: the thumbnail fades in
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertTrue(thumbnail.getDrawable() instanceof CrossFadeDrawable);
        // Once the fade has started, no thumbnail update is left pending.
        assertFalse(activity.isPendingThumbnailUpdate());
    }
}
