/*
 * Drives the app's start path under Robolectric: the splash screen hands over to the main screen
 * and logs an app start, and the main screen then either shows its tabs or, on a first start, the
 * intro followed by the register prompt. The keys mIntro and mIntroRegister in the default shared
 * preferences decide which prompts the main screen opens, so each test writes them to set up its
 * case. Tests that need the real handover call splashHandsOver first and start MainActivity with
 * the intent it returns, as the system would.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import nl.ralnerel.pubhopper.Activities.IntroActivity;
import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.PubsFragment;
import nl.ralnerel.pubhopper.Activities.RegisterActivity;
import nl.ralnerel.pubhopper.Activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1, the start, and J2, the first start's intro and the register prompts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The app's default preferences; Robolectric gives each test a fresh application, so they
     * start empty unless a test writes them.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the splash with the device at a set position and returns the intent it starts, after
     * checking that the intent targets MainActivity and that the first server log written
     * afterwards is an app start with that latitude.
     */
    private Intent splashHandsOver() {
        PubTest.deviceAt(new double[]{52.2213, 6.8991});
        // Snapshotting the count lets get(logs) below pick the first log written after this point,
        // whatever was logged earlier.
        int logs = Backend.server().logs().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The started intent is read only once the splash is finishing, so the handover has
        // happened by then.
        Backend.until(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The log can arrive after the handover, so the test waits until the count passes the
        // snapshot.
        Backend.until(() -> Backend.server().logs().size() > logs);
        JsonObject log = Backend.server().logs().get(logs);
        assertEquals("app", log.get("type").getAsString());
        assertEquals("start", log.get("action").getAsString());
        // The log waits for the device's position.
        assertEquals(52.2213, log.get("latitude").getAsDouble(), 1e-6);
        return next;
    }

    @Test
    public void startShowsTabsCampaignsAndUnreadCount() {
        Backend.logIn("anna");
        // With the intro marked as seen, only the register prompt could still start a screen, and
        // the last assertion rules that out for a logged-in user.
        prefs.edit().putBoolean("mIntro", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashHandsOver()).setup().get();

        // The campaigns arrive after setup and are cached in the preferences as a JSON array, so
        // the test waits for the key before counting two entries.
        Backend.until(() -> prefs.contains("mCampaigns"));
        assertEquals(2, JsonParser.parseString(prefs.getString("mCampaigns", "")).getAsJsonArray().size());
        BottomNavigationViewEx tabs = main.findViewById(R.id.main_navigation);
        assertEquals(5, tabs.getMenu().size());
        assertEquals(R.id.tab_pubs, tabs.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof PubsFragment);
        // The new user's welcome message is unread.
        Backend.until(() -> main.findViewById(R.id.tab_badge_count) != null);
        assertEquals("1", ((TextView) main.findViewById(R.id.tab_badge_count)).getText().toString());
        // A logged-in user is not asked to register.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void firstStartShowsIntroThenRegister() {
        // No preferences are set, so this is a first start and the main screen opens the intro.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, splashHandsOver()).setup();
        Intent intro = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, intro).setup();
        IntroActivity activity = controller.get();
        assertTrue(Ui.texts(activity).contains("Welkom bij Pubhopper"));
        // Each click on the intro's first Button moves to the next page; the click on the last
        // page finishes the intro.
        next(activity);
        assertTrue(Ui.texts(activity).contains("Daag je vrienden uit"));
        next(activity);
        assertTrue(activity.isFinishing());
        // RegisterActivity is looked for only after the finishing intro is paused and stopped.
        controller.pause().stop();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first prompt sets the count to 1 of at most 3.
        assertEquals(1, prefs.getInt("mIntroRegister", 0));
    }

    @Test
    public void introShowsAgainAfterRotation() {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation does, and the first page must
        // show again.
        intro.recreate();
        assertTrue(Ui.texts(intro.get()).contains("Welkom bij Pubhopper"));
    }

    @Test
    public void laterStartsAskToRegisterThreeTimesAtMost() {
        // A count of 2 means two earlier prompts, so this start makes the third and raises the
        // count to 3.
        prefs.edit().putBoolean("mIntro", true).putInt("mIntroRegister", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, prefs.getInt("mIntroRegister", 0));

        // At a count of 3, no further start opens the register screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Clicks the first Button found depth first from the decor view; find returns null when there
     * is none, so the click then fails with a NullPointerException.
     */
    private static void next(Activity activity) {
        Ui.find(activity.getWindow().getDecorView(), Button.class).performClick();
    }
}
