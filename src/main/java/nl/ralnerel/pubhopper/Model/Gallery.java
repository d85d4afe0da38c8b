/*
 * Read-only Gson mapping that holds one image value from the JSON key image, null when absent.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image of a venue's gallery.
 */
public class Gallery implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }
}
