/*
 * Reads, replaces and deletes one saved configuration response per type through TrackingDatabase,
 * catching and logging every failure. save first clears the type and then inserts the new copy
 * with the current time and its locale; load returns that copy, which callers must check with
 * isValidFor before use. Nothing is held in memory between calls.
 */
package com.normezo.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Offline copies of the configuration response, one per type: 1 = rules, 2 = page configs ("A"),
 * 3 = screen-shown rules ("B"), 4 = contact config ("C"). Each is kept in TR12 (b = data,
 * a = time saved, c = type, d = locale) and counts only for the locale it was saved with.
 */
final class ResponseCache {

    /**
     * The response text exactly as saved.
     */
    private final String data;
    private final String locale;

    private ResponseCache(String data, String locale) {
        this.data = data;
        this.locale = locale;
    }

    final String getData() {
        return data;
    }

    /**
     * A copy saved without a locale never matches, not even a null current locale; "en" and
     * "en_US" also do not match.
     */
    final boolean isValidFor(String currentLocale) {
        return locale != null && locale.equals(currentLocale);
    }

    /**
     * Null when nothing is saved for the type or reading fails.
     */
    static ResponseCache load(byte type) {
        ResponseCache cache = null;
        Cursor c = null;
        try {
            c = TrackingDatabase.getInstance().getDatabase().rawQuery(SqlQueries.SELECT_TR12, new String[] { String.valueOf(type) });
            // SELECT * returns the columns in table order: b, a, c, d.
            if (c != null && c.moveToFirst() && TrackingDatabase.getString(c, 0) != null) {
                cache = new ResponseCache(TrackingDatabase.getString(c, 0), TrackingDatabase.getString(c, 3));
            }
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            TrackingDatabase.closeQuietly(c);
        }
        return cache;
    }

    static void clear(byte type) {
        SQLiteStatement d = null;
        try {
            // Deletes every row of the type, not just one.
            d = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR12_DELETE_BY_C);
            d.bindLong(1, type);
            d.executeUpdateDelete();
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            TrackingDatabase.getInstance().closeStatement(d);
        }
    }

    /**
     * Replaces the saved copy of the type.
     */
    static void save(String json, byte type, String locale) {
        // Clearing first makes the new row replace the type's earlier ones; a failed clear is only
        // logged and the insert still runs.
        clear(type);
        SQLiteStatement i = null;
        try {
            i = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR12_INSERT_ALL);
            i.bindLong(1, ColumnValues.currentTime());
            i.bindString(2, json);
            i.bindLong(3, type);
            if (locale == null) {
                // A null locale is stored as NULL, so that copy never passes isValidFor.
                i.bindNull(4);
            } else {
                i.bindString(4, locale);
            }
            TrackingDatabase.getInstance().executeInsert(i);
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            TrackingDatabase.getInstance().closeStatement(i);
        }
    }
}
