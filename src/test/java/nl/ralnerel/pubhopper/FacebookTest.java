/*
 * Drives sign-in and sign-up with Facebook through the SDK's real login flow and checks what the
 * app sends to its server and keeps on the device. setUp starts the backend first, then installs
 * FacebookGraph so the app's profile lookups get answers, and last logs the SDK out so no token is
 * left over from an earlier test. The first test takes the login screen through the SDK's activity
 * and back with a signed-in result. It then reads the user and login JSON that the app stored in
 * the default shared preferences. The second test cancels the same flow from the register screen
 * and expects a prompt to retry.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResults;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import nl.ralnerel.pubhopper.Activities.LoginActivity;
import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J5: log in with Facebook, through the real SDK; Facebook's own service is played by the test. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Before
    public void setUp() {
        Backend.start();
        FacebookGraph.install();
        // The SDK keeps the signed-in token in memory; a new start of the app has none.
        LoginManager.getInstance().logOut();
    }

    @Test
    public void facebookLoginSendsTheProfileAndStoresTheAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tap must start the SDK's FacebookActivity for a result; the next asserts pin both
        // that class and the exact permission set, so adding or dropping a permission fails here.
        login.findViewById(R.id.login_facebook).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("email", "public_profile")), LoginResults.permissions(started.intent));

        // User id 10001 is what the app later stores as facebook_id and builds the password from;
        // the expiry lies one hour ahead (3600_000 ms), so the SDK treats the token as current.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "10001", Arrays.asList("email", "public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
        // Answering with the same intent that was started lets the SDK match the result to its own
        // request, and that in turn runs the app's login callback.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, LoginResults.signedIn(started.intent, token));

        // The login screen finishes only after the server has answered, so the test waits on
        // isFinishing instead of idling for a fixed time.
        Backend.until(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), Ui.started(login).getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        JsonObject user = JsonParser.parseString(prefs.getString("mUser", "")).getAsJsonObject();
        assertEquals("10001", user.get("facebook_id").getAsString());
        // The password is the Facebook id twice, joined by --*--; id 10001 gives 10001--*--10001.
        assertEquals("10001--*--10001", user.get("password").getAsString());
        String access = JsonParser.parseString(prefs.getString("mLogin", "")).getAsJsonObject().get("access_token").getAsString();
        // The stored access token is replayed against user/me to show that the server account got
        // the e-mail and first name from the Facebook profile, not only the device copy.
        JsonObject me = Backend.call("user/me", "", access).getAsJsonObject("user");
        assertEquals("femke.fb@pubhopper.nl", me.get("email").getAsString());
        assertEquals("Femke", me.get("firstname").getAsString());
    }

    @Test
    public void cancelledFacebookSignUpAsksToTryAgain() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_facebook).performClick();
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(new HashSet<>(Arrays.asList("email", "public_profile")), LoginResults.permissions(started.intent));
        // RESULT_CANCELED with no data is how the SDK reports a user backing out of its screen.
        shadowOf(register).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A short idle lets the toast post before it is read.
        Backend.idle(200);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }
}
