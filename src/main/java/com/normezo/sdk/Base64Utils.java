/*
 * Encodes bytes to Base64 text with the standard alphabet and decodes such text back, wrapping
 * lines unless NO_WRAP is set.
 */
package com.normezo.sdk;

import java.io.ByteArrayOutputStream;

/**
 * Base64 for API 7, which has no android.util.Base64. Flag 2 (NO_WRAP) writes one line; without
 * it a line break follows every 76 characters and the end, as android.util.Base64.DEFAULT does.
 */
final class Base64Utils {

    private static final int NO_WRAP = 2;
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private Base64Utils() {
    }

    static String encodeToString(byte[] input, int flags) {
        // Four characters for each started group of three bytes, plus two spare; for example, 2
        // input bytes reserve 6. Wrapped output can exceed this, and the builder then grows.
        StringBuilder sb = new StringBuilder((input.length + 2) / 3 * 4 + 2);
        int lineLength = 0;
        for (int i = 0; i < input.length; i += 3) {
            int b0 = input[i] & 0xff;
            int b1 = i + 1 < input.length ? input[i + 1] & 0xff : 0;
            int b2 = i + 2 < input.length ? input[i + 2] & 0xff : 0;
            // Each 3-byte group splits into four 6-bit indexes, with missing bytes counted as 0
            // and their characters written as '='. For example, "Ma" (77, 97) gives 19, 22, 4 and
            // padding, which is "TWE=".
            sb.append(ALPHABET[b0 >> 2]);
            sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            sb.append(i + 1 < input.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            sb.append(i + 2 < input.length ? ALPHABET[b2 & 0x3f] : '=');
            lineLength += 4;
            // 76 characters is 19 groups, so each full line holds 57 input bytes.
            if ((flags & NO_WRAP) == 0 && lineLength == 76) {
                sb.append('\n');
                lineLength = 0;
            }
        }
        // A trailing break also ends a partial last line. Empty input gives an empty string with
        // no break.
        if ((flags & NO_WRAP) == 0 && lineLength > 0) {
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Skips line breaks and other characters outside the alphabet and stops at the padding.
     */
    static byte[] decode(byte[] input, int flags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length * 3 / 4);
        int bits = 0;
        int count = 0;
        for (byte b : input) {
            if (b == '=') {
                break;
            }
            int value = valueOf(b);
            if (value < 0) {
                continue;
            }
            // Bits build up six at a time; four characters make 24 bits, written out as three
            // bytes.
            bits = (bits << 6) | value;
            count++;
            if (count == 4) {
                // write keeps only the low 8 bits, so the higher bits still in bits need no
                // masking.
                out.write(bits >> 16);
                out.write(bits >> 8);
                out.write(bits);
                bits = 0;
                count = 0;
            }
        }
        // Two leftover characters hold 12 bits: one byte plus 4 pad bits. Three hold 18 bits: two
        // bytes plus 2. For example, "TWE=" leaves 19, 22, 4, which gives 77 and 97. A single
        // leftover character is dropped.
        if (count == 2) {
            out.write(bits >> 4);
        } else if (count == 3) {
            out.write(bits >> 10);
            out.write(bits >> 2);
        }
        return out.toByteArray();
    }

    private static int valueOf(byte b) {
        if (b >= 'A' && b <= 'Z') {
            return b - 'A';
        } else if (b >= 'a' && b <= 'z') {
            return b - 'a' + 26;
        } else if (b >= '0' && b <= '9') {
            return b - '0' + 52;
        } else if (b == '+') {
            return 62;
        } else if (b == '/') {
            return 63;
        }
        return -1;
    }
}
