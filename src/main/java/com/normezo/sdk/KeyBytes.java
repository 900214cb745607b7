package com.normezo.sdk;

final class KeyBytes {

    static final byte[] firstKeyBytes = "YOUR_SECRET_KEY".getBytes();

    /**
     * Turned back into a String and appended as the shortener's key query parameter.
     */
    static final byte[] secondKeyBytes = "YOUR_API_KEY".getBytes();

}
