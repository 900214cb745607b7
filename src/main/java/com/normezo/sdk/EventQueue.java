/*
 * Writes custom events into the tracking database while the session is marked active. setActive
 * opens and closes that gate, and add turns each CustomEvent into one inserted row tagged with the
 * manager's current session id.
 */
package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;

/**
 * Keeps the custom events of the running session for the report: each one is stored in TR8
 * (aa = session id, a = name, b = result, c = source name, cc = time) until a report sends it.
 * Events given while no session is active are not kept.
 */
final class EventQueue {

    /**
     * Volatile so that a change made by setActive on one thread is seen by add on another.
     */
    private volatile boolean active;

    EventQueue() {
        active = false;
    }

    final void setActive(boolean active) {
        this.active = active;
    }

    final void add(Event event) {
        // Any other Event subtype is dropped here without a row or a log.
        if (!active || !(event instanceof CustomEvent)) {
            return;
        }
        CustomEvent customEvent = (CustomEvent) event;
        SQLiteStatement i = null;
        try {
            i = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR8_INSERT);
            i.bindString(1, NormeZoManager.getInstance().getSessionId());
            i.bindString(2, customEvent.getName());
            i.bindString(3, customEvent.getResult().name());
            i.bindString(4, customEvent.getSource().getName());
            i.bindLong(5, customEvent.getTime());
            TrackingDatabase.getInstance().executeInsert(i);
        } catch (Throwable e) {
            // Any failure, including a null value passed to a bind call, is caught and logged
            // here, and the event is lost rather than retried.
            Logger.error("Queueing custom event failed", e);
        } finally {
            TrackingDatabase.getInstance().closeStatement(i);
        }
    }
}
