package kr.cylevia.documentrecognition_ar.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kr.cylevia.documentrecognition_ar.DocumentContentProvider;
import kr.cylevia.documentrecognition_ar.DocumentContentProvider.DocColumns;

/**
 * Document store calls of the screens, all through DocumentContentProvider.
 */
public class DatabaseHelper {

    /**
     * Stores the (edited) text of one document. Returns the number of rows changed.
     */
    public static int updateDocumentText(Context context, int id, String text) {
        ContentValues values = new ContentValues();
        values.put(DocColumns.CONTENT, text);
        return context.getContentResolver().update(
                ContentUris.withAppendedId(DocumentContentProvider.CONTENT_URI, id), values, null, null);
    }

    /**
     * Deletes the documents of the given ids; the provider removes their image files too.
     */
    public static int deleteDocuments(Context context, Set<Integer> ids) {
        List<String> args = new ArrayList<>();
        String where = DocColumns.ID + " IN (" + placeholders(ids, args) + ")";
        return context.getContentResolver().delete(DocumentContentProvider.CONTENT_URI, where,
                args.toArray(new String[0]));
    }

    /**
     * The documents of one date, newest first. A keyword keeps those whose text holds it, and an
     * id list keeps those ids; null or empty ones filter nothing.
     */
    public static Cursor getChildDocuments(Context context, int date, String[] columns, String keyword, List<Integer> ids) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(DocColumns.DATE + "=?");
        args.add(Integer.toString(date));

        if (!TextUtils.isEmpty(keyword)) {
            where.append(" AND ").append(DocColumns.CONTENT).append(" LIKE ?");
            args.add("%" + keyword + "%");
        }
        if (ids != null && !ids.isEmpty()) {
            where.append(" AND ").append(DocColumns.ID).append(" IN (").append(placeholders(ids, args)).append(")");
        }

        return context.getContentResolver().query(DocumentContentProvider.CONTENT_URI, columns,
                where.toString(), args.toArray(new String[0]), null);
    }

    // one "?" an id, the ids added to args
    private static String placeholders(Collection<Integer> ids, List<String> args) {
        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (builder.length() > 0) builder.append(",");
            builder.append("?");
            args.add(id.toString());
        }
        return builder.toString();
    }
}
