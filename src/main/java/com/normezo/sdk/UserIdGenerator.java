/*
 * Every generate call yields a different value, so keeping one id per install rests on the caller
 * storing the first.
 */
package com.normezo.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Generates the locally made user id: a random UUID, so every install gets its own id.
 */
class UserIdGenerator {

    UserIdGenerator(Context context) {
    }

    String generate() {
        return UUID.randomUUID().toString();
    }
}
