/*
 * Wraps the top-level JSON object whose locations array Gson parses into ChallengeLocation
 * objects; an absent key leaves the list null, and an empty array gives an empty list.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChallengeLocationResponse implements Serializable{

    @SerializedName("locations")
    @Expose
    private List<ChallengeLocation> locations = null;

    public List<ChallengeLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<ChallengeLocation> locations) {
        this.locations = locations;
    }
}
