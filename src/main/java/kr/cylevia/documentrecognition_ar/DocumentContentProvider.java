/*
 * Serves a "documents" SQLite table through four URI patterns: one document, all documents, one
 * date group and all groups, where a group is the set of rows that share a date value. Queries on
 * group URIs group rows by date; inserts go only to the document collection; updates and deletes
 * go to one document or to the collection. Writes run inside transactions, and each change
 * notifies observers of the URI it touched. Insert and delete also use isGroupExists, before
 * inserting and after deleting, to learn whether a date group appeared or vanished, so that group
 * observers are told as well.
 */
package kr.cylevia.documentrecognition_ar;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kr.cylevia.recognitionlib.util.DateHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import unnamed.TransactionDbHelper;

public class DocumentContentProvider extends ContentProvider
{
   private static final String TAG = DocumentContentProvider.class.getSimpleName();
   /**
    * Created in onCreate; every operation takes its database from it, so nothing works before
    * onCreate has run.
    */
   private TransactionDbHelper dbHelper;
   /**
    * Besides matching requests, these two URIs receive extra change notices when a document or a
    * group appears or disappears.
    */
   public final static Uri CONTENT_URI =
         Uri.parse("content://kr.cylevia.documentrecognition_ar/document");

   public final static Uri GROUP_URI =
         Uri.parse("content://kr.cylevia.documentrecognition_ar/groups");

   /**
    * Codes returned by uriMatcher; "#" matches only a numeric last segment, so "document/12" gives
    * DOCUMENT_ID while "document/abc" gives NO_MATCH.
    */
   private static final int DOCUMENT_ID = 0;
   private static final int DOCUMENT = 1;
   private static final int GROUP_ID = 2;
   private static final int GROUPS = 3;
   private static final UriMatcher uriMatcher;
   static
   {
      uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      uriMatcher.addURI("kr.cylevia.documentrecognition_ar", "document/#", DOCUMENT_ID);
      uriMatcher.addURI("kr.cylevia.documentrecognition_ar", "document", DOCUMENT);
      uriMatcher.addURI("kr.cylevia.documentrecognition_ar", "groups/#", GROUP_ID);
      uriMatcher.addURI("kr.cylevia.documentrecognition_ar", "groups", GROUPS);
   }

   /**
    * Counts the rows whose date column equals the given value; two documents with that date give a
    * count of 2 and so true, while a null or empty cursor gives false. The date must not be null,
    * as it is turned into text for binding.
    */
   private boolean isGroupExists(Integer date)
   {
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
      queryBuilder.setTables("documents");

      boolean ret = false;
      Cursor cursor = null;
      try
      {
         cursor = queryBuilder.query(db,
               new String[]{ MessageFormat.format("count({0})", DocColumns.ID) },
               DocColumns.DATE + "=?",
               new String[]{ date.toString() }, null, null, null, null);

         if (cursor == null)
         {
            Log.d(TAG, MessageFormat.format("isGroupExists({0}) query return null", date));
            return false;
         }

         if (!cursor.moveToFirst())
         {
            Log.d(TAG, MessageFormat.format("isGroupExists({0}) query get empty cursor", date));
            return false;
         }
         int count = cursor.getInt(0);
         Log.d(TAG, MessageFormat.format("isGroupExists({0}) query get cursor({1})", date, count));
         ret = count > 0;
      }
      finally
      {
         // Runs on the early returns too. The database stays open: the helper shares it with
         // every other call and with the cursors handed out.
         if (cursor != null)
         {
            cursor.close();
         }
      }

      return ret;
   }

   @Override
   public boolean onCreate()
   {
      dbHelper = new TransactionDbHelper(getContext());
      return true;
   }

