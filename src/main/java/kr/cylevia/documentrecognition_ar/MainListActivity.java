/*
 * Lists saved documents in an expandable list with one group per date, built from a grouped query
 * on DocumentContentProvider.GROUP_URI. Because the group cursor is replaced on every refresh,
 * expansion is remembered by date in expandedDates. listMode switches between normal, search (a
 * content LIKE filter) and select (checked documents deleted in one go). New documents come from
 * the camera (after a permission check) or the gallery (sideways photos copied upright). Both
 * routes go through openDocument to SingleDocumentActivity, whose result refreshes the list and
 * may lead to a share or review prompt or a full-screen ad. Billing and in-app updates run through
 * IabHelper and AppUpdateManager, with listener objects holding this activity.
 */
package kr.cylevia.documentrecognition_ar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;
import kr.cylevia.documentrecognition_ar.capture.CaptureActivity;
import kr.cylevia.documentrecognition_ar.permission.MonitorActivity;
import kr.cylevia.documentrecognition_ar.util.AdsFull;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver.IabBroadcastListener;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.Purchase;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;
import kr.cylevia.recognitionlib.image.FastBitmapDrawable;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.KeyboardHelper;
import kr.cylevia.recognitionlib.util.PathHelper;
import kr.cylevia.recognitionlib.util.PreferenceHelper;

import unnamed.CancelDialogListener;
import unnamed.ChildClickListener;
import unnamed.ChildViewHolder;
import unnamed.ConfirmHideListener;
import unnamed.ConfirmRefreshListener;
import unnamed.DeleteMenuClickListener;
import unnamed.DeleteSelectedDocumentsListener;
import unnamed.DeleteSingleDocumentListener;
import unnamed.DismissDialogListener;
import unnamed.DocumentListAdapter;
import unnamed.EditMenuClickListener;
import unnamed.GroupCollapseListener;
import unnamed.GroupExpandListener;
import unnamed.InventoryQueryListener3;
import unnamed.ItemLongClickListener;
import unnamed.ItemMenuClickListener;
import unnamed.ListHandler;
import unnamed.ListMode;
import unnamed.ListScrollListener;
import unnamed.ListTouchListener;
import unnamed.MainBillingSetupListener;
import unnamed.MainSubscribeClickListener;
import unnamed.OcrErrorSwitchMap;
import unnamed.OpenSubDialogClickListener;
import unnamed.PurchaseFinishedListener3;
import unnamed.SearchExpandListener;
import unnamed.SearchFocusListener;
import unnamed.SearchQueryListener;
import unnamed.TankFillListener;
import unnamed.UpdateSuccessListener;
import unnamed.WatchVideoMenuListener;

/**
 * The document list, grouped by date. New documents come from the camera or the gallery through
 * SingleDocumentActivity; a child opens DocumentLoadActivity.
 */
public class MainListActivity extends MonitorActivity implements IabBroadcastListener {
    /**
     * Request codes that onActivityResult switches on; RC_CAMERA_PERMISSION comes back through
     * onPermissionGrantedEvent instead.
     */
    static final int RC_CAMERA_PERMISSION = 100;
    static final int RC_CAPTURE = 1001;
    static final int RC_GALLERY = 1003;
    static final int RC_DOCUMENT = 1004;
    static final int RC_REQUEST = 10001;
    public static final int RC_UPDATE = 13579;

    // one row a date; the adapter needs an _id and reads the COUNT of its documents
    private static final String[] GROUP_COLUMNS = new String[]{ DocColumns.ID, DocColumns.DATE, "count(*) AS COUNT" };

    // scroll state of the list: a fling shows loading thumbnails until the list settles
    public int scrollState;
    /**
     * ready and thumbnailPending are only read and written through the static accessors below, or
     * by refreshThumbnails and scheduleThumbnailRefresh.
     */
    private boolean ready;
    private boolean thumbnailPending;
    /**
     * Message what = 1, carrying this activity as obj, is the thumbnail refresh that
     * scheduleThumbnailRefresh queues.
     */
    private final Handler handler = new ListHandler((byte) 0);

