/*
 * Holds one venue record as Gson reads it from a JSON reply, with each field bound to a snake_case
 * key through @SerializedName. Gson fills the fields directly by reflection, not through the
 * setters, so a setter never runs while a reply is parsed. Callers then read the values through
 * the getters and may overwrite them with the setters afterwards. Every accessor reads or writes
 * exactly one field, and no method validates, converts or derives a value. The lists of
 * highlights, galleries, menus, specials, beacons and challenges nest other model objects inside
 * the venue, and VenueResponse in turn nests venues.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implementing Serializable lets an instance go through Java object serialization, but that only
 * succeeds at runtime if every non-null nested list and its elements are serializable as well; a
 * non-serializable element throws NotSerializableException when the venue is written.
 */
public class Venue implements Serializable{

        /**
         * Numeric fields use boxed types such as Integer and Double, so a key missing from the
         * JSON leaves the field null instead of 0; unboxing one into a primitive, as in int x =
         * venue.getId(), then throws NullPointerException.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("sizokey_import")
        @Expose
        private Integer sizokeyImport;
        @SerializedName("mailstop_description")
        @Expose
        private String mailstopDescription;
        @SerializedName("venue_name")
        @Expose
        private String venueName;
        @SerializedName("category")
        @Expose
        private String category;
        @SerializedName("venue_image")
        @Expose
        private String venueImage;
        @SerializedName("venue_logo")
        @Expose
        private String venueLogo;
        /**
         * Flags such as this one and venueClaimed are stored as Integer rather than boolean, so
         * the JSON must carry a number (or a numeric string) here; a JSON true or false makes Gson
         * fail the whole parse instead of converting it.
         */
        @SerializedName("venue_featured")
        @Expose
        private Integer venueFeatured;
        @SerializedName("venue_claimed")
        @Expose
        private Integer venueClaimed;
        @SerializedName("venue_email")
        @Expose
        private String venueEmail;
        @SerializedName("venue_info_short")
        @Expose
        private String venueInfoShort;
        @SerializedName("venue_info_long")
        @Expose
        private String venueInfoLong;
        /**
         * Latitude and longitude are independent nullable values; a record can carry one without
         * the other, so check both before building a position from them.
         */
        @SerializedName("latitude")
        @Expose
        private Double latitude;
        @SerializedName("longitude")
        @Expose
        private Double longitude;
        @SerializedName("country")
        @Expose
        private String country;
        /**
         * Gson turns this string into a Date with whatever date format the Gson instance was
         * configured with; a value that does not match that format makes the whole parse fail with
         * a JsonSyntaxException.
         */
        @SerializedName("trial_period_start_date")
        @Expose
        private Date trialPeriodStartDate;
        /**
         * Nothing in this class combines the day count with trialPeriodStartDate; any end of the
         * trial has to be computed by the caller, for example by adding 30 days to the start date
         * when this holds 30.
         */
        @SerializedName("trial_period_amount_days")
        @Expose
        private Integer trialPeriodAmountDays;
        /**
         * This field opens the first of three parallel address blocks (location, mailing,
         * invoicing), each made of street, house number, addition, zip and city. All parts are
         * strings, so a house number like "12" and an addition like "A" stay text, and an empty
         * block never falls back to another block's values.
         */
        @SerializedName("location_street")
        @Expose
        private String locationStreet;
        @SerializedName("location_housenr")
        @Expose
        private String locationHousenr;
        @SerializedName("location_housenr_addition")
        @Expose
        private String locationHousenrAddition;
        @SerializedName("location_zip")
        @Expose
        private String locationZip;
        @SerializedName("location_city")
        @Expose
        private String locationCity;
        /**
         * Mailing address block, filled only from the mailing_* keys and independent of the
         * location and invoicing blocks.
         */
        @SerializedName("mailing_street")
        @Expose
        private String mailingStreet;
        @SerializedName("mailing_housenr")
        @Expose
        private String mailingHousenr;
        @SerializedName("mailing_housenr_addition")
        @Expose
        private String mailingHousenrAddition;
        @SerializedName("mailing_zip")
        @Expose
        private String mailingZip;
        @SerializedName("mailing_city")
        @Expose
        private String mailingCity;
        /**
         * Invoicing address block, filled only from the invoicing_* keys and independent of the
         * other two blocks.
         */
        @SerializedName("invoicing_street")
        @Expose
        private String invoicingStreet;
        @SerializedName("invoicing_housenr")
        @Expose
        private String invoicingHousenr;
        @SerializedName("invoicing_housenr_addition")
        @Expose
        private String invoicingHousenrAddition;
        @SerializedName("invoicing_zip")
        @Expose
        private String invoicingZip;
        @SerializedName("invoicing_city")
        @Expose
        private String invoicingCity;
        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;
        @SerializedName("phone_mobile")
        @Expose
        private String phoneMobile;
        @SerializedName("website_url")
        @Expose
        private String websiteUrl;
        /**
         * Kept as a String even though it is named a count, so code that needs a number must parse
         * it itself and handle text that does not parse.
         */
        @SerializedName("employee_count")
        @Expose
        private String employeeCount;
        @SerializedName("employee_count_description")
        @Expose
        private String employeeCountDescription;
        @SerializedName("sbi_code")
        @Expose
        private String sbiCode;
        @SerializedName("sbi_code_description")
        @Expose
        private String sbiCodeDescription;
        @SerializedName("company_entity_type")
        @Expose
        private String companyEntityType;
        @SerializedName("company_entity_registration_number")
        @Expose
        private String companyEntityRegistrationNumber;
        @SerializedName("company_entity_name")
        @Expose
        private String companyEntityName;
        @SerializedName("active")
        @Expose
        private Integer active;
        @SerializedName("keywords")
        @Expose
        private String keywords;
        /**
         * Both timestamps go through the same Gson date parsing as trialPeriodStartDate; the
         * getters hand out the same mutable Date objects, so changing one through setTime changes
         * this venue.
         */
        @SerializedName("created_at")
        @Expose
        private Date createdAt;
        @SerializedName("updated_at")
        @Expose
        private Date updatedAt;
        /**
         * Nothing here computes the distance from latitude and longitude; it holds only what the
         * reply or setDistance puts in it, and it stays null when the key is absent.
         */
        @SerializedName("distance")
        @Expose
        private Double distance;

