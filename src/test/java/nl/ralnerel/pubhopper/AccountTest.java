/*
 * Drives the account screens through Robolectric against the server that Backend starts, clicking
 * views by id and reading results from toasts, field errors, started intents, the default shared
 * preferences and direct calls to the server. Each activity is built with setup(), so it has gone
 * through its lifecycle before any view is touched. Where a step waits on the network,
 * Backend.until runs the main looper until a condition holds. Checks that nothing happened idle
 * for a fixed time instead. Emails get a nanoTime suffix because the server is started once per
 * JVM and keeps the users registered by earlier tests.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import nl.ralnerel.pubhopper.Activities.LoginActivity;
import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.ProfileAccountActivity;
import nl.ralnerel.pubhopper.Activities.ProfileActivity;
import nl.ralnerel.pubhopper.Activities.ProfileSettingsActivity;
import nl.ralnerel.pubhopper.Activities.ProfileSettingsNotificationsActivity;
import nl.ralnerel.pubhopper.Activities.Register1Activity;
import nl.ralnerel.pubhopper.Activities.Register2Activity;
import nl.ralnerel.pubhopper.Activities.Register3Activity;
import nl.ralnerel.pubhopper.Activities.RegisterActivity;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3 register, J4 log in, J6 web links, J27 settings and log out, J28 registration steps 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Default preferences of the test application; the app's login is read from "mLogin" and its
     * user from "mUser", the same keys Backend.logIn writes.
     */
    private SharedPreferences prefs;

    /**
     * The asserts that "mLogin" is absent rely on each test starting with empty preferences in a
     * fresh application; Backend.start only starts the server the first time it is called.
     */
    @Before
    public void setUp() {
        Backend.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The cast throws ClassCastException if the id does not name an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener synchronously, but any server reply arrives later on the
        // main looper, so callers wait with Backend.until or Backend.idle.
        activity.findViewById(id).performClick();
    }

    /**
     * The cast fails the test if the sign-up button opened anything other than the first
     * registration step.
     */
    private Register1Activity signUpScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.register_sign_up);
        return (Register1Activity) Ui.open(Ui.started(register)).get();
    }

    /**
     * Fixed name fields and a ticked terms box, so only email and password vary between tests;
     * callers untick or clear a field afterwards to test one rule.
     */
    private static void fill(Register1Activity form, String email, String password) {
        type(form, R.id.register1_emailaddress, email);
        type(form, R.id.register1_firstname, "Sanne");
        type(form, R.id.register1_lastname, "de Vries");
        type(form, R.id.register1_nickname, "sanne");
        type(form, R.id.register1_password, password);
        ((CheckBox) form.findViewById(R.id.register1_checkbox)).setChecked(true);
    }

    @Test
    public void registerWithEmailLogsInAndOpensMain() {
        Register1Activity form = signUpScreen();
        // nanoTime keeps the address new even though earlier tests in the same JVM registered on
        // the same server.
        String email = "sanne" + System.nanoTime() + "@pubhopper.nl";
        fill(form, email, "geheim12");
        click(form, R.id.register1_button_next);

        // Times out after ten seconds if registration never finishes the form.
        Backend.until(() -> form.isFinishing());
        assertEquals(MainActivity.class.getName(), Ui.started(form).getComponent().getClassName());
        // With an empty default a missing login fails the contains check instead of throwing on
        // null.
        String token = prefs.getString("mLogin", "");
        assertTrue(token.contains("access_token"));
        // The stored login is the registered user's.
        String access = com.google.gson.JsonParser.parseString(token).getAsJsonObject().get("access_token").getAsString();
        JsonObject me = Backend.call("user/me", "", access).getAsJsonObject("user");
        assertEquals(email, me.get("email").getAsString());
        assertEquals("sanne", me.get("nickname").getAsString());

        // The same email a second time shows the server's message.
        Register1Activity again = signUpScreen();
        // Same email again: the server's refusal must reach the user as a toast, and the form has
        // to stay open.
        fill(again, email, "geheim12");
        click(again, R.id.register1_button_next);
        Backend.until(() -> "Email already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerRefusesInvalidFields() {
        Register1Activity form = signUpScreen();
        // The address has no @ and the four-character password is under the length the error
        // names; clearing the first name adds the required-field error, so all three field errors
        // are checked in one click.
        fill(form, "geen-adres", "kort");
        type(form, R.id.register1_firstname, "");
        click(form, R.id.register1_button_next);
        // No request should be made, so there is nothing to wait for; a short idle lets any stray
        // work run before asserting the form stayed open and nothing was stored.
        Backend.idle(300);

        assertEquals("Ongeldig emailadres", ((EditText) form.findViewById(R.id.register1_emailaddress)).getError().toString());
        assertEquals("Dit is een verplicht veld", ((EditText) form.findViewById(R.id.register1_firstname)).getError().toString());
        assertEquals("Wachtwoord moet minstens 6 tekens lang zijn", ((EditText) form.findViewById(R.id.register1_password)).getError().toString());
        assertFalse(form.isFinishing());
        assertNull(prefs.getString("mLogin", null));

        // Valid fields, the terms not accepted.
        fill(form, "sanne" + System.nanoTime() + "@pubhopper.nl", "geheim12");
        ((CheckBox) form.findViewById(R.id.register1_checkbox)).setChecked(false);
        // All fields valid and only the terms unticked, so the toast can come only from the terms
        // check.
        click(form, R.id.register1_button_next);
        Backend.idle(300);
        assertEquals("Ga akkoord met de voorwaarden", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(prefs.getString("mLogin", null));
    }

    /**
     * Checks that a token given to one service is sent, and that a service built without one gets
     * 401 from the server.
     */
    @Test
    public void serviceWithCredentialsSendsThemAndNoOtherDoes() throws java.io.IOException {
        String token = Backend.newUser("sleutel");
        // Built and discarded only so the signed service is created after an unsigned one; the
        // last call then checks that a service made after the signed one carries no token.
        ServiceGenerator.createService(API_interface.class);
        API_interface signed = ServiceGenerator.createService(API_interface.class, "Bearer " + token);
        assertEquals(200, signed.getUserMe(null).execute().code());
        assertEquals(401, ServiceGenerator.createService(API_interface.class).getUserMe(null).execute().code());
    }

    @Test
    public void logInWithEmail() {
        String email = "joost" + System.nanoTime() + "@pubhopper.nl";
        // Registered directly on the server without a nickname, so the login screen is tested
        // apart from the registration screens.
        Backend.call("auth/register", "{\"email\":\"" + email + "\",\"password\":\"bier1234\",\"firstname\":\"Joost\",\"lastname\":\"Bakker\"}", null);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.register_login_in);
        LoginActivity login = (LoginActivity) Ui.open(Ui.started(register)).get();

        // Empty fields are refused at once: the toast is asserted without waiting, so it cannot
        // come from a server reply.
        click(login, R.id.login_sign_in);
        assertEquals("Invalid login", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "verkeerd");
        click(login, R.id.login_sign_in);
        // A wrong password does reach the server, whose message is shown and nothing is stored.
        Backend.until(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs.getString("mLogin", null));

        type(login, R.id.login_password, "bier1234");
        click(login, R.id.login_sign_in);
        // The correct password finishes the login screen, stores a token and starts the main
        // screen.
        Backend.until(() -> login.isFinishing());
        assertTrue(prefs.getString("mLogin", "").contains("access_token"));
        assertEquals(MainActivity.class.getName(), Ui.started(login).getComponent().getClassName());
    }

    /**
     * Each link starts an ACTION_VIEW intent whose data is the page's address; no server call is
     * involved.
     */
    @Test
    public void forgotPasswordAndPrivacyOpenTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forgot);
        Intent forgot = Ui.started(login);
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertEquals("https://pubhopper.app/password/reset", forgot.getDataString());
        click(login, R.id.login_privacy);
        assertEquals("https://www.pubhopper.com/privacystatement/", Ui.started(login).getDataString());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.register_privacy);
        // The registration screen's privacy link is asserted separately and expected to differ
        // from the login screen's.
        assertEquals("https://www.venue-app.example/privacystatement/", Ui.started(register).getDataString());
    }

    @Test
    public void settingsOpenTheirScreensAndLogOut() {
        // Stores a new user's login and user in the preferences, so the profile and settings
        // screens open as logged in.
        String token = Backend.logIn("kees");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.profile_header_settings);
        ProfileSettingsActivity settings = (ProfileSettingsActivity) Ui.open(Ui.started(profile)).get();

        click(settings, R.id.profile_settings_notification);
        Activity notifications = Ui.open(Ui.started(settings)).get();
        assertTrue(notifications instanceof ProfileSettingsNotificationsActivity);
        // The notifications screen's back button only finishes that screen; settings stays
        // underneath for the following clicks.
        click(notifications, R.id.profile_settings_notification_back);
        assertTrue(notifications.isFinishing());

        click(settings, R.id.profile_settings_share);
        Intent share = Ui.started(settings);
        // Sharing wraps the real intent in a chooser, so the text is read from the EXTRA_INTENT
        // inside it.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(BuildConfig.APPLICATION_ID));
        click(settings, R.id.profile_settings_rate);
        assertEquals("market://details?id=nl.ralnerel.pubhopper", Ui.started(settings).getDataString());
        click(settings, R.id.profile_settings_help);
        assertTrue(Ui.started(settings).getDataString().startsWith("mailto:"));
        click(settings, R.id.profile_settings_follow);
        // Only the action is checked for the follow and developer links.
        assertEquals(Intent.ACTION_VIEW, Ui.started(settings).getAction());
        click(settings, R.id.profile_settings_developer);
        assertEquals(Intent.ACTION_VIEW, Ui.started(settings).getAction());

        click(settings, R.id.profile_settings_account);
        ProfileAccountActivity account = (ProfileAccountActivity) Ui.open(Ui.started(settings)).get();
        // An empty nickname must block saving: after the idle the account screen is still open.
        type(account, R.id.profile_acount_nickname, "");
        click(account, R.id.profile_acount_save);
        Backend.idle(200);
        assertFalse(account.isFinishing());
        type(account, R.id.profile_acount_nickname, "keesje");
        type(account, R.id.profile_acount_firstname, "Cornelis");
        click(account, R.id.profile_acount_save);
        // Saving finishes the screen only after the server answered; the server is then asked
        // directly to confirm both changed fields.
        Backend.until(() -> account.isFinishing());
        JsonObject me = Backend.call("user/me", "", token).getAsJsonObject("user");
        assertEquals("keesje", me.get("nickname").getAsString());
        assertEquals("Cornelis", me.get("firstname").getAsString());

        // mIntro is set true before logging out, so the checks on the logged-out main screen below
        // run with that flag set.
        prefs.edit().putBoolean("mIntro", true).commit();
        click(settings, R.id.profile_settings_logout);
        // Logging out removes both the login and the cached user from the preferences.
        assertNull(prefs.getString("mLogin", null));
        assertNull(prefs.getString("mUser", null));
        Intent main = Ui.started(settings);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opening the main screen that logout started must, with no login stored, start
        // registration at once.
        MainActivity loggedOut = (MainActivity) Ui.open(main).get();
        assertEquals(RegisterActivity.class.getName(), Ui.started(loggedOut).getComponent().getClassName());
        ((BottomNavigationViewEx) loggedOut.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.tab_badges);
        // Selecting the badges tab while logged out shows the prompt to create an account instead
        // of badges.
        Backend.idle(300);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.badges_need_account).getVisibility());
    }

    /**
     * Steps two and three need no server: next opens step three, and each close button finishes
     * only its own screen, so step two stays open until its own close is clicked.
     */
    @Test
    public void registrationStepsTwoAndThree() {
        Register2Activity two = Robolectric.buildActivity(Register2Activity.class).setup().get();
        click(two, R.id.register2_button_next);
        Register3Activity three = (Register3Activity) Ui.open(Ui.started(two)).get();
        click(three, R.id.register3_close);
        assertTrue(three.isFinishing());
        click(two, R.id.register2_close);
        assertTrue(two.isFinishing());
    }
}
