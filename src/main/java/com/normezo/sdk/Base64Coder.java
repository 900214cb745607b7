/*
 * Wraps Base64 encoding and decoding behind one abstract type so callers need not check the
 * platform. create() returns the Legacy variant, backed by Base64Utils, only on ECLAIR_MR1, and
 * the android.util.Base64 variant otherwise. Both variants pass NO_WRAP, so encoded output has no
 * line breaks.
 */
package com.normezo.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

abstract class Base64Coder {

    abstract String encode(byte[] input);

    abstract byte[] decode(byte[] input);

    /**
     * The test is exact equality, not a range, so any API level other than ECLAIR_MR1 gets the
     * native coder.
     */
    static Base64Coder create() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            return new LegacyBase64Coder();
        } else {
            return new NativeBase64Coder();
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    static final class NativeBase64Coder extends Base64Coder {
        @Override
        final String encode(byte[] bytes) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        @Override
        final byte[] decode(byte[] bytes) {
            return Base64.decode(bytes, Base64.NO_WRAP);
        }
    }

    static final class LegacyBase64Coder extends Base64Coder {
        @Override
        final String encode(byte[] bytes) {
            return Base64Utils.encodeToString(bytes, Base64.NO_WRAP);
        }

        @Override
        final byte[] decode(byte[] bytes) {
            return Base64Utils.decode(bytes, Base64.NO_WRAP);
        }
    }
}
