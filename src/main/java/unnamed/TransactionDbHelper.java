/*
 * Opens the "Transactions" SQLite database at schema version 14 through SQLiteOpenHelper: onCreate
 * builds the documents table and its three indices for a fresh file, and onUpgrade brings an older
 * file forward through a chain of version-gated steps.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.cylevia.recognitionlib.util.DateHelper;

/**
 * 거래 정보 데이터베이스 핼퍼
 * 내부 데이터베이스 파일의 이름은 "Transactions"임.
 *
 */
public final class TransactionDbHelper extends SQLiteOpenHelper {

	private Context appContext;
	
	public TransactionDbHelper(Context context) {
		// Raising the 14 makes SQLiteOpenHelper call onUpgrade on existing files, so each new
		// schema change needs a matching step there.
		super(context, "Transactions", null, 14);
		appContext = context;
	}

	/**
	 * 데이터베이스 파일을 새로 생성할 때 호출된다.
	 * 문서 정보를 저장할 테이블과 색인을 생성한다.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		final String sql1 =	"CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, created INTEGER, from_num TEXT DEFAULT '', photo_uri TEXT, content TEXT, kind INTEGER DEFAULT 0);";
		db.execSQL(sql1);
		
		final String sql2 =	"CREATE INDEX doc_idx1 ON documents (created, content);";
        db.execSQL(sql2);

        final String sql3 =	"CREATE INDEX doc_idx2 ON documents (content);";
        db.execSQL(sql3);

        final String sql4 =	"CREATE INDEX doc_idx3 ON documents (from_num, content);";
        db.execSQL(sql4);
	}

	/**
	 * 이전 버전 기반으로 현재 버전과의 스키마 변환을 수행한다.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		//날짜별 그룹핑을 위해 컬럼 추가됨
		if (oldVersion <= 1) {
			// Steps are cumulative: each block runs when the stored version is at or below its
			// threshold, so a version 7 file runs the <=7, <=8 and 6-to-13 blocks in that order.
			String sql1 = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0;", "documents", "date");
			db.execSQL(sql1);
			
			//기존 데이터에 대한 일자 정보 복원
			String[] columns = new String[] { "_id", "created" };
			String orderBy = "_id ASC";
			Cursor cursor = db.query("documents", columns, null, null, null, null, orderBy);
			if (cursor != null) {
				// Rows are read into a list and the cursor closed before any UPDATE, keeping the
				// read and the writes apart; each row's date comes from DateHelper.getValue on its
				// created value.
				List<Pair<Integer, Integer>> dateList = new ArrayList<Pair<Integer, Integer>>();
				
				while(cursor.moveToNext()) {
					int id = cursor.getInt(0);
					long created = cursor.getLong(1);
					int date = DateHelper.getValue(created);
					Pair<Integer, Integer> row = new Pair<Integer, Integer>(id, date);
					dateList.add(row);
				}
				cursor.close();
				
				for(Pair<Integer, Integer> item: dateList) {
					// Locale.ENGLISH keeps the numbers as ASCII digits in the SQL text.
					String sql2 = String.format(Locale.ENGLISH, "UPDATE %s SET %s = %d WHERE %s = %d", "documents", "date", item.second, "_id", item.first);
					db.execSQL(sql2);					
				}				
			}
		}
		if (oldVersion <= 4) {
	        final String sql3 =	"CREATE INDEX doc_idx1 ON documents (created, content);";
	        db.execSQL(sql3);

	        final String sql4 =	"CREATE INDEX doc_idx2 ON documents (content);";
	        db.execSQL(sql4);
		}

		if (oldVersion <= 5) {
			final String sql5 = "DROP INDEX log_idx1";
			db.execSQL(sql5);
			final String sql6 = "DROP INDEX lastid_idx1";
			db.execSQL(sql6);
			final String sql7 = "DROP TABLE log";
			db.execSQL(sql7);
			final String sql8 = "DROP TABLE lastid";
			db.execSQL(sql8);
		}
		if (oldVersion <= 7) {
			final String sql9 = "DROP INDEX mmsconfig_idx1";
			db.execSQL(sql9);
			final String sql10 = "DROP INDEX mmsconfig_idx2";
			db.execSQL(sql10);
			final String sql11 = "DROP TABLE mms_config";
			db.execSQL(sql11);					
		}
		if (oldVersion <= 8) {			
			// Adds the from_num column together with the same index onCreate builds as doc_idx3.
			final String sql17 = "ALTER TABLE documents ADD from_num TEXT DEFAULT '';";
			db.execSQL(sql17);

			final String sql18 =	"CREATE INDEX doc_idx3 ON documents (from_num, content);";
			db.execSQL(sql18);			
		}
		// This block runs only for stored versions 6 through 13, so files from version 5 or lower
		// skip these drops.
		if (oldVersion >= 6 && oldVersion <= 13) {
			final String sql12 = "DROP INDEX recommend_idx1";
			db.execSQL(sql12);

			final String sql13 = "DROP INDEX recommend_idx2";
			db.execSQL(sql13);

			final String sql14 = "DROP INDEX recommend_idx3";
			db.execSQL(sql14);

			final String sql15 = "DROP TABLE recommend";
			db.execSQL(sql15);					
		}
	}
}
