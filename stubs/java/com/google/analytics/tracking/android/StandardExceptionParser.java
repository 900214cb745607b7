/*
 * Stand-in for Google Analytics Android SDK v3 (com.google.analytics.tracking.android, not served by any
 * registry here): public names and only the members the app calls. It sends nothing anywhere; it
 * records what it is given (Tracker.SENT_HITS, EasyTracker.STARTED_ACTIVITIES/STOPPED_ACTIVITIES,
 * GAServiceManager.DISPATCH_COUNT) so that a test can read it.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {

	private final List<String> packages = new ArrayList<String>();

	/** The stack frame reported is the first one in the app's package or in the additional ones. */
	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
		packages.add(context.getPackageName());
		if (additionalPackages != null) {
			packages.addAll(additionalPackages);
		}
	}

	/** "ExceptionName (@Class:method:line) {threadName}", for the root cause of the throwable. */
	public String getDescription(String threadName, Throwable t) {
		Throwable cause = t;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		StackTraceElement[] trace = cause.getStackTrace();
		StackTraceElement element = trace.length > 0 ? trace[0] : null;
		for (StackTraceElement candidate : trace) {
			if (isInPackages(candidate.getClassName())) {
				element = candidate;
				break;
			}
		}
		StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
		if (element != null) {
			String className = element.getClassName();
			description.append(" (@").append(className.substring(className.lastIndexOf('.') + 1))
					.append(':').append(element.getMethodName()).append(':').append(element.getLineNumber())
					.append(')');
		}
		if (threadName != null) {
			description.append(" {").append(threadName).append('}');
		}
		return description.toString();
	}

	private boolean isInPackages(String className) {
		for (String name : packages) {
			if (className.startsWith(name + ".")) {
				return true;
			}
		}
		return false;
	}
}
