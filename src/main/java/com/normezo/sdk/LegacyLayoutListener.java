/*
 * Removes itself with the older method name, for devices below API 16.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Below API 16 the listener is removed with removeGlobalOnLayoutListener.
 */
final class LegacyLayoutListener extends LayoutListener {

    LegacyLayoutListener(EventSource source, Activity activity) {
        super(source, activity);
    }

    @Override
    @SuppressWarnings("deprecation")
    final void removeFrom(ViewTreeObserver observer) {
        // The same instance that was added must be passed, or nothing is removed.
        observer.removeGlobalOnLayoutListener(this);
    }
}
