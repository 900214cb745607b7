/*
 * Static helpers for values the SDK stores and sends. They cover the clock, registration keys,
 * random client ids, Base64 of UTF-8 text, SQLite integer and boolean conversions, template
 * filling, and reading a stream into a byte array.
 */
package com.normezo.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Values the SDK stores and sends: times, registration tags, client ids, encoded ids and the
 * conversions between Java and SQLite column values.
 */
final class ColumnValues {

    private static final int READ_CHUNK = 1024;

    /**
     * Wall-clock milliseconds.
     */
    static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Per instance, not per class: the class name followed by the identity hash, the same shape
     * as PRFragment.getTrackingName. Used as the registration key.
     */
    static String getTag(Object screen) {
        // There is no separator between the two parts. For example, a class HomeActivity with
        // identity hash 1234 gives its package-qualified name followed directly by 1234.
        return screen.getClass().getName() + System.identityHashCode(screen);
    }

    static String getTag(NormeZoFragment fragment) {
        // The cast sends the call to the Object overload; without it the call would pick this
        // method again.
        return getTag((Object) fragment);
    }

    /**
     * Base64 (no wrap) of the UTF-8 bytes. Throws on failure; the caller turns that into "".
     */
    static String encode(String value) throws UnsupportedEncodingException {
        return Base64Coder.create().encode(value.getBytes("UTF-8"));
    }

    /**
     * The share token in the same encoding, or null when it cannot be encoded.
     */
    static String encodeToken(String token) {
        try {
            // A null token throws NullPointerException inside encode, which this catch also turns
            // into null.
            return encode(token);
        } catch (Throwable error) {
            Logger.error(error);
            return null;
        }
    }

    static String createClientId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The client id given to rows stored before the column existed: a fresh one, so it is never
     * null when bound again.
     */
    static String defaultValue() {
        // Each call gives a new UUID, so two rows filled this way never share a value.
        return createClientId();
    }

    static long toLong(boolean value) {
        // SQLite has no boolean column type, so values go in as 1 or 0.
        return value ? 1L : 0L;
    }

    static boolean intToBoolean(int value) {
        // Any non-zero value reads back as true, not only 1.
        return value != 0;
    }

    /**
     * Trait ids are stored as given; 0 stays 0 so the caller can reject it.
     */
    static long convertPrimaryValue(long value) {
        return value;
    }

    static long convertSecondaryValue(long value) {
        return value;
    }

    /**
     * Replaces every "[app_name]" in the template; "[url]" is left to the caller.
     */
    static String applyAppName(String template, String appName) {
        // Every occurrence is replaced, and a template without the marker comes back unchanged. A
        // null appName makes replace throw.
        return template.replace("[app_name]", appName);
    }

    /**
     * Reads the stream to its end through a pooled buffer. length is the announced size, -1 when
     * unknown, and only sizes the result. The caller closes the stream.
     */
    static byte[] readBytes(InputStream in, int length, BufferPool pool) throws IOException {
        // An announced length of 0 or -1 falls back to READ_CHUNK as the starting capacity, and
        // the output grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : READ_CHUNK);
        // The pool may hand back a larger buffer; read then fills up to that buffer's full length.
        byte[] buffer = pool.getBuf(READ_CHUNK);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Given back even when read throws, so a failed read does not keep the buffer out of
            // the pool.
            pool.returnBuf(buffer);
        }
        return out.toByteArray();
    }
}
