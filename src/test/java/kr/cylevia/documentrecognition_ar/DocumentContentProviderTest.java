/*
 * Exercises DocumentContentProvider through the application's ContentResolver under Robolectric.
 * It covers insert, query by id and by date group, update, and delete together with photo removal.
 * It also checks the rejected group delete, an update that hits no row, and the upgrade of a
 * version-one database. Rows are added through StandIns.document, the helper the activity tests
 * use as well.
 */
package kr.cylevia.documentrecognition_ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;

@RunWith(RobolectricTestRunner.class)
public class DocumentContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Returns the new row's URI; date is the value the group query later returns in
     * DocColumns.DATE, and photo is an optional file path.
     */
    private Uri insert(int date, String content, String photo) {
        return StandIns.document(RuntimeEnvironment.getApplication(), date, content, photo);
    }

    @Test
    public void insertQueryUpdateDeleteThroughResolver() throws Exception {
        File photo = File.createTempFile("doc", ".jpg");
        Uri first = insert(1261116, "첫째 문서", photo.getAbsolutePath());
        insert(1261116, "둘째 문서", null);
        // a cursor handed out earlier still reads after the calls that follow it
        Cursor earlier = resolver.query(DocumentContentProvider.CONTENT_URI, null, null, null, null);
        insert(1261115, "어제 문서", null);
        assertTrue(earlier.moveToFirst());
        earlier.close();
        assertNotNull(first);

        try (Cursor one = resolver.query(first, null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("첫째 문서", one.getString(one.getColumnIndexOrThrow(DocColumns.CONTENT)));
            assertEquals(1, one.getCount());
        }

        // one row a date, newest date first, with the count the list reads
        try (Cursor groups = resolver.query(DocumentContentProvider.GROUP_URI,
                new String[]{DocColumns.DATE, "count(*) AS COUNT"}, null, null, null)) {
            // Three rows carry two date values, 1261116 twice and 1261115 once, so there are two
            // groups, and the first is 1261116 with a count of 2.
            assertEquals(2, groups.getCount());
            groups.moveToFirst();
            assertEquals(1261116, groups.getInt(0));
            assertEquals(2, groups.getInt(1));
        }

        ContentValues text = new ContentValues();
        text.put(DocColumns.CONTENT, "고친 문서");
        // An update through an id URI touches only that row and reports 1.
        assertEquals(1, resolver.update(first, text, null, null));
        try (Cursor one = resolver.query(first, new String[]{DocColumns.CONTENT}, null, null, null)) {
            one.moveToFirst();
            assertEquals("고친 문서", one.getString(0));
        }

        // deleting a kind-0 row removes its photo too
        assertEquals(1, resolver.delete(first, null, null));
        assertFalse(photo.exists());
        try (Cursor all = resolver.query(DocumentContentProvider.CONTENT_URI, null, null, null, null)) {
            // Of the three rows, the two without a photo remain.
            assertEquals(2, all.getCount());
        }
    }

    /**
     * The group URI serves reads only, so a delete on it must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void groupsCannotBeDeleted() {
        resolver.delete(DocumentContentProvider.GROUP_URI, null, null);
    }

    @Test
    public void updateMatchingNothingChangesNothing() {
        ContentValues text = new ContentValues();
        text.put(DocColumns.CONTENT, "없음");
        // No row has id 99, so the provider reports a count of 0 instead of failing.
        assertEquals(0, resolver.update(ContentUris.withAppendedId(DocumentContentProvider.CONTENT_URI, 99), text, null, null));
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedAndItsDocumentsGetTheirDates() {
        Context context = RuntimeEnvironment.getApplication();
        long created = new GregorianCalendar(2019, Calendar.MARCH, 7, 10, 0).getTimeInMillis();
        // The old file is built before this test touches the resolver, so the provider's first
        // open finds it at version 1 and runs the upgrade.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Transactions"), null)) {
            old.execSQL("CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, photo_uri TEXT, content TEXT, kind INTEGER DEFAULT 0)");
            // Empty tables and indexes next to documents make up the older layout the upgrade runs
            // over.
            for (String table : new String[]{ "log", "lastid", "mms_config" }) {
                old.execSQL("CREATE TABLE " + table + " (x INTEGER)");
            }
            for (String index : new String[]{ "log_idx1 ON log", "lastid_idx1 ON lastid", "mmsconfig_idx1 ON mms_config", "mmsconfig_idx2 ON mms_config" }) {
                old.execSQL("CREATE INDEX " + index + " (x)");
            }
            old.execSQL("INSERT INTO documents (created, content) VALUES (?, '옛 문서')", new Object[]{ created });
            old.setVersion(1);
        }

        // The date segment selects a single group. A count of 1 shows that the upgrade gave the
        // old row that date value, and from_num reads back as an empty string.
        try (Cursor groups = resolver.query(Uri.withAppendedPath(DocumentContentProvider.GROUP_URI, "1190207"),
                new String[]{ DocColumns.DATE, "count(*) AS COUNT", "from_num" }, null, null, null)) {
            assertTrue(groups.moveToFirst());
            assertEquals(1, groups.getInt(1));
            assertEquals("", groups.getString(2));
        }
    }
}
