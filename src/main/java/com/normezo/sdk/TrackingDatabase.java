/*
 * Keeps a single process-wide handle to the SQLite database TRDB and offers thin helpers for
 * inserts, updates, statements and null-tolerant cursor reads. init must run before getInstance
 * returns anything; it creates the instance once, choosing the CheckedUpdateStatement subclass
 * from HONEYCOMB on. The nested DatabaseHelper owns the schema: onCreate builds the tables and
 * indexes from SqlQueries, and onUpgrade walks versions one at a time, dropping and rebuilding
 * everything when a step fails or is unknown. The cursor getters turn SQL NULL and read errors
 * into 0 or null instead of throwing.
 */
package com.normezo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.lang.ref.WeakReference;

class TrackingDatabase {

    /**
     * Set only by init; until then it is null, so getInstance called before init returns null.
     */
    private static TrackingDatabase instance;

    private DatabaseHelper helper;

    /**
     * Only the first call has an effect; later calls, even with another Context, keep the existing
     * instance.
     */
    static void init(WeakReference<Context> weakReference) {
    	if (instance == null) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			instance = new CheckedUpdateStatement(weakReference);
            } else {
            	instance = new TrackingDatabase(weakReference);
            }
    	}

    }

    protected TrackingDatabase(WeakReference<Context> weakReference) {
    	// The Context is read from the weak reference once, here, and handed to SQLiteOpenHelper,
    	// which opens the file lazily on the first getDatabase call.
    	helper = new TrackingDatabase.DatabaseHelper(weakReference.get());
    }
    
    static TrackingDatabase getInstance() {
    	return instance;
    }

    /**
     * Swallows close failures so it can sit in finally blocks, as upgradeToVersion uses it,
     * without replacing the exception already in flight.
     */
    static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }

    /**
     * Every call goes through getWritableDatabase, which opens the database on first use and runs
     * onCreate or onUpgrade at that point; SQLiteOpenHelper keeps the open database for later
     * calls.
     */
    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Throwable e) {
                Logger.warn(e);
            }
        }
    }

    protected void executeStatement(SQLiteStatement statement, int expectedCount) {
            statement.execute();
    }

    /**
     * executeInsert returns -1 on failure; that failure is only logged from JELLY_BEAN on and
     * passes silently on older levels.
     */
    void executeInsert(SQLiteStatement statement) {
        long result = statement.executeInsert();
        if (result == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Logger.error(statement.toString());
        }
    }

    /**
     * nullColumnHack is null, so an empty ContentValues makes insert fail and return -1, which is
     * logged with a fresh Throwable to capture the caller's stack.
     */
    void insertRow(String table, ContentValues value) {
        long result = getDatabase().insert(table, null, value);
        if (result == -1) {
            Logger.error(table, new Throwable());
        }
    }

    /**
     * Logs whenever the affected row count differs from expectedCount, whether more or fewer.
     * result and expectedCount are joined with no separator, so 0 rows against an expected 1 logs
     * as table-01.
     */
    void updateRows(String table, ContentValues value, String condition, String[] args, int expectedCount) {
        int result = getDatabase().update(table, value, condition, args);
        if (result != expectedCount) {
            Logger.error(table + "-" + result + expectedCount, new Throwable());
        }
    }

    /**
     * Reads through getInt, so a NULL column or a read error reaches ColumnValues.intToBoolean as
     * 0.
     */
    static boolean getBoolean(Cursor cursor, int columnIndex) {
        return ColumnValues.intToBoolean(getInt(cursor, columnIndex));
    }

    /**
     * Returns 0 both for SQL NULL and when the read throws, for example on a bad column index, so
     * callers cannot tell a stored 0 from a missing value.
     */
    static int getInt(Cursor cursor, int columnIndex) {
        int retVal = 0;
        try {
            if (!cursor.isNull(columnIndex)) {
                retVal = cursor.getInt(columnIndex);
            }
        } catch (Throwable e) {
            Logger.error("[c]" + " - " + columnIndex, e);
        }
        return retVal;
    }

    static float getFloat(Cursor cursor, int columnIndex) {
        float retVal = 0;
        try {
            if (!cursor.isNull(columnIndex)) {
                retVal = cursor.getFloat(columnIndex);
            }
        } catch (Throwable e) {
            Logger.error("[c]" + " - " + columnIndex, e);
        }
        return retVal;
    }

    /**
     * Narrows getInt's result by cast, keeping the low 8 bits: a stored 300 comes back as 44, and
     * 200 as -56.
     */
    static byte getByte(Cursor cursor, int columnIndex) {
        return (byte) getInt(cursor, columnIndex);
    }

    static long getLong(Cursor cursor, int columnIndex) {
        long retVal = 0L;
        try {
            if (!cursor.isNull(columnIndex)) {
                retVal = cursor.getLong(columnIndex);
            }
        } catch (Throwable e) {
            Logger.error("[c]" + " - " + columnIndex, e);
        }
        return retVal;
    }

    /**
     * Unlike the numeric getters, NULL and read errors give null rather than a default value.
     */
    static String getString(Cursor cursor, int columnIndex) {
        String retVal = null;
        try {
            if (!cursor.isNull(columnIndex)) {
                retVal = cursor.getString(columnIndex);
            }
        } catch (Throwable e) {
            Logger.error("[c]" + " - " + columnIndex, e);
        }
        return retVal;
    }

    /**
     * Opens file TRDB at schema version 12. Raising that number makes SQLiteOpenHelper call
     * onUpgrade on the next open; without a matching case in upgradeToVersion, that step returns
     * false and every table is dropped and rebuilt.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "TRDB", null, 12);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Statements run in the listed order inside one try. An SQLException stops the
            // remaining statements, leaving a partial schema, and is only passed to Logger.debug,
            // not rethrown.
            try {
                db.execSQL(SqlQueries.TR8_CREATE);
                db.execSQL(SqlQueries.TR8IS_CREATE);
                db.execSQL(SqlQueries.TR7_CREATE);
                db.execSQL(SqlQueries.TR7IS_CREATE);
                db.execSQL(SqlQueries.TR6_CREATE);
                db.execSQL(SqlQueries.TR6IS_CREATE);
                db.execSQL(SqlQueries.TR5_CREATE);
                db.execSQL(SqlQueries.TR5IS_CREATE);
                db.execSQL(SqlQueries.TR4_CREATE);
                db.execSQL(SqlQueries.TR4_INDEX_ID);
                db.execSQL(SqlQueries.TR3_CREATE);
                db.execSQL(SqlQueries.TR2_CREATE);
                db.execSQL(SqlQueries.TR2IS_CREATE);
                db.execSQL(SqlQueries.TR9_CREATE);              
                db.execSQL(SqlQueries.TR10_CREATE);
                db.execSQL(SqlQueries.TR10IS_CREATE);
                db.execSQL(SqlQueries.TR1_CREATE);              
                db.execSQL(SqlQueries.TR11_CREATE);
                db.execSQL(SqlQueries.TR11IS_CREATE);  
                db.execSQL(SqlQueries.TR12_CREATE);
                db.execSQL(SqlQueries.TR13_CREATE);  
                db.execSQL(SqlQueries.TR13IS_CREATE);
                db.execSQL(SqlQueries.TR14_CREATE);
                db.execSQL(SqlQueries.TR14_INDEX_ID);
                db.execSQL(SqlQueries.TR15_CREATE);
                db.execSQL(SqlQueries.TR15IS_CREATE);              
            } catch (SQLException e) {
                Logger.debug("Exception while creating db", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int currentVersion, int updateToVersion) {
            // Applies each version step in turn; for example, going from 9 to 12 runs steps 10, 11
            // and 12. A step that returns false or throws drops every table, rebuilds them through
            // onCreate, then stops. A start version below 5 always takes that path, because steps
            // under 6 have no case.
            boolean upgradeResult = false;
        	
            for (int i = currentVersion + 1; i <= updateToVersion; i++) {
                try {
                    upgradeResult = upgradeToVersion(db, i);
                    if (!upgradeResult) {
                        dropAllTables(db);
                        break;
                    }
                } catch (Throwable t) {
                    Logger.debug(t);
                    dropAllTables(db);
                    break;
                }
            }
        }

        /**
         * Returns true only for target versions 6 to 12; any other number matches no case and
         * returns false. Each case ends in break, so steps never fall through into one another.
         */
        private boolean upgradeToVersion(SQLiteDatabase db, int targetVersion) {
            boolean result = false;
            if (Logger.isDebugEnabled()) {
                Logger.debug("Start DB upgrade for version " + targetVersion);
            }
            switch (targetVersion) {
                case 12: {
                    // Rebuilds TR1 in four steps: rename the old table aside, create the new
                    // layout from TR1_CREATE, copy the old rows with f and g set to 0, then drop
                    // the renamed table. Renaming must come first, or creating would clash with
                    // the existing TR1 name.
                    db.execSQL(" ALTER TABLE TR1 RENAME TO TR1_TMP");
                    db.execSQL(SqlQueries.TR1_CREATE);                  
                    
                    db.execSQL("INSERT INTO TR1" + "(aa,a,b,c,d,e,f,g)" + " SELECT aa,a,b,c,d,e,0,0" + " FROM " + "TR1_TMP");
                    db.execSQL("DROP TABLE IF EXISTS " + "TR1_TMP");
                    result=true;                    
                    break;
                }          
                case 11: {
                    db.execSQL(" ALTER TABLE TR9 RENAME TO TR9_TMP");
                    db.execSQL(SqlQueries.TR9_CREATE);
                    
                    // The new column i of TR9 is filled with 0 for every copied row; TR3 below
                    // gets l = 0 and m = NULL the same way.
                    db.execSQL("INSERT INTO TR9" + "(a,c,d,b,e,f,g,h,i)" + " SELECT a,c,d,b,e,f,g,h,0" + " FROM " + "TR9_TMP");
                    db.execSQL("DROP TABLE IF EXISTS " + "TR9_TMP");                
                                      
                    db.execSQL(" ALTER TABLE TR3 RENAME TO TR3_TMP");
                    db.execSQL(SqlQueries.TR3_CREATE);
                    
                    db.execSQL("INSERT INTO TR3" + "(a,c,e,aa,d,f,g,h,bb,i,j,k,l,m)" + " SELECT a,c,e,aa,d,f,g,h,bb,i,j,k,0,null" + " FROM " + "TR3_TMP");
                    db.execSQL("DROP TABLE IF EXISTS " + "TR3_TMP");
                
                    result = true;
                    break;
                }
                case 10: {                  
                    db.execSQL(" ALTER TABLE TR1 RENAME TO TR1_TMP");
                    db.execSQL(SqlQueries.TR1_CREATE);
                    
                    // Old columns d and e are not copied: every migrated TR1 row gets the literal
                    // '1.0.15' in d and 0 in e.
                    db.execSQL("INSERT INTO TR1" + "(aa,a,b,c,d,e)" + " SELECT aa,a,b,c,'1.0.15',0 " + " FROM " + "TR1_TMP");
                    db.execSQL("DROP TABLE IF EXISTS " + "TR1_TMP");
                    db.execSQL(" ALTER TABLE TR9 RENAME TO TR9_TMP");
                    db.execSQL(SqlQueries.TR9_CREATE);
                    
                    // TR9 copies keep a to e and set f to 0, g to NULL and h to 0.
                    db.execSQL("INSERT INTO TR9" + "(a,c,d,b,e,f,g,h)" + " SELECT a,c,d,b,e,0,null,0" + " FROM " + "TR9_TMP");
                    db.execSQL("DROP TABLE IF EXISTS " + "TR9_TMP");                
                                      
                    result = true;
                    break;
                }
                case 9: {
                    Cursor cursor = null;
                    try {
                        try {
                            // The query is used only to read TR3's column names. Adding i, j or k
                            // is skipped for any column already present, so this step can run on a
                            // table that already has them without ALTER TABLE failing on a
                            // duplicate column.
                            cursor = db.query("TR3", null, null, null, null, null, null);
                            String[] columnNames = cursor.getColumnNames();

                            // Each column is added in its own try, so a failure adding i still
                            // lets j and k be tried; every error is swallowed and the step reports
                            // true regardless.
                            try {
                                boolean iFound = false;
                                for (String column : columnNames) {
                                    if (column.equals("i")) {
                                        iFound = true;
                                        break;
                                    }
                                }
                                if (!iFound) {
                                    db.execSQL(" ALTER TABLE TR3 ADD COLUMN i INTEGER ");
                                }
                            } catch (Exception e) {
                                Logger.debug(e);
                            }

                            try {
                                boolean jFound = false;
                                for (String column : columnNames) {
                                    if (column.equals("j")) {
                                        jFound = true;
                                        break;
                                    }
                                }
                                if (!jFound) {
                                    db.execSQL(" ALTER TABLE TR3 ADD COLUMN j TEXT");
                                }
                            } catch (Exception e) {
                                Logger.debug(e);
                            }

                            try {
                                boolean kFound = false;
                                for (String column : columnNames) {
                                    if (column.equals("k")) {
                                        kFound = true;
                                        break;
                                    }
                                }
                                if (!kFound) {
                                    db.execSQL(" ALTER TABLE TR3 ADD COLUMN k INTEGER ");
                                }
                            } catch (Exception e) {
                                Logger.debug(e);
                            }

                        } catch (Exception e) {
                            Logger.debug(e);
                        }
                        result = true;
                        break;
                    } finally {
                        // Closes the cursor even when the step breaks out or throws.
                        closeQuietly(cursor);
                    }
                }
                case 8: {

                    // Step 8 first creates TR15 and its index, then applies the same conditional
                    // i, j and k additions to TR3 as step 9. A database passing through both steps
                    // therefore finds the columns already present the second time.
                    db.execSQL(SqlQueries.TR15_CREATE);
                    db.execSQL(SqlQueries.TR15IS_CREATE);

                    Cursor cursor = null;
                    try {
                            try {
                                cursor = db.query("TR3", null, null, null, null, null, null);
                                String[] columnNames = cursor.getColumnNames();

                                try {
                                    boolean iFound = false;
                                    for (String column : columnNames) {
                                        if (column.equals("i")) {
                                            iFound = true;
                                            break;
                                        }
                                    }
                                    if (!iFound) {
                                        db.execSQL(" ALTER TABLE TR3 ADD COLUMN i INTEGER ");
                                    }
                                } catch (Exception e) {
                                    Logger.debug(e);
                                }

                                try {
                                    boolean jFound = false;
                                    for (String column : columnNames) {
                                        if (column.equals("j")) {
                                            jFound = true;
                                            break;
                                        }
                                    }
                                    if (!jFound) {
                                        db.execSQL(" ALTER TABLE TR3 ADD COLUMN j TEXT");
                                    }
                                } catch (Exception e) {
                                    Logger.debug(e);
                                }

                                try {
                                    boolean kFound = false;
                                    for (String column : columnNames) {
                                        if (column.equals("k")) {
                                            kFound = true;
                                            break;
                                        }
                                    }
                                    if (!kFound) {
                                        db.execSQL(" ALTER TABLE TR3 ADD COLUMN k INTEGER ");
                                    }
                                } catch (Exception e) {
                                    Logger.debug(e);
                                }

                            } catch (Exception e) {
                                Logger.debug(e);
                            }
                            result = true;
                            break;
                    } finally {
                        closeQuietly(cursor);
                    }

                }
                case 7: {
                    // Adds bb to TR3 and sets it to ColumnValues.defaultValue() only on rows whose
                    // a equals the REQUEST_FOR_RATE_EVENT id. The cast turns the string bind
                    // argument into an integer for the comparison, and rows of other event types
                    // keep NULL in bb.
                    db.execSQL(" ALTER TABLE TR3 ADD COLUMN bb TEXT");
                    ContentValues values = new ContentValues();
                    values.put("bb", ColumnValues.defaultValue());
                    db.update("TR3", values, "a= cast(? as integer) ", new String[] { String
                    		.valueOf(NormeZoAdvancedListener.NormeZoEventTypes.REQUEST_FOR_RATE_EVENT.getId()) });
                    // TR12 and TR5 are dropped and recreated, not migrated, so their rows are
                    // lost. The TR5IS index is dropped before its table and rebuilt after it.
                    db.execSQL("DROP TABLE IF EXISTS " + "TR12");
                    db.execSQL(SqlQueries.TR12_CREATE);
                    db.execSQL(" DROP INDEX IF EXISTS " + "TR5IS");
                    db.execSQL("DROP TABLE IF EXISTS " + "TR5");
                    db.execSQL(SqlQueries.TR5_CREATE);
                    db.execSQL(SqlQueries.TR5IS_CREATE);

                    result = true;
                    break;
                }
                case 6: {
                    // DEFAULT 0 fills e and f with 0 for existing TR9 rows without copying the
                    // table.
                    db.execSQL(" ALTER TABLE TR9 ADD COLUMN e INTEGER DEFAULT 0");
                    db.execSQL(" ALTER TABLE TR9 ADD COLUMN f INTEGER DEFAULT 0");
                    result = true;
                    break;
                }
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug("Finish DB upgrade for version " + targetVersion + " with result " + result);
            }
            return result;
        }

        private void dropAllTables(SQLiteDatabase db) {
            // Indexes go first, then tables, all with IF EXISTS, so a database missing any of them
            // does not make this throw. onCreate at the end rebuilds the schema with every table
            // empty.
            db.execSQL(" DROP INDEX IF EXISTS " + "TR8IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR7IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR13IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR6IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR5IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR11IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR10IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR2IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR15IS");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR4IE");
            db.execSQL(" DROP INDEX IF EXISTS " + "TR14IE");   
            
            db.execSQL("DROP TABLE IF EXISTS " + "TR8");
            db.execSQL("DROP TABLE IF EXISTS " + "TR7");
            db.execSQL("DROP TABLE IF EXISTS " + "TR6");
            db.execSQL("DROP TABLE IF EXISTS " + "TR5");
            db.execSQL("DROP TABLE IF EXISTS " + "TR4");
            db.execSQL("DROP TABLE IF EXISTS " + "TR3");
            db.execSQL("DROP TABLE IF EXISTS " + "TR2");
            db.execSQL("DROP TABLE IF EXISTS " + "TR9");
            db.execSQL("DROP TABLE IF EXISTS " + "TR10");
            db.execSQL("DROP TABLE IF EXISTS " + "TR1");
            db.execSQL("DROP TABLE IF EXISTS " + "TR11");
            db.execSQL("DROP TABLE IF EXISTS " + "TR12");          
            db.execSQL("DROP TABLE IF EXISTS " + "TR13");
            db.execSQL("DROP TABLE IF EXISTS " + "TR14");
            db.execSQL("DROP TABLE IF EXISTS " + "TR15");
            onCreate(db);
        }

    }
}
