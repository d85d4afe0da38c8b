/*
 * Drives the application's beacon callbacks directly, in the order a scanner would call them, and
 * checks the notifications and check-ins that follow against the test backend. Each test logs in,
 * launches MainActivity so that campaigns are cached under mCampaigns, and then calls range.
 * Check-ins are observed in two places: the mCheckinVenueId and mCheckinDate preferences, and the
 * venue's check-in count as reported by the backend. Outcomes that arrive later are polled for
 * with Backend.until, and outcomes that must not happen are checked after Backend.idle.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;

import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.PubActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J29: a ranged campaign beacon notifies, and checks in where the campaign allows. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    private static final String UUID = "EBEFD083-70A2-47C8-9837-E7B5634DF524";
    private Pubhopper app;
    private SharedPreferences prefs;
    private ShadowNotificationManager notifications;
    /**
     * Only the first identifier is set, so the region matches this UUID with any major and minor;
     * range builds its beacons with the same UUID so they fall inside it.
     */
    private final Region region = new Region("PupHopperRegion", Identifier.parse(UUID), null, null);

    @Before
    public void setUp() {
        Backend.start();
        app = (Pubhopper) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Written before any activity is built, so MainActivity reads these values on its first
        // launch in campaignsCached.
        prefs.edit().putBoolean("mIntro", true).putInt("mIntroRegister", 3).commit();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The scanner's part: the device is in the region and ranges a beacon of it. */
    private void range(String minor) {
        // Reports INSIDE before delivering the ranged beacon; the beacon has major 1 and the given
        // minor, and the minor chooses the campaign (minor 1 is venue 1's beacon in the tests
        // below).
        app.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3(minor).build();
        app.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
    }

    private void campaignsCached() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until launching MainActivity has stored mCampaigns, so the ranging that follows
        // finds the campaigns already cached.
        Backend.until(() -> prefs.contains("mCampaigns"));
    }

    @Test
    public void campaignNotifiesOpensThePubAndChecksIn() {
        String token = Backend.logIn("beacon");
        campaignsCached();
        range("1");

        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Welkom bij Café De Oude Markt! Vandaag de tweede Grolsch van het huis.", shadowOf(shown).getContentText().toString());
        // The check-in is polled for because it lands after the notification is shown;
        // mCheckinDate only has to be set, and the backend count confirms exactly one check-in at
        // venue 1.
        Backend.until(() -> prefs.getInt("mCheckinVenueId", 0) == 1);
        assertTrue(prefs.getLong("mCheckinDate", 0) > 0);
        assertEquals(1, Backend.call("venue/checkins", "{\"venue_id\":1}", token).get("checkins").getAsInt());

        // Unwraps the notification's PendingIntent into the Intent it would send and launches
        // MainActivity with it, as a tap would; MainActivity must then start PubActivity and store
        // the venue under mVenue.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Backend.until(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent() != null);
        assertEquals(PubActivity.class.getName(), Ui.started(main).getComponent().getClassName());
        assertTrue(prefs.getString("mVenue", "").contains("Café De Oude Markt"));
    }

    /** A returning user, last checked in at the venue the given minutes ago, ranges the Oude Markt's (venue 1) beacon. */
    private String rangeAfterCheckin(int venueId, int minutesAgo) {
        String token = Backend.logIn("terug");
        // minutesAgo is multiplied by a long, 60_000L, so the millisecond offset is computed in
        // long arithmetic; for example, 9 * 60 = 540 minutes gives 32,400,000 ms before now.
        prefs.edit().putInt("mCheckinVenueId", venueId).putLong("mCheckinDate", System.currentTimeMillis() - minutesAgo * 60_000L).commit();
        campaignsCached();
        range("1");
        // In every returning-user case exactly one notification is shown; the cases differ only in
        // whether a check-in follows.
        assertEquals(1, notifications.size());
        return token;
    }

    @Test
    public void checkinElsewhereHoursAgoChecksInAutomatically() {
        // The last check-in was at venue 2, 180 minutes ago, so ranging venue 1 moves
        // mCheckinVenueId to 1 and the backend counts one check-in.
        String token = rangeAfterCheckin(2, 180);
        Backend.until(() -> prefs.getInt("mCheckinVenueId", 0) == 1);
        assertEquals(1, Backend.call("venue/checkins", "{\"venue_id\":1}", token).get("checkins").getAsInt());
    }

    @Test
    public void checkinHereMoreThanEightHoursAgoChecksInAgain() {
        String token = rangeAfterCheckin(1, 9 * 60);
        // This is the same venue, but 540 minutes ago, past the eight hours; the check-in date
        // must be refreshed to within the last minute.
        Backend.until(() -> prefs.getLong("mCheckinDate", 0) > System.currentTimeMillis() - 60_000);
        assertEquals(1, Backend.call("venue/checkins", "{\"venue_id\":1}", token).get("checkins").getAsInt());
    }

    @Test
    public void checkinElsewhereMinutesAgoSendsNoCheckin() {
        String token = rangeAfterCheckin(2, 10);
        // Gives the app 300 ms to act, then expects nothing: ten minutes after a check-in
        // elsewhere, no check-in is sent and mCheckinVenueId stays 2.
        Backend.idle(300);
        assertEquals(0, Backend.call("venue/checkins", "{\"venue_id\":1}", token).get("checkins").getAsInt());
        assertEquals(2, prefs.getInt("mCheckinVenueId", 0));
    }

    @Test
    public void campaignIsNotNotifiedTwiceWithinHalfAnHour() {
        Backend.logIn("twice");
        campaignsCached();
        range("2");
        assertEquals(1, notifications.size());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification was cancelled, so size() counts only what this second ranging
        // posts; zero means the campaign was not shown again.
        range("2");
        assertEquals(0, notifications.size());
        // This campaign does not check in by itself.
        Backend.idle(300);
        assertEquals(0, prefs.getInt("mCheckinVenueId", 0));
    }
}
