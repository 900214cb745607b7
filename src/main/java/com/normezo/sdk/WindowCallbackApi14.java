/*
 * Adds to WindowCallbackApi11 the forwarding of generic motion events, search requests that carry
 * a SearchEvent, action-mode starts that carry a type, keyboard-shortcut lists and pointer-capture
 * changes. Each is passed unchanged to the activity, with its result returned. Because every
 * method only delegates, the window behaves as if the activity were its own callback. The class is
 * final and is the deepest level of this chain.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SearchEvent;

import java.util.List;

/**
 * Used from API 12 on: also forwards generic motion events and the callbacks of later levels. The
 * framework only calls each of them on a level that has it.
 */
final class WindowCallbackApi14 extends WindowCallbackApi11 {

    WindowCallbackApi14(EventSource source, Activity activity) {
        super(source, activity);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return activity.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return activity.onSearchRequested(searchEvent);
    }

    /**
     * This two-argument overload sits beside the inherited one-argument form; both delegate, so
     * the activity sees whichever form the framework uses.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return activity.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        activity.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        activity.onPointerCaptureChanged(hasCapture);
    }
}
