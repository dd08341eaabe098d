/*
 * Tests DatabaseHelper's document queries, updates and deletes against rows added through
 * StandIns.document, whose returned URI carries the new row id. texts reads the CONTENT column of
 * a cursor into a set and closes the cursor. The single test covers children of one date filtered
 * by keyword, by id list or not at all, a text update, and a delete that also removes photo files.
 * It ends with a 1000-row delete.
 */
package kr.cylevia.documentrecognition_ar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;
import kr.cylevia.documentrecognition_ar.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * texts reads the column by index 1, so CONTENT must stay second in this array.
     */
    private static final String[] COLUMNS = {DocColumns.ID, DocColumns.CONTENT};

    private int insert(int date, String content, String photo) {
        return (int) ContentUris.parseId(StandIns.document(context, date, content, photo));
    }

    /**
     * Consumes and closes the cursor. Equal texts collapse in the set, so sizes count distinct
     * texts only.
     */
    private Set<String> texts(Cursor cursor) {
        Set<String> texts = new HashSet<>();
        while (cursor.moveToNext()) texts.add(cursor.getString(1));
        cursor.close();
        return texts;
    }

    @Test
    public void childrenUpdateAndDeleteThroughTheProvider() throws Exception {
        File photoA = File.createTempFile("doc_a", ".jpg");
        File photoB = File.createTempFile("doc_b", ".jpg");
        int a = insert(1261116, "영수증 합계", photoA.getPath());
        int b = insert(1261116, "회의록", photoB.getPath());
        insert(1261116, "영수증 사본", null);
        // A different date value, so this row must never show up in the 1261116 queries.
        insert(1261115, "어제 영수증", null);

        // the children of one date, filtered by keyword, by ids, or not at all
        assertEquals(new HashSet<>(Arrays.asList("영수증 합계", "영수증 사본")),
                texts(DatabaseHelper.getChildDocuments(context, 1261116, COLUMNS, "영수증", null)));
        assertEquals(new HashSet<>(Arrays.asList("회의록")),
                texts(DatabaseHelper.getChildDocuments(context, 1261116, COLUMNS, "", Arrays.asList(b))));
        // The count of 3 relies on the three texts of that date being distinct.
        assertEquals(3, texts(DatabaseHelper.getChildDocuments(context, 1261116, COLUMNS, null, null)).size());

        // Returns 1, the number of rows changed.
        assertEquals(1, DatabaseHelper.updateDocumentText(context, a, "고친 글"));
        assertEquals(new HashSet<>(Arrays.asList("고친 글")),
                texts(DatabaseHelper.getChildDocuments(context, 1261116, COLUMNS, "고친", null)));

        // Deleting two rows with photos also removes both photo files, as the next two asserts
        // check.
        assertEquals(2, DatabaseHelper.deleteDocuments(context, new HashSet<>(Arrays.asList(a, b))));
        assertFalse(photoA.exists());
        assertFalse(photoB.exists());
        assertEquals(new HashSet<>(Arrays.asList("영수증 사본")),
                texts(DatabaseHelper.getChildDocuments(context, 1261116, COLUMNS, null, null)));
        // The row of the other date is untouched by the deletes of 1261116 rows.
        assertTrue(texts(DatabaseHelper.getChildDocuments(context, 1261115, COLUMNS, "영수증", null)).contains("어제 영수증"));

        // a thousand selected documents go at once
        Set<Integer> many = new HashSet<>();
        // 1000 ids in one call; the returned count must match all of them.
        for (int i = 0; i < 1000; i++) many.add(insert(1261114, "문서 " + i, null));
        assertEquals(1000, DatabaseHelper.deleteDocuments(context, many));
    }
}
