/*
 * Read-only Gson mapping of one offer, with a short and a long description as separate keys, an
 * image and a start date.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A special offer of a venue.
 */
public class Special implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description_short")
    @Expose
    private String descriptionShort;
    @SerializedName("description_long")
    @Expose
    private String descriptionLong;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Only a start date is mapped, parsed by the Gson date settings; no end date is read.
     */
    @SerializedName("start_date")
    @Expose
    private Date startDate;

    public String getTitle() {
        return title;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public String getImage() {
        return image;
    }

    public Date getStartDate() {
        return startDate;
    }
}
