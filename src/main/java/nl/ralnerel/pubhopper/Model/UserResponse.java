/*
 * Gson model for an answer that holds one user under the "user" key, read back through a single
 * getter.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps the current user.
 */
public class UserResponse implements Serializable {

    @SerializedName("user")
    @Expose
    private User user;

    public User getUser() {
        return user;
    }
}
