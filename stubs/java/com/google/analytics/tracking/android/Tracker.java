/*
 * Stand-in for Google Analytics Android SDK v3 (com.google.analytics.tracking.android, not served by any
 * registry here): public names and only the members the app calls. It sends nothing anywhere; it
 * records what it is given (Tracker.SENT_HITS, EasyTracker.STARTED_ACTIVITIES/STOPPED_ACTIVITIES,
 * GAServiceManager.DISPATCH_COUNT) so that a test can read it.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** Every hit sent, in order: the fields set on the tracker together with the hit's own. */
	public static final List<Map<String, String>> SENT_HITS =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker() {
	}

	/** The value is sent with every later hit of this tracker. */
	public void set(String key, String value) {
		synchronized (fields) {
			fields.put(key, value);
		}
	}

	public void send(Map<String, String> params) {
		if (GoogleAnalytics.isAppOptedOut()) {
			return;
		}
		Map<String, String> hit;
		synchronized (fields) {
			hit = new HashMap<String, String>(fields);
		}
		hit.putAll(params);
		SENT_HITS.add(hit);
	}
}
