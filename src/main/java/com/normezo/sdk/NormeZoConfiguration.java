/*
 * Holds the SDK's settings and the look of each event type's page. The constructor fills an
 * EnumMap with one blank NormeZoPageConf per event type. parseFromJson reads one server entry into
 * such an object, and pages read it back through getUiConfByEventType and the getters. A separate
 * synchronized set records event types the app performed on its own; the other fields are plain
 * and unlocked.
 */
package com.normezo.sdk;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * The SDK's settings: the app's display name, http or https, the host app's listener, and one page
 * configuration per event type, which the server's page configurations fill in.
 */
public final class NormeZoConfiguration {

    private String appName;
    /**
     * False until setUseHttps(true) is called.
     */
    private boolean useHttps;
    private String supportEmail;
    private NormeZoAdvancedListener onEventResultListener;
    /**
     * Final and filled for every event type at construction, so a lookup with any non-null type
     * always finds a page configuration. Entries are changed in place and never replaced.
     */
    private final Map<NormeZoAdvancedListener.NormeZoEventTypes, NormeZoPageConf> uiConfs;
    /**
     * Created on the first add. As a set, it keeps one entry when the same type is reported twice,
     * and copy-on-write lets the collection the getter hands out be iterated while another thread
     * adds.
     */
    private Collection<NormeZoAdvancedListener.NormeZoEventTypes> occuredEventTypes;

