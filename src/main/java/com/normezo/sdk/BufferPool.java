/*
 * Keeps returned byte arrays in a list, oldest first, and hands them out again. All access is
 * synchronized on the pool.
 */
package com.normezo.sdk;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Byte buffers for reading responses, kept for reuse. Buffers given back are kept while their
 * total size stays within the limit; the oldest ones are dropped first.
 */
final class BufferPool {

    private final List<byte[]> buffers = new LinkedList<byte[]>();
    private final int sizeLimit;
    private int currentSize = 0;

    BufferPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * A kept buffer of at least len bytes, or a new one when none fits.
     */
    synchronized byte[] getBuf(int len) {
        for (Iterator<byte[]> it = buffers.iterator(); it.hasNext();) {
            byte[] buf = it.next();
            // First fit, not best fit, so the buffer may be far longer than len. It leaves the
            // pool and the total, and the caller holds it until returnBuf.
            if (buf.length >= len) {
                currentSize -= buf.length;
                it.remove();
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Gives a buffer back. Buffers larger than the limit are not kept.
     */
    synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffers.add(buf);
        currentSize += buf.length;
        // Evicts from the oldest end. For example, with a limit of 4096, holding 3000 and adding
        // 2048 makes 5048; if the 3000-byte buffer is the oldest it goes, and 2048 remain.
        while (currentSize > sizeLimit) {
            currentSize -= buffers.remove(0).length;
        }
    }
}
