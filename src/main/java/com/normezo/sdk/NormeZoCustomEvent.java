/*
 * Public enums for custom events. Each type can name the standard event types it stands in for,
 * and results have the single value NEUTRAL.
 */
package com.normezo.sdk;

/**
 * Custom events the app and the SDK's pages report through NormeZo.reportCustomEvent.
 */
public final class NormeZoCustomEvent {

    public enum NormeZoCustomEventType {
        /**
         * The feedback types stand for no event type, so getPreventsEventType returns null, not an
         * empty array, and callers must check.
         */
        POSITIVE_FEEDBACK(null),
        NEGATIVE_FEEDBACK(null),
        SHARE_APP_TO_FACEBOOK(new NormeZoAdvancedListener.NormeZoEventTypes[] { NormeZoAdvancedListener.NormeZoEventTypes.SHARE_APP_TO_FACEBOOK_EVENT }),
        SHARE_APP_TO_TWITTER(new NormeZoAdvancedListener.NormeZoEventTypes[] { NormeZoAdvancedListener.NormeZoEventTypes.SHARE_APP_TO_TWITTER_EVENT }),
        /**
         * Reporting an in-app rating maps to REQUEST_FOR_RATE_EVENT.
         */
        REPORT_INTERNAL_RATE_EVENT(new NormeZoAdvancedListener.NormeZoEventTypes[] { NormeZoAdvancedListener.NormeZoEventTypes.REQUEST_FOR_RATE_EVENT });

        private final NormeZoAdvancedListener.NormeZoEventTypes[] preventsEventType;

        NormeZoCustomEventType(NormeZoAdvancedListener.NormeZoEventTypes[] preventsEventType) {
            this.preventsEventType = preventsEventType;
        }

        /**
         * The event types this custom event stands for when the app does the same thing itself
         * (shares to Facebook or Twitter, rates the app): they are marked as occurred, so their
         * pages are not offered. Null when it stands for none.
         */
        public NormeZoAdvancedListener.NormeZoEventTypes[] getPreventsEventType() {
            // The enum's own array is returned, not a copy.
            return preventsEventType;
        }
    }

    public enum NormeZoCustomEventResult {
        NEUTRAL
    }
}
