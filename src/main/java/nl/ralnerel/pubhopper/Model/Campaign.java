/*
 * Read-only Gson mapping of a campaign record, with its beacon nested as a CampaignBeacon parsed
 * from the beacon object.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A beacon campaign: the notification shown near its beacon, and whether it checks in automatically.
 */
public class Campaign implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;
    /**
     * Arrives as a number, not a boolean, and stays null when the key is absent.
     */
    @SerializedName("auto_checkin_enabled")
    @Expose
    private Integer autoCheckinEnabled;
    @SerializedName("notification_text")
    @Expose
    private String notificationText;
    /**
     * Because the nested beacon is Serializable too, a whole Campaign can go through Java
     * serialization, for example as an Intent extra.
     */
    @SerializedName("beacon")
    @Expose
    private CampaignBeacon beacon;

    public Integer getId() {
        return id;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public Integer getAutoCheckinEnabled() {
        return autoCheckinEnabled;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public CampaignBeacon getBeacon() {
        return beacon;
    }
}
