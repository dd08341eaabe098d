/*
 * Answers only the raw_contacts, data, data/phones, contacts/#/photo, groups and groups/# URIs
 * over an in-memory SQLite database, so it starts empty each time the provider is created, while
 * the real contacts provider serves many more URIs and keeps its data on disk. Queries on data
 * rows go through data_view, which joins each row with its raw contact's account and its contact's
 * name and phone flag.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), the host that
 * ContactHelper talks to. A plain provider over an in-memory SQLite database with only the URIs
 * and columns ContactHelper uses: raw contacts (one contact each unless a contact id is given),
 * their data rows (data, data/phones, contacts/#/photo) and groups (groups, groups/#).
 * Register it for ContactsContract.AUTHORITY, e.g. with Robolectric.setupContentProvider.
 */
public class ContactsStandInProvider extends ContentProvider {
	private static final int DATA = 1;
	private static final int PHONES = 2;
	private static final int RAW_CONTACTS = 3;
	private static final int GROUPS = 4;
	private static final int GROUPS_ID = 5;
	private static final int CONTACT_PHOTO = 6;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "groups/#", GROUPS_ID);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " account_name TEXT, account_type TEXT, aggregation_mode INTEGER DEFAULT 0,"
						+ " contact_last_updated_timestamp INTEGER)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
						+ " mimetype TEXT NOT NULL, data1, data2, data4, data15 BLOB, times_used INTEGER DEFAULT 0,"
						+ " last_time_used INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
						+ " last_time_contacted INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, sourceid TEXT,"
						+ " account_name TEXT, account_type TEXT, group_visible INTEGER DEFAULT 0,"
						+ " should_sync INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
				// A data row with its raw contact's account and its contact's name and phone flag.
				db.execSQL("CREATE VIEW data_view AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
						+ " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data4 AS data4,"
						+ " d.data15 AS data15, d.times_used AS times_used, d.last_time_used AS last_time_used,"
						+ " d.times_contacted AS times_contacted, d.last_time_contacted AS last_time_contacted,"
						+ " r.contact_id AS contact_id, r.account_name AS account_name, r.account_type AS account_type,"
						+ " r.contact_last_updated_timestamp AS contact_last_updated_timestamp,"
						+ " 0 AS raw_contact_is_user_profile,"
						+ " (SELECT n.data1 FROM data n JOIN raw_contacts nr ON n.raw_contact_id = nr._id"
						+ "  WHERE nr.contact_id = r.contact_id AND n.mimetype = '" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'"
						+ "  ORDER BY n._id LIMIT 1) AS display_name,"
						+ " EXISTS (SELECT 1 FROM data p JOIN raw_contacts pr ON p.raw_contact_id = pr._id"
						+ "  WHERE pr.contact_id = r.contact_id AND p.mimetype = '" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')"
						+ " AS has_phone_number"
						+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
			case DATA:
				return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
			case PHONES:
				return db.query("data_view", projection,
						DatabaseUtils.concatenateWhere("mimetype=?", selection),
						args(new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, selectionArgs),
						null, null, sortOrder);
			case CONTACT_PHOTO:
				return db.query("data_view", projection,
						DatabaseUtils.concatenateWhere("contact_id=? AND mimetype=?", selection),
						args(new String[] {
								uri.getPathSegments().get(1), CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, selectionArgs),
						null, null, sortOrder);
			case GROUPS:
				return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
			case GROUPS_ID:
				return db.query("groups", projection,
						DatabaseUtils.concatenateWhere("_id=?", selection),
						args(new String[] { uri.getLastPathSegment() }, selectionArgs),
						null, null, sortOrder);
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String[] args(String[] fixed, String[] given) {
		return (given == null) ? fixed : DatabaseUtils.appendSelectionArgs(fixed, given);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues row = new ContentValues(values);
		switch (MATCHER.match(uri)) {
			case RAW_CONTACTS: {
				row.put("contact_last_updated_timestamp", System.currentTimeMillis());
				long id = db.insertOrThrow("raw_contacts", null, row);
				// Without a given contact the raw contact is a contact of its own.
				if (!values.containsKey("contact_id")) {
					// Unlike the real provider, which groups raw contacts into contacts by
					// matching their data, each raw contact here is its own contact unless a
					// contact_id is given, and aggregation_mode is stored but never acted on.
					db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] { id });
				}
				return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
			}
			case DATA: {
				// A membership given by source id is stored by the row id of that group in the
				// raw contact's account.
				String sourceId = row.getAsString(CommonDataKinds.GroupMembership.GROUP_SOURCE_ID);
				if (sourceId != null) {
					row.remove(CommonDataKinds.GroupMembership.GROUP_SOURCE_ID);
					row.put(CommonDataKinds.GroupMembership.GROUP_ROW_ID, DatabaseUtils.longForQuery(db,
							"SELECT g._id FROM groups g JOIN raw_contacts r ON g.account_name = r.account_name"
									+ " WHERE g.sourceid = ? AND r._id = ?",
							new String[] { sourceId, row.getAsString(ContactsContract.Data.RAW_CONTACT_ID) }));
				}
				long id = db.insertOrThrow("data", null, row);
				return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
			}
			case GROUPS: {
				long id = db.insertOrThrow("groups", null, row);
				return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the data URI can be updated here; the real provider also updates raw contacts,
		// groups and other tables.
		if (MATCHER.match(uri) != DATA) throw new IllegalArgumentException("Unknown URI " + uri);
		// The selection may name the contact and account columns of the view.
		String where = "_id IN (SELECT _id FROM data_view"
				+ (selection == null || selection.isEmpty() ? "" : " WHERE " + selection) + ")";
		return helper.getWritableDatabase().update("data", values, where, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != GROUPS_ID) throw new IllegalArgumentException("Unknown URI " + uri);
		// As for a group deleted by an app, the row stays marked as deleted.
		ContentValues deleted = new ContentValues();
		deleted.put(ContactsContract.Groups.DELETED, 1);
		return helper.getWritableDatabase().update("groups", deleted,
				DatabaseUtils.concatenateWhere("_id=?", selection),
				args(new String[] { uri.getLastPathSegment() }, selectionArgs));
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// A batch is applied whole or not at all.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		// The real provider returns the MIME type of each URI it knows; this stub always gives
		// null.
		return null;
	}
}
