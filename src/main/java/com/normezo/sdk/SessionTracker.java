/*
 * Keeps the current session id and its start and end times in memory, every method synchronized on
 * the tracker, and mirrors them into one TR1 row per session id. begin and end only change memory;
 * nothing reaches the database until persistStart or persistEnd copies the current values, so
 * those calls must follow them. A resumed session keeps its id and start time, and persisting it
 * again writes b back to 0.
 */
package com.normezo.sdk;

import android.content.ContentValues;

import java.util.UUID;

/**
 * The current session. A new session starts when there is none yet or the last one ended more
 * than 15 s ago (the same wait as the end-of-session report); a return within that time resumes
 * it. begin and end run on the main thread; the persist methods and onConfigResult run on the
 * event thread and store the session in TR1: aa = session id, a = start, b = end (0 while open),
 * c = 0 until reported, e = 1 when configuration was received.
 */
final class SessionTracker {

    /**
     * Example: a session ended at 100000 ms resumes on a begin at 114000 (gap 14000) but starts
     * anew at 116000 (gap 16000).
     */
    private static final long SESSION_TIMEOUT = 15000L;

    private String sessionId;
    private long startTime;
    private long endTime;

    /**
     * Returns whether the previous session expired, which is also the case for the first session.
     */
    final synchronized boolean begin() {
        long now = ColumnValues.currentTime();
        // A null id means no session yet, so the first begin always counts as expired.
        boolean expired = sessionId == null || now - endTime > SESSION_TIMEOUT;
        if (expired) {
            sessionId = UUID.randomUUID().toString();
            startTime = now;
        }
        // Resets the end on resume too, so the session reads as open again.
        endTime = 0L;
        return expired;
    }

    final synchronized void end() {
        endTime = ColumnValues.currentTime();
    }

    final synchronized String getSessionId() {
        return sessionId;
    }

    /**
     * Inserts the session's row, or reopens it when the session was resumed.
     */
    final synchronized void persistStart() {
        persist();
    }

    final synchronized void persistEnd() {
        persist();
    }

    final synchronized void onConfigResult(boolean hasConfig) {
        try {
            ContentValues values = new ContentValues();
            // Updates only e, leaving the start, end and report flag as they are.
            values.put("e", ColumnValues.toLong(hasConfig));
            TrackingDatabase.getInstance().updateRows("TR1", values, SqlQueries.KEY_EQUALS, new String[] { sessionId }, 1);
        } catch (Throwable e) {
            Logger.error("Saving session configuration result failed", e);
        }
    }

    /**
     * Writes the current start and end; c goes back to 0 so a changed row is reported again.
     */
    private void persist() {
        try {
            ContentValues values = new ContentValues();
            values.put("a", startTime);
            values.put("b", endTime);
            values.put("c", 0);
            // The update finds the row by aa; only when it matched none is aa added and a new row
            // inserted, so each session id has one row.
            if (TrackingDatabase.getInstance().getDatabase().update("TR1", values, SqlQueries.KEY_EQUALS, new String[] { sessionId }) == 0) {
                values.put("aa", sessionId);
                TrackingDatabase.getInstance().insertRow("TR1", values);
            }
        } catch (Throwable e) {
            Logger.error("Saving session failed", e);
        }
    }
}
