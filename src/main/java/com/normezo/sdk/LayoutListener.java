/*
 * Base for the global layout listener attached to a tracked activity's view tree. It keeps only
 * the event source, for logging, and each subclass supplies removeFrom for its API level.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Listens to global layout passes of a registered activity's window. Removal is done by the
 * subclass for the API level, since the remove method was renamed in API 16.
 */
abstract class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, ScreenState.ViewListener {

    protected final EventSource source;

    /**
     * The activity is not kept: the listener is removed through the observer it was added to.
     */
    LayoutListener(EventSource source, Activity activity) {
        this.source = source;
    }

    /**
     * A layout pass is only logged, and only when debug logging is on.
     */
    @Override
    public void onGlobalLayout() {
        // The check comes first so the message string is not built when debug output is off.
        if (Logger.isDebugEnabled()) {
            Logger.debug("Layout of " + source.getName());
        }
    }

    abstract void removeFrom(ViewTreeObserver observer);
}
