package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The status of a notification (0 unread, 1 read, 2 archived, 3 deleted); as a request body it carries the new status id.
 */
public class NotificationStatus implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("status_id")
    @Expose
    private Integer statusId;

    public Integer getId() {
        return id;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }
}
