/*
 * Public contract between the host app and the SDK's pages: two callbacks, and three enums that
 * convert between stored ints and constants through getById. Each enum keeps its id in a final
 * field. getById scans values() in declaration order and returns null for an id no constant has,
 * so callers must check the result before using it.
 */
package com.normezo.sdk;

/**
 * Callbacks for the host app about the rule pages, plus the event types, results and sub-results
 * the SDK reports. The ids are stored (tracking database, page configurations, intents, share
 * links), so they must not change.
 */
public interface NormeZoAdvancedListener {

    /**
     * Called when a page reports a result for its event type.
     */
    void onNormeZoEventResult(NormeZoEventTypes type, NormeZoEventResult result);

    /**
     * Called when the user chose to leave feedback. Returning true means the app handled it, and
     * the SDK's e-mail chooser is skipped.
     */
    boolean onNormeZoUserFeedback(NormeZoEventTypes type);

    /**
     * Ids run from 1 to 12 with no gaps, and the two types that are not share events carry no app
     * type.
     */
    enum NormeZoEventTypes {
        REQUEST_FOR_RATE_EVENT(1, null),
        FEEDBACK_EVENT(2, null),
        SHARE_APP_TO_TWITTER_EVENT(3, NormeZoGeneralCons.NormeZoAppType.TWITTER),
        SHARE_APP_TO_FACEBOOK_EVENT(4, NormeZoGeneralCons.NormeZoAppType.FACEBOOK),
        SHARE_APP_TO_WHATSAPP_EVENT(5, NormeZoGeneralCons.NormeZoAppType.WHATSAPP),
        SHARE_APP_TO_WECHAT_EVENT(6, NormeZoGeneralCons.NormeZoAppType.WECHAT),
        SHARE_APP_TO_KAKAO_EVENT(7, NormeZoGeneralCons.NormeZoAppType.KAKAO),
        SHARE_APP_TO_VK_EVENT(8, NormeZoGeneralCons.NormeZoAppType.VK),
        SHARE_APP_TO_KIK_EVENT(9, NormeZoGeneralCons.NormeZoAppType.KIK),
        /**
         * Event ids differ from app ids: SHARE_APP_TO_SMS_EVENT is 12, while its app type, SMS, is
         * 10.
         */
        SHARE_APP_TO_LINE_EVENT(10, NormeZoGeneralCons.NormeZoAppType.LINE),
        SHARE_APP_TO_VIBER_EVENT(11, NormeZoGeneralCons.NormeZoAppType.VIBER),
        SHARE_APP_TO_SMS_EVENT(12, NormeZoGeneralCons.NormeZoAppType.SMS);

        private final int id;
        private final NormeZoGeneralCons.NormeZoAppType appType;

        NormeZoEventTypes(int id, NormeZoGeneralCons.NormeZoAppType appType) {
            this.id = id;
            this.appType = appType;
        }

        public int getId() {
            return id;
        }

        /**
         * The app a share event shares to; null for the types that are not share events.
         */
        public NormeZoGeneralCons.NormeZoAppType getAppType() {
            return appType;
        }

        /**
         * Null for an unknown id.
         */
        public static NormeZoEventTypes getById(int id) {
            // Example: getById(12) returns SHARE_APP_TO_SMS_EVENT, while getById(0) and
            // getById(13) return null.
            for (NormeZoEventTypes type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }

        /**
         * True for 1 through 12 only.
         */
        public static boolean isValidType(int id) {
            return getById(id) != null;
        }
    }

    /**
     * Ids run from 0 to 6, so unlike the event types, 0 is a real value here (NONE).
     */
    enum NormeZoEventResult {
        NONE(0),
        DISPLAYED(1),
        DISMISSED_BY_BACK_BUTTON(2),
        FEEDBACK(3),
        POSTPONED(4),
        POSITIVE(5),
        ERROR(6);

        private final int id;

        NormeZoEventResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static NormeZoEventResult getById(int id) {
            // values() builds a new array on each call, so this is a short linear scan; an unknown
            // id such as 7 gives null.
            for (NormeZoEventResult result : values()) {
                if (result.id == id) {
                    return result;
                }
            }
            return null;
        }
    }

    /**
     * NONE is 0, so rows stored before the sub-result column existed read back as NONE.
     */
    enum NormeZoEventSubResult {
        NONE(0),
        POSITIVE(1),
        NEGATIVE(2),
        TRIGGERED_ACTION_RESULT_OK(3),
        ERROR_APP_PACKAGE_DOESNT_EXIST(4);

        private final int id;

        NormeZoEventSubResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static NormeZoEventSubResult getById(int id) {
            // An unknown id, for example 5, returns null rather than NONE, so only a stored 0 maps
            // to NONE.
            for (NormeZoEventSubResult subResult : values()) {
                if (subResult.id == id) {
                    return subResult;
                }
            }
            return null;
        }
    }
}
