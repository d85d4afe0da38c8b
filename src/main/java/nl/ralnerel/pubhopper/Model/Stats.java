/*
 * Read-only Gson mapping of one stats line: a total plus whichever name fields the grouping fills,
 * with the rest left null when their keys are absent.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A line of the check-in stats: by pub, city or country.
 */
public class Stats implements Serializable {

    /**
     * The count for this line; it is boxed, so an absent total is null.
     */
    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("venue_name")
    @Expose
    private String venueName;
    @SerializedName("location_city")
    @Expose
    private String locationCity;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Boxed coordinates, so a line without a position yields null rather than 0.0, 0.0.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    public Integer getTotal() {
        return total;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getCountry() {
        return country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
