/*
 * Sits between a registered activity's window and the activity: each Window.Callback call arrives
 * here first and, in this base class, either goes straight on to the activity with its answer
 * returned unchanged or is answered here without reaching the activity. The only state is the
 * activity, which subclasses reach through the protected field to forward the calls this class
 * answers itself.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Installed as the window callback of a registered activity; every call is handed to the activity.
 * This class forwards the calls that exist below API 11 and answers the newer ones as unhandled;
 * WindowCallbackApi11 and WindowCallbackApi14 forward those as well.
 */
class WindowCallback implements Window.Callback {

    /**
     * Protected so subclasses can forward the newer calls to the same activity.
     */
    protected final Activity activity;

    /**
     * Only the activity is kept; the source is not needed to forward calls.
     */
    WindowCallback(EventSource source, Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The activity's answer tells the window whether the key was handled.
        return activity.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Answers not handled without asking the activity.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return activity.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Answers not handled without asking the activity.
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return activity.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return activity.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return activity.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return activity.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return activity.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return activity.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        activity.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        activity.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        activity.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        activity.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        activity.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        activity.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return activity.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // The search event is dropped, and the call goes through the single-argument variant to
        // the activity.
        return onSearchRequested();
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Both variants answer null, so this callback creates no action mode itself.
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    /**
     * Action mode start and finish are not passed on to the activity.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }
}
