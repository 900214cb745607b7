/*
 * Wraps a ScreenState as a tracked event: the category is fixed, the type is whichever of start or
 * stop the caller passes, and the value is the live state object itself.
 */
package com.normezo.sdk;

/**
 * A screen started (type 8) or stopped (type 9). The label is the class name of the registered
 * activity or fragment.
 */
final class ScreenEvent implements TrackedEvent<ScreenState> {

    private final ScreenState screenState;
    private final byte type;

    ScreenEvent(ScreenState screenState, byte type) {
        this.screenState = screenState;
        this.type = type;
    }

    @Override
    public final byte getCategory() {
        return 5;
    }

    @Override
    public final byte getType() {
        return type;
    }

    @Override
    public final ScreenState getValue() {
        return screenState;
    }

    @Override
    public final String getLabel() {
        // screenState must not be null; the label is the name fixed at construction, which
        // setSource does not change.
        return screenState.getName();
    }
}
