/*
 * Write-only Gson body for the log calls: callers set the type and action strings, optional
 * coordinates and a venue id, and Gson omits whichever stays unset.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of the activity log (app start, favorite).
 */
public class UserLog implements Serializable {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("action")
    @Expose
    private String action;
    /**
     * The coordinates are boxed Doubles, so a log sent without a location leaves both keys out
     * instead of sending zeros.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }
}
