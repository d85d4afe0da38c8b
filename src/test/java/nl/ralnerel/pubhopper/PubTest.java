/*
 * Tests the pub screens end to end against the backend: the nearby list and its filters, search,
 * the map, the pub page with its links, check-in rules, rating, favourites, reused list rows and
 * deep links. setUp starts the backend and marks the intro prompts as done in the default shared
 * preferences, which every test then shares through prefs. deviceAt hands a location with a chosen
 * accuracy to the shadow LocationManager, which the screens listen to. pubScreen stores a venue
 * under mVenue the way a card tap does, and only then builds PubActivity, which reads that key.
 * Many asserts wait on server answers or on the pub screen's repeating location check instead of
 * assuming a fixed order.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.PubActivity;
import nl.ralnerel.pubhopper.Activities.PubMapActivity;
import nl.ralnerel.pubhopper.Activities.SpecialActivity;
import nl.ralnerel.pubhopper.Activities.VenueInfoActivity;
import nl.ralnerel.pubhopper.Activities.VenueMenuActivity;
import nl.ralnerel.pubhopper.Activities.VenueRateActivity;
import nl.ralnerel.pubhopper.Adapters.MenuRowListAdapter;
import nl.ralnerel.pubhopper.Adapters.VenueHighlightRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.VenueRecyclerAdapter;
import nl.ralnerel.pubhopper.Model.MenuRow;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.Model.VenueHighlight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 to J15 and J30: pubs near me, search, map, detail, links, check-in, rating, favorites, menu, special, info, deep links. */
@RunWith(RobolectricTestRunner.class)
public class PubTest {
    /**
     * Latitude, longitude of venue 1's pub; the nearby cards put it 8.7 km from ANKER.
     */
    private static final double[] OUDE_MARKT = {52.22130, 6.89910};
    /**
     * Latitude, longitude of the Anker pub; a device here sees that pub as under 100 m away.
     */
    private static final double[] ANKER = {52.26560, 6.79310};
    /**
     * Bound in setUp to the application's default preferences, the same store the activities read
     * mIntro, mVenue and the check-in keys from.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A returning user: the intro and the register prompts are done.
        prefs.edit().putBoolean("mIntro", true).putInt("mIntroRegister", 3).commit();
    }

    static void deviceAt(double[] point) {
        // 10 m accuracy is close enough for the pubs tab to search at once, unlike the 1000 m used
        // in the inaccurate-location test.
        deviceAt(point, 10);
    }

    static void deviceAt(double[] point, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager passes the location to listeners registered with it, so
        // screens already open react as to a real GPS update.
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Builds MainActivity and waits until the nearby list has at least one item, then idles 200 ms
     * so the cards are laid out before cards() reads them.
     */
    private MainActivity pubsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.pubs_near_by_recycler);
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Backend.idle(200);
        return main;
    }

    /**
     * Joins each laid-out card as "title | range", one per line; asserts compare against that
     * exact text, spacing of the range view included.
     */
    private static String cards(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.pubs_near_by_recycler);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.grid_venue_title)).getText()).append(" | ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.grid_venue_range)).getText()).append('\n');
        }
        return out.toString();
    }

    private PubActivity pub(int venueId) {
        return pubScreen(venueId).get();
    }

    /**
     * The venue is fetched with no token and parsed with the API's date format, then written back
     * by a default Gson. PubActivity must read that form, because it is the form a card tap leaves
     * in mVenue. The 1500 ms idle gives the screen time to load before asserts run.
     */
    private ActivityController<PubActivity> pubScreen(int venueId) {
        // Stored as a card's tap stores it: the API's venue written by a plain Gson.
        JsonObject json = Backend.call("venue/getvenue", "{\"venue_id\":" + venueId + "}", null).getAsJsonObject("venue");
        Venue venue = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, Venue.class);
        prefs.edit().putString("mVenue", new Gson().toJson(venue)).commit();
        ActivityController<PubActivity> pub = Robolectric.buildActivity(PubActivity.class).setup();
        Backend.idle(1500);
        return pub;
    }

    @Test
    public void pubsNearTheDeviceWithBestMatchesAndFavorites() {
        // Interest 4 makes the sports café a best match, and logging venue 2 as a favourite gives
        // the Favorites filter exactly one card.
        String token = Backend.logIn("pien");
        Backend.call("user/update", "{\"personal_interests\":\"4\"}", token);
        Backend.call("user/log", "{\"type\":\"favorite\",\"action\":\"venue\",\"venue_id\":2}", token);
        deviceAt(ANKER);
        MainActivity main = pubsTab();
        // "All" leads with the best match, then the rest by distance from the device.
        Backend.until(() -> cards(main).startsWith("Sportcafé De Tribune | Enschede   •   8.6 km\nCafé Het Anker | Hengelo   •   < 100 mtr\n"));
        assertTrue(cards(main), cards(main).contains("Kneipe Zum Grenzstein | Gronau"));

        main.findViewById(R.id.pubs_sub_near).performClick();
        Backend.idle(100);
        // The Near filter drops the best-match lead, so the closest pub comes first.
        assertTrue(cards(main), cards(main).startsWith("Café Het Anker | Hengelo   •   < 100 mtr\n"));
        main.findViewById(R.id.pubs_sub_best).performClick();
        Backend.idle(100);
        // Best lists only best matches, nearest first: 8.6, 8.7 and 16.8 km.
        assertEquals("Sportcafé De Tribune | Enschede   •   8.6 km\nCafé De Oude Markt | Enschede   •   8.7 km\nKneipe Zum Grenzstein | Gronau   •   16.8 km\n", cards(main));
        main.findViewById(R.id.pubs_sub_favorites).performClick();
        Backend.idle(100);
        assertTrue(cards(main), cards(main).startsWith("De Beiaard | Enschede"));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.pubs_near_by_recycler)).getChildCount());

        RecyclerView list = main.findViewById(R.id.pubs_near_by_recycler);
        // The tap stores the tapped venue in mVenue before it starts PubActivity; id 2 is the
        // favourite logged above.
        list.getChildAt(0).findViewById(R.id.grid_venue_card).performClick();
        assertEquals(PubActivity.class.getName(), Ui.started(main).getComponent().getClassName());
        assertEquals(2, JsonParser.parseString(prefs.getString("mVenue", "")).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void inaccurateFixWaitsForABetterOneUnlessOnlyCoarseIsAllowed() {
        // A 1000 m reading is not used while fine location is allowed, so after 1500 ms no adapter
        // is set; the 10 m reading that follows starts the search.
        deviceAt(ANKER, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1500);
        assertNull(((RecyclerView) main.findViewById(R.id.pubs_near_by_recycler)).getAdapter());
        deviceAt(ANKER);
        Backend.until(() -> cards(main).startsWith("Café Het Anker"));

        // Only the coarse location allowed: no better fix comes, so this one is searched with.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(OUDE_MARKT, 1000);
        MainActivity coarse = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.until(() -> cards(coarse).startsWith("Café De Oude Markt"));
    }

    @Test
    public void searchListsTheServersMatches() {
        MainActivity main = pubsTab();
        EditText search = main.findViewById(R.id.toolbar_search);
        // Searching with an empty field lists all six venues.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idle(300);
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.pubs_near_by_recycler)).getChildCount());

        search.setText("kneipe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.until(() -> ((RecyclerView) main.findViewById(R.id.pubs_near_by_recycler)).getChildCount() == 1);
        assertTrue(cards(main).startsWith("Kneipe Zum Grenzstein"));

        // Clearing the search must bring back the full list of six.
        main.findViewById(R.id.toolbar_search_clear).performClick();
        Backend.idle(100);
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.pubs_near_by_recycler)).getChildCount());
    }

    @Test
    public void mapShowsPubsAndOpensOne() {
        MainActivity main = pubsTab();
        main.findViewById(R.id.pubs_map).performClick();
        PubMapActivity map = (PubMapActivity) Ui.open(Ui.started(main)).get();
        Backend.until(() -> Ui.texts(map).contains("Café Het Anker"));
        for (String name : new String[]{"Café De Oude Markt", "De Beiaard", "Cocktailbar Het Vliegwiel", "Sportcafé De Tribune", "Kneipe Zum Grenzstein"}) {
            assertTrue(name, Ui.texts(map).contains(name));
        }
        TextView marker = null;
        // Markers are taken from the window's touchable TextViews whose text starts with the pub
        // name; if none matches, marker stays null and the click below throws.
        for (View v : map.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("De Beiaard")) marker = (TextView) v;
        }
        marker.performClick();
        assertEquals(PubActivity.class.getName(), Ui.started(map).getComponent().getClassName());
        assertEquals("De Beiaard", JsonParser.parseString(prefs.getString("mVenue", "")).getAsJsonObject().get("venue_name").getAsString());
    }

    /** Each footer button is seen and lies inside its row. */
    private static void footerShows(PubActivity pub, int... ids) {
        for (int id : ids) {
            View button = pub.findViewById(id);
            assertTrue(button.getWidth() > 0 && button.getRight() <= ((View) button.getParent()).getWidth());
        }
    }

    @Test
    public void pubDetailFromTheServer() {
        // The owner's challenge shows on venue 1's page, and the owner's check-in there makes the
        // total at least 1 while the signed-in user's own count stays 0.
        String owner = Backend.newUser("owner");
        Backend.call("challenge/createvenuechallenge", "{\"title\":\"Stamgast van de Markt\",\"challenge_id\":1,\"venue_id\":1,\"venue_name\":\"Café De Oude Markt\",\"end_date\":\"2099-01-01 12:00:00\",\"price_description\":\"Een rondje\"}", owner);
        String token = Backend.logIn("piet");
        Backend.call("venue/checkin", "{\"venue_id\":1,\"origin\":\"Manual\"}", owner);
        PubActivity pub = pub(1);
        Backend.until(() -> ((TextView) pub.findViewById(R.id.pub_check_in_you)).getText().toString().equals("0"));
        String texts = Ui.texts(pub);
        for (String shown : new String[]{"Café De Oude Markt", "Oude Markt 12", "7511 GB Enschede", "Speciaalbier", "Bieren", "Happy hour", "Pubquiz", "Stamgast van de Markt"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // This compares strings, not numbers: "1", "2" or "10" pass, "0" fails.
        assertTrue(((TextView) pub.findViewById(R.id.pub_check_in_total)).getText().toString().compareTo("1") >= 0);
        assertEquals(View.VISIBLE, pub.findViewById(R.id.pub_header_favorite).getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.pub_need_account).getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.pub_best_match).getVisibility());
        // A highlight's title shows in full under its icon.
        TextView highlight = ((RecyclerView) pub.findViewById(R.id.pub_highlights)).getChildAt(0).findViewById(R.id.grid_venuehighlight_title);
        // getDesiredWidth is the single-line width of the text; if it fits the space inside the
        // padding, the title is not cut off.
        assertTrue(Layout.getDesiredWidth(highlight.getText(), highlight.getPaint()) <= highlight.getWidth() - highlight.getTotalPaddingLeft() - highlight.getTotalPaddingRight());

        // A gallery image opens the full-screen viewer.
        ((RecyclerView) pub.findViewById(R.id.pub_gallery)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pub.findViewById(R.id.pub_info_layout).performClick();
        VenueInfoActivity info = (VenueInfoActivity) Ui.open(Ui.started(pub)).get();
        assertTrue(Ui.texts(info).contains("veertig bieren"));
        RecyclerView menus = pub.findViewById(R.id.pub_menus);
        menus.getChildAt(0).findViewById(R.id.grid_menu_row).performClick();
        VenueMenuActivity menu = (VenueMenuActivity) Ui.open(Ui.started(pub)).get();
        assertTrue(Ui.texts(menu), Ui.texts(menu).contains("Grolsch Premium Pilsner") && Ui.texts(menu).contains("EUR 2.80"));
        RecyclerView specials = pub.findViewById(R.id.pub_specials_recycler);
        specials.getChildAt(0).findViewById(R.id.grid_special_card).performClick();
        SpecialActivity special = (SpecialActivity) Ui.open(Ui.started(pub)).get();
        assertTrue(Ui.texts(special).contains("helft van de prijs"));
    }

    @Test
    public void loggedOutPubShowsSignUpAndNoFavorite() {
        // No one signs in here, so pub 3 shows the sign-up prompt, hides favourite and rate, and
        // its check-in button leads to RegisterActivity.
        PubActivity pub = pub(3);
        assertEquals(View.VISIBLE, pub.findViewById(R.id.pub_need_account).getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.pub_header_favorite).getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.pub_rate).getVisibility());
        pub.findViewById(R.id.pub_check_in).performClick();
        assertEquals("nl.ralnerel.pubhopper.Activities.RegisterActivity", Ui.started(pub).getComponent().getClassName());
    }

    @Test
    public void linksSendTheirIntents() {
        PubActivity pub = pub(2);
        // Venue 2 has no e-mail, so route, call and connect are the buttons it shows.
        footerShows(pub, R.id.pub_route, R.id.pub_call, R.id.pub_connect);
        pub.findViewById(R.id.pub_route).performClick();
        // The route link's destination is the pub's street, postcode and city.
        assertEquals(Uri.parse("http://maps.google.com/maps?daddr=Oude Markt 24, 7511 GB, Enschede"), Ui.started(pub).getData());
        assertEquals(View.GONE, pub.findViewById(R.id.pub_mail).getVisibility());
        pub.findViewById(R.id.pub_share).performClick();
        Intent share = Ui.started(pub);
        // Share starts a chooser; the real send intent is inside EXTRA_INTENT, and its text holds
        // the venue's invite path.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("invite/venue/BEIAARD"));
        pub.findViewById(R.id.pub_feedback).performClick();
        // The feedback mail's subject is the URL-encoded venue name, a space becoming %20.
        assertEquals("mailto:info@venues.example?subject=De%20Beiaard", Ui.started(pub).getDataString());
        pub.findViewById(R.id.pub_connect).performClick();
        assertTrue(Ui.started(pub).getDataString().contains("Ik%20raad%20een%20pub%20aan"));

        pub.findViewById(R.id.pub_call).performClick();
        // The first tap without CALL_PHONE only asks for it; after the grant, the second tap dials
        // the pub's number with ACTION_CALL.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(pub).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pub.findViewById(R.id.pub_call).performClick();
        Intent call = Ui.started(pub);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0537654321", call.getDataString());

        PubActivity claimed = pub(1);
        // Venue 1 has its own e-mail, so mail replaces connect in the footer.
        assertEquals(View.GONE, claimed.findViewById(R.id.pub_connect).getVisibility());
        footerShows(claimed, R.id.pub_route, R.id.pub_mail, R.id.pub_call);
        claimed.findViewById(R.id.pub_mail).performClick();
        // getSchemeSpecificPart drops the mailto: scheme, leaving the venue's address.
        assertEquals("info@oudemarkt.example", Ui.started(claimed).getData().getSchemeSpecificPart());

        MainActivity main = pubsTab();
        main.findViewById(R.id.pubs_suggest).performClick();
        assertTrue(Ui.started(main).getDataString().contains("Ik%20mis%20een%20pub!"));
    }

    @Test
    public void checkInAtThePubThenNotifyContesters() {
        String token = Backend.logIn("jan");
        String friend = Backend.newUser("friend");
        // A second user creates challenge 2 and the signed-in user joins it by invite token, so
        // the creator is a contester to be told of the check-in.
        JsonObject challenge = Backend.call("challenge/createvenuechallenge", "{\"title\":\"Kroegtijgers\",\"challenge_id\":2,\"end_date\":\"2099-01-01 12:00:00\"}", friend);
        Backend.call("challenge/joinchallenge", "{\"invitetoken\":\"" + challenge.get("invite").getAsString() + "\"}", token);
        deviceAt(OUDE_MARKT);
        PubActivity pub = pub(1);
        TextView button = pub.findViewById(R.id.pub_check_in);
        // At OUDE_MARKT, in range of venue 1 with no recent check-in, the button offers to check
        // in now.
        Backend.until(() -> button.getText().toString().equals("Check nu in"));
        // Read before the tap so the assert below can expect exactly one more.
        int total = Integer.parseInt(((TextView) pub.findViewById(R.id.pub_check_in_total)).getText().toString());
        button.performClick();
        Backend.until(() -> button.getText().toString().equals("Wauw, je bent ingecheckt!"));
        assertEquals("1", ((TextView) pub.findViewById(R.id.pub_check_in_you)).getText().toString());
        assertEquals(String.valueOf(total + 1), ((TextView) pub.findViewById(R.id.pub_check_in_total)).getText().toString());
        assertEquals(1, Backend.call("venue/checkins", "{\"venue_id\":1}", token).get("checkins").getAsInt());

        // After a check-in the app shows a choice. Picking item 0 notifies contesters and opens a
        // result dialog, and the friend's inbox then holds the check-in message.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Backend.until(() -> ShadowDialog.getLatestDialog() != choice);
        assertEquals("Whoop-Whoop!", shadowOf((android.app.Dialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        JsonObject inbox = Backend.call("user/notifications", "", friend);
        assertTrue(inbox.toString().contains("is ingecheckt bij Café De Oude Markt"));
    }

    @Test
    public void checkInButtonFollowsTheRules() {
        Backend.logIn("els");
        deviceAt(ANKER);
        PubActivity far = pub(1);
        TextView button = far.findViewById(R.id.pub_check_in);
        Backend.until(() -> button.getText().toString().equals("Check in als je er bent"));
        button.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Inchecken kan alleen"));

        // A check-in at venue 5 only 20 minutes ago blocks a new one elsewhere, so even in range
        // of venue 1 the button says the user is already checked in.
        prefs.edit().putLong("mCheckinDate", System.currentTimeMillis() - 20 * 60_000L).putInt("mCheckinVenueId", 5).commit();
        deviceAt(OUDE_MARKT);
        Backend.until(() -> button.getText().toString().equals("Je bent al ingecheckt"));
        // A check-in at venue 1 seven hours ago still counts as current; nine hours ago it no
        // longer does, so the cut-off lies between 7 and 9 hours.
        prefs.edit().putLong("mCheckinDate", System.currentTimeMillis() - 7 * 3600_000L).putInt("mCheckinVenueId", 1).commit();
        Backend.until(() -> button.getText().toString().equals("Wauw, je bent ingecheckt!"));
        prefs.edit().putLong("mCheckinDate", System.currentTimeMillis() - 9 * 3600_000L).commit();
        Backend.until(() -> button.getText().toString().equals("Check nu in"));
    }

    @Test
    public void backOnThePubTheRangeIsCheckedAgain() {
        Backend.logIn("terug");
        deviceAt(ANKER);
        ActivityController<PubActivity> screen = pubScreen(1);
        TextView button = screen.get().findViewById(R.id.pub_check_in);
        Backend.until(() -> button.getText().toString().equals("Check in als je er bent"));
        // The user shares the pub, walks there meanwhile and comes back to the screen.
        screen.pause().stop();
        deviceAt(OUDE_MARKT);
        Backend.idle(2500);
        screen.restart().resume();
        Backend.until(() -> button.getText().toString().equals("Check nu in"));
    }

    @Test
    public void reusedRowsShowTheirOwnPubMenuAndHighlight() {
        Context app = RuntimeEnvironment.getApplication();
        // Venue 0 has only a name; venue 1 adds rating, distance, city and best match. Binding 0
        // and then 1 in the same card must show every view that venue 0 hid.
        List<Venue> venues = Ui.models(Venue.class, "[{\"venue_name\":\"Kaal\"},{\"venue_name\":\"De Beiaard\",\"rating\":4.0,\"rating_amount\":3,\"distance\":0.5,\"location_city\":\"Enschede\"}]");
        venues.get(1).setBestMatch(true);
        View card = Ui.reused(new VenueRecyclerAdapter(app, venues, null), 0, 1);
        for (int id : new int[]{R.id.grid_venue_best, R.id.grid_venue_rating_score, R.id.grid_venue_rating, R.id.grid_venue_rating_count, R.id.grid_venue_range}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }

        // The first highlight has no title and the second has one, so a reused cell must show its
        // title again.
        List<VenueHighlight> highlights = Ui.models(VenueHighlight.class, "[{\"highlight\":{\"id\":1}},{\"highlight\":{\"id\":2,\"title\":\"Terras\"}}]");
        assertEquals(View.VISIBLE, Ui.reused(new VenueHighlightRecyclerAdapter(app, highlights), 0, 1).findViewById(R.id.grid_venuehighlight_title).getVisibility());

        MenuRowListAdapter menu = new MenuRowListAdapter(app, Ui.models(MenuRow.class, "[{\"title\":\"Bitterballen\",\"price\":\"6.5\",\"currency\":\"EUR\"},{\"title\":\"Kaasplank\",\"description\":\"Drie kazen\"}]"));
        FrameLayout list = new FrameLayout(app);
        // getView(0, null) inflates a row for an item with a price; passed back as convertView for
        // position 1, it must clear the price and show the description.
        View row = menu.getView(1, menu.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.row_menurow_price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_menurow_description).getVisibility());
    }

    @Test
    public void noChallengeMeansTheOtherText() {
        Backend.logIn("loner");
        deviceAt(OUDE_MARKT);
        // No challenge is joined in this test, so picking item 0 after check-in leads to the error
        // title instead.
        PubActivity pub = pub(1);
        TextView button = pub.findViewById(R.id.pub_check_in);
        Backend.until(() -> button.getText().toString().equals("Check nu in"));
        button.performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Backend.until(() -> ShadowDialog.getLatestDialog() != choice);
        assertEquals("Oeps, er ging iets mis!", shadowOf((android.app.Dialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void rateAPub() {
        String token = Backend.logIn("rita");
        PubActivity pub = pub(4);
        pub.findViewById(R.id.pub_rate).performClick();
        VenueRateActivity rate = (VenueRateActivity) Ui.open(Ui.started(pub)).get();
        ((android.widget.RatingBar) rate.findViewById(R.id.pub_rate_rating_bar)).setRating(4);
        ((EditText) rate.findViewById(R.id.pub_rate_edit)).setText("Goede sfeer");
        rate.findViewById(R.id.pub_rate_send).performClick();
        Backend.until(() -> rate.isFinishing());
        JsonObject venue = Backend.call("venue/getvenue", "{\"venue_id\":4}", token).getAsJsonObject("venue");
        assertEquals(1, venue.get("rating_amount").getAsInt());

        PubActivity again = pub(4);
        Backend.until(() -> ((TextView) again.findViewById(R.id.pub_rating_count)).getText().toString().equals("(1)"));
        // Either separator is accepted, since the score is formatted in the device's locale: 4.0
        // or 4,0.
        assertTrue(((TextView) again.findViewById(R.id.pub_rating_score)).getText().toString().matches("4[.,]0"));
    }

    @Test
    public void favoriteAndUnfavoriteFollowTheServer() {
        String token = Backend.logIn("fien");
        deviceAt(OUDE_MARKT);
        PubActivity pub = pub(3);
        View heart = pub.findViewById(R.id.pub_header_favorite);
        // Each tap is checked against the server's favourites list, not the heart's look.
        heart.performClick();
        Backend.until(() -> Backend.call("user/favorites", "{\"lati\":52.2,\"longi\":6.9}", token).getAsJsonArray("favorites").size() == 1);
        // The location loop rebinds the heart every two seconds; it must stay as set.
        Backend.idle(2500);
        heart.performClick();
        Backend.until(() -> Backend.call("user/favorites", "{\"lati\":52.2,\"longi\":6.9}", token).getAsJsonArray("favorites").size() == 0);
        Backend.idle(2500);
        heart.performClick();
        Backend.until(() -> Backend.call("user/favorites", "{\"lati\":52.2,\"longi\":6.9}", token).getAsJsonArray("favorites").size() == 1);
    }

    @Test
    public void deepLinkAndNotificationOpenThePub() {
        // The deep link carries the venue id Base64-encoded without line breaks; "5" opens venue
        // 5's pub.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pubhop://venue=" + Base64.encodeToString("5".getBytes(), Base64.NO_WRAP)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Backend.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PubActivity.class.getName(), Ui.started(main).getComponent().getClassName());
        assertEquals("Café Het Anker", JsonParser.parseString(prefs.getString("mVenue", "")).getAsJsonObject().get("venue_name").getAsString());

        // A link whose venue is no number, or no Base64, opens nothing.
        for (String venue : new String[]{Base64.encodeToString("vijf".getBytes(), Base64.NO_WRAP), "%%%"}) {
            MainActivity bad = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pubhop://venue=" + venue))).setup().get();
            Backend.idle(300);
            assertNull(shadowOf(bad).getNextStartedActivity());
        }

        // A notification passes the venue id as a string extra, "6" here, instead of through a
        // link.
        MainActivity fromNotification = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("venueId", "6")).setup().get();
        Backend.until(() -> shadowOf(fromNotification).peekNextStartedActivity() != null);
        assertEquals("Kneipe Zum Grenzstein", JsonParser.parseString(prefs.getString("mVenue", "")).getAsJsonObject().get("venue_name").getAsString());
    }
}
