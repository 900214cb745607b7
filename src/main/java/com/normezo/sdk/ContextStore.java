/*
 * Passes the weakly held application context on to TrackingDatabase, so holding it does not keep
 * the context from being collected.
 */
package com.normezo.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Hands the application context to the parts of the SDK that keep one: the tracking database.
 */
final class ContextStore {

    private ContextStore() {
    }

    static void init(WeakReference<Context> appContextRef) {
        TrackingDatabase.init(appContextRef);
    }
}