   /**
    * Item URIs replace the caller's selection with their own id or date condition instead of
    * combining it. Each pattern also supplies a default sort order when none is given. For
    * "groups/20" the query becomes date=? with ["20"] and is grouped by date, which yields one row
    * for that date.
    */
   @Nullable
   @Override
   public Cursor query(@NonNull Uri uri,
                       @Nullable String[] projection,
                       @Nullable String where,
                       @Nullable String[] selectionArgs,
                       @Nullable String orderBy)
   {
      // The resolver is needed for the notification URI below; with no context the query returns
      // null instead of throwing.
      ContentResolver resolver = null;
      try
      {
          if(getContext() == null) throw new NullPointerException("context is null!");
         resolver = getContext().getContentResolver();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return null;
      }

      String groupBy = null;
      switch (uriMatcher.match(uri))
      {
         case DOCUMENT_ID:
            where = DocColumns.ID + "=?";
            selectionArgs = new String[]{ uri.getLastPathSegment() };
            if (TextUtils.isEmpty(orderBy))
            {
               orderBy = "created DESC";
            }
            break;
         // Grouping by date folds all documents with that date into one row.
         case GROUP_ID:
            groupBy = DocColumns.DATE;
            where = DocColumns.DATE + "=?";
            selectionArgs = new String[]{ uri.getLastPathSegment() };
            if (TextUtils.isEmpty(orderBy))
               orderBy = DocColumns.DATE + " DESC";
            break;
         case DOCUMENT:
            if (TextUtils.isEmpty(orderBy))
            {
               orderBy = "created DESC";
            }
            break;
         case GROUPS:
            if (TextUtils.isEmpty(orderBy))
               orderBy = DocColumns.DATE + " DESC";
            groupBy = DocColumns.DATE;
            break;
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
      queryBuilder.setTables("documents");

      // A null projection selects every column.
      Cursor cursor = queryBuilder.query(db, projection,
            where, selectionArgs, groupBy, null, orderBy, null);
      if (cursor == null)
      {
         Log.e(TAG, MessageFormat.format("queried cursor is null! condition=[{0}]", where));
      }
      else
      {
         // Ties the cursor to this URI, so the notifyChange calls in insert, delete and update
         // reach its observers.
         cursor.setNotificationUri(resolver, uri);
      }

      return cursor;
   }

   @Nullable
   @Override
   public String getType(@NonNull Uri uri)
   {
      switch (uriMatcher.match(uri))
      {
         case DOCUMENT_ID:
            return "vnd.android.cursor.item/vnd.ocr.document";
         case DOCUMENT:
            return "vnd.android.cursor.dir/vnd.ocr.documents";
         case GROUP_ID:
            return "vnd.android.cursor.item/vnd.ocr.groups";
         case GROUPS:
            return "vnd.android.cursor.dir/vnd.ocr.groups";
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }
   }

   /**
    * Only the document collection accepts inserts. Missing "created" and date values are filled in
    * from the same timestamp, so the two always agree when both are generated.
    */
   @Nullable
   @Override
   public Uri insert(@NonNull Uri uri, @Nullable ContentValues inputValues)
   {
      if (inputValues == null || inputValues.size() == 0)
      {
         throw new SQLException("Cannot insert empty value set");
      }
      Context context = getContext();
      if (context == null)
      {
         throw new NullPointerException("context is null!");
      }

      Uri retUri;
      boolean sendNotification = false;
      int match = uriMatcher.match(uri);
      long currentTime = System.currentTimeMillis();
      switch (match)
      {
         case DOCUMENT:
         {
            if (!inputValues.containsKey("created"))
            {
               inputValues.put("created", currentTime);
            }

            if (!inputValues.containsKey(DocColumns.DATE))
            {
               int date = DateHelper.getValue(currentTime);
               inputValues.put(DocColumns.DATE, date);
            }

            // Read back as an Integer, so a date supplied by the caller must convert to an
            // integer.
            int date = inputValues.getAsInteger(DocColumns.DATE);
            // Must run before the insert; afterwards the group would always exist.
            if (!isGroupExists(date))
            {
               sendNotification = true;
               Log.d(TAG, MessageFormat.format("new groups({0}) will be inserted", date));
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
               // On success, break leaves the switch only after the finally block has run
               // endTransaction, which commits the insert. When insert returns -1 no success mark
               // is set, so the transaction rolls back and the throw below is reached.
               db.beginTransaction();

               long id = db.insert("documents", null, inputValues);
               if (id >= 0)
               {
                  retUri = ContentUris.withAppendedId(uri, id);

                  db.setTransactionSuccessful();
                  break;
               }
            }
            finally
            {
               db.endTransaction();
            }
            throw new SQLException("Failed to insert values into" + uri);
         }
         // These patterns are recognised but rejected, so they fail with a message different from
         // an unmatched URI.
         case DOCUMENT_ID:
         case GROUP_ID:
         case GROUPS:
            throw new IllegalArgumentException("insert operation not supported for uri " + uri);
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // notify to all listeners, once the insert is committed
      ContentResolver resolver = context.getContentResolver();
      resolver.notifyChange(uri, null);

      // A new date group changes the group list as well as the document list, so observers of both
      // are told.
      if (sendNotification)
      {
         resolver.notifyChange(DocumentContentProvider.CONTENT_URI, null);
         resolver.notifyChange(DocumentContentProvider.GROUP_URI, null);
      }
      return retUri;
   }

   /**
    * Reads the matching rows first to learn their ids, kinds, photo paths and dates. It then
    * removes the photo files of kind 0 and kind 1 rows and deletes the rows by id. Last, it checks
    * whether any collected date has no rows left; deleting both documents of date D leaves
    * isGroupExists(D) false, so GROUP_URI is notified.
    */
   private int deleteDocuments(@NonNull Uri uri, @Nullable String where, @Nullable String[] selectionArgs)
   {
      Set<Integer> datesCollector = new HashSet<>();
      Long id;

      SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
      queryBuilder.setTables("documents");
      String[] projections = new String[]{ DocColumns.ID, DocColumns.KIND, DocColumns.PHOTO, DocColumns.DATE };
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      Cursor cursor = queryBuilder.query(db, projections, where, selectionArgs, null, null, DocColumns.ID + " ASC", null);

      int result = 0;              // 반환할 값 - 삭제된 갯수(다수)
      int date;                    // 삭제된 갯수만 날짜만 추출, 그리고 남은 문서수를 알아 본다
      boolean broadCastDeleting = false;
      if (cursor != null)
      {
         List<String> deleteArgs = new ArrayList<>();
         int idColumn = cursor.getColumnIndex(DocColumns.ID);
         int kindColumn = cursor.getColumnIndex(DocColumns.KIND);
         int photoColumn = cursor.getColumnIndex(DocColumns.PHOTO);
         int dateColumn = cursor.getColumnIndex(DocColumns.DATE);

         String path;
         // A failed file delete is only logged; the row is still deleted.
         while (cursor.moveToNext())
         {
            id = cursor.getLong(idColumn);
            date = cursor.getInt(dateColumn);
            datesCollector.add(date);

            // Rows of other kinds keep whatever file their photo column names.
            switch (cursor.getInt(kindColumn))
            {
               case 0:
               case 1:
                  path = cursor.getString(photoColumn);
                  if (!TextUtils.isEmpty(path))
                  {
                     File file = new File(path);
                     if (file.exists() && !file.delete())
                     {
                        DebugUtil.e(TAG, MessageFormat.format("문서 (id[{0}] group[{1}]) 삭제중 파일({2}) 삭제 실패", id, date, file.getAbsolutePath()));
                     }
                  }
                  break;
            }

            deleteArgs.add(id.toString());
         }
         // The read cursor is closed before the writable database is taken.
         cursor.close();

         // an empty where clause would delete every row
         if (!deleteArgs.isEmpty())
         {
            db = dbHelper.getWritableDatabase();
            // One placeholder per row, "_id IN (?,?,?)" for three rows. SQLite binds at most 999
            // values in one statement, so the rows go in slices of 999.
            for (int from = 0; from < deleteArgs.size(); from += 999)
            {
               // With 2000 ids the slices are 0–998, 999–1997 and 1998–1999, and result adds up
               // the rows removed by each statement.
               List<String> slice = deleteArgs.subList(from, Math.min(from + 999, deleteArgs.size()));
               String[] dargs = slice.toArray(new String[slice.size()]);
               result += db.delete("documents", DocColumns.ID + " IN (" + TextUtils.join(",", Collections.nCopies(dargs.length, "?")) + ")", dargs);
            }
         }

         // Runs after the rows are gone; one vanished date is enough to notify GROUP_URI, so the
         // loop stops there.
         for (Integer i : datesCollector)
         {
            if (!isGroupExists(i))
            {
               // 이후부터는 그룹채크 하지 않는다
               broadCastDeleting = true;
               break;
            }
         }
      }

      // When the read cursor is null, nothing is deleted and 0 is returned, but the notifications
      // are still sent.
      Context context = getContext();
      if (context == null)
      {
         throw new NullPointerException("context is null!");
      }
      ContentResolver resolver = context.getContentResolver();
      resolver.notifyChange(uri, null);

      resolver.notifyChange(DocumentContentProvider.CONTENT_URI, null);
      if (broadCastDeleting)
      {
         resolver.notifyChange(DocumentContentProvider.GROUP_URI, null);
      }

      return result;
   }

   /**
    * DOCUMENT_ID falls through to DOCUMENT after replacing the caller's selection with an id
    * condition, so both paths share deleteDocuments.
    */
   @Override
   public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] selectionArgs)
   {
      int result = 0;
      switch (uriMatcher.match(uri))
      {
         case DOCUMENT_ID:
            where = DocColumns.ID + "=?";
            selectionArgs = new String[]{ uri.getLastPathSegment() };
         case DOCUMENT:
            result = deleteDocuments(uri, where, selectionArgs);
            break;
         case GROUP_ID:
         case GROUPS:
            throw new IllegalArgumentException("delete operation not supported for uri " + uri);
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }
      return result;
   }

