/*
 * Decides when a server-configured page opens and over which activity. The constructor parses the
 * type rules into configs, building share texts for share types, then maps screen class names to
 * the types that may open there. The lifecycle callbacks keep the list of started activities and
 * the current fragment. dispatch looks up a started screen's types and opens the first one mayShow
 * allows, or parks the intent for restorePending when no suitable activity is on top. Every
 * non-private method is synchronized on the dispatcher, because callers arrive on different
 * threads.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens NormeZoActivity for the server's rules. "rules" holds one entry per event type
 * ({"A": type id, ...}, parsed by EventConfig, by ShareMessage for the share types); the
 * screen-shown rules "B" tie a type to a screen ({"A": type id, "B": activity or fragment class
 * name}). When that screen starts, the page opens over the activity started last, unless the type
 * has a final result (positive, feedback, error), has occurred in the app, or was already shown in
 * this session. Built on the polling thread; the screen callbacks come on the main thread and the
 * results on the event thread.
 */
final class EventDispatcher {

    /**
     * Holds only rules that parsed and stayed valid. onEventResult removes a type once it has a
     * final result, which stops it for the rest of this dispatcher's life.
     */
    private final Map<NormeZoAdvancedListener.NormeZoEventTypes, EventConfig> configs = new HashMap<NormeZoAdvancedListener.NormeZoEventTypes, EventConfig>();
    /**
     * Maps a screen class name to the types ruled for it, in rule order; that order decides which
     * type dispatch tries first.
     */
    private final Map<String, List<NormeZoAdvancedListener.NormeZoEventTypes>> screenRules = new HashMap<String, List<NormeZoAdvancedListener.NormeZoEventTypes>>();
    /**
     * Share texts are built here, off the main thread, because building one may call the url
     * shorteners.
     */
    private final Map<NormeZoAdvancedListener.NormeZoEventTypes, String> shareTexts = new HashMap<NormeZoAdvancedListener.NormeZoEventTypes, String>();
    /**
     * The started activities, in start order. An activity that only paused under a page (the page
     * is a dialog) stays started, so it is current again once the page stops.
     */
    private final List<ViewTarget<Activity>> startedActivities = new ArrayList<ViewTarget<Activity>>();
    private ViewTarget<NormeZoFragment> currentFragment;
    /**
     * A page that found no activity to open over; restorePending opens it when the session goes
     * on.
     */
    private Intent pendingIntent;
    /**
     * The screen that triggered pendingIntent, saved with the display when the page finally opens.
     */
    private String pendingScreen;

    EventDispatcher(WeakReference<Context> contextRef, JSONArray rules, ViewTarget<Activity> currentActivity,
            ViewTarget<NormeZoFragment> currentFragment, JSONArray screenShownRules) {
        if (currentActivity != null) {
            // The activity current at build time becomes the oldest entry, so any activity started
            // later takes precedence.
            startedActivities.add(currentActivity);
        }
        this.currentFragment = currentFragment;

        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            // A null entry or a missing "A" becomes -1 and goes through the same validity check as
            // any other id.
            int typeId = rule == null ? -1 : rule.optInt("A", -1);
            if (!NormeZoAdvancedListener.NormeZoEventTypes.isValidType(typeId)) {
                // String.valueOf is used because rule may be null here; the Throwable adds a stack
                // trace to the warning.
                Logger.warn(String.valueOf(rule), new Throwable());
                continue;
            }
            NormeZoAdvancedListener.NormeZoEventTypes type = NormeZoAdvancedListener.NormeZoEventTypes.getById(typeId);
            // Types with an app type are share pages and get a ShareMessage, which also parses the
            // share settings.
            EventConfig config = type.getAppType() == null ? new EventConfig() : new ShareMessage();
            config.parseEvent(type, rule);
            // A share page without a target package cannot open.
            if (config instanceof ShareMessage && TextUtils.isEmpty(config.getAppPackage())) {
                config.setValid(false);
            }
            if (!config.isValid()) {
                Logger.warn(rule.toString(), new Throwable());
                continue;
            }
            // A later rule for the same type replaces an earlier one, here and in shareTexts.
            configs.put(type, config);
            if (config instanceof ShareMessage) {
                shareTexts.put(type, ((ShareMessage) config).buildShareMessage());
            }
        }

