/*
 * Four read-only getters that let the dispatcher handle every event kind alike; T is the value's
 * type, such as Integer or ScreenState.
 */
package com.normezo.sdk;

/**
 * An event handed to the dispatcher. The category names the table family the event belongs to;
 * the type tells events of one category apart.
 */
interface TrackedEvent<T> {

    byte getCategory();

    byte getType();

    T getValue();

    String getLabel();
}
