/*
 * Holds app-wide constants: the API base URL, the image host, a logging switch, third-party app
 * ids, a default map position and the relative endpoint paths. BASE_URL and the endpoint paths are
 * package-private, so only classes in the Helpers package can reach them. The paths are relative
 * and have no leading slash.
 */
package nl.ralnerel.pubhopper.Helpers;

public class Config {
    /**
     * ServiceGenerator keeps its own copy of this base URL; the two constants are separate. The
     * system property pubhopper.api sets both (the stand-in server in stubs/ on this machine).
     */
    static final String BASE_URL = System.getProperty("pubhopper.api", "https://app.example/api/");
    /**
     * The venue adapter prepends this to a venue's image name to build the full image URL.
     */
    public static final String IMG_URL = "https://app.example/";
    public static final String logTag = "AppLog";
    /**
     * ServiceGenerator reads this: false sets its HTTP logging interceptor to NONE, true logs full
     * request and response bodies.
     */
    public static final boolean logging = false;

    // App ID OneSignal
    public static final String oneSignalID = "YOUR_ONESIGNAL_APP_ID";
    // App ID MintData
    public static final String mintID = "YOUR_MINT_APP_ID";
    // Demolatitude
    public static final Double DefaultLat = 52.22126;
    // Demolongitude
    public static final Double DefaultLon = 6.89903;
    // Beaconic UID
    public static final String beaconicUID = "YOUR_BEACONIC_UID";

    // Auth
    static final String Login = "auth/login";
    static final String Register = "auth/register";
    static final String Refresh = "auth/refresh";
    static final String LoginFB = "auth/facebooklogin";

    // Badges
    static final String BadgeMy = "badge/mybadges";

    // Beacons
    static final String Beacons = "beacons";

    // Challenges
    static final String VenueChallenges = "challenge/getvenuechallenges";
    static final String ChallengeTemplates = "challenge/challenges";
    static final String ChallengeInvite = "challenge/invitelink";
    static final String ChallengeJoin = "challenge/joinchallenge";
    static final String ChallengeNotify = "challenge/contesters/notify";
    static final String ChallengeCreate = "challenge/createvenuechallenge";
    static final String ChallengeLocations = "challenge/locations";
    static final String MyChallenges = "challenge/mychallenges";
    static final String Challenges = "challenge/user";
    static final String ChallengeDetails = "challenge/details";

    // Venues
    static final String VenueGet = "venue/getvenue";
    static final String VenueHighlights = "venue/highlights";
    static final String VenueRatings = "venue/getratings";
    static final String VenueRating = "venue/rating";
    static final String VenueCheckin = "venue/checkin";
    static final String VenueCheckins = "venue/checkins";
    static final String VenueSearch = "venue/keywordsearch";
    static final String Venues = "venue/venues";

    // Event
    static final String VenueEvents = "event/venueevents";
    static final String EventSearch = "event/search";
    static final String Events = "event/events";

    // Users
    static final String UserStats = "user/checkins";
    /**
     * UserStats points at the user checkins path; no separate stats path exists here.
     */
    static final String UserMe = "user/me";
    static final String UserUpdate = "user/update";
    static final String UserFavorites = "user/favorites";
    static final String UserUnfavorite = "user/unfavorite";
    static final String UserLog = "user/log";
    /**
     * This path and UserNotification hold a brace placeholder that must be filled with a user or
     * notification id before the path is complete.
     */
    static final String UserMessage = "message/send/{userId}";
    static final String UserNotifications = "user/notifications";
    static final String UserNotification = "user/notification/{notificationId}";
}
