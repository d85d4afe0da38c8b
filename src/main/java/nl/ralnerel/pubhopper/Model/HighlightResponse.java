/*
 * Read-only Gson wrapper around the highlights array; an absent key leaves the list null rather
 * than empty.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the catalogue of highlights.
 */
public class HighlightResponse implements Serializable {

    @SerializedName("highlights")
    @Expose
    private List<Highlight> highlights = null;

    public List<Highlight> getHighlights() {
        return highlights;
    }
}
