/*
 * Read-only Gson mapping of one inbox entry. The status is a nested NotificationStatus object, and
 * the optional links to a challenge, venue or sender are boxed ids that stay null when the entry
 * carries none.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of the inbox.
 */
public class Notification implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The type is free text from the server; this class defines no set of values for it.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The nested status has its own id and status id, separate from the id field of this
     * notification.
     */
    @SerializedName("status")
    @Expose
    private NotificationStatus status;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("header_image")
    @Expose
    private String headerImage;
    /**
     * Parsed by the date settings of the Gson instance, like the other Date fields of the models.
     */
    @SerializedName("send_at")
    @Expose
    private Date sendAt;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * These three ids are independent keys, so an entry may carry any mix of them or none.
     */
    @SerializedName("challenge_id")
    @Expose
    private Integer challengeId;
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public NotificationStatus getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public Date getSendAt() {
        return sendAt;
    }

    public String getUrl() {
        return url;
    }

    public Integer getChallengeId() {
        return challengeId;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public Integer getSenderId() {
        return senderId;
    }
}
