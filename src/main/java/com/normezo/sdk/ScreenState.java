/*
 * A mutable record of one screen's lifecycle: start stamps the start time, orientation and
 * recording flag, and end stamps the end time and orientation, so an end time of 0 means the
 * screen is showing. The window callback and layout listener are attached through setters and
 * dropped together by clearListeners. Nothing here is synchronized.
 */
package com.normezo.sdk;

/**
 * The state of one registered screen: its window type (1 full activity, 2 fragment, 3 floating
 * activity), the times and orientations of its last start and end, and the listeners installed
 * on its window. The name stays the registered class; the source may be changed to the host
 * activity.
 */
final class ScreenState {

    /**
     * A listener installed on the screen's window for as long as it is registered.
     */
    interface ViewListener {
    }

    /**
     * Taken from the first source and never changed afterwards.
     */
    private final String name;
    private final byte windowType;
    private final String tag;
    private EventSource source;
    private long startTime;
    private long endTime;
    private int startOrientation;
    private int endOrientation;
    /**
     * Set anew on every start.
     */
    private boolean recordScreen;
    private WindowCallback windowCallback;
    private ViewListener layoutListener;

    ScreenState(EventSource source, byte windowType, String tag) {
        this.name = source.getName();
        // The source must not be null, since its name is read on the line above.
        this.source = source;
        this.windowType = windowType;
        this.tag = tag;
    }

    /**
     * Also restarts a reused state, so the end time goes back to 0 until end is called.
     */
    final void start(long startTime, int orientation, boolean recordScreen) {
        this.startTime = startTime;
        this.startOrientation = orientation;
        this.recordScreen = recordScreen;
        // Clearing the end here makes getEndTime report 0 for as long as the screen is running.
        this.endTime = 0L;
    }

    final void end(long endTime, int orientation) {
        this.endTime = endTime;
        this.endOrientation = orientation;
    }

    final String getName() {
        return name;
    }

    final void setSource(EventSource source) {
        this.source = source;
    }

    final long getStartTime() {
        return startTime;
    }

    final long getEndTime() {
        return endTime;
    }

    final void setWindowCallback(WindowCallback windowCallback) {
        this.windowCallback = windowCallback;
    }

    /**
     * A LayoutListener is stored in the ViewListener field, so LayoutListener is a ViewListener.
     */
    final void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    final ViewListener getLayoutListener() {
        return layoutListener;
    }

    /**
     * Drops both references at once; the screen's identity and times are kept.
     */
    final void clearListeners() {
        windowCallback = null;
        layoutListener = null;
    }
}