    private ExpandableListView listView;
    private DocumentListAdapter adapter;
    /**
     * Becomes select while choosing documents; resetListMode returns it to search or normal
     * depending on keyword.
     */
    private ListMode listMode = ListMode.normal;
    /**
     * Is null when no search is active. queryGroups, refreshGroups and resetListMode all read it.
     */
    private String keyword;
    /**
     * Keyed by the group's DATE value rather than its index, because indices shift when a refresh
     * adds or removes a date.
     */
    private final Set<Integer> expandedDates = new HashSet<>();
    private String capturePath;
    private MenuItem searchItem;

    public SearchView searchView;

    public IabHelper iabHelper;
    public IabBroadcastReceiver iabBroadcastReceiver;
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener3(this);
    public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener3(this);
    public IabHelper.OnConsumeFinishedListener consumeFinishedListener = new TankFillListener(this);
    // subscription state: headerText the owned sku, hintText/footerText/emptyText the pending purchase
    public String headerText = "", footerText = "", hintText = "", emptyText = "";
    public boolean isLoading;        // subscribed
    public boolean isFinishing;      // the subscription renews
    public boolean isInitialized;    // premium bought
    public int pendingCount;         // tank
    public AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);

        ImageResource.init(this, true);

        listView = findViewById(R.id.document_list);
        // The empty view replaces the list whenever the adapter has no groups, including a search
        // with no matches.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this, (byte) 0));
        listView.setOnTouchListener(new ListTouchListener(this, (byte) 0));

        // The first adapter shows every date, with no keyword filter.
        adapter = new DocumentListAdapter(this, queryGroups(null));
        listView.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new OpenSubDialogClickListener(this));

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new MainBillingSetupListener(this));

        appUpdateManager = AppUpdateManagerFactory.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks for an app update on every resume; the result goes to UpdateSuccessListener.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateSuccessListener(this));
    }

    @Override
    public synchronized void onDestroy() {
        // Releases the billing receiver and helper before super.onDestroy. The null checks cover a
        // helper already disposed or a receiver that was never registered.
        if (iabBroadcastReceiver != null) {
            unregisterReceiver(iabBroadcastReceiver);
        }
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        super.onDestroy();
    }

    private Cursor queryGroups(String keyword) {
        if (keyword == null) {
            return getContentResolver().query(DocumentContentProvider.GROUP_URI, GROUP_COLUMNS, null, null, null);
        }
        // The keyword is bound as a selection argument instead of being pasted into SQL, and
        // wrapped in % so it matches anywhere in the content. For example, "tax" becomes "%tax%".
        // Any % or _ the user types still acts as a LIKE wildcard.
        return getContentResolver().query(DocumentContentProvider.GROUP_URI, GROUP_COLUMNS,
                DocColumns.CONTENT + " LIKE ?", new String[]{ "%" + keyword + "%" }, null);
    }

    // ---------------------------------------------------------------------------------------------
    // list

    public static void refreshGroups(MainListActivity activity) {
        // The old cursor is swapped for a fresh query using the current keyword. Every group whose
        // date is in expandedDates is then expanded again at its new position. For example, a date
        // expanded at index 0 moves to index 1 when a newer date appears, and is still
        // re-expanded.
        activity.adapter.changeCursor(activity.queryGroups(activity.keyword));
        for (int i = 0; i < activity.adapter.getGroupCount(); ++i) {
            if (activity.expandedDates.contains(groupDate(activity, i))) {
                activity.listView.expandGroup(i);
            }
        }
    }

    private static int groupDate(MainListActivity activity, int index) {
        // getGroup returns the group cursor positioned on that row, so the DATE column is read for
        // that index.
        Cursor group = activity.adapter.getGroup(index);
        return group.getInt(group.getColumnIndexOrThrow(DocColumns.DATE));
    }

    /**
     * Meant to be called from the expand and collapse listeners, so that expandedDates follows
     * what the user opens and closes.
     */
    public static void updateGroupExpanded(MainListActivity activity, int index, boolean expanded) {
        int date = groupDate(activity, index);
        if (expanded) {
            activity.expandedDates.add(date);
        } else {
            activity.expandedDates.remove(date);
        }
    }

    public void expandFirstGroup() {
        // Does nothing when the list is empty, because expandGroup(0) needs at least one group.
        if (adapter.getGroupCount() > 0) {
            listView.expandGroup(0);
        }
    }

    public static boolean onListChildClick(MainListActivity activity, View view) {
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        // The listModeCases table maps the current mode's ordinal to a case number. Case 2 toggles
        // the child's checkmark; any other mode opens the document.
        switch (OcrErrorSwitchMap.listModeCases[activity.listMode.ordinal()]) {
            case 2:
                activity.adapter.toggleChild(holder);
                activity.adapter.notifyDataSetChanged();    // the date's selected-count badge
                break;
            default:
                // The id is sent as a String; the image path and text come from the row's holder.
                // The result returns as RC_DOCUMENT, which refreshes the list.
                activity.startActivityForResult(new Intent(activity, DocumentLoadActivity.class)
                        .putExtra(DocumentLoadActivity.EXTRA_DOC_ID, String.valueOf(holder.id))
                        .putExtra("extras.image", holder.content)
                        .putExtra("extras.ocr_text", holder.text), RC_DOCUMENT);
                break;
        }
        return true;
    }

    /**
     * A long click on a document offers to delete it; groups ignore it.
     */
    public static boolean onListItemLongClick(MainListActivity activity, View view, int position) {
        // Returning false for group rows or in select mode leaves the long click unconsumed, so no
        // delete prompt appears.
        if (!(view.getTag() instanceof ChildViewHolder) || activity.listMode == ListMode.select) {
            return false;
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_delete_document)
                .setPositiveButton(R.string.delete, new DeleteSingleDocumentListener(activity, holder.id))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(activity))
                .show();
        return true;
    }

    /**
     * The select item starts selecting documents, delete asks to delete the selected ones.
     */
    public static boolean onSelectionMenuClick(MainListActivity activity, MenuItem menuItem) {
        // Any item other than action_select is handled as the delete action.
        if (menuItem.getItemId() == R.id.action_select) {
            activity.listMode = ListMode.select;
            activity.invalidateOptionsMenu();
            return true;
        }
        // Copies checkedIds into a separate set, so later changes to the adapter's selection don't
        // reach the delete listener. The dialog shows ids.size(), for example 3 documents.
        Set<Integer> ids = new HashSet<>(activity.adapter.checkedIds);
        // With nothing checked, delete just leaves select mode.
        if (ids.isEmpty()) {
            resetListMode(activity);
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.msg_delete_documents, ids.size()))
                .setPositiveButton(R.string.delete, new DeleteSelectedDocumentsListener(activity, ids))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(activity))
                .show();
        return true;
    }

    public static void resetListMode(MainListActivity activity) {
        // Returns to search mode while a keyword is kept, otherwise to normal.
        // invalidateOptionsMenu rebuilds the menu so the select and delete items swap visibility.
        activity.listMode = activity.keyword == null ? ListMode.normal : ListMode.search;
        activity.adapter.clearSelection();
        activity.invalidateOptionsMenu();
        activity.adapter.notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------
    // search

    public static void enterSearchMode(MainListActivity activity) {
        // The keyword is left as it is here; submitSearch sets it and closeSearch clears it.
        activity.adapter.clearSelection();
        activity.listMode = ListMode.search;
    }

    public static boolean submitSearch(MainListActivity activity, String text) {
        KeyboardHelper.hideKeyboard(activity);
        activity.keyword = text;
        // Each search installs a new adapter, which also receives the keyword, instead of changing
        // the cursor. Remembered expansions are not reapplied here.
        activity.adapter = new DocumentListAdapter(activity, activity.queryGroups(text), text, null);
        activity.listView.setAdapter(activity.adapter);
        return true;
    }

    public static boolean closeSearch(MainListActivity activity) {
        activity.keyword = null;
        activity.listMode = ListMode.normal;
        // The unfiltered adapter is rebuilt first. refreshGroups then re-expands the dates the
        // user had open before searching.
        activity.adapter = new DocumentListAdapter(activity, activity.queryGroups(null));
        activity.listView.setAdapter(activity.adapter);
        refreshGroups(activity);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_list, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new SearchExpandListener(this));
        searchView = (SearchView) searchItem.getActionView();
        // the framework SearchView isn't expanded by the AppCompat action bar: show its field at once
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        // In select mode the delete item shows and the select item hides; otherwise the reverse.
        // resetListMode calls invalidateOptionsMenu so this runs again.
        boolean selecting = listMode == ListMode.select;
        menu.findItem(R.id.action_select).setVisible(!selecting)
                .setOnMenuItemClickListener(new ItemMenuClickListener(this));
        menu.findItem(R.id.action_delete).setVisible(selecting)
                .setOnMenuItemClickListener(new ItemMenuClickListener(this));
        menu.findItem(R.id.action_share).setOnMenuItemClickListener(new DeleteMenuClickListener(this));
        menu.findItem(R.id.action_review).setOnMenuItemClickListener(new EditMenuClickListener(this));
        menu.findItem(R.id.action_tutorial).setOnMenuItemClickListener(new WatchVideoMenuListener(this));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back in select mode only cancels the selection; otherwise it leaves the screen.
        if (listMode == ListMode.select) {
            resetListMode(this);
            return;
        }
        super.onBackPressed();
    }

    // ---------------------------------------------------------------------------------------------
    // new documents

    public static void showCaptureDialog(MainListActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_new_document)
                .setMessage(R.string.msg_new_document)
                .setPositiveButton(R.string.camera, new ConfirmRefreshListener(activity))
                .setNeutralButton(R.string.gallery, new ConfirmHideListener(activity))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(activity))
                .show();
    }

    public static void launchCamera(MainListActivity activity) {
        // Capture starts at once when ensurePermission returns true. Otherwise it waits for
        // onPermissionGrantedEvent with RC_CAMERA_PERMISSION.
        if (activity.ensurePermission(RC_CAMERA_PERMISSION, new String[]{ Manifest.permission.CAMERA }, R.string.msg_permission_camera)) {
            activity.startCapture();
        }
    }

    private static String newImagePath() {
        // The file name is built from the current time to the second, in a date-stamped folder, so
        // two calls within the same second give the same path.
        String name = "JPEG_" + new DateTime().toString(DateTimeFormat.forPattern("yyyyMMdd_HHmmss")) + ".jpg";
        return new File(PathHelper.getAppImageDirWithDate(), name).getAbsolutePath();
    }

    private void startCapture() {
        capturePath = newImagePath();
        startActivityForResult(new Intent(this, CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_OUTPUT, capturePath), RC_CAPTURE);
    }

    @Override
    public void onPermissionGrantedEvent(int requestCode, List<String> permission) {
        // Capture starts only for the camera request and only when the reported permission list is
        // empty.
        if (requestCode == RC_CAMERA_PERMISSION && permission.isEmpty()) {
            startCapture();
        }
    }

    public static void launchGalleryPicker(MainListActivity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK)
                .setType("image/*"), RC_GALLERY);
    }

    /**
     * A picture stored sideways (an EXIF rotation) is recognised from an upright copy in the app's
     * image folder; the picked file stays as it is.
     */
    private static String uprightImagePath(String path) {
        // A rotation of 0 returns the picked path unchanged. Any other degree decodes the image,
        // rotates it, and writes it as a JPEG at quality 100 to a new path.
        int degree = ImageHelper.getExifOrientation(path);
        if (degree == 0) {
            return path;
        }
        Bitmap upright = ImageHelper.getRotatedBitmap(BitmapFactory.decodeFile(path), degree);
        String copy = newImagePath();
        try (FileOutputStream out = new FileOutputStream(copy)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // If writing fails, recognition falls back to the original sideways file. The finally
            // block recycles the rotated bitmap in either case.
            copy = path;
        } finally {
            upright.recycle();
        }
        return copy;
    }

    private void openDocument(String path) {
        // each capture counts toward the trial limit that OpenSubDialogClickListener reads
        int count = getSharedPreferences("pref_cam_no2", MODE_PRIVATE).getInt("key_cam_no", 0);
        getSharedPreferences("pref_cam_no2", MODE_PRIVATE).edit().putInt("key_cam_no", count + 1).apply();

        startActivityForResult(new Intent(this, SingleDocumentActivity.class)
                .putExtra("extras.image", path), RC_DOCUMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The path is taken from the result intent's EXTRA_OUTPUT, not from
                    // capturePath.
                    openDocument(data.getStringExtra(CaptureActivity.EXTRA_OUTPUT));
                }
                break;
            case RC_GALLERY:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // A gallery URI with no file path behind it gives null; the user sees a toast
                    // and nothing is opened.
                    String path = ImageHelper.getRealPathFromURI(this, data.getData());
                    if (path == null) {
                        Toast.makeText(this, R.string.message_ocr_no_target, Toast.LENGTH_SHORT).show();
                    } else {
                        openDocument(uprightImagePath(path));
                    }
                }
                break;
            case RC_DOCUMENT:
                // Refreshes for every document result, including cancel, because that screen may
                // have changed the stored documents. Only a result that carries the new-document
                // extra counts as an added document.
                refreshGroups(this);
                if (resultCode == RESULT_OK && data != null && data.hasExtra("extras.document.new")) {
                    onDocumentAdded();
                }
                break;
            case RC_REQUEST:
                // The billing helper gets the first chance at its own result; super handles the
                // result when there is no helper or the helper declines it.
                if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onDocumentAdded() {
        // The count is raised before the checks below, so they see the new total.
        PreferenceHelper.increaseRecognitionCount(this);
        // Only one follow-up appears: the share prompt first, then the review prompt if no review
        // is recorded, else a full-screen ad when isLoading is false.
        if (PreferenceHelper.isRecommendSharePossible(this)) {
            showRecommendShareDialog(this);
        } else if (!PreferenceHelper.isStoreReviewWritten(this, false) && PreferenceHelper.isRecommendReviewPossible(this)) {
            showRecommendReviewDialog(this);
        } else if (!isLoading) {
            AdsFull.getInstance(getApplicationContext()).show();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // thumbnails

    public boolean isPendingThumbnailUpdate() {
        return thumbnailPending;
    }

    public static Handler getHandler(MainListActivity activity) {
        return activity.handler;
    }

    public static int getScrollState(MainListActivity activity) {
        return activity.scrollState;
    }

    public static void setScrollState(MainListActivity activity, int scrollState) {
        activity.scrollState = scrollState;
    }

    public static boolean isReady(MainListActivity activity) {
        return activity.ready;
    }

    public static void setReady(MainListActivity activity, boolean ready) {
        activity.ready = ready;
    }

    public static void setThumbnailPending(MainListActivity activity, boolean pending) {
        activity.thumbnailPending = pending;
    }

    public static void scheduleThumbnailRefresh(MainListActivity activity) {
        // Removing any queued what = 1 message first means a burst of calls leaves only one
        // refresh pending.
        activity.handler.removeMessages(1);
        activity.handler.sendMessage(activity.handler.obtainMessage(1, activity));
        setThumbnailPending(activity, true);
    }

    /**
     * Fills the visible documents whose thumbnail is still the loading image.
     */
    public static void refreshThumbnails(MainListActivity activity) {
        // Clears the pending flag, then visits only the rows currently on screen. Rows already
        // given a thumbnail and group rows are skipped, so repeated calls don't reload images.
        setThumbnailPending(activity, false);
        for (int i = 0; i < activity.listView.getChildCount(); ++i) {
            Object tag = activity.listView.getChildAt(i).getTag();
            if (!(tag instanceof ChildViewHolder) || ((ChildViewHolder) tag).thumbnailSet) {
                continue;
            }
            ChildViewHolder holder = (ChildViewHolder) tag;
            FastBitmapDrawable drawable = ImageHelper.getThumbnail(activity, holder.id, holder.content);
            // When no thumbnail can be made, the row shows the error image instead of the loading
            // image.
            if (drawable == FastBitmapDrawable.NULL_DRAWABLE) {
                holder.setThumbnail(ImageResource.getErrorDrawable());
            } else {
                // fades from the loading image into the thumbnail
                holder.crossFadeDrawable = new CrossFadeDrawable(ImageResource.getLoadingBitmap(), drawable.getBitmap());
                holder.crossFadeDrawable.setCrossFadeEnabled(true);
                holder.setThumbnail(holder.crossFadeDrawable);
            }
            // Marking the holder as done stops later refreshes from replacing the thumbnail again.
            holder.thumbnailSet = true;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // share, review, video

    public static boolean showRecommendShareDialog(MainListActivity activity) {
        // Postponement is recorded before the dialog shows, so the prompt is pushed back whichever
        // button is pressed.
        PreferenceHelper.postponeRecommendShare(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_recommend_share)
                .setMessage(R.string.msg_recommend_share)
                .setPositiveButton(R.string.share, new DismissDialogListener(activity))
                .setNegativeButton(R.string.later, null)
                .show();
        return true;
    }

    public static boolean showRecommendReviewDialog(MainListActivity activity) {
        PreferenceHelper.postponeRecommendReview(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_recommend_review)
                .setMessage(R.string.msg_recommend_review)
                .setPositiveButton(R.string.write_review, (dialog, which) -> {
                    // Recording the review as written before opening the store page means
                    // onDocumentAdded no longer picks the review prompt.
                    PreferenceHelper.setStoreReviewWritten(activity, true);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.later, null)
                .show();
        return true;
    }

    public static void shareApp(MainListActivity activity) {
        // The store page for this package is put into the msg_share_app text and sent through a
        // chooser.
        String text = activity.getString(R.string.msg_share_app,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text), activity.getString(R.string.share)));
    }

    public void watchYoutubeVideo(String id) {
        // The id is appended as the v query parameter of a watch URL and opened with ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id)));
    }

    // ---------------------------------------------------------------------------------------------
    // subscription

    public void openSubDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_ad_init, null);
        ImageView img = dialogView.findViewById(R.id.dialog_img);
        LinearLayout bgView = dialogView.findViewById(R.id.subscribe_bg);
        img.setImageResource(R.mipmap.dialog_document_load_img);
        bgView.setBackgroundResource(R.mipmap.dialog_ad_bg);
        // The positive button goes to MainSubscribeClickListener; the negative button has no
        // listener and only closes the dialog.
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setNegativeButton(getString(R.string.no_thanks), null)
                .setPositiveButton(getString(R.string.purchase), new MainSubscribeClickListener(this))
                .show();
    }

    public static boolean verifyPurchase(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(getString(R.string.ok), null)
                .show();
    }

    @Override
    public void receivedBroadcast() {
        try {
            // The exception means an inventory query is already running, so this refresh is
            // dropped and the query in progress supplies the result.
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
}
