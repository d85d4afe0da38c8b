/*
 * Holds one challenge record as Gson maps it from a JSON object. Each @SerializedName ties a JSON
 * key to a field, and the getters and setters read and replace those fields with no checks or
 * conversion. Every field is a reference type, so any key missing from the JSON leaves its field
 * null, and callers must test for null before unboxing. Java serialization of a Challenge also
 * walks the nested User and Contester objects, which must then be Serializable too, or a
 * NotSerializableException is thrown.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Challenge implements Serializable{

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("winner_credits")
    @Expose
    private Integer winnerCredits;
    @SerializedName("active")
    @Expose
    private Integer active;
    /**
     * Declared as Object, so Gson's default handling picks the Java type from the JSON value: a
     * number becomes a Double, a string a String, an object a map and an array a list. Callers
     * must check the runtime type before casting.
     */
    @SerializedName("position")
    @Expose
    private Object position;
    /**
     * Kept as raw JSON text; nothing here parses it, so any date comparison needs the caller to
     * parse it first.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Also Object, like position, so its runtime type follows whatever JSON value arrives, unlike
     * createdAt, which is always a String.
     */
    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;
    /**
     * public is a Java keyword, so the field is named _public and the annotation restores the JSON
     * key; the accessors keep the underscore as get_public and set_public.
     */
    @SerializedName("public")
    @Expose
    private Integer _public;
    @SerializedName("owner_user_id")
    @Expose
    private Integer ownerUserId;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("venue_name")
    @Expose
    private String venueName;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * Any JSON number lands here as a Double, so an integer value such as 3 reads as 3.0.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;
    @SerializedName("venuecontesters")
    @Expose
    private Integer venuecontesters;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("price_description")
    @Expose
    private String priceDescription;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The key invitetoken and the field inviteToken differ only in case; the annotation, not the
     * field name, decides which key is read.
     */
    @SerializedName("invitetoken")
    @Expose
    private String inviteToken;
    @SerializedName("invite")
    @Expose
    private String invite;
    /**
     * Filled from challenge_id independently of id and venueChallengeId; Gson copies each key on
     * its own and does not relate them.
     */
    @SerializedName("challenge_id")
    @Expose
    private Integer challengeId;
    @SerializedName("winner_price_description")
    @Expose
    private String winnerPriceDescription;
    /**
     * Gson parses the nested JSON object into a User by reflection; an absent or null key leaves
     * this field null.
     */
    @SerializedName("owner_details")
    @Expose
    private User ownerDetails;
    /**
     * The null initializer means an absent key yields null rather than an empty list, so iterating
     * without a null check throws NullPointerException; a JSON [] gives an empty list.
     */
    @SerializedName("venuechallengecontesters")
    @Expose
    private List<Contester> venueChallengeContesters = null;
    @SerializedName("created_user_id")
    @Expose
    private Integer createdUserId;

    @SerializedName("required_checkins")
    @Expose
    private Integer requiredCheckins;
    @SerializedName("required_pubs")
    @Expose
    private Integer requiredPubs;

    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("winner")
    @Expose
    private Integer winner;

    @SerializedName("expired")
    @Expose
    private Integer expired;

    @SerializedName("pub_visits")
    @Expose
    private Integer pubVisits;

    @SerializedName("venue_challenge_id")
    @Expose
    private Integer venueChallengeId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getWinnerCredits() {
        return winnerCredits;
    }

    public void setWinnerCredits(Integer winnerCredits) {
        this.winnerCredits = winnerCredits;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Object getPosition() {
        return position;
    }

    public void setPosition(Object position) {
        this.position = position;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public Integer get_public() {
        return _public;
    }

    public void set_public(Integer _public) {
        this._public = _public;
    }

    public Integer getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(Integer ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getVenuecontesters() {
        return venuecontesters;
    }

    public void setVenuecontesters(Integer venuecontesters) {
        this.venuecontesters = venuecontesters;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(Integer challengeId) {
        this.challengeId = challengeId;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }

    public String getWinnerPriceDescription() {
        return winnerPriceDescription;
    }

    public void setWinnerPriceDescription(String winnerPriceDescription) {
        this.winnerPriceDescription = winnerPriceDescription;
    }

    public User getOwnerDetails() {
        return ownerDetails;
    }

    public void setOwnerDetails(User ownerDetails) {
        this.ownerDetails = ownerDetails;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it are seen by
     * this object.
     */
    public List<Contester> getVenueChallengeContesters() {
        return venueChallengeContesters;
    }

    public void setVenueChallengeContesters(List<Contester> venueChallengeContesters) {
        this.venueChallengeContesters = venueChallengeContesters;
    }

    public Integer getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(Integer createdUserId) {
        this.createdUserId = createdUserId;
    }

    public Integer getRequiredCheckins() {
        return requiredCheckins;
    }

    public void setRequiredCheckins(Integer requiredCheckins) {
        this.requiredCheckins = requiredCheckins;
    }

    public Integer getRequiredPubs() {
        return requiredPubs;
    }

    public void setRequiredPubs(Integer requiredPubs) {
        this.requiredPubs = requiredPubs;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public Integer getWinner() {
        return winner;
    }

    public void setWinner(Integer winner) {
        this.winner = winner;
    }

    public Integer getExpired() {
        return expired;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public Integer getPubVisits() {
        return pubVisits;
    }

    public void setPubVisits(Integer pubVisits) {
        this.pubVisits = pubVisits;
    }

    public Integer getVenueChallengeId() {
        return venueChallengeId;
    }

    public void setVenueChallengeId(Integer venueChallengeId) {
        this.venueChallengeId = venueChallengeId;
    }
}
