package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's number of check-ins at a venue.
 */
public class CheckinResponse implements Serializable {

    @SerializedName("checkins")
    @Expose
    private Integer checkins;

    public Integer getCheckins() {
        return checkins;
    }
}