    @SerializedName("checkins")
    @Expose
    private Integer checkins;

    @SerializedName("rating_amount")
    @Expose
    private Integer ratingAmount;

    /**
     * Rating and ratingAmount are stored separately and nothing recomputes one from the other;
     * setting a new rating leaves ratingAmount untouched.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;

    /**
     * The nested lists start as null and stay null when their key is missing from the reply, so a
     * venue without highlights gives null rather than an empty list, and callers must check for
     * null before iterating.
     */
    @SerializedName("venuehighlights")
    @Expose
    private List<VenueHighlight> venuehighlights = null;
    @SerializedName("venuegallerys")
    @Expose
    private List<Gallery> venuegallerys = null;
    @SerializedName("venuemenus")
    @Expose
    private List<Menu> venuemenus = null;
    @SerializedName("venuespecials")
    @Expose
    private List<Special> venuespecials = null;
    /**
     * With element type Object, Gson cannot map beacons to a model class; it builds generic values
     * instead (maps for JSON objects, Double for numbers, String, Boolean), so casting an element
     * to a model type throws ClassCastException.
     */
    @SerializedName("venuebeacons")
    @Expose
    private List<Object> venuebeacons = null;
    @SerializedName("venuechallenges")
    @Expose
    private List<Challenge> venuechallenges = null;

    /**
     * A primitive with an initializer: because Gson creates the object through the implicit
     * no-argument constructor, the initializer runs first, so a missing best_match key leaves
     * false. A reply that says false and one that omits the key cannot be told apart.
     */
    @SerializedName("best_match")
    @Expose
    private boolean bestMatch = false;

    /**
     * Read from its own venue_id key and stored apart from id; nothing in this class keeps the two
     * values in step, so a record can carry one, both or neither.
     */
    @SerializedName("venue_id")
    @Expose
    private Integer venueId;

