/*
 * Adds nothing to UserIdGenerator and only passes the context to the base constructor.
 */
package com.normezo.sdk;

import android.content.Context;

/**
 * Used below API 9. The random UUID is available there too, so the id is made the same way.
 */
final class LegacyUserIdGenerator extends UserIdGenerator {

    LegacyUserIdGenerator(Context context) {
        super(context);
    }
}
