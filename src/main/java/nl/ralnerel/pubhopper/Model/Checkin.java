/*
 * Write-only Gson body for the check-in call: callers fill it through setters, and the converter
 * sends each field under its annotated key.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The body of a check-in.
 */
public class Checkin implements Serializable {

    /**
     * By default Gson leaves null fields out, so any setter that isn't called drops that key from
     * the body.
     */
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;
    @SerializedName("device_name")
    @Expose
    private String deviceName;
    @SerializedName("device_model")
    @Expose
    private String deviceModel;
    @SerializedName("carrier")
    @Expose
    private String carrier;
    @SerializedName("ip_address")
    @Expose
    private String ipAddress;
    /**
     * A Date, so its wire form depends on the date settings of the Gson instance, not on this
     * class.
     */
    @SerializedName("checkin_date")
    @Expose
    private Date checkinDate;
    @SerializedName("origin")
    @Expose
    private String origin;

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setCheckinDate(Date checkinDate) {
        this.checkinDate = checkinDate;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
