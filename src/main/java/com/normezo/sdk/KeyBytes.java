/*
 * Holds two keys as bytes; UrlShortenRequest puts shortenerApiKey in its path.
 */
package com.normezo.sdk;

final class KeyBytes {

    static final byte[] bitlyAccessToken = "YOUR_SECRET_KEY".getBytes();

    static final byte[] shortenerApiKey = "YOUR_API_KEY".getBytes();

}