    @SerializedName("comment_user")
    @Expose
    private String commentUser;

    @SerializedName("invitecode")
    @Expose
    private String inviteCode;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSizokeyImport() {
        return sizokeyImport;
    }

    public void setSizokeyImport(Integer sizokeyImport) {
        this.sizokeyImport = sizokeyImport;
    }

    public String getMailstopDescription() { return mailstopDescription; }

    public void setMailstopDescription(String mailstopDescription) { this.mailstopDescription = mailstopDescription; }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVenueImage() { return venueImage; }

    public void setVenueImage(String venueImage) { this.venueImage = venueImage; }

    public String getVenueLogo() { return venueLogo; }

    public void setVenueLogo(String venueLogo) {
        this.venueLogo = venueLogo;
    }

    public Integer getVenueFeatured() {
        return venueFeatured;
    }

    public void setVenueFeatured(Integer venueFeatured) {
        this.venueFeatured = venueFeatured;
    }

    public Integer getVenueClaimed() {
        return venueClaimed;
    }

    public void setVenueClaimed(Integer venueClaimed) {
        this.venueClaimed = venueClaimed;
    }

    public String getVenueEmail() {
        return venueEmail;
    }

    public void setVenueEmail(String venueEmail) {
        this.venueEmail = venueEmail;
    }

    public String getVenueInfoShort() {
        return venueInfoShort;
    }

    public void setVenueInfoShort(String venueInfoShort) {
        this.venueInfoShort = venueInfoShort;
    }

    public String getVenueInfoLong() { return venueInfoLong; }

