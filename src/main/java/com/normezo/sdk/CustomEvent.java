/*
 * An immutable record of a named custom event and its result. It can be read through its own
 * getters and through TrackedEvent, where the name is the label and the result is the value.
 */
package com.normezo.sdk;

/**
 * A custom event reported by the app or by the SDK's pages. It is both queued for the report and
 * dispatched; the label is the event name.
 */
final class CustomEvent implements Event, TrackedEvent<NormeZoCustomEvent.NormeZoCustomEventResult> {

    private final EventSource source;
    private final long time;
    private final String name;
    private final NormeZoCustomEvent.NormeZoCustomEventResult result;

    CustomEvent(EventSource source, long time, String name, NormeZoCustomEvent.NormeZoCustomEventResult result) {
        this.source = source;
        this.time = time;
        this.name = name;
        this.result = result;
    }

    final EventSource getSource() {
        return source;
    }

    final long getTime() {
        return time;
    }

    final String getName() {
        return name;
    }

    final NormeZoCustomEvent.NormeZoCustomEventResult getResult() {
        return result;
    }

    @Override
    public final byte getCategory() {
        // Every custom event has the same fixed category and type. EventDispatcher.dispatch acts
        // only on ScreenEvent, so passing an instance to it never opens a page.
        return 8;
    }

    @Override
    public final byte getType() {
        return 1;
    }

    @Override
    public final NormeZoCustomEvent.NormeZoCustomEventResult getValue() {
        return result;
    }

    @Override
    public final String getLabel() {
        return name;
    }
}
