/*
 * Static wrappers over android.util.Log that put every message under one fixed tag. The debug,
 * warn and error levels each take a message, a Throwable or both.
 */
package com.normezo.sdk;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log under the "NormeZo" tag. Two name families
 * are in use for errors (error/logError, error/logTaggedError); they log the same way. There is
 * deliberately no (String, String) or (String, Object...) overload, so a literal null as the
 * second argument always means the Throwable.
 */
final class Logger {

    private static final String TAG = "NormeZo";

    static boolean isDebugEnabled() {
        // Log.isLoggable defaults to INFO, so this is false unless the tag's level is lowered to
        // DEBUG on the device, for example through a log.tag system property.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static void debug(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    static void debug(Throwable error) {
        // The whole stack trace becomes the message text of a single call.
        Log.d(TAG, Log.getStackTraceString(error));
    }

    static void debug(String message, Throwable error) {
        Log.d(TAG, message, error);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void warn(Throwable error) {
        Log.w(TAG, error);
    }

    static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(Throwable error) {
        // Same as debug(Throwable), but at error level.
        Log.e(TAG, Log.getStackTraceString(error));
    }

    static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    static void logError(Throwable error) {
        error(error);
    }

    /**
     * The tag (an event type or app type name, an index) is the message; the log tag stays
     * "NormeZo".
     */
    static void logTaggedError(String tag, Throwable error) {
        error(tag, error);
    }
}
