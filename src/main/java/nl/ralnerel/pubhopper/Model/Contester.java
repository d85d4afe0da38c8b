package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user in a challenge with the points scored. Sorted, the most points come first.
 */
public class Contester implements Serializable, Comparable<Contester> {

    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("points")
    @Expose
    private Integer points;

    public User getUser() {
        return user;
    }

    public Integer getPoints() {
        return points;
    }

    @Override
    public int compareTo(Contester other) {
        int mine = points == null ? 0 : points;
        int theirs = other.points == null ? 0 : other.points;
        return Integer.compare(theirs, mine);
    }
}
