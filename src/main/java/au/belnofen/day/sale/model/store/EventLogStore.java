package au.belnofen.day.sale.model.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import au.belnofen.day.sale.bl.http.log.LogClient;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data store for saving and querying raw event logs
 */
public final class EventLogStore {

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

	/**
	 * Deletes by the ID text column, so every row sharing an ID is removed together.
	 */
	private static final String deleteSql = "DELETE FROM event_logs WHERE ID=?";

	private static final String insertSql = "INSERT INTO event_logs (ID, Name, Params) VALUES (?, ?, ?)";

	private static EventLogStore instance;

	private long lastEventTime;

	private EventLogDbHelper dbHelper;

	/**
	 * Only the first call's context is kept, through the helper. Later calls ignore their
	 * argument.
	 */
	public static EventLogStore getInstance(Context context) {
		if (instance == null) {
			instance = new EventLogStore(context);
		}
		return instance;
	}

	/**
	 * Flush events to the server in batches of at most 5, until a batch
	 * can't be sent or deleted or no events are left
	 */
	public void flushEvents() {
		while (true) {
			Cursor cursor = null;
			try {
				// Limit 5 with no ORDER BY. Deleting each sent batch lets the next query reach the
				// following rows.
				cursor = dbHelper.getWritableDatabase().query("event_logs",
						null, null, null, null, null, null, String.valueOf(5));
				if (cursor == null || cursor.getCount() == 0) {
					return;
				}
				cursor.moveToFirst();
				StringBuilder eventBatch = new StringBuilder();
				List<String> idList = new ArrayList<String>();
				while (!cursor.isAfterLast()) {
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					String params = cursor.getString(cursor.getColumnIndex("Params"));
					String id = cursor.getString(cursor.getColumnIndex("ID"));
					// Fields are joined by ~ and rows by |. Two rows give "a~n1~p1|b~n2~p2|", and
					// the trailing | is cut before sending. A null Params is written as "null".
					eventBatch.append(
							String.format("%s~%s~%s|", id, name, params));
					idList.add(id);
					cursor.moveToNext();
				}
				if (!idList.isEmpty()) {
					// Rows are deleted only after a successful send. A false result leaves them
					// for the next flush.
					if (!LogClient.getInstance().sendLog(eventBatch.substring(0, eventBatch.length() - 1))) {
						return;
					}
					// Rows that fail to delete stay for the next flush, which sends them again;
					// this flush stops so that it does not send them over and over.
					if (!deleteEvents(idList)) {
						return;
					}
				}
			}
			catch (IllegalStateException ie) {
				AnalyticsLogger.getInstance().logException(ie);
				// After clearing, the loop continues, and the next query finds the table empty and
				// returns.
				clearEvents();
			}
			catch (Exception e) {
				AnalyticsLogger.getInstance().logException(e);
				return;
			}
			finally {
				closeQuietly(cursor);
			}
		}
	}

	/**
	 * Stores one event. Its ID is the time it was stored, in timestampFormat, moved on by a
	 * millisecond where the previous event took that time, so that no two events share an ID.
	 */
	public synchronized void addEvent(String name, String params) {
		SQLiteStatement insertStatement = null;
		try {
			lastEventTime = Math.max(System.currentTimeMillis(), lastEventTime + 1);
			insertStatement = dbHelper.getWritableDatabase().compileStatement(insertSql);
			insertStatement.bindString(1, timestampFormat.format(new Date(lastEventTime)));
			insertStatement.bindString(2, name);
			insertStatement.bindString(3, params);
			insertStatement.executeInsert();
		}
		catch (Exception e) {
			AnalyticsLogger.getInstance().logException(e);
		}
		finally {
			closeQuietly(insertStatement);
		}
	}

	private EventLogStore(Context context) {
		dbHelper = new EventLogDbHelper(context);
	}

	private boolean deleteEvents(List<String> idList) {
		boolean result;
		SQLiteStatement deleteStatement = null;
		try {
			if (idList == null || idList.isEmpty()) {
				return true;
			}
			// One transaction covers every id, so either all deletes commit or none do.
			dbHelper.getWritableDatabase().beginTransaction();
			try {
				deleteStatement = dbHelper.getWritableDatabase().compileStatement(deleteSql);
				for (String id : idList) {
					deleteStatement.bindString(1, id);
					deleteStatement.execute();
					deleteStatement.clearBindings();
				}
				dbHelper.getWritableDatabase().setTransactionSuccessful();
				result = true;
			}
			finally {
				dbHelper.getWritableDatabase().endTransaction();
			}
		}
		catch (Throwable t) {
			AnalyticsLogger.getInstance().logException(t);
			result = false;
		}
		finally {
			closeQuietly(deleteStatement);
		}
		return result;
	}

	private boolean clearEvents() {
		boolean result;
		try {
			// A null where clause removes every row and returns how many were removed. Returns
			// true only if at least one row went.
			result = dbHelper.getWritableDatabase().delete("event_logs", null, null) > 0;
		}
		catch (Exception e) {
			AnalyticsLogger.getInstance().logException(e);
			result = false;
		}
		return result;
	}

	private static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception ignore) {
			}
		}
	}

	private static void closeQuietly(SQLiteStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (Throwable ignore) {
			}
		}
	}

	private static final class EventLogDbHelper extends SQLiteOpenHelper {
		/**
		 * A failed create is logged and not rethrown.
		 */
		public final void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL("CREATE TABLE event_logs (ID TEXT, Name TEXT not null,Params TEXT)");
			}
			catch (SQLException se) {
				AnalyticsLogger.getInstance().logException(se);
			}
		}

		//
		// If the schema of the table is changed, just drop and recreate the table
		//
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS event_logs");
				onCreate(db);
			}
			catch (Throwable t) {
				AnalyticsLogger.getInstance().logException(t);
			}
		}

		EventLogDbHelper(Context context) {
			// Database file "LS", version 1. Raising the version runs onUpgrade, which drops every
			// stored event.
			super(context, "LS", null, 1);
		}
	}
}
