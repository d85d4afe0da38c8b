/*
 * Carries a keyword and two coordinate pairs between the app and JSON, with separate fields for
 * the lati/longi keys and for the latitude/longitude keys.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Search implements Serializable{

    /**
     * Gson leaves null fields out when serializing unless serializeNulls is set, so when only
     * latitude and longitude are set, the output holds just lati and longi, plus keyword if it is
     * set.
     */
    @SerializedName("lati")
    @Expose
    private Double latitude;
    @SerializedName("longi")
    @Expose
    private Double longitude;
    /**
     * A separate field from latitude; setting one never updates the other.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitudeFull;
    @SerializedName("longitude")
    @Expose
    private Double longitudeFull;
    @SerializedName("keyword")
    @Expose
    private String keyword;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitudeFull() {
        return latitudeFull;
    }

    public void setLatitudeFull(Double latitudeFull) {
        this.latitudeFull = latitudeFull;
    }

    public Double getLongitudeFull() {
        return longitudeFull;
    }

    public void setLongitudeFull(Double longitudeFull) {
        this.longitudeFull = longitudeFull;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
