/*
 * Wraps a venue reply in which each key is optional: lists for near_you, best_matches, venues and
 * favorites, plus a single venue object. Gson fills whichever keys the reply carries and leaves
 * the rest null, so callers read the field they expect and check it for null.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VenueResponse implements Serializable {

   @SerializedName("near_you")
   @Expose
   private List<Venue> nearYou = null;

    @SerializedName("best_matches") @Expose private List<Venue> bestMatches = null;

    @SerializedName("venues")
    @Expose
    private List<Venue> venues = null;

    @SerializedName("favorites")
    @Expose
    private List<Venue> favorites = null;

    /**
     * Holds a single venue, set independently of the four lists, so a reply may fill this, a list,
     * or both.
     */
    @SerializedName("venue")
    @Expose
    private Venue venue = null;

    public List<Venue> getNearYou() {
        return nearYou;
    }

    public void setNearYou(List<Venue> nearYou) {
        this.nearYou = nearYou;
    }

    public List<Venue> getBestMatches() {
        return bestMatches;
    }

    public void setBestMatches(List<Venue> bestMatches) {
        this.bestMatches = bestMatches;
    }

    public List<Venue> getVenues() {
        return venues;
    }

    public void setVenues(List<Venue> venues) {
        this.venues = venues;
    }

    public List<Venue> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<Venue> favorites) {
        this.favorites = favorites;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }
}
