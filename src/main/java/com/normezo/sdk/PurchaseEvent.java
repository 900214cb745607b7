/*
 * Holds one in-app purchase as a tracked event for the dispatcher: the constructor stores every
 * field once, and the four TrackedEvent getters expose a fixed category and type, the product id
 * as label and the purchase state as value.
 */
package com.normezo.sdk;

/**
 * An in-app purchase. The label is the product id and the value the purchase state.
 */
final class PurchaseEvent implements TrackedEvent<Integer> {

    private final long time;
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTimestamp;
    private final int purchaseState;

    /**
     * Google Play's purchase states: 0 purchased, 1 canceled, 2 refunded.
     */
    static boolean isValidState(int purchaseState) {
        // Accepts exactly 0, 1 and 2; for example -1 fails the lower bound and 3 the upper one.
        return purchaseState >= 0 && purchaseState <= 2;
    }

    PurchaseEvent(long time, String productId, String purchaseToken, String orderId, long purchaseTimestamp, int purchaseState) {
        this.time = time;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTimestamp = purchaseTimestamp;
        this.purchaseState = purchaseState;
    }

    @Override
    public final byte getCategory() {
        return 15;
    }

    @Override
    public final byte getType() {
        return 1;
    }

    @Override
    public final Integer getValue() {
        return purchaseState;
    }

    @Override
    public final String getLabel() {
        return productId;
    }
}
