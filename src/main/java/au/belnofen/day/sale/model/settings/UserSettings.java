/*
 * Keeps one shared settings object, built when the class loads, whose JSON keys map onto its
 * fields and whose unique id and password can be read by callers. The fields start from the
 * defaults set below.
 */
package au.belnofen.day.sale.model.settings;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserSettings {

    @JsonIgnore
    private static final UserSettings instance = new UserSettings();

    @JsonIgnore
    private boolean initialized = true;

    @JsonProperty("UniqueID")
    private long uniqueId = 0L;

    @JsonProperty("Password")
    private String password = "";

    @JsonProperty("ShippingCountryID")
    private long shippingCountryId = 222L;

    @JsonProperty("CurrencyID")
    private long currencyId = 1L;

    /**
     * Always returns that same instance; no setters exist here, so callers see whatever values its
     * fields currently hold.
     */
    public static UserSettings getInstance() {
        return instance;
    }

    public final long getUniqueId() {
        return uniqueId;
    }

    public final String getPassword() {
        return password;
    }
}
