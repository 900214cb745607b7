/*
 * Holds one parsed rule. parseEvent can be overridden, and EventDispatcher may still mark an entry
 * invalid after parsing.
 */
package com.normezo.sdk;

import org.json.JSONObject;

/**
 * One entry of the server's "rules": the event type it opens, whether it parsed, and for share
 * types the package (or package prefix) of the app to share through ("D"). ShareMessage adds the
 * share settings.
 */
class EventConfig {

    private NormeZoAdvancedListener.NormeZoEventTypes type;
    private boolean valid;
    private String appPackage;

    protected void parseEvent(final NormeZoAdvancedListener.NormeZoEventTypes eventType, final JSONObject eventData) {
        type = eventType;
        // isNull is true for a missing key as well as for JSON null, so both leave appPackage
        // null; any other value is read as text.
        appPackage = eventData.isNull("D") ? null : eventData.optString("D");
        // Always valid after this method; only an override or setValid turns it off.
        valid = true;
    }

    final NormeZoAdvancedListener.NormeZoEventTypes getType() {
        return type;
    }

    final boolean isValid() {
        return valid;
    }

    final void setValid(boolean valid) {
        this.valid = valid;
    }

    final String getAppPackage() {
        return appPackage;
    }
}
