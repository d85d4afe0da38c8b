/*
 * Read-only Gson mapping of one badge record; each field takes the JSON key in its annotation, and
 * a key absent from the response leaves the field null.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A badge of the grid; owned is 1 when the user has earned it.
 */
public class Badge implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Boxed, so a missing value stays null; unboxing it into an int would throw a
     * NullPointerException.
     */
    @SerializedName("winner_credits")
    @Expose
    private Integer winnerCredits;
    @SerializedName("owned")
    @Expose
    private Integer owned;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Integer getWinnerCredits() {
        return winnerCredits;
    }

    public Integer getOwned() {
        return owned;
    }
}
