/*
 * Common state of an event written as a database row. The stored fields sit here, and each
 * subclass supplies three long values and binds its columns to a prepared insert, returning false
 * when the row cannot be written.
 */
package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;

/**
 * Base of events stored as rows: key (aa) is the session key, source gives the source id (ee)
 * and timestamp the time (cc). Subclasses bind themselves to their table's insert statement.
 */
abstract class AbstractEvent {

    protected String key;
    protected EventSource source;
    protected long timestamp;
    protected byte flags;
    protected Object value;
    protected boolean synced;

    protected AbstractEvent(String key, EventSource source, long timestamp, byte flags, Object value, boolean synced) {
        this.key = key;
        this.source = source;
        this.timestamp = timestamp;
        this.flags = flags;
        this.value = value;
        this.synced = synced;
    }

    abstract long getSize();

    abstract long getExtra();

    abstract long getOther();

    /**
     * Returns false when a value cannot be bound.
     */
    abstract boolean bindValues(SQLiteStatement statement);
}
