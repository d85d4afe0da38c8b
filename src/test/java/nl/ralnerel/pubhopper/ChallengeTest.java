/*
 * Exercises the challenge screens against the test backend: the challenges tab with its
 * sub-filters and search, a challenge's detail screen with join, ranking, invite and countdown,
 * invite deep links, and the four-step creation wizard. Challenges are created directly through
 * the backend API by create, and the tab's cards are read back as text by titles. Screens pass
 * state through default shared preferences: mChallenge holds the challenge a detail screen shows,
 * and mNewChallenge holds the wizard's draft. Several tests therefore seed those keys and build an
 * activity directly instead of navigating to it. Each started activity is taken from a Robolectric
 * shadow and opened with Ui.open to follow the flow.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.ChallengeActivity;
import nl.ralnerel.pubhopper.Activities.ChallengeCelebrateActivity;
import nl.ralnerel.pubhopper.Activities.ChallengeCreate1Activity;
import nl.ralnerel.pubhopper.Activities.ChallengeCreate3Activity;
import nl.ralnerel.pubhopper.Activities.ChallengeCreate4Activity;
import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.PubSelectActivity;
import nl.ralnerel.pubhopper.Adapters.ContesterRecyclerAdapter;
import nl.ralnerel.pubhopper.Model.Contester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19 my challenges, J20 a challenge's detail, J21 joining by invite link, J22 creating one. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the request JSON by string concatenation, so title and endDate must contain no
     * quotes; endDate uses the yyyy-MM-dd HH:mm:ss form, challenge_id is always 2 and the prize is
     * fixed.
     */
    private static JsonObject create(String token, String title, String endDate) {
        return Backend.call("challenge/createvenuechallenge", "{\"title\":\"" + title + "\",\"challenge_id\":2,\"end_date\":\"" + endDate + "\",\"price_description\":\"Een rondje\"}", token);
    }

    /**
     * Joins the title of each attached child of the recycler, each followed by ';'; two cards give
     * "A;B;", and an empty list gives "".
     */
    private static String titles(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.challenges_recycler);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.grid_challenge_title)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void myChallengesWithWonExpiredAndSearch() throws InterruptedException {
        String token = Backend.logIn("wim");
        // The end date is two seconds ahead, and together with the 2.5 s sleep below, "Snelle
        // ronde" has already expired when the tab loads, while "Lange adem" runs until 2099.
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 2000));
        create(token, "Snelle ronde", soon);
        Backend.call("venue/checkin", "{\"venue_id\":3}", token);
        create(token, "Lange adem", "2099-01-01 12:00:00");
        Thread.sleep(2500);

        MainActivity main = Ui.tab(R.id.tab_challenges);
        // The default list shows only the running challenge; the won and expired sub-filters each
        // show only the expired one.
        Backend.until(() -> titles(main).equals("Lange adem;"));
        assertEquals(View.GONE, main.findViewById(R.id.challenges_need_account).getVisibility());
        main.findViewById(R.id.challenges_sub_won).performClick();
        // The short idle lets the list re-render for the new sub-filter before titles reads it.
        Backend.idle(100);
        assertEquals("Snelle ronde;", titles(main));
        main.findViewById(R.id.challenges_sub_expired).performClick();
        Backend.idle(100);
        assertEquals("Snelle ronde;", titles(main));

        EditText search = main.findViewById(R.id.toolbar_search);
        search.setText("adem");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.until(() -> titles(main).equals("Lange adem;"));
        search.setText("quiz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match empties the list, so titles returns an empty string.
        Backend.until(() -> titles(main).isEmpty());

        // The test switches back to the all sub-filter so that the first card is "Lange adem", and
        // clicking that card opens it in ChallengeActivity.
        main.findViewById(R.id.challenges_sub_all).performClick();
        Backend.idle(100);
        ((RecyclerView) main.findViewById(R.id.challenges_recycler)).getChildAt(0).findViewById(R.id.grid_challenge_card).performClick();
        ChallengeActivity detail = (ChallengeActivity) Ui.open(Ui.started(main)).get();
        assertTrue(Ui.texts(detail).contains("Lange adem"));
    }

    @Test
    public void noChallengesAtAllSaysSo() {
        Backend.logIn("nul");
        MainActivity main = Ui.tab(R.id.tab_challenges);
        EditText search = main.findViewById(R.id.toolbar_search);
        search.setText("bier");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no challenges to show, the search result is reported by a toast, which is polled
        // for.
        Backend.until(() -> "Geen challenges gevonden".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutChallengesShowSignUp() {
        // Ui.tabScreen returns the controller rather than the activity, so the test can drive
        // pause, stop, restart and resume itself.
        ActivityController<MainActivity> main = Ui.tabScreen(R.id.tab_challenges);
        View prompt = main.get().findViewById(R.id.challenges_need_account);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.challenges_start).getVisibility());

        // Signing up from the prompt and coming back offers to start a challenge.
        main.get().findViewById(R.id.challenges_sign_up).performClick();
        // The user logs in while the screen is stopped, so restart and resume must re-check the
        // login; the same prompt view must then be hidden and the start button shown.
        main.pause().stop();
        Backend.logIn("aanmelder");
        main.restart().resume();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.challenges_start).getVisibility());
    }

    @Test
    public void joinFromTheDetailShowsTheRanking() {
        String owner = Backend.newUser("baas");
        JsonObject challenge = create(owner, "Rondje Enschede", "2099-01-01 12:00:00");
        Backend.call("venue/checkin", "{\"venue_id\":2}", owner);
        String token = Backend.logIn("gast");
        // mChallenge is seeded with the backend's JSON for the challenge, because
        // ChallengeActivity is built below without an intent and shows the challenge stored there.
        prefs.edit().putString("mChallenge", challenge.toString()).commit();
        ActivityController<ChallengeActivity> screen = Robolectric.buildActivity(ChallengeActivity.class).setup();
        ChallengeActivity detail = screen.get();
        // The idle lets the detail screen load the prize and the participants before their texts
        // are read.
        Backend.idle(500);
        assertTrue(Ui.texts(detail).contains("Een rondje"));
        assertTrue(Ui.texts(detail).contains("Test User"));

        detail.findViewById(R.id.challenge_join).performClick();
        RecyclerView ranking = detail.findViewById(R.id.challenge_ranking);
        // Waits for two ranking rows: the owner, who has one point from the check-in at venue 2,
        // and the user who has just joined.
        Backend.until(() -> ranking.getAdapter() != null && ranking.getChildCount() == 2);
        // Most points first: the owner's check-in; the new contester's row is marked.
        assertEquals("1", ((TextView) ranking.getChildAt(0).findViewById(R.id.grid_contester_point)).getText().toString().replaceAll("\\D", ""));
        View mine = ranking.getChildAt(1).findViewById(R.id.grid_contester_layout);
        // The signed-in user's row is marked by a yellow ColorDrawable background.
        assertEquals(detail.getResources().getColor(R.color.colorYellow), ((ColorDrawable) mine.getBackground()).getColor());
        assertTrue(Backend.text("challenge/user", "", token).contains("Rondje Enschede"));

        detail.findViewById(R.id.challenge_invite).performClick();
        String text = Ui.started(detail).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain the app's invite URL ending in the invite code the backend
        // returned for this challenge.
        assertTrue(text, text.contains("https://app-host.example/invite/" + challenge.get("invite").getAsString()));

        // The countdown ends with the screen.
        screen.pause().stop().destroy();
        // After destroy, the seconds digit is read, and it must be unchanged 1.5 s later, which
        // shows the countdown stopped with the screen.
        TextView seconds = detail.findViewById(R.id.challenge_timer_sec2);
        String left = seconds.getText().toString();
        Backend.idle(1500);
        assertEquals(left, seconds.getText().toString());
    }

    @Test
    public void rankingRowsShowTheirOwnPlaceWhenReused() {
        List<Contester> contesters = Ui.models(Contester.class, "[{\"user\":{\"id\":1,\"nickname\":\"een\"},\"points\":5},{\"user\":{\"id\":2,\"nickname\":\"twee\"},\"points\":4},"
                + "{\"user\":{\"id\":3,\"nickname\":\"drie\"},\"points\":3},{\"user\":{\"id\":4,\"nickname\":\"vier\"},\"points\":2},{\"user\":{\"id\":5,\"nickname\":\"vijf\"},\"points\":1}]");
        // Ui.reused binds positions 0, 1 and 4 in turn into one row view; the row must end up
        // showing only position 4, with no background or image left over from the earlier binds.
        View row = Ui.reused(new ContesterRecyclerAdapter(RuntimeEnvironment.getApplication(), contesters), 0, 1, 4);
        assertNull(row.findViewById(R.id.grid_contester_layout).getBackground());
        assertNull(((android.widget.ImageView) row.findViewById(R.id.grid_contester_image)).getDrawable());
        assertEquals("vijf", ((TextView) row.findViewById(R.id.grid_contester_name)).getText().toString());
    }

    @Test
    public void inviteLinkJoinsAndCelebrates() {
        String owner = Backend.newUser("host");
        JsonObject challenge = create(owner, "Uitnodiging", "2099-01-01 12:00:00");
        String token = Backend.logIn("genodigde");
        // The deep link carries the invite code, Base64-encoded with NO_WRAP so there are no line
        // breaks, after "invite="; opening it must join the challenge and move on to
        // ChallengeCelebrateActivity.
        String link = "pubhop://invite=" + Base64.encodeToString(challenge.get("invite").getAsString().getBytes(), Base64.NO_WRAP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Polled because the celebrate screen is started only after the join has gone through the
        // backend.
        Backend.until(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent().getClassName().contains("Celebrate"));
        ChallengeCelebrateActivity celebrate = (ChallengeCelebrateActivity) Ui.open(Ui.started(main)).get();
        assertTrue(Backend.text("challenge/user", "", token).contains("Uitnodiging"));

        Backend.idle(500);
        // The challenge button stores the challenge under mChallenge and opens ChallengeActivity;
        // the pub button leads back to MainActivity.
        celebrate.findViewById(R.id.challenge_celebrate_challenge).performClick();
        Intent open = Ui.started(celebrate);
        assertEquals(ChallengeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(prefs.getString("mChallenge", "").contains("Uitnodiging"));
        celebrate.findViewById(R.id.challenge_celebrate_pub).performClick();
        assertEquals(MainActivity.class.getName(), Ui.started(celebrate).getComponent().getClassName());
    }

    /**
     * The month in DatePickerDialog is zero-based, so updateDate(2031, 5, 20) is 20 June 2031;
     * confirming the date brings up a time dialog, and 21:30 completes the end date.
     */
    private static void pickEndDate(Activity step3) {
        step3.findViewById(R.id.challenge_create3_enddate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 5, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the time dialog appear after the date is confirmed, so getLatestDialog
        // returns the time dialog and not the date dialog.
        Backend.idle(50);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createAChallengeInFourSteps() {
        String token = Backend.logIn("maker");
        MainActivity main = Ui.tab(R.id.tab_challenges);
        main.findViewById(R.id.challenges_start).performClick();
        ChallengeCreate1Activity step1 = (ChallengeCreate1Activity) Ui.open(Ui.started(main)).get();
        ((EditText) step1.findViewById(R.id.challenge_create1_name)).setText("Stamgast gezocht");
        step1.findViewById(R.id.challenge_create1_next).performClick();

        Activity step2 = Ui.open(Ui.started(step1)).get();
        RecyclerView templates = step2.findViewById(R.id.challenge_create2_recycler);
        // Waits until all five templates are loaded, then idles so the child views exist before
        // the first template is clicked.
        Backend.until(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() == 5);
        Backend.idle(100);
        templates.getChildAt(0).findViewById(R.id.grid_challenge_template_card).performClick();
        step2.findViewById(R.id.challenge_create2_next).performClick();

        Activity step3 = Ui.open(Ui.started(step2)).get();
        // With the first template chosen, step 3 hides the visits field.
        assertEquals(View.GONE, step3.findViewById(R.id.challenge_create3_visits).getVisibility());
        step3.findViewById(R.id.challenge_create3_pub).performClick();
        // Pub selection is started for a result; the test delivers that result itself with request
        // code 1111, and the first of the six venues then fills the pub field.
        PubSelectActivity select = (PubSelectActivity) Ui.open(shadowOf(step3).getNextStartedActivityForResult().intent).get();
        RecyclerView pubs = select.findViewById(R.id.pub_select_recycler);
        Backend.until(() -> pubs.getChildCount() == 6);
        pubs.getChildAt(0).findViewById(R.id.grid_venue_card).performClick();
        shadowOf(step3).receiveResult(new Intent(step3, PubSelectActivity.class), 1111, shadowOf(select).getResultIntent());
        assertEquals("Café De Oude Markt", ((EditText) step3.findViewById(R.id.challenge_create3_pub)).getText().toString());
        pickEndDate(step3);
        ((EditText) step3.findViewById(R.id.challenge_create3_price)).setText("Een krat bier");
        step3.findViewById(R.id.challenge_create3_next).performClick();

        Activity step4 = Ui.open(Ui.started(step3)).get();
        assertTrue(Ui.texts(step4).contains("Stamgast gezocht"));
        // Back to step 3 restores the draft, end date included.
        step4.findViewById(R.id.challenge_create4_back).performClick();
        // Going back from the preview starts step 3 anew, and it must rebuild the form from the
        // mNewChallenge draft, with the end date shown as dd-MM-yyyy HH:mm.
        Activity again = Ui.open(Ui.started(step4)).get();
        assertEquals("20-06-2031 21:30", ((EditText) again.findViewById(R.id.challenge_create3_enddate)).getText().toString());
        again.findViewById(R.id.challenge_create3_next).performClick();
        Activity preview = Ui.open(Ui.started(again)).get();
        preview.findViewById(R.id.challenge_create4_create).performClick();

        // Creating the challenge finishes the preview and opens ChallengeActivity. The draft is
        // cleared to "", because the default "x" would be returned if the key were removed. The
        // backend stores the end date in server form together with venue 1.
        Backend.until(() -> preview.isFinishing());
        assertEquals(ChallengeActivity.class.getName(), Ui.started(preview).getComponent().getClassName());
        assertEquals("", prefs.getString("mNewChallenge", "x"));
        String mine = Backend.text("challenge/user", "", token);
        assertTrue(mine, mine.contains("\"end_date\":\"2031-06-20 21:30:00\"") && mine.contains("\"venue_id\":1"));
    }

    @Test
    public void wizardStepsOpenWithoutDraftTypeLoginOrUser() {
        // Step 3 without a draft takes a price.
        ChallengeCreate3Activity step3 = Robolectric.buildActivity(ChallengeCreate3Activity.class).setup().get();
        ((EditText) step3.findViewById(R.id.challenge_create3_price)).setText("Een rondje");

        // Step 4 shows a draft with no one signed in on the device.
        JsonObject draft = new JsonObject();
        // No user is logged in here; step 4 must still show the title from a draft that has only a
        // title and a template.
        draft.addProperty("title", "Zonder account");
        draft.addProperty("challenge_id", 2);
        prefs.edit().putString("mNewChallenge", new Gson().toJson(draft)).commit();
        ChallengeCreate4Activity step4 = Robolectric.buildActivity(ChallengeCreate4Activity.class).setup().get();
        assertTrue(Ui.texts(step4).contains("Zonder account"));
    }

    @Test
    public void refusedChallengeCanBeCreatedAgain() {
        Backend.logIn("laatkomer");
        JsonObject draft = new JsonObject();
        draft.addProperty("title", "Te laat");
        draft.addProperty("challenge_id", 2);
        draft.addProperty("end_date", "2020-01-01 12:00:00");
        prefs.edit().putString("mNewChallenge", new Gson().toJson(draft)).commit();
        // The draft's end date has already passed, so the server is expected to refuse the create
        // request.
        ChallengeCreate4Activity step4 = Robolectric.buildActivity(ChallengeCreate4Activity.class).setup().get();
        View create = step4.findViewById(R.id.challenge_create4_create);
        create.performClick();
        // The button is disabled as soon as it is clicked; polling until it is enabled again,
        // while the screen does not finish, shows that the refusal leaves the draft editable.
        assertFalse(create.isEnabled());
        // The server refuses the end date that has passed, and again after the token's refresh.
        Backend.until(create::isEnabled);
        assertFalse(step4.isFinishing());
    }

    @Test
    public void cityPickerListsTheServersCities() {
        Backend.logIn("stad");
        JsonObject draft = new JsonObject();
        // With challenge_id 5 in the draft, step 3 offers the location field, which opens the city
        // picker for a result.
        draft.addProperty("challenge_id", 5);
        prefs.edit().putString("mNewChallenge", new Gson().toJson(draft)).commit();
        ChallengeCreate3Activity step3 = Robolectric.buildActivity(ChallengeCreate3Activity.class).setup().get();
        step3.findViewById(R.id.challenge_create3_location).performClick();
        Activity picker = Ui.open(shadowOf(step3).getNextStartedActivityForResult().intent).get();
        RecyclerView cities = picker.findViewById(R.id.location_select_recycler);
        // The server lists three cities; after the keyword "hen" only one row remains, and that
        // row is picked.
        Backend.until(() -> cities.getChildCount() == 3);
        ((EditText) picker.findViewById(R.id.location_select_keyword)).setText("hen");
        Backend.idle(100);
        assertEquals(1, cities.getChildCount());
        cities.getChildAt(0).findViewById(R.id.grid_location_layout).performClick();
        // The result is delivered by hand with request code 2222, and step 3 must fill its
        // location field from it.
        shadowOf(step3).receiveResult(new Intent(step3, nl.ralnerel.pubhopper.Activities.LocationSelectActivity.class), 2222, shadowOf(picker).getResultIntent());
        assertEquals("Hengelo", ((EditText) step3.findViewById(R.id.challenge_create3_location)).getText().toString());
    }

    @Test
    public void fewerThanTenVisitsAreRefused() {
        Backend.logIn("teller");
        JsonObject draft = new JsonObject();
        draft.addProperty("title", "Veel pubs");
        // With challenge_id 3, step 3 shows the visits field; entering 4 in an otherwise complete
        // form must set the error "Minimaal 10" and start no next step.
        draft.addProperty("challenge_id", 3);
        prefs.edit().putString("mNewChallenge", new Gson().toJson(draft)).commit();
        ChallengeCreate3Activity step3 = Robolectric.buildActivity(ChallengeCreate3Activity.class).setup().get();
        ((EditText) step3.findViewById(R.id.challenge_create3_visits)).setText("4");
        pickEndDate(step3);
        ((EditText) step3.findViewById(R.id.challenge_create3_price)).setText("Eeuwige roem");
        step3.findViewById(R.id.challenge_create3_next).performClick();
        Backend.idle(200);
        assertEquals("Minimaal 10", ((EditText) step3.findViewById(R.id.challenge_create3_visits)).getError().toString());
        assertTrue(shadowOf(step3).peekNextStartedActivity() == null);
    }
}
