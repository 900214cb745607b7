/*
 * Holds one deal that Jackson fills from a JSON object: the ID, ProductName, MarkdownPercent,
 * ImageURL and ContentURL keys map onto fields, and unknown keys are skipped. Subtitle,
 * description and fine print have no annotated key and are set through their setters. The object
 * can travel between Android components as a Parcelable, and it reports clicks on itself to the
 * analytics logger keyed by its id.
 */
package au.belnofen.day.sale.model.deal;

import android.os.Parcel;
import android.os.Parcelable;

import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Deal implements Parcelable {
	/**
	 * Android rebuilds a Deal from a parcel through this creator, which hands the parcel to the
	 * private constructor; newArray returns an array of nulls of the requested length.
	 */
	public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        public final Deal createFromParcel(Parcel parcel) {
            return new Deal(parcel);
        }

        public final Deal[] newArray(int i) {
            return new Deal[i];
        }
    };

	@JsonProperty("ID")
	private long dealId;
	
	@JsonProperty("ProductName")
	private String productName;
	
	@JsonProperty("MarkdownPercent")
	private String markdownPercent;

	@JsonProperty("ImageURL")
	private String imageUrl;

	@JsonProperty("ContentURL")
	private String contentUrl;

    private String subtitle;

    private String description;

    private String finePrint;

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getFinePrint() {
        return finePrint;
    }

    public final void setFinePrint(String finePrint) {
        this.finePrint = finePrint;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setDealId(long dealId) {
        this.dealId = dealId;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final void setMarkdownPercent(String markdownPercent) {
        this.markdownPercent = markdownPercent;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final String getProductName() {
		return productName;
	}

	public final String getContentUrl() {
		return contentUrl;
	}
	
	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Appends a percent sign to the stored text as it is, so "30" gives "30%"; a null
	 * markdownPercent becomes "null%" because String.valueOf writes the word null.
	 */
	public final String getMarkdownPercentLabel() {
        StringBuilder builder = new StringBuilder(String.valueOf(markdownPercent));
		return builder.append('%').toString();
	}

	public Deal() {

	}

    /**
     * Sends one DEAL_CLICKED event whose single parameter, named after the DEAL_ID constant, holds
     * the id as a decimal string; a deal whose id was never set reports 0.
     */
    public final void trackDealClick() {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put(AnalyticsEvent.DEAL_ID.name(), String.valueOf(dealId));
        AnalyticsLogger.getInstance().logEventWithParams(AnalyticsEvent.DEAL_CLICKED, params);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id, then seven strings in a fixed order that the parcel constructor reads back
	 * one for one; adding, removing or reordering a field here needs the same change there, or
	 * every later field lands in the wrong place.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.dealId);
        parcel.writeString(this.productName);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.description);
        parcel.writeString(this.finePrint);
        parcel.writeString(this.markdownPercent);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.contentUrl);
	}

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; strings written as null come
     * back as null.
     */
    private Deal(Parcel parcel) {
        dealId = parcel.readLong();
        productName = parcel.readString();
        subtitle = parcel.readString();
        description  = parcel.readString();
        finePrint  = parcel.readString();
        markdownPercent = parcel.readString();
        imageUrl = parcel.readString();
        contentUrl = parcel.readString();
    }
}
