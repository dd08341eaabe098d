package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media"), the gallery that a picked image's
 * content URI points into. It keeps the file path of each inserted image (column _data) and
 * answers a query for one image, by content://media/external/images/media/# or by "_id=?", with
 * the columns asked for. Register it for MediaStore.AUTHORITY, e.g. with
 * Robolectric.setupContentProvider.
 */
public class MediaStandInProvider extends ContentProvider {
	private final List<String> paths = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.Images.Media.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String id = selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
		MatrixCursor cursor = new MatrixCursor(projection);
		int index = Integer.parseInt(id) - 1;
		if (index >= 0 && index < paths.size()) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; ++i) {
				row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? paths.get(index) : id;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
