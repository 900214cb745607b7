/*
 * Runs one report pass: pending event-type results go out in one request, then every stored
 * session is sent with its queued custom events in pages of PAGE_SIZE. Each pass makes its own
 * RetryingHttpClient and shuts it down at the end. Local rows are marked or deleted only after the
 * server accepted the request that carried them, so a refused or failed request leaves them for
 * the next pass. Results always go before sessions, and the session rows are read into memory
 * before any of them is sent.
 */
package com.normezo.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends what is stored to the NormeZo server's report path: the results of the event types
 * (TR3 rows whose result has not been sent), the session records (TR1 rows with c=0) and the
 * queued custom events (TR8), each session with its events, page by page. What the server
 * accepts is marked or deleted; the rest stays for the next report, which also stops at the first
 * refused request. Type 2 reports at once, type 1 is the end-of-session report. An interrupt
 * (cancel(true)) stops it between requests.
 */
final class ReportTask implements Runnable {

    /**
     * Page size for custom events, bound as the limit of SELECT_TR8; a page this full means
     * another may follow.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Reads every session row, reported or not; reportSession decides from c whether the record
     * itself still needs sending.
     */
    private static final String SELECT_SESSIONS = "SELECT aa,a,b,c FROM TR1";
    /**
     * Guarded by the end read for the report, so a session that started again or ended meanwhile
     * is left for the next report.
     */
    private static final String UPDATE_SESSION_C = SqlQueries.UPDATE_TR1_C + " AND b=?";
    private static final String DELETE_SESSION = SqlQueries.DELETE_TR1 + " AND b=?";
    /**
     * g holds the time of a result not yet sent and goes back to 0 once it is. Guarded by that
     * time and the result sent, so a newer result stored meanwhile, even in the same millisecond,
     * is kept for the next report.
     */
    private static final String MARK_RESULT_SENT = SqlQueries.TR3_UPDATE_PARTIAL_BY_A + " AND g=? AND d=? AND k=?";

    /**
     * Sent unchanged as the type of every request this pass makes.
     */
    private final byte type;
    /**
     * Only checked for being still alive at the start of run; the context is not otherwise used
     * here.
     */
    private final WeakReference<Context> contextRef;

    ReportTask(byte type, WeakReference<Context> contextRef) {
        this.type = type;
        this.contextRef = contextRef;
    }

    @Override
    public void run() {
        RetryingHttpClient client = null;
        try {
            // Without a live context or a database nothing is sent; the client does not exist yet,
            // so the finally block has nothing to shut down.
            if (contextRef == null || contextRef.get() == null || TrackingDatabase.getInstance() == null) {
                return;
            }
            client = new RetryingHttpClient();
            // A refused results request ends the pass before any session is sent.
            if (!reportResults(client)) {
                return;
            }
            Cursor c = null;
            // Sessions are copied out and the cursor closed before any request, so no cursor stays
            // open during the network calls.
            List<Object[]> sessions = new ArrayList<Object[]>();
            try {
                c = TrackingDatabase.getInstance().getDatabase().rawQuery(SELECT_SESSIONS, null);
                while (c.moveToNext()) {
                    sessions.add(new Object[] { TrackingDatabase.getString(c, 0), TrackingDatabase.getLong(c, 1),
                            TrackingDatabase.getLong(c, 2), TrackingDatabase.getInt(c, 3) });
                }
            } finally {
                TrackingDatabase.closeQuietly(c);
            }
            for (Object[] session : sessions) {
                // Stops at the first interrupt or refused session; that session and all later ones
                // stay unchanged for the next report.
                if (Thread.currentThread().isInterrupted() || !reportSession(client, session)) {
                    return;
                }
            }
        } catch (Throwable e) {
            // Any exception, from JSON, the database or the client, ends the pass here; rows not
            // yet marked or deleted are sent again next time.
            Logger.error("Report failed", e);
        } finally {
            // Shut down on every path once it exists, including after an early return or an
            // exception.
            if (client != null) {
                client.shutdown();
            }
        }
    }

    /**
     * Results are one row per event type, so they go in a single request.
     */
    private boolean reportResults(RetryingHttpClient client) throws Exception {
        // queryAll may yield null, which the loop condition treats as no records.
        EventRecord[] records = EventRecord.queryAll();
        List<EventRecord> pending = new ArrayList<EventRecord>();
        JSONArray results = new JSONArray();
        for (int i = 0; records != null && i < records.length; i++) {
            EventRecord r = records[i];
            // Only rows with a type, a result other than NONE and a nonzero result time count; a
            // row whose result time is 0 is skipped.
            if (r.getType() != null && r.getResult() != null
                    && r.getResult() != NormeZoAdvancedListener.NormeZoEventResult.NONE && r.getResultTime() != 0L) {
                pending.add(r);
                // A missing sub-result is sent as 0, the same value bound when the row is marked.
                results.put(new JSONObject().put("type", r.getType().getId()).put("result", r.getResult().getId())
                        .put("subResult", r.getSubResult() == null ? 0 : r.getSubResult().getId())
                        .put("session", r.getSessionKey()).put("time", r.getResultTime()));
            }
        }
        if (pending.isEmpty()) {
            return true;
        }
        // One request carrying all results, with empty session and custom event arrays.
        if (!send(client, results, new JSONArray(), new JSONArray())) {
            return false;
        }
        // Marking starts only after acceptance; if it throws partway, the rows not yet marked are
        // sent again next report.
        for (EventRecord r : pending) {
            SQLiteStatement u = null;
            try {
                u = TrackingDatabase.getInstance().getDatabase().compileStatement(MARK_RESULT_SENT);
                u.bindLong(1, r.getResult().getId());
                u.bindLong(2, 0L);
                u.bindLong(3, r.getSubResult() == null ? 0 : r.getSubResult().getId());
                u.bindLong(4, r.getType().getId());
                // Bindings 5 to 7 fill the g, d and k guard appended in MARK_RESULT_SENT with the
                // exact time, result and sub-result that were sent; 1 to 4 belong to the base
                // statement.
                u.bindLong(5, r.getResultTime());
                u.bindLong(6, r.getResult().getId());
                u.bindLong(7, r.getSubResult() == null ? 0 : r.getSubResult().getId());
                TrackingDatabase.getInstance().executeStatement(u, 1);
            } finally {
                TrackingDatabase.getInstance().closeStatement(u);
            }
        }
        return true;
    }

