/*
 * Runs an update or delete statement and warns when the affected row count differs from the count
 * the caller expected.
 */
package com.normezo.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.lang.ref.WeakReference;

final class CheckedUpdateStatement extends TrackingDatabase{

    protected CheckedUpdateStatement(WeakReference<Context> ctx) {
        super(ctx);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected final void executeStatement(SQLiteStatement statement, int expectedCount) {
        int count = statement.executeUpdateDelete();
        if (count != expectedCount) {
            // A mismatch never throws; below Jelly Bean it passes without a log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Logger.warn(statement.toString() + "-" + count + "<>" + expectedCount);
            }
        }

    }

}