    public void setVenueInfoLong(String venueInfoLong) {
        this.venueInfoLong = venueInfoLong;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) { this.latitude = latitude; }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) { this.longitude = longitude; }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Date getTrialPeriodStartDate() {
        return trialPeriodStartDate;
    }

    public void setTrialPeriodStartDate(Date trialPeriodStartDate) {
        this.trialPeriodStartDate = trialPeriodStartDate;
    }

    public Integer getTrialPeriodAmountDays() {
        return trialPeriodAmountDays;
    }

    public void setTrialPeriodAmountDays(Integer trialPeriodAmountDays) {
        this.trialPeriodAmountDays = trialPeriodAmountDays;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public String getLocationHousenr() {
        return locationHousenr;
    }

    public void setLocationHousenr(String locationHousenr) {
        this.locationHousenr = locationHousenr;
    }

    public String getLocationHousenrAddition() {
        return locationHousenrAddition;
    }

    public void setLocationHousenrAddition(String locationHousenrAddition) {
        this.locationHousenrAddition = locationHousenrAddition;
    }

    public String getLocationZip() {
        return locationZip;
    }

    public void setLocationZip(String locationZip) {
        this.locationZip = locationZip;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getMailingStreet() {
        return mailingStreet;
    }

    public void setMailingStreet(String mailingStreet) {
        this.mailingStreet = mailingStreet;
    }

    public String getMailingHousenr() {
        return mailingHousenr;
    }

    public void setMailingHousenr(String mailingHousenr) {
        this.mailingHousenr = mailingHousenr;
    }

    public String getMailingHousenrAddition() {
         return mailingHousenrAddition;
    }

    public void setMailingHousenrAddition(String mailingHousenrAddition) {
        this.mailingHousenrAddition = mailingHousenrAddition;
    }

    public String getMailingZip() {
        return mailingZip;
    }

    public void setMailingZip(String mailingZip) {
        this.mailingZip = mailingZip;
    }

    public String getMailingCity() {
        return mailingCity;
    }

    public void setMailingCity(String mailingCity) {
        this.mailingCity = mailingCity;
    }

    public String getInvoicingStreet() {
        return invoicingStreet;
    }

    public void setInvoicingStreet(String invoicingStreet) {
        this.invoicingStreet = invoicingStreet;
    }

    public String getInvoicingHousenr() {
        return invoicingHousenr;
    }

    public void setInvoicingHousenr(String invoicingHousenr) { this.invoicingHousenr = invoicingHousenr; }

    public String getInvoicingHousenrAddition() {
        return invoicingHousenrAddition;
    }

    public void setInvoicingHousenrAddition(String invoicingHousenrAddition) {
        this.invoicingHousenrAddition = invoicingHousenrAddition;
    }

    public String getInvoicingZip() {
        return invoicingZip;
    }

    public void setInvoicingZip(String invoicingZip) {
        this.invoicingZip = invoicingZip;
    }

    public String getInvoicingCity() {
        return invoicingCity;
    }

    public void setInvoicingCity(String invoicingCity) {
        this.invoicingCity = invoicingCity;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneMobile() { return phoneMobile; }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(String employeeCount) {
        this.employeeCount = employeeCount;
    }

    public String getEmployeeCountDescription() {
        return employeeCountDescription;
    }

    public void setEmployeeCountDescription(String employeeCountDescription) {
        this.employeeCountDescription = employeeCountDescription;
    }

    public String getSbiCode() {
        return sbiCode;
    }

    public void setSbiCode(String sbiCode) {
        this.sbiCode = sbiCode;
    }

    public String getSbiCodeDescription() {
        return sbiCodeDescription;
    }

    public void setSbiCodeDescription(String sbiCodeDescription) {
        this.sbiCodeDescription = sbiCodeDescription;
    }

    public String getCompanyEntityType() { return companyEntityType; }

    public void setCompanyEntityType(String companyEntityType) { this.companyEntityType = companyEntityType; }

    public String getCompanyEntityRegistrationNumber() { return companyEntityRegistrationNumber; }

    public void setCompanyEntityRegistrationNumber(String companyEntityRegistrationNumber) { this.companyEntityRegistrationNumber = companyEntityRegistrationNumber; }

    public String getCompanyEntityName() { return companyEntityName; }

    public void setCompanyEntityName(String companyEntityName) { this.companyEntityName = companyEntityName; }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) { this.active = active; }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Double getDistance() { return distance; }

    public void setDistance(Double distance) { this.distance = distance; }

    public Integer getCheckins() {
        return checkins;
    }

    public void setCheckins(Integer checkins) {
        this.checkins = checkins;
    }

    public Integer getRatingAmount() { return ratingAmount; }

    public void setRatingAmount(Integer ratingAmount) {
        this.ratingAmount = ratingAmount;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    /**
     * Like the other list getters, this returns the stored list itself rather than a copy, so
     * adding or removing items through the result changes this venue.
     */
    public List<VenueHighlight> getVenuehighlights() {
        return venuehighlights;
    }

    public void setVenuehighlights(List<VenueHighlight> venuehighlights) {
        this.venuehighlights = venuehighlights;
    }

    public List<Gallery> getVenuegallerys() {
        return venuegallerys;
    }

    public void setVenuegallerys(List<Gallery> venuegallerys) {
        this.venuegallerys = venuegallerys;
    }

    public List<Menu> getVenuemenus() {
        return venuemenus;
    }

    public void setVenuemenus(List<Menu> venuemenus) {
        this.venuemenus = venuemenus;
    }

    public List<Special> getVenuespecials() {
        return venuespecials;
    }

    public void setVenuespecials(List<Special> venuespecials) {
        this.venuespecials = venuespecials;
    }

    public List<Object> getVenuebeacons() {
        return venuebeacons;
    }

    /**
     * Replaces the whole list reference; passing null restores the state of a reply that had no
     * venuebeacons key.
     */
    public void setVenuebeacons(List<Object> venuebeacons) {
        this.venuebeacons = venuebeacons;
    }

    public List<Challenge> getVenuechallenges() {
        return venuechallenges;
    }

    public void setVenuechallenges(List<Challenge> venuechallenges) {
        this.venuechallenges = venuechallenges;
    }

    /**
     * Because the field is a primitive, this never returns null, unlike the boxed getters.
     */
    public boolean isBestMatch() {
        return bestMatch;
    }

    public void setBestMatch(boolean bestMatch) {
        this.bestMatch = bestMatch;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(String commentUser) {
        this.commentUser = commentUser;
    }

    /**
     * Returns null when the reply had no invitecode key and no caller has set one.
     */
    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
