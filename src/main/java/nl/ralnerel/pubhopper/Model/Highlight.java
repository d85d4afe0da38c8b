/*
 * Read-only Gson mapping of one highlight with its id, title and icon; a missing key leaves its
 * field null, the id included.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An interest (highlight) that venues offer and users pick.
 */
public class Highlight implements Serializable {

    /**
     * The id is boxed, so two ids must be compared with equals, not ==.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("icon")
    @Expose
    private String icon;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
