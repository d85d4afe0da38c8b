/*
 * Read-only Gson mapping of a menu whose rows arrive as a nested MenuRow array; without that key
 * the list stays null, not empty.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A menu of a venue with its rows.
 */
public class Menu implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("venuemenurows")
    @Expose
    private List<MenuRow> venuemenurows = null;

    public String getTitle() {
        return title;
    }

    public List<MenuRow> getVenuemenurows() {
        return venuemenurows;
    }
}
