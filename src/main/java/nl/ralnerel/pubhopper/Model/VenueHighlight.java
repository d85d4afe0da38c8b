package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Links a venue to one of its highlights.
 */
public class VenueHighlight implements Serializable {

    @SerializedName("highlight")
    @Expose
    private Highlight highlight;

    public Highlight getHighlight() {
        return highlight;
    }
}
