/*
 * Extends WindowCallback so that key shortcuts and the action-mode callbacks the window reports go
 * straight to the wrapped activity. Each override returns whatever the activity returns, and adds
 * no handling of its own.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;

/**
 * Also forwards the callbacks added in API 11: key shortcuts and action modes.
 */
class WindowCallbackApi11 extends WindowCallback {

    /**
     * Both arguments go to WindowCallback, which holds the activity field that every override here
     * delegates to.
     */
    WindowCallbackApi11(EventSource source, Activity activity) {
        super(source, activity);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return activity.dispatchKeyShortcutEvent(event);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return activity.onWindowStartingActionMode(callback);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        activity.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        activity.onActionModeFinished(mode);
    }
}
