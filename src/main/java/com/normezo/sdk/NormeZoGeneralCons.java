/*
 * Holds the share-target apps as an enum with fixed int ids, looked up by getById.
 */
package com.normezo.sdk;

/**
 * Constants shared by the SDK and its pages.
 */
public final class NormeZoGeneralCons {

    /**
     * The apps the share-the-app events share to. The id travels in the page intent.
     */
    public enum NormeZoAppType {
        /**
         * Ids run from 1 to 10 and do not match the share event ids: SMS is 10 here, but its event
         * is 12.
         */
        TWITTER(1),
        FACEBOOK(2),
        WHATSAPP(3),
        WECHAT(4),
        KAKAO(5),
        VK(6),
        KIK(7),
        LINE(8),
        VIBER(9),
        SMS(10);

        private final int id;

        NormeZoAppType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Null for an unknown id.
         */
        public static NormeZoAppType getById(int id) {
            // Linear scan; getById(11) returns null.
            for (NormeZoAppType appType : values()) {
                if (appType.id == id) {
                    return appType;
                }
            }
            return null;
        }
    }
}
