/*
 * Holds one source name. The Class constructor stores the runtime class name, so a nested class
 * appears as "Outer$Inner", and getId returns the same text.
 */
package com.normezo.sdk;

/**
 * Where an event comes from: an activity or fragment class, or a name read back from storage
 * ("NA" when there is no activity).
 */
final class EventSource {

    private final String name;

    EventSource(Class<?> sourceClass) {
        this(sourceClass.getName());
    }

    EventSource(String name) {
        this.name = name;
    }

    final String getName() {
        return name;
    }

    /**
     * A source is identified by its name, so the stored id is the name.
     */
    final String getId() {
        return name;
    }
}
