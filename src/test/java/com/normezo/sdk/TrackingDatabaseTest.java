/*
 * Writes a database file named TRDB at an older version using raw SQL, then lets TrackingDatabase
 * open it. It checks the version reached, the rows kept and the values that added columns receive.
 * After the upgrade it uses EventRecord to save, overwrite and update rows, and reads them back
 * through read. The database is closed before the second file is written, so the second check sees
 * that file.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.belnofen.day.sale.AppTest;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventSubResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The tracking database the app's init set up: an older one is upgraded by its own steps (or rebuilt when it
 * is older than they reach), and EventRecord rows are written and read back.
 */
public class TrackingDatabaseTest extends AppTest {

	/** Leaves an older database, with these statements run, for the SDK to open. */
	private static void oldDatabase(int version, String... sql) {
		Context app = RuntimeEnvironment.getApplication();
		// Deleting first makes the statements run on an empty file.
		app.deleteDatabase("TRDB");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("TRDB"), null);
		for (String statement : sql) {
			db.execSQL(statement);
		}
		// TrackingDatabase upgrades from the version stored here.
		db.setVersion(version);
		db.close();
	}

	/** Each row's columns, comma separated, rows in brackets. */
	private static String rows(String sql) {
		Cursor c = TrackingDatabase.getInstance().getDatabase().rawQuery(sql, null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append('[');
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column is read as a string, so a null value prints as null.
				rows.append(i == 0 ? "" : ",").append(c.getString(i));
			}
			rows.append(']');
		}
		c.close();
		return rows.toString();
	}

	private static String read(NormeZoEventTypes type) {
		EventRecord r = EventRecord.findByType(type);
		// The fields, in order: session key, session id, result, source name, last update,
		// enabled, detail, sub-result, counter and related ids. A null source prints as null.
		return r.getSessionKey() + " " + r.getSessionId() + " " + r.getResult() + " " + (r.getData() == null ? null
				: r.getData().getName()) + " " + r.getLastUpdateTime() + " " + r.isEnabled() + " " + r.getDetail() + " "
				+ r.getSubResult() + " " + r.getCounter() + " " + Arrays.toString(r.getRelatedIds());
	}

	@Test
	public void upgradesAndKeepsRecords() {
		// older than the steps reach: rebuilt empty at version 12
		oldDatabase(4, "CREATE TABLE TR1(aa TEXT PRIMARY KEY,a INTEGER,b INTEGER,c INTEGER)",
				"INSERT INTO TR1 VALUES('gone',1,2,0)");
		assertEquals(12, TrackingDatabase.getInstance().getDatabase().getVersion());
		// The row inserted at version 4 is gone, which shows the database was rebuilt rather than
		// upgraded.
		assertEquals("", rows("SELECT * FROM TR1"));
		// TR15 exists and is empty after the rebuild.
		assertEquals("[0]", rows("SELECT count(*) FROM TR15"));
		TrackingDatabase.getInstance().getDatabase().close();

		// version 5: steps 6 to 12 keep the rows and fill the new columns
		oldDatabase(5, "CREATE TABLE TR1(aa TEXT PRIMARY KEY,a INTEGER,b INTEGER,c INTEGER)",
				"INSERT INTO TR1 VALUES('old',100,200,1)", "CREATE TABLE TR9(a INTEGER,c INTEGER DEFAULT 0,d INTEGER,b TEXT)",
				"INSERT INTO TR9 VALUES(7,1,2,'nine')",
				"CREATE TABLE TR3(a INTEGER PRIMARY KEY,b INTEGER,c INTEGER,e INTEGER,aa TEXT,d INTEGER,f TEXT,g INTEGER,h INTEGER)",
				"INSERT INTO TR3 VALUES(1,0,1000,3,'s',4,'Screen',0,1500)");
		assertEquals(12, TrackingDatabase.getInstance().getDatabase().getVersion());
		// The old TR1 row keeps its four values, and the four added columns get a text value and
		// three zeros.
		assertEquals("[old,100,200,1,1.0.15,0,0,0]", rows("SELECT * FROM TR1"));
		// TR9's added columns get 0, 0, null, 0 and 0.
		assertEquals("[7,1,2,nine,0,0,null,0,0]", rows("SELECT * FROM TR9"));
		// Tables that later steps add exist and start empty.
		assertEquals("[0][0][0]", rows("SELECT count(*) FROM TR12 UNION ALL SELECT count(*) FROM TR5 UNION ALL "
				+ "SELECT count(*) FROM TR15"));
		// The TR3 row kept through the upgrade reads back as the rate event's record.
		assertEquals("s 3 POSTPONED Screen 1500 false null NONE 0 null", read(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT));
		// A client id is generated for a row that had no such column.
		assertEquals(36, EventRecord.findByType(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT).getClientId().length());

		// a new row, then the same type saved again over it, then its result
		EventRecord.save(NormeZoEventTypes.FEEDBACK_EVENT, "s2", 5L, new EventSource("Feed"), 2000L, true, "why", 3L,
				new long[] { 4, 7 });
		assertEquals("s2 5 NONE Feed 2000 true why NONE 3 [4, 7]", read(NormeZoEventTypes.FEEDBACK_EVENT));
		String clientId = EventRecord.findByType(NormeZoEventTypes.FEEDBACK_EVENT).getClientId();
		// A second save of the same type replaces the row's fields, including setting the source
		// and related ids to null.
		EventRecord.save(NormeZoEventTypes.FEEDBACK_EVENT, "s3", 6L, null, 3000L, false, null, 4L, null);
		assertEquals("s3 6 NONE null 3000 false null NONE 4 null", read(NormeZoEventTypes.FEEDBACK_EVENT));
		// The client id survives the overwrite, so saving again updates the row rather than adding
		// one.
		assertEquals(clientId, EventRecord.findByType(NormeZoEventTypes.FEEDBACK_EVENT).getClientId());
		EventRecord.updateResult(NormeZoEventTypes.FEEDBACK_EVENT, NormeZoEventResult.FEEDBACK, NormeZoEventSubResult.NEGATIVE);
		// updateResult changes only the result and sub-result.
		assertEquals("s3 6 FEEDBACK null 3000 false null NEGATIVE 4 null", read(NormeZoEventTypes.FEEDBACK_EVENT));
		// Writes to the feedback row leave the rate row unchanged.
		assertEquals("s 3 POSTPONED Screen 1500 false null NONE 0 null", read(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT));
	}
}
