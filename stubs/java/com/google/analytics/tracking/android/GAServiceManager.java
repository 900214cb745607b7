/*
 * Stand-in for Google Analytics Android SDK v3 (com.google.analytics.tracking.android, not served by any
 * registry here): public names and only the members the app calls. It sends nothing anywhere; it
 * records what it is given (Tracker.SENT_HITS, EasyTracker.STARTED_ACTIVITIES/STOPPED_ACTIVITIES,
 * GAServiceManager.DISPATCH_COUNT) so that a test can read it.
 */
package com.google.analytics.tracking.android;

import java.util.concurrent.atomic.AtomicInteger;

public class GAServiceManager {

	/** How many times dispatchLocalHits was called. */
	public static final AtomicInteger DISPATCH_COUNT = new AtomicInteger();

	private static final GAServiceManager instance = new GAServiceManager();

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return instance;
	}

	/** The stand-in keeps every hit in Tracker.SENT_HITS, so a dispatch only counts itself. */
	public void dispatchLocalHits() {
		DISPATCH_COUNT.incrementAndGet();
	}
}
