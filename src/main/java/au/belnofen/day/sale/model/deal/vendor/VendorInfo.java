/*
 * Holds a vendor's id and name as Jackson reads them from JSON, skipping unknown keys, plus a flag
 * that only code sets to show the vendor has sub-categories.
 */
package au.belnofen.day.sale.model.deal.vendor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class VendorInfo {
    /**
     * This is not a JSON property, so a freshly parsed instance reports false until
     * markHasSubCategories is called.
     */
    private boolean hasSubCategories;

    @JsonProperty("VendorID")
    private long vendorId;

    @JsonProperty("VendorName")
    private String vendorName;

    public final boolean hasSubCategories() {
        return hasSubCategories;
    }

    /**
     * The flag only ever goes from false to true; nothing in this class clears it again.
     */
    public final void markHasSubCategories() {
        this.hasSubCategories = true;
    }

    public final String getVendorName() {
        return this.vendorName;
    }

    public final long getVendorId() {
        return vendorId;
    }

    public final void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public final void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
