/*
 * Each implementation builds and sends its own request, so a caller only hands over a client.
 */
package com.normezo.sdk;

/**
 * A shortener request: sends itself through the client and returns the short url, or null or ""
 * when it got none.
 */
interface ResponseParser {
    String shorten(RetryingHttpClient client);
}
