/*
 * Removes itself with the method added in API 16.
 */
package com.normezo.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * From API 16 on the listener is removed with removeOnGlobalLayoutListener.
 */
final class LayoutListenerApi16 extends LayoutListener {

    LayoutListenerApi16(EventSource source, Activity activity) {
        super(source, activity);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void removeFrom(ViewTreeObserver observer) {
        // This method only exists from API 16 on, so this class must only be created on such
        // devices; the annotation only quiets the lint check.
        observer.removeOnGlobalLayoutListener(this);
    }
}
