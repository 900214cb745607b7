/*
 * Stand-in for Google Analytics Android SDK v3 (com.google.analytics.tracking.android, not served by any
 * registry here): public names and only the members the app calls. It sends nothing anywhere; it
 * records what it is given (Tracker.SENT_HITS, EasyTracker.STARTED_ACTIVITIES/STOPPED_ACTIVITIES,
 * GAServiceManager.DISPATCH_COUNT) so that a test can read it.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker extends Tracker {

	/** Class names of the activities passed to activityStart, in order. */
	public static final List<String> STARTED_ACTIVITIES = Collections.synchronizedList(new ArrayList<String>());

	/** Class names of the activities passed to activityStop, in order. */
	public static final List<String> STOPPED_ACTIVITIES = Collections.synchronizedList(new ArrayList<String>());

	private static EasyTracker instance;

	private EasyTracker() {
	}

	/**
	 * The context is ignored here, while the SDK's EasyTracker reads settings such as
	 * ga_trackingId from the app's resources.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		STARTED_ACTIVITIES.add(activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		STOPPED_ACTIVITIES.add(activity.getClass().getName());
	}
}
