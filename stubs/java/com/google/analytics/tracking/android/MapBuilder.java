/*
 * Stand-in for Google Analytics Android SDK v3 (com.google.analytics.tracking.android, not served by any
 * registry here): public names and only the members the app calls. It sends nothing anywhere; it
 * records what it is given (Tracker.SENT_HITS, EasyTracker.STARTED_ACTIVITIES/STOPPED_ACTIVITIES,
 * GAServiceManager.DISPATCH_COUNT) so that a test can read it.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public MapBuilder set(String key, String value) {
		map.put(key, value);
		return this;
	}

	/** A screen view hit; the screen name comes from the tracker's "&cd" field. */
	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createException(String exceptionDescription, Boolean fatal) {
		MapBuilder builder = new MapBuilder().set("&t", "exception").set("&exd", exceptionDescription);
		if (fatal != null) {
			builder.set("&exf", fatal.booleanValue() ? "1" : "0");
		}
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
