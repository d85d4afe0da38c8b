/*
 * Declares the backend endpoints as a Retrofit service. Each method returns an unstarted Call that
 * must be executed or enqueued, and a Call runs only once, so it must be cloned to retry. Paths
 * come from Config constants, bodies are the model types serialized by the converter, and the
 * Authorization header, where present, is a per-call argument. Some endpoints have an overload
 * without the header, which sends the same body to the same path with no Authorization.
 */
package nl.ralnerel.pubhopper.Helpers;

import java.util.List;

import nl.ralnerel.pubhopper.Model.Badge;
import nl.ralnerel.pubhopper.Model.Campaign;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.ChallengeLocationResponse;
import nl.ralnerel.pubhopper.Model.ChallengeResponse;
import nl.ralnerel.pubhopper.Model.Checkin;
import nl.ralnerel.pubhopper.Model.CheckinResponse;
import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.Model.HighlightResponse;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Message;
import nl.ralnerel.pubhopper.Model.NotificationResponse;
import nl.ralnerel.pubhopper.Model.NotificationStatus;
import nl.ralnerel.pubhopper.Model.Search;
import nl.ralnerel.pubhopper.Model.Stats;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserLog;
import nl.ralnerel.pubhopper.Model.UserResponse;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.Model.VenueResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's calls, on Config's paths. Authenticated calls take "Bearer " + the access token.
 */
public interface API_interface {
    // Auth
    @POST(Config.Login)
    Call<Login> login(@Body User user);

    /**
     * Register and Facebook login answer with the same Login type as login, so each sign-in route
     * ends with an access token.
     */
    @POST(Config.Register)
    Call<Login> register(@Body User user);

    @POST(Config.LoginFB)
    Call<Login> loginFacebook(@Body User user);

    /**
     * Takes only the current header and no body; the answer is parsed as a Login like the sign-in
     * calls.
     */
    @POST(Config.Refresh)
    Call<Login> refreshToken(@Header("Authorization") String auth);

    // Badges
    @GET(Config.BadgeMy)
    Call<List<Badge>> getMyBadges(@Header("Authorization") String auth);

    // Beacons
    @GET(Config.Beacons)
    Call<List<Campaign>> getCampaigns();

    // Challenges
    @POST(Config.VenueChallenges)
    Call<ChallengeResponse> getVenueChallenges(@Body Event event);

    /**
     * A null auth argument makes Retrofit leave the Authorization header out, and this holds for
     * every header parameter here.
     */
    @GET(Config.ChallengeTemplates)
    Call<ChallengeResponse> getChallengeTemplates(@Header("Authorization") String auth);

    @POST(Config.ChallengeJoin)
    Call<Challenge> joinChallenge(@Body Challenge challenge, @Header("Authorization") String auth);

    /**
     * The response body is read as a String rather than as a model object.
     */
    @POST(Config.ChallengeNotify)
    Call<String> postNotify(@Body Message message, @Header("Authorization") String auth);

    @POST(Config.ChallengeCreate)
    Call<Challenge> saveChallenge(@Body Challenge challenge, @Header("Authorization") String auth);

    @GET(Config.ChallengeLocations)
    Call<ChallengeLocationResponse> getChallengeLocations(@Header("Authorization") String auth);

    @GET(Config.Challenges)
    Call<List<Challenge>> getChallenges(@Header("Authorization") String auth);

    /**
     * The challenge goes out as the body, and the answer is a ChallengeResponse, which has both a
     * list field and a single-challenge field.
     */
    @POST(Config.ChallengeDetails)
    Call<ChallengeResponse> getChallengeDetails(@Body Challenge challenge, @Header("Authorization") String auth);

    // Venues
    @POST(Config.VenueGet)
    Call<VenueResponse> getVenue(@Body Event event);

    @GET(Config.VenueHighlights)
    Call<HighlightResponse> getHighlights(@Header("Authorization") String auth);

    @POST(Config.VenueRating)
    Call<Venue> saveRating(@Body Venue venue, @Header("Authorization") String auth);

    @POST(Config.VenueCheckin)
    Call<Venue> checkinVenue(@Body Checkin checkin, @Header("Authorization") String auth);

    @POST(Config.VenueCheckins)
    Call<CheckinResponse> getVenueCheckins(@Body Event event, @Header("Authorization") String auth);

    /**
     * The keyword travels as a query parameter beside the search body; Retrofit drops a null
     * keyword from the URL.
     */
    @POST(Config.VenueSearch)
    Call<List<Venue>> getVenueSearch(@Body Search search, @Query("keyword") String keyword);

    /**
     * This overload and the next share one path and one body type; only the Authorization header
     * differs.
     */
    @POST(Config.Venues)
    Call<VenueResponse> getVenues(@Body Search search);

    @POST(Config.Venues)
    Call<VenueResponse> getVenues(@Body Search search, @Header("Authorization") String auth);

    // Events
    @POST(Config.VenueEvents)
    Call<List<Event>> getVenueEvents(@Body Event event);

    /**
     * Unlike the venue search, this is a GET with no body, so the keyword is the only search
     * input.
     */
    @GET(Config.EventSearch)
    Call<List<Event>> getEventSearch(@Query("keyword") String keyword, @Header("Authorization") String auth);

    @POST(Config.Events)
    Call<List<Event>> getEvents(@Body Search search);

    @POST(Config.Events)
    Call<List<Event>> getEvents(@Body Search search, @Header("Authorization") String auth);

    // Users
    @GET(Config.UserStats)
    Call<List<Stats>> getUserStats(@Query("type") String type, @Header("Authorization") String auth);

    @GET(Config.UserMe)
    Call<UserResponse> getUserMe(@Header("Authorization") String auth);

    @POST(Config.UserUpdate)
    Call<User> updateUser(@Body User user, @Header("Authorization") String auth);

    @POST(Config.UserFavorites)
    Call<VenueResponse> getFavorites(@Body Search search, @Header("Authorization") String auth);

    @POST(Config.UserUnfavorite)
    Call<UserLog> saveUnfavorite(@Body UserLog log, @Header("Authorization") String auth);

    @POST(Config.UserLog)
    Call<UserLog> saveLog(@Body UserLog log, @Header("Authorization") String auth);

    /**
     * userId fills the {userId} placeholder of the path, and Retrofit rejects a null value for a
     * path parameter. The Void result means the response body is ignored.
     */
    @POST(Config.UserMessage)
    Call<Void> sendMessage(@Header("Authorization") String auth, @Path("userId") Integer userId, @Body Message message);

    @GET(Config.UserNotifications)
    Call<NotificationResponse> getNotifications(@Header("Authorization") String auth);

    /**
     * Sends the new status id for one notification, whose id fills the path, and reads the answer
     * as a NotificationResponse.
     */
    @POST(Config.UserNotification)
    Call<NotificationResponse> updateNotification(@Header("Authorization") String auth, @Path("notificationId") Integer notificationId, @Body NotificationStatus status);
}