    /**
     * session is {aa, a, b, c}. The record goes with the first page of its custom events; an
     * ended session is deleted once all of them are sent, an open one is marked reported (c=1).
     */
    private boolean reportSession(RetryingHttpClient client, Object[] session) throws Exception {
        // Indexes follow SELECT_SESSIONS: 0 aa, 1 a, 2 b, 3 c.
        String sessionId = (String) session[0];
        long end = (Long) session[2];
        boolean sessionSent = ((Integer) session[3]) != 0;
        // sessionReported keeps the value read from the database, while sessionSent also turns
        // true once this pass sends the record.
        boolean sessionReported = sessionSent;
        int count;
        do {
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            List<Long> ids = new ArrayList<Long>();
            JSONArray events = new JSONArray();
            Cursor c = null;
            try {
                // Sent rows are deleted, so the next unsent page always starts at offset 0.
                c = TrackingDatabase.getInstance().getDatabase().rawQuery(SqlQueries.SELECT_TR8,
                        new String[] { sessionId, "0", String.valueOf(PAGE_SIZE) });
                // SELECT * returns the columns in table order: bb, a, b, c, aa, cc, ff.
                while (c.moveToNext()) {
                    ids.add(TrackingDatabase.getLong(c, 0));
                    events.put(new JSONObject().put("session", sessionId).put("name", TrackingDatabase.getString(c, 1))
                            .put("result", TrackingDatabase.getString(c, 2)).put("source", TrackingDatabase.getString(c, 3))
                            .put("time", TrackingDatabase.getLong(c, 5)));
                }
            } finally {
                TrackingDatabase.closeQuietly(c);
            }
            count = ids.size();
            // A session already reported with no events left needs no request; an unreported one
            // is sent even with no events, to carry its record.
            if (count == 0 && sessionSent) {
                break;
            }
            JSONArray sessions = new JSONArray();
            // The record goes only with the first page; later pages carry events alone.
            if (!sessionSent) {
                sessions.put(new JSONObject().put("id", sessionId).put("start", session[1]).put("end", end));
            }
            if (!send(client, new JSONArray(), sessions, events)) {
                return false;
            }
            // From here on the record counts as sent, so later pages leave it out and an empty
            // page ends the loop at the check above.
            sessionSent = true;
            // Each sent event row is deleted by its bb id, one statement per row.
            for (Long id : ids) {
                SQLiteStatement d = null;
                try {
                    d = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR8_DELETE);
                    d.bindLong(1, id);
                    TrackingDatabase.getInstance().executeStatement(d, 1);
                } finally {
                    TrackingDatabase.getInstance().closeStatement(d);
                }
            }
        } while (count == PAGE_SIZE);

        // Three outcomes: an ended session (end not 0) is deleted, an open one not reported before
        // is marked c=1, and an open one already reported is left alone.
        if (end != 0L || !sessionReported) {
            SQLiteStatement u = null;
            try {
                if (end != 0L) {
                    // Deleted only if b still equals the end read for this report.
                    u = TrackingDatabase.getInstance().getDatabase().compileStatement(DELETE_SESSION);
                    u.bindString(1, sessionId);
                    u.bindLong(2, end);
                } else {
                    u = TrackingDatabase.getInstance().getDatabase().compileStatement(UPDATE_SESSION_C);
                    u.bindLong(1, 1L);
                    u.bindString(2, sessionId);
                    // end is 0 here, so the row is marked only while it is still open.
                    u.bindLong(3, end);
                }
                // A guard that matches no row changes nothing; the row keeps its state for the
                // next report.
                u.executeUpdateDelete();
            } finally {
                TrackingDatabase.getInstance().closeStatement(u);
            }
        }
        return true;
    }

    /**
     * Accepted means a successful response (status 200 with a body).
     */
    private boolean send(RetryingHttpClient client, JSONArray results, JSONArray sessions, JSONArray customEvents) {
        ApiResponse response = client.execute(new ReportRequest(type, results, sessions, customEvents));
        // A null response counts as refused, like any response that is not a success.
        return response != null && response.isSuccess();
    }

    /**
     * POST of the report as JSON to the host:port of the system property "normezo.server", read
     * when the request is built; https or http follows the configuration.
     */
    private static final class ReportRequest extends HttpRequest {

        ReportRequest(byte type, JSONArray results, JSONArray sessions, JSONArray customEvents) {
            // When the property is unset, the host:port default written here is used.
            super((byte) 1, System.getProperty("normezo.server", "127.0.0.1:18443"), "/api/report");
            Map<String, Object> params = new HashMap<String, Object>(7);
            params.put("apiKey", NormeZoManager.getInstance().getApiKey());
            params.put("authKey", NormeZoManager.getInstance().getAuthKey());
            params.put("userId", NormeZoManager.getInstance().getUserId());
            // The type byte is sent as an int.
            params.put("type", (int) type);
            params.put("results", results);
            params.put("sessions", sessions);
            params.put("customEvents", customEvents);
            setParams(params);
        }
    }
}
