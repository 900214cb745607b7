/*
 * Stand-in for Google Analytics Android SDK v3 (com.google.analytics.tracking.android, not served by any
 * registry here): public names and only the members the app calls. It sends nothing anywhere; it
 * records what it is given (Tracker.SENT_HITS, EasyTracker.STARTED_ACTIVITIES/STOPPED_ACTIVITIES,
 * GAServiceManager.DISPATCH_COUNT) so that a test can read it.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private volatile boolean appOptOut;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** While opted out, trackers drop every hit. */
	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	static synchronized boolean isAppOptedOut() {
		return instance != null && instance.appOptOut;
	}
}