    /**
     * Every event type gets a page configuration with nothing set, so the pages fall back to their
     * built-in resources until the server sends one.
     */
    NormeZoConfiguration() {
        uiConfs = new EnumMap<NormeZoAdvancedListener.NormeZoEventTypes, NormeZoPageConf>(NormeZoAdvancedListener.NormeZoEventTypes.class);
        for (NormeZoAdvancedListener.NormeZoEventTypes type : NormeZoAdvancedListener.NormeZoEventTypes.values()) {
            // Each type gets its own object, so parsing one type's entry never changes another's.
            uiConfs.put(type, new NormeZoPageConf());
        }
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The display name given to init, not the API key.
     */
    public String getAppName() {
        return appName;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    boolean isUseHttps() {
        return useHttps;
    }

    public NormeZoConfiguration.NormeZoPageConf getUiConfByEventType(NormeZoAdvancedListener.NormeZoEventTypes eventType) {
        // EnumMap.get returns null for a null type instead of throwing.
        return uiConfs.get(eventType);
    }

    /**
     * The host app's listener, null when none is set.
     */
    public NormeZoAdvancedListener getOnEventResultListener() {
        return onEventResultListener;
    }

    /**
     * Right-to-left when the device's language is written that way.
     */
    public boolean isRtl() {
        // Below API 17 the layout-direction API does not exist, so the result is always false
        // there; from API 17 on, a default locale such as Arabic or Hebrew gives true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The address feedback e-mails go to, taken from the server's contact configuration; null
     * until one has been received.
     */
    public String getSupportEmail() {
        return supportEmail;
    }

    void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    /**
     * The event types that occurred in the app itself, null while there are none.
     */
    synchronized Collection<NormeZoAdvancedListener.NormeZoEventTypes> getOccuredEventTypes() {
        // This hands out the live set, not a copy, so later adds show up in it.
        return occuredEventTypes;
    }

    /**
     * Synchronized with the getter so that two first calls cannot each create a set and lose a
     * type.
     */
    synchronized void indicateEventOccuredIndependentlyAtApp(NormeZoAdvancedListener.NormeZoEventTypes eventType) {
        if (occuredEventTypes == null) {
            occuredEventTypes = new CopyOnWriteArraySet<NormeZoAdvancedListener.NormeZoEventTypes>();
        }
        occuredEventTypes.add(eventType);
    }

    /**
     * How one event type's page looks. A colour of 0 and an empty text or URL mean unset: the page
     * then uses its own resource. A template id of -1 keeps the page's default style.
     */
    public static final class NormeZoPageConf {

        /**
         * -1 means the page keeps its default style, and parsing resets it to -1 when the key is
         * absent.
         */
        private byte uiTemplateId = -1;
        private String topIconDrawableUrl;
        private String mainTitle;
        private int mainTitleTextColor;
        private String secondaryTitle;
        private int secondaryTitleTextColor;
        private int headerBGColor;
        private int selectionBGColor;
        private int bodyBGColor;
        private String optionsSeparatorText;
        private int defaultTextColor;
        private String option1BtnText;
        private int option1BtnTextColor;
        private int option1BtnBGColor;
        private String option1BtnDrawableUrl;
        /**
         * The bold and show defaults here match the fallbacks in parseFromJson, so an entry
         * without these keys gives the same result as a fresh object.
         */
        private boolean option1BtnTextIsBold = true;
        private String option2BtnText;
        private int option2BtnTextColor;
        private int option2BtnBGColor;
        private String option2BtnDrawableUrl;
        private boolean option2BtnTextIsBold = false;
        private boolean showOption2Btn = true;
        private String option3BtnText;
        private int option3BtnTextColor;
        private int option3BtnBGColor;
        private boolean option3BtnTextIsBold = false;
        private boolean showOption3Btn = true;
        private boolean showTopIcon = true;

        /**
         * Reads one server entry {"A": event type id, "id": ..., "B": {...}}. Every field is taken
         * from "B", and a missing field goes back to its default, so each entry replaces the
         * previous one. Colours are "#RRGGBB" / "#AARRGGBB" strings or ARGB numbers. Returns false
         * when "B" is not an object or a value cannot be read; fields read before that stay set.
         */
        boolean parseFromJson(JSONObject json) {
            try {
                // The outer "A" and "id" keys are not read here.
                JSONObject conf = json.optJSONObject("B");
                if (conf == null) {
                    return false;
                }
                // optInt accepts a number or a numeric string and uses -1 otherwise. The byte cast
                // keeps only the low eight bits, so 300 becomes 44 and 200 becomes -56.
                uiTemplateId = (byte) conf.optInt("uiTemplateId", -1);
                topIconDrawableUrl = conf.optString("topIconDrawableUrl", null);
                mainTitle = conf.optString("mainTitle", null);
                // parseColor throws on a colour string it cannot read, such as "#12", and the
                // catch below turns that into a false return.
                mainTitleTextColor = readColor(conf, "mainTitleTextColor");
                secondaryTitle = conf.optString("secondaryTitle", null);
                secondaryTitleTextColor = readColor(conf, "secondaryTitleTextColor");
                headerBGColor = readColor(conf, "headerBGColor");
                selectionBGColor = readColor(conf, "selectionBGColor");
                bodyBGColor = readColor(conf, "bodyBGColor");
                optionsSeparatorText = conf.optString("optionsSeparatorText", null);
                defaultTextColor = readColor(conf, "defaultTextColor");
                option1BtnText = conf.optString("option1BtnText", null);
                option1BtnTextColor = readColor(conf, "option1BtnTextColor");
                option1BtnBGColor = readColor(conf, "option1BtnBGColor");
                option1BtnDrawableUrl = conf.optString("option1BtnDrawableUrl", null);
                option1BtnTextIsBold = conf.optBoolean("option1BtnTextIsBold", true);
                option2BtnText = conf.optString("option2BtnText", null);
                option2BtnTextColor = readColor(conf, "option2BtnTextColor");
                option2BtnBGColor = readColor(conf, "option2BtnBGColor");
                option2BtnDrawableUrl = conf.optString("option2BtnDrawableUrl", null);
                option2BtnTextIsBold = conf.optBoolean("option2BtnTextIsBold", false);
                showOption2Btn = conf.optBoolean("showOption2Btn", true);
                option3BtnText = conf.optString("option3BtnText", null);
                option3BtnTextColor = readColor(conf, "option3BtnTextColor");
                option3BtnBGColor = readColor(conf, "option3BtnBGColor");
                option3BtnTextIsBold = conf.optBoolean("option3BtnTextIsBold", false);
                showOption3Btn = conf.optBoolean("showOption3Btn", true);
                showTopIcon = conf.optBoolean("showTopIcon", true);
                return true;
            } catch (Throwable error) {
                // The whole entry is logged as the warning message, with the parse error attached.
                Logger.warn(json.toString(), error);
                return false;
            }
        }

        /**
         * 0 (unset) when the key is missing or empty.
         */
        private static int readColor(JSONObject conf, String key) {
            // opt returns the raw value, so a string goes to parseColor and anything else goes to
            // optLong.
            Object value = conf.opt(key);
            if (value instanceof String) {
                // Example: "#336699" gives 0xFF336699, because a six-digit colour is made fully
                // opaque.
                return TextUtils.isEmpty((String) value) ? 0 : Color.parseColor((String) value);
            }
            // The cast keeps the low 32 bits, so the number 4281558681 becomes 0xFF336699; a value
            // that is not a number gives 0.
            return (int) conf.optLong(key, 0L);
        }

        public byte getUITemplateId() {
            // -1 when unset; see the cast in parseFromJson for values outside the byte range.
            return uiTemplateId;
        }

        public String getTopIconDrawableUrl() {
            return topIconDrawableUrl;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public int getMainTitleTextColor() {
            return mainTitleTextColor;
        }

        public String getSecondaryTitle() {
            return secondaryTitle;
        }

        public int getSecondaryTitleTextColor() {
            return secondaryTitleTextColor;
        }

        public int getHeaderBGColor() {
            return headerBGColor;
        }

        public int getSelectionBGColor() {
            return selectionBGColor;
        }

        public int getBodyBGColor() {
            return bodyBGColor;
        }

        public String getOptionsSeparatorText() {
            return optionsSeparatorText;
        }

        public int getDefaultTextColor() {
            return defaultTextColor;
        }

        public String getOption1BtnText() {
            return option1BtnText;
        }

        public int getOption1BtnTextColor() {
            return option1BtnTextColor;
        }

        public int getOption1BtnBGColor() {
            return option1BtnBGColor;
        }

        public String getOption1BtnDrawableUrl() {
            return option1BtnDrawableUrl;
        }

        public boolean isOption1BtnTextIsBold() {
            return option1BtnTextIsBold;
        }

        public String getOption2BtnText() {
            return option2BtnText;
        }

        public int getOption2BtnTextColor() {
            return option2BtnTextColor;
        }

        public int getOption2BtnBGColor() {
            return option2BtnBGColor;
        }

        public String getOption2BtnDrawableUrl() {
            return option2BtnDrawableUrl;
        }

        public boolean isOption2BtnTextIsBold() {
            return option2BtnTextIsBold;
        }

        public boolean isShowOption2Btn() {
            // Defaults to true, and parsing also falls back to true, so the second button shows
            // unless the server sends false.
            return showOption2Btn;
        }

        public String getOption3BtnText() {
            return option3BtnText;
        }

        public int getOption3BtnTextColor() {
            return option3BtnTextColor;
        }

        public int getOption3BtnBGColor() {
            return option3BtnBGColor;
        }

        public boolean isOption3BtnTextIsBold() {
            return option3BtnTextIsBold;
        }

        public boolean isShowOption3Btn() {
            // Follows the same rule as showOption2Btn, for the third button.
            return showOption3Btn;
        }

        public boolean isShowTopIcon() {
            // True unless the latest entry sends false for showTopIcon.
            return showTopIcon;
        }
    }
}