        // Must run after the first loop because it keeps only types already in configs. A null
        // array skips it.
        for (int i = 0; screenShownRules != null && i < screenShownRules.length(); i++) {
            JSONObject rule = screenShownRules.optJSONObject(i);
            // Whatever getById returns for a bad id, the configs check below lets through only
            // types parsed above.
            NormeZoAdvancedListener.NormeZoEventTypes type = rule == null ? null : NormeZoAdvancedListener.NormeZoEventTypes.getById(rule.optInt("A", -1));
            // A missing or JSON-null "B" gives null, and "" fails the emptiness check, so both
            // skip the rule.
            String screen = rule == null || rule.isNull("B") ? null : rule.optString("B");
            if (type == null || !configs.containsKey(type) || TextUtils.isEmpty(screen)) {
                Logger.warn(String.valueOf(rule), new Throwable());
                continue;
            }
            List<NormeZoAdvancedListener.NormeZoEventTypes> types = screenRules.get(screen);
            if (types == null) {
                types = new ArrayList<NormeZoAdvancedListener.NormeZoEventTypes>(1);
                screenRules.put(screen, types);
            }
            // A type may be listed twice for one screen; both entries face the same checks, so the
            // second never changes the outcome.
            types.add(type);
        }
    }

    final synchronized void onActivityStarted(ViewTarget<Activity> activity) {
        startedActivities.add(activity);
    }

    final synchronized void onActivityStopped(ViewTarget<Activity> activity, long endTime) {
        // Removes the first entry equal to it, as judged by ViewTarget.equals.
        startedActivities.remove(activity);
    }

    final synchronized void onFragmentStarted(ViewTarget<NormeZoFragment> fragment) {
        currentFragment = fragment;
    }

    final synchronized void onFragmentStopped(ViewTarget<NormeZoFragment> fragment, long endTime) {
        // Only the current fragment is cleared, so a late stop of an older fragment leaves a newer
        // current one in place.
        if (fragment.equals(currentFragment)) {
            currentFragment = null;
        }
    }

    /**
     * Only screen starts (ScreenEvent type 8) are rules' triggers; the first matching type that
     * may show opens.
     */
    final synchronized void dispatch(TrackedEvent<?> event) {
        // Custom events and screen events of any other type return here.
        if (!(event instanceof ScreenEvent) || event.getType() != 8) {
            return;
        }
        // The event label must match the class name given in the screen rule exactly.
        List<NormeZoAdvancedListener.NormeZoEventTypes> types = screenRules.get(event.getLabel());
        if (types == null) {
            return;
        }
        for (NormeZoAdvancedListener.NormeZoEventTypes type : types) {
            EventRecord record = EventRecord.findByType(type);
            if (mayShow(type, record)) {
                show(type, record, event.getLabel());
                // At most one page per screen start: the loop ends after the first show, even when
                // that page was only held back.
                return;
            }
        }
    }

    /**
     * A final result stops the rule. A postponed or dismissed page keeps it; the session check
     * in mayShow shows it again on a later session.
     */
    final synchronized void onEventResult(NormeZoAdvancedListener.NormeZoEventTypes type) {
        EventRecord record = EventRecord.findByType(type);
        if (record != null && isFinal(record.getResult())) {
            // Without its config, mayShow rejects the type from now on, and screen rules naming it
            // do nothing.
            configs.remove(type);
        }
    }

    /**
     * Called when a session goes on (not expired) after a page was held back.
     */
    final synchronized void restorePending(WeakReference<Context> appContextRef) {
        Context context = appContextRef.get();
        if (pendingIntent == null || context == null) {
            return;
        }
        // Cleared before the checks, so a held-back page gets one attempt and is dropped if
        // mayShow refuses it.
        Intent intent = pendingIntent;
        // The type is read back from the bundle stored in the intent's extras.
        NormeZoAdvancedListener.NormeZoEventTypes type = NormeZoAdvancedListener.NormeZoEventTypes.getById(intent.getBundleExtra("TR_INTENT_BUNDLE_PARAM").getInt("TR_INTENT_EVENT_TYPE_PARAM"));
        pendingIntent = null;
        EventRecord record = EventRecord.findByType(type);
        if (mayShow(type, record)) {
            // Started from the application context, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            saveShown(type, record, pendingScreen);
        }
    }

    /**
     * At session end the stopped screens are no longer current.
     */
    final synchronized void stop() {
        // pendingIntent survives stop, so restorePending can still open it when the session goes
        // on.
        startedActivities.clear();
        currentFragment = null;
    }

    final synchronized void release() {
        // Unlike stop, this also drops the rules and any held-back page.
        configs.clear();
        screenRules.clear();
        shareTexts.clear();
        startedActivities.clear();
        currentFragment = null;
        pendingIntent = null;
    }

    private boolean mayShow(NormeZoAdvancedListener.NormeZoEventTypes type, EventRecord record) {
        if (!configs.containsKey(type)) {
            return false;
        }
        Collection<NormeZoAdvancedListener.NormeZoEventTypes> occurred = NormeZoManager.getInstance().getConfiguration().getOccuredEventTypes();
        // A type the app configuration reports as occurred never shows, whatever its record says.
        if (occurred != null && occurred.contains(type)) {
            return false;
        }
        if (record == null) {
            // The type was never shown before, so nothing else can block it.
            return true;
        }
        String sessionId = NormeZoManager.getInstance().getSessionId();
        // For example, a record from session s1 with a non-final result gives false when the
        // current session is s1 and true when it is s2. With no session id it gives true.
        return !isFinal(record.getResult()) && (sessionId == null || !sessionId.equals(record.getSessionKey()));
    }

    private static boolean isFinal(NormeZoAdvancedListener.NormeZoEventResult result) {
        // Any other result leaves the rule active.
        return result == NormeZoAdvancedListener.NormeZoEventResult.POSITIVE
                || result == NormeZoAdvancedListener.NormeZoEventResult.FEEDBACK
                || result == NormeZoAdvancedListener.NormeZoEventResult.ERROR;
    }

    /**
     * Opens the page over the activity started last; an activity that does not invoke events, or
     * none, holds it back for restorePending.
     */
    private void show(NormeZoAdvancedListener.NormeZoEventTypes type, EventRecord record, String screen) {
        EventConfig config = configs.get(type);
        Bundle params = new Bundle();
        // Share pages carry the target package, the app type id and the text built in the
        // constructor.
        if (config instanceof ShareMessage) {
            params.putString("TR_INTENT_APP_PACKAGE_NAME_PARAM", config.getAppPackage());
            params.putInt("TR_INTENT_APP_TYPE_PARAM", ((ShareMessage) config).getAppType().getId());
            params.putString("TR_INTENT_TEXT_TO_SHARE_PARAM", shareTexts.get(type));
        }
        Intent intent = NormeZoManager.getInstance().createEventIntent(type, params);

        ViewTarget<Activity> current = startedActivities.isEmpty() ? null : startedActivities.get(startedActivities.size() - 1);
        // Only the top entry is tried. If it does not invoke events, the page is held back even
        // when an earlier started activity would.
        Activity activity = current == null || !current.isInvokeEvents() ? null : current.getTarget();
        if (activity == null) {
            // Replaces any page already held back, so only the latest one waits.
            pendingIntent = intent;
            pendingScreen = screen;
            NormeZoManager.getInstance().setPendingDisplay(true);
            return;
        }
        activity.startActivity(intent);
        // Saved only when the page actually starts; a held-back page is saved by restorePending
        // instead.
        saveShown(type, record, screen);
    }

    /**
     * Stores the display under the current session, which keeps the page from showing again in
     * it. The result starts as NONE; the page reports its own results on this row.
     */
    private void saveShown(NormeZoAdvancedListener.NormeZoEventTypes type, EventRecord record, String screen) {
        // Shown at most once a session, so the count of displays is also the index of this
        // session among them.
        long shown = record == null ? 1 : record.getCounter() + 1;
        // For example, no record gives 1, and a record with counter 2 gives 3. The same count is
        // passed in two places, and the source carries the triggering screen.
        EventRecord.save(type, NormeZoManager.getInstance().getSessionId(), shown, new EventSource(screen),
                ColumnValues.currentTime(), true, null, shown, null);
    }
}
