/*
 * Write-only Gson body: callers set the venue, title and text, and by default Gson leaves any
 * unset field out of the JSON.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The body of a message or a check-in notice.
 */
public class Message implements Serializable {

    /**
     * Stays null unless setVenueId is called, so a message without a venue carries no venue_id
     * key.
     */
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