   /**
    * As in delete, DOCUMENT_ID falls through with an id condition, while DOCUMENT keeps the
    * caller's selection; a null selection updates every row.
    */
   @Override
   public int update(@NonNull Uri uri,
                     @Nullable ContentValues values,
                     @Nullable String where,
                     @Nullable String[] selectionArgs)
   {
      switch (uriMatcher.match(uri))
      {
         case DOCUMENT_ID:
            where = DocColumns.ID + "=?";
            selectionArgs = new String[]{ uri.getLastPathSegment() };
         case DOCUMENT:
            break;
         case GROUP_ID:
         case GROUPS:
            throw new IllegalArgumentException("update operation not supported for uri " + uri);
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // Checked after the URI, so an unsupported URI is reported before an empty value set.
      if (values == null || values.size() == 0)
      {
         throw new SQLException("Cannot update empty value set");
      }

      SQLiteDatabase db = dbHelper.getWritableDatabase();
      try
      {
         db.beginTransaction();
         int count = db.update("documents", values, where, selectionArgs);
         // No row matched: returning skips the success mark and the notification, and the finally
         // block still closes the transaction.
         if (count == 0)
            return 0;
         if (count <= 0)
            throw new SQLException("Failed to update values into" + uri);

         Context context = getContext();
         if (context == null)
         {
            throw new NullPointerException("context is null!");
         }

         context.getContentResolver().notifyChange(uri, null);
         db.setTransactionSuccessful();
         return count;
      }
      finally
      {
         db.endTransaction();
      }
   }

   /**
    * Column names of the "documents" table, shared by the queries, inserts and deletes above.
    */
   public static class DocColumns
   {
      public static final String ID = "_id";
      public static final String KIND = "kind";
      public static final String PHOTO = "photo_uri";
      public static final String CONTENT = "content";
      public static final String DATE = "date";
   }
}
