/*
 * Static helpers for the manager's event thread, each catching and logging its own failures so no
 * storage error reaches the caller: closing earlier open sessions, applying the saved contact
 * configuration, and recording an event the app completed itself. They read the database through
 * TrackingDatabase and shared state through NormeZoManager, and keep no state of their own.
 */
package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small storage tasks the manager runs on its single event thread.
 */
final class TaskRunner {

    /**
     * Earlier sessions whose end was never stored (the process stopped first) are closed at their
     * start and set to be reported again, so the next report sends them as ended and removes them.
     */
    private static final String CLOSE_OPEN_SESSIONS = "UPDATE TR1 SET b=a, c=0 WHERE aa<>? AND b=0";

    /**
     * No instances; every member is static.
     */
    private TaskRunner() {
    }

    /**
     * Runs when a session started after the previous one expired: the sessions before it are
     * over.
     */
    static void reportSession(SessionTracker sessionTracker) {
        SQLiteStatement u = null;
        try {
            u = TrackingDatabase.getInstance().getDatabase().compileStatement(CLOSE_OPEN_SESSIONS);
            // The current session's id is excluded, so only older rows with b=0 are closed; for
            // example, a row with a=5000 and b=0 becomes b=5000, c=0.
            u.bindString(1, sessionTracker.getSessionId());
            u.executeUpdateDelete();
        } catch (Throwable e) {
            Logger.error("Closing earlier sessions failed", e);
        } finally {
            TrackingDatabase.getInstance().closeStatement(u);
        }
    }

    /**
     * Applies the saved contact configuration ("C", cache 4): its first entry's "email" is where
     * feedback e-mails go.
     */
    static void onContactConfigReceived() {
        try {
            ResponseCache contactCache = ResponseCache.load((byte) 4);
            if (contactCache != null) {
                // The saved data must be a JSON array; only its element 0 is used, and a missing
                // or non-object element changes nothing.
                JSONObject contact = new JSONArray(contactCache.getData()).optJSONObject(0);
                // A missing or null email leaves the support address as it was.
                if (contact != null && !contact.isNull("email")) {
                    NormeZoManager.getInstance().getConfiguration().setSupportEmail(contact.getString("email"));
                }
            }
        } catch (Throwable e) {
            Logger.error("Applying contact configuration failed", e);
        }
    }

    /**
     * The app did the event itself (shared, rated): it is stored as the type's positive result,
     * so the next report sends it and the type's page is not offered again, also after a
     * restart. A type that has no row yet gets one first, as a display would.
     */
    static void reportEvent(NormeZoAdvancedListener.NormeZoEventTypes eventType) {
        try {
            // A row is created only when none exists, so an existing row keeps its data and only
            // its result changes below.
            if (EventRecord.findByType(eventType) == null) {
                EventRecord.save(eventType, NormeZoManager.getInstance().getSessionId(), 0L, null,
                        ColumnValues.currentTime(), true, null, 0L, null);
            }
            // Stored as POSITIVE with sub-result NONE, replacing whatever result the row held.
            EventRecord.updateResult(eventType, NormeZoAdvancedListener.NormeZoEventResult.POSITIVE,
                    NormeZoAdvancedListener.NormeZoEventSubResult.NONE);
        } catch (Throwable e) {
            Logger.error("Report event failed", e);
        }
    }
}
