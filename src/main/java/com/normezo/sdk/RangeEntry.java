/*
 * A category 11, type 6 tracked event that stores a key, a time and a source id, with getSize
 * returning the time and other values null or 0. The source constructor stamps the current time
 * for insertion, while findInRange rebuilds entries from stored cc values. Range is a mutable
 * inclusive span of two longs.
 */
package com.normezo.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

final class RangeEntry extends AbstractEvent implements TrackedEvent<Void> {

    @Override
    public final byte getCategory() {
        return 11;
    }

    @Override
    public final byte getType() {
        return 6;
    }

    @Override
    public final Void getValue() {
        return null;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final long getSize() {
        return timestamp;
    }

    @Override
    public final long getExtra() {
        return 0;
    }
    
    @Override
    public final long getOther() {
        return 0;
    }

    RangeEntry(EventSource source){
        super(null, source, ColumnValues.currentTime(), (byte)0,null,false);
    }
    
    @Override
    public final boolean bindValues(SQLiteStatement stm) {
        boolean bindingResult = true;
        try {
            // Order aa, cc, ee matches the column order of TR11_INSERT_CC_ID; any binding error is
            // logged and reported as false instead of thrown.
            stm.bindString(1, this.key);
            stm.bindLong(2, timestamp);
            stm.bindString(3, source.getId());
        } catch (Throwable e) {
            bindingResult = false;
            Logger.error(e);
        }
        return bindingResult;
    }
    
    /**
     * Holds only a stored time, with no source; used by findInRange.
     */
    RangeEntry(long cc){
        super(null, null, cc, (byte)0,null,false);
    }
    
    static RangeEntry[] findInRange(String key, long start, long end) {
        Cursor result = null;
        try {
            result = TrackingDatabase.getInstance().getDatabase().rawQuery(SqlQueries.SELECT_TR11_BY_KEY_AND_RANGE, new String[] {
                    key, String.valueOf(start), String.valueOf(end) });
            // Null, not an empty array, when nothing matches or the query fails; rows arrive by cc
            // ascending with both bounds inclusive.
            if (null != result && result.getCount() > 0) {
                result.moveToFirst();
                RangeEntry[] entries = new RangeEntry[result.getCount()];
                int index = 0;
                while (!result.isAfterLast()) {
                    // Column 0 is cc, the only column selected.
                    entries[index] = new RangeEntry(TrackingDatabase.getLong(result,0));
                    index++;
                    result.moveToNext();
                }
                return entries;
            }
        } catch (Throwable e) {
            Logger.warn(key, e);
        } finally {
            // Runs on every path, including the early return.
            TrackingDatabase.closeQuietly(result);
        }
        return null;
    }

    final static class Range {

        private long start;
        private long end;
        
        final long getStart() {
            return start;
        }

        final long getEnd() {
            return end;
        }

        final void setEnd(long end) {
            this.end = end;
        }
        
        /**
         * Inclusive at both ends: Range(5, 10) contains 5 and 10 but not 11.
         */
        final boolean contains(long x) {
            return x >= start && x <= end;
        }
        
        Range(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}
