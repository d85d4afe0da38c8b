/*
 * Read-only Gson mapping with a single city field, taken from the JSON key city and null when
 * absent.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city where challenges can take place.
 */
public class ChallengeLocation implements Serializable {

    @SerializedName("city")
    @Expose
    private String city;

    public String getCity() {
        return city;
    }
}
