/*
 * Gson mapping used both ways. setVenueId is its only setter, and Gson skips null fields by
 * default, so a body built here ends up with venue_id alone; as a response, every other field is
 * read through its getter.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * An event at a venue; as a request body it carries only the venue id.
 */
public class Event implements Serializable {

    @SerializedName("venue_id")
    @Expose
    private Integer venueId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("venue_name")
    @Expose
    private String venueName;
    @SerializedName("venue_image")
    @Expose
    private String venueImage;
    /**
     * Both dates are parsed by the date settings of the Gson instance; the end date is a separate
     * key and may be absent, which leaves it null.
     */
    @SerializedName("event_date")
    @Expose
    private Date eventDate;
    @SerializedName("event_end_date")
    @Expose
    private Date eventEndDate;
    /**
     * The price is kept as text, not as a number, so no arithmetic or currency handling happens
     * here.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("description_long")
    @Expose
    private String descriptionLong;
    @SerializedName("ticket_url")
    @Expose
    private String ticketUrl;
    /**
     * The coordinates and the distance are boxed Doubles, so an event without them yields null
     * instead of zero.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * The distance is taken from the JSON as given; this class computes nothing from latitude and
     * longitude.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;
    @SerializedName("location_city")
    @Expose
    private String locationCity;

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getVenueImage() {
        return venueImage;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Date getEventEndDate() {
        return eventEndDate;
    }

    public String getPrice() {
        return price;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getDistance() {
        return distance;
    }

    public String getLocationCity() {
        return locationCity;
    }
}
