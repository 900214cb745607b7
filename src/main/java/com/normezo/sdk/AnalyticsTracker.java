/*
 * Keeps the application context together with a released flag. release and resume only flip that
 * flag under the object's lock, and the context stays referenced either way.
 */
package com.normezo.sdk;

import android.content.Context;

/**
 * Holds the application context for analytics while the app is in use. The ten-minute cleanup
 * releases it and resume takes it up again.
 */
final class AnalyticsTracker {

    private final Context context;
    private boolean released;

    AnalyticsTracker(Context context) {
        this.context = context;
    }

    final synchronized void release() {
        released = true;
    }

    final synchronized void resume() {
        released = false;
    }
}
