/*
 * Checks the profile screen, its interest editor and the check-in stats screens against data the
 * test builds on the backend. The test opens each stats screen before anyone is signed in. It then
 * logs a user in and gives them a birthdate, one interest and four check-ins at three pubs. Next
 * it plants an out-of-date user in shared preferences and opens the profile from MainActivity. The
 * interests are toggled through the edit screen and confirmed on the server. The pubs, cities,
 * countries and map screens are opened last from the profile, each awaited until its row count
 * matches the check-ins. The rows helper turns a stats list into text so these counts and orders
 * can be asserted.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.ProfileActivity;
import nl.ralnerel.pubhopper.Activities.ProfileCheckinCitiesActivity;
import nl.ralnerel.pubhopper.Activities.ProfileCheckinCountriesActivity;
import nl.ralnerel.pubhopper.Activities.ProfileCheckinMapActivity;
import nl.ralnerel.pubhopper.Activities.ProfileCheckinPubsActivity;
import nl.ralnerel.pubhopper.Adapters.HighlightRecyclerAdapter;
import nl.ralnerel.pubhopper.Model.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J26: the profile, its interests and its check-in stats. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Flattens a stats list: each laid-out row gives its title, subtitle and number, each followed
     * by a space, and each row ends in ';'. Two rows give "A x 2 ;B y 1 ;", and split(";") on that
     * yields 2, because Java drops the trailing empty part. An empty list gives "", whose split
     * has length 1, so a count of 1 cannot tell one row from none. Only children currently
     * attached are read, not the adapter's full item count.
     */
    private static String rows(Activity screen, int recycler) {
        RecyclerView list = screen.findViewById(recycler);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.grid_stats_title, R.id.grid_stats_subtitle, R.id.grid_stats_number}) {
                out.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
            out.append(';');
        }
        return out.toString();
    }

    @Test
    public void profileInterestsAndStats() {
        Backend.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // mIntro true and mIntroRegister 3 mark the intro and the register prompts as already
        // shown, so MainActivity opens on its tabs rather than on those prompts.
        prefs.edit().putBoolean("mIntro", true).putInt("mIntroRegister", 3).commit();
        // With no one signed in, the stats screens open empty.
        for (Class<? extends Activity> stats : java.util.List.of(ProfileCheckinPubsActivity.class, ProfileCheckinCitiesActivity.class, ProfileCheckinCountriesActivity.class, ProfileCheckinMapActivity.class)) {
            // setup() runs create, start and resume; the loop passes as long as each screen gets
            // through them with no user signed in.
            Robolectric.buildActivity(stats).setup();
        }
        Backend.idle(100);
        String token = Backend.logIn("lotte");
        // personal_interests is a comma-separated string of highlight ids; it starts as just 2.
        Backend.call("user/update", "{\"birthdate\":\"1990-03-07\",\"personal_interests\":\"2\"}", token);
        // Each entry is venueId:date. Venue 1 appears twice, so the four check-ins cover three
        // pubs and give venue 1 a count of 2, which the pubs list later leads with.
        for (String visit : new String[]{"1:2026-01-02", "5:2026-01-03", "6:2026-01-04", "1:2026-01-05"}) {
            String[] v = visit.split(":");
            // The date part gets a fixed 21:00:00 appended, giving the date-time form the API's
            // checkin_date takes.
            Backend.call("venue/checkin", "{\"venue_id\":" + v[0] + ",\"checkin_date\":\"" + v[1] + " 21:00:00\"}", token);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1000);
        // The device's copy of the user predates the birthdate; the server's has it.
        JsonObject stale = Backend.call("user/me", "", token).getAsJsonObject("user");
        // Dropping birthdate from the server's own answer and saving that as mUser makes the
        // device copy out of date; the later check for 1990 passes only if the profile screen
        // takes the user from the server.
        stale.remove("birthdate");
        prefs.edit().putString("mUser", stale.toString()).commit();
        main.findViewById(R.id.toolbar_profile).performClick();
        ProfileActivity profile = (ProfileActivity) Ui.open(Ui.started(main)).get();
        RecyclerView interests = profile.findViewById(R.id.profile_interests);
        // Reading children before the adapter is bound would find none, so the wait covers both
        // the adapter and all six cells.
        Backend.until(() -> interests.getAdapter() != null && interests.getChildCount() == 6);
        String texts = Ui.texts(profile);
        assertTrue(texts, texts.contains("lotte") && texts.contains("Test User") && texts.contains("1990"));
        // The cell at position 1 is a chosen interest and must differ from the menu grey; the cell
        // at position 3 is not chosen and must be exactly that grey.
        int grey = profile.getResources().getColor(R.color.colorGreyMenu);
        assertNotEquals(grey, ((TextView) interests.getChildAt(1).findViewById(R.id.grid_highlight_title)).getCurrentTextColor());
        assertEquals(grey, ((TextView) interests.getChildAt(3).findViewById(R.id.grid_highlight_title)).getCurrentTextColor());

        profile.findViewById(R.id.profile_interests_edit).performClick();
        Activity edit = Ui.open(Ui.started(profile)).get();
        RecyclerView rows = edit.findViewById(R.id.profile_interests_recycler);
        Backend.idle(100);
        // Row 3 is highlight 4. Tapping it adds 4 to the saved set, and the wait accepts 2,4 or
        // 4,2 because only which ids are present matters.
        rows.getChildAt(3).findViewById(R.id.row_highlight).performClick();
        // String.matches needs the whole value to fit, so a third id or a stray comma keeps this
        // waiting.
        Backend.until(() -> Backend.call("user/me", "", token).getAsJsonObject("user").get("personal_interests").getAsString().matches("2,4|4,2"));
        // The best matches of the Pubs tab follow: the sports café has highlight 4.
        assertTrue(Backend.call("venue/venues", "{\"lati\":52.22,\"longi\":6.89}", token).getAsJsonArray("best_matches").toString().contains("Sportcafé De Tribune"));
        // Row 1 is highlight 2; tapping it again removes it, and the wait holds until no 2 remains
        // in the server's string.
        rows.getChildAt(1).findViewById(R.id.row_highlight).performClick();
        Backend.until(() -> !Backend.call("user/me", "", token).getAsJsonObject("user").get("personal_interests").getAsString().contains("2"));
        Backend.idle(100);
        // Opened again, the screen shows the interests just saved.
        profile.findViewById(R.id.profile_interests_edit).performClick();
        RecyclerView again = Ui.open(Ui.started(profile)).get().findViewById(R.id.profile_interests_recycler);
        Backend.idle(100);
        // A reopened editor must mark highlight 4 as checked and highlight 2 as not, which shows
        // it read the saved set rather than the one it started with.
        assertEquals(View.VISIBLE, again.getChildAt(3).findViewById(R.id.row_highlight_check).getVisibility());
        assertEquals(View.GONE, again.getChildAt(1).findViewById(R.id.row_highlight_check).getVisibility());

        // A reused cell of an interest is not left grey.
        java.util.List<Highlight> highlights = Ui.models(Highlight.class, "[{\"id\":1,\"title\":\"Bier\"},{\"id\":2,\"title\":\"Sport\"}]");
        // With "2" chosen, Bier (id 1) is unchosen and Sport (id 2) is chosen. The assert compares
        // a cell bound straight to position 1 with one that held position 0 first, so a grey set
        // for the unchosen item must not carry over.
        HighlightRecyclerAdapter adapter = new HighlightRecyclerAdapter(profile, highlights, "2");
        assertEquals(((TextView) Ui.reused(adapter, 1).findViewById(R.id.grid_highlight_title)).getCurrentTextColor(), ((TextView) Ui.reused(adapter, 0, 1).findViewById(R.id.grid_highlight_title)).getCurrentTextColor());

        profile.findViewById(R.id.profile_checkins_pubs).performClick();
        Activity pubs = Ui.open(Ui.started(profile)).get();
        // Three rows for three distinct pubs out of four check-ins.
        Backend.until(() -> rows(pubs, R.id.profile_checkin_pubs_recycler).split(";").length == 3);
        // Venue 1, checked in twice, must lead the list with its count of 2.
        assertTrue(rows(pubs, R.id.profile_checkin_pubs_recycler).startsWith("Café De Oude Markt Enschede 2 ;"));
        profile.findViewById(R.id.profile_checkins_cities).performClick();
        Activity cities = Ui.open(Ui.started(profile)).get();
        // Three rows, one each for Enschede, Hengelo and Gronau, the cities the check-in pubs lie
        // in.
        Backend.until(() -> rows(cities, R.id.profile_checkin_cities_recycler).split(";").length == 3);
        profile.findViewById(R.id.profile_checkins_countries).performClick();
        Activity countries = Ui.open(Ui.started(profile)).get();
        // Two rows because the Gronau pub lies in another country; Nederland must come first.
        Backend.until(() -> rows(countries, R.id.profile_checkin_countries_recycler).split(";").length == 2);
        assertTrue(rows(countries, R.id.profile_checkin_countries_recycler), rows(countries, R.id.profile_checkin_countries_recycler).startsWith("Nederland"));
        // The map: a marker a pub, with its city and count.
        profile.findViewById(R.id.profile_checkins_map).performClick();
        ProfileCheckinMapActivity map = (ProfileCheckinMapActivity) Ui.open(Ui.started(profile)).get();
        // Each marker's text is the pub name, a newline, the city, a spaced bullet and the user's
        // check-in count there.
        Backend.until(() -> Ui.texts(map).contains("Kneipe Zum Grenzstein\nGronau   •   1"));
        assertTrue(Ui.texts(map), Ui.texts(map).contains("Café De Oude Markt\nEnschede   •   2") && Ui.texts(map).contains("Café Het Anker\nHengelo   •   1"));
    }
}
