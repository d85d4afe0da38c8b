/*
 * Presents the registration screen, which offers Facebook sign-in, a switch to the e-mail sign-up
 * or login screens, and a link to the privacy statement. Each creation stores a new random UUID in
 * the default shared preferences and sends it, with the device language, as push-notification
 * tags. Facebook sign-in first refreshes any existing access token; otherwise it starts an
 * interactive web-view login whose result arrives through onActivityResult and the callback
 * manager. Either way a Graph "me" request fetches the e-mail and a User is built from the current
 * profile. When the server login succeeds, the returned Login and the User are stored as JSON and
 * MainActivity opens.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import net.steamcrafted.loadtoast.LoadToast;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ActiveSecure;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    Context mContext;
    SharedPreferences mSharedPrefs;
    @BindView(R.id.register_facebook)
    RelativeLayout mFacebook;
    @BindView(R.id.register_close)
    ImageView mClose;
    @BindView(R.id.register_sign_up)
    RelativeLayout mSignUp;
    @BindView(R.id.register_privacy)
    TextView mPrivacy;
    @BindView(R.id.register_login_in)
    TextView mLogin;
    /**
     * Receives Facebook login results; onActivityResult must forward to it or the registered
     * FacebookCallback is never called.
     */
    private CallbackManager callbackManager;
    private AccessTokenTracker mAccessTokenTracker;
    Profile profile;
    ProfileTracker mProfileTracker;
    /**
     * Random UUID made in onCreate; the same value goes into preferences, the "target" push tag
     * and the User sent to the server.
     */
    private String mUuid;
    /**
     * Set after the first automatic repeat of the interactive login when no profile was available,
     * and never reset, so at most one such repeat happens per activity instance.
     */
    private boolean facebookRetry = false;
    private API_interface api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mContext = this;

        ButterKnife.bind(this);

        callbackManager = CallbackManager.Factory.create();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        api = ServiceGenerator.createService(API_interface.class);
        // A new UUID on every creation overwrites any earlier "uuid" in preferences.
        mUuid = UUID.randomUUID().toString();
        mSharedPrefs.edit().putString("uuid", mUuid).apply();
        String languageCountry;
        // Locale lists need API 24, so older devices send an empty tag; the value is a language
        // code such as "nl", not a country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            languageCountry = this.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            languageCountry = "";
        }

        OneSignal.sendTag("target", mUuid);
        OneSignal.sendTag("countryTarget", languageCountry);

        mFacebook.setOnClickListener(view -> loginToMyFbApp());

        mLogin.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();

        });
        mClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);

        });
        mSignUp.setOnClickListener(view -> {
            startActivity(new Intent(mContext, Register1Activity.class));
            finish();
        });
        Spannable wordtoSpan = new SpannableString("Als je een account aanmaakt of inlogt, ga je akkoord met onze privacyverklaring.");

        String text = "Als je een account aanmaakt of inlogt, ga je akkoord met onze privacyverklaring.";
        // Splitting on the linked word leaves the text before it as element 0, whose length is
        // where the word starts.
        String[] words = text.split("privacyverklaring");
        if (words[0] != null) {
            int first = words[0].length();
            // 17 is the length of "privacyverklaring"; with 62 characters before it, the green
            // span covers indexes 62 to 79 of the 80-character sentence, and EXCLUSIVE_EXCLUSIVE
            // keeps it from growing with inserted text.
            wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGreen)), first, (first + 17), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPrivacy.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
        }

        // The whole text view is clickable, not only the green word, and the statement opens
        // through an ACTION_VIEW intent.
        mPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.venue-app.example/privacystatement/"));
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-down transition as the close button, so both ways out animate alike.
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Reuses an existing Facebook session when there is one: the asynchronous refresh reports its
     * result to a one-shot token tracker, which stops itself on the first change and falls back to
     * the interactive login if the refreshed token is null. Without a current token the
     * interactive login starts at once.
     */
    private void loginToMyFbApp() {
        if (AccessToken.getCurrentAccessToken() != null) {

            mAccessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    mAccessTokenTracker.stopTracking();
                    if (currentAccessToken == null) {
                        facebookLogin();
                    } else {
                        doFacebookLogin(currentAccessToken);
                    }
                }
            };
            mAccessTokenTracker.startTracking();
            AccessToken.refreshCurrentAccessTokenAsync();
        } else {
            facebookLogin();
        }
    }


    /**
     * Facebook login
     */
    public void facebookLogin() {
        // Checks connectivity first; with no connectivity service or no active network, only an
        // error toast is shown and no login starts.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null)
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        if (isConnected) {

            final LoadToast loadToast = new LoadToast(mContext);
            loadToast.setTranslationY(1200);

            loadToast.show();
            // WEB_VIEW_ONLY keeps the login in a web view; both permissions are asked for because
            // the profile supplies the names and the Graph request reads the e-mail.
            LoginManager.getInstance()
                    .setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY)
                    .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            // Registering after the login call still works because the result only arrives later
            // through onActivityResult. Each call of this method registers a callback again on the
            // shared LoginManager.
            LoginManager.getInstance().registerCallback(callbackManager, new
                    FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            loadToast.hide();
                            doFacebookLogin(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            loadToast.hide();
                            LoginManager.getInstance().logOut();
                            Toasty.error(mContext, "Please try again").show();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            loadToast.hide();
                            Toasty.error(mContext, "Facebook error").show();
                        }
                    });
        } else {
            Toasty.error(mContext, "No Internet connection").show();
        }
    }


    /**
     * Fetches the user's e-mail with a Graph "me" request for the given token, then logs in on the
     * server with a User built from the current Facebook profile.
     */
    private void doFacebookLogin(AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            try {

                // The profile can still be null right after login; the tracker only fills the
                // field later, so this run continues with null and takes the retry branch below.
                profile = Profile.getCurrentProfile();

                if (profile == null) {
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            profile = currentProfile;
                            mProfileTracker.stopTracking();
                        }
                    };
                }

                if (profile != null) {
                    final User user = new User();
                    user.setFacebookId(profile.getId());
                    // The password is derived from the Facebook id, e.g. id "123" gives
                    // "123--*--123".
                    user.setPassword(profile.getId() + "--*--" + profile.getId());
                    user.setFirstname(profile.getFirstName());
                    user.setLastname(profile.getLastName());
                    // A missing "email" field throws JSONException, which is caught at the bottom
                    // and only printed, so no server call is made.
                    user.setEmail(object.getString("email"));
                    user.setGender("o");
                    // The nickname is the last name, "_" and a number from 0 to 99, e.g.
                    // "lastname_42".
                    user.setNickname(profile.getLastName() + "_" + new Random().nextInt(100));
                    // Requests a 700×700 profile picture URI; the same URI is also saved under
                    // "profileImg".
                    user.setAvatarImage(profile.getProfilePictureUri(700, 700).toString());
                    user.setUuid(mUuid);
                    // Settings.Global.getString returns null when the device has no DEVICE_NAME
                    // set, and that null is sent as is.
                    String deviceName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);
                    user.setDeviceName(deviceName);
                    user.setPushNotification(1);
                    user.setFacebookLogin(1);
                    user.setIpAddress(ActiveSecure.getIPAddress(true));
                    mSharedPrefs.edit().putString("profileImg", profile.getProfilePictureUri(700, 700).toString()).apply();
                    api.loginFacebook(user).enqueue(new Callback<Login>() {
                        @Override
                        public void onResponse(@NonNull Call<Login> call,
                                               @NonNull Response<Login> response_login) {
                            // Only code 200 counts as success; any other code goes to the else
                            // branch, and for other 2xx codes Retrofit gives no error body, so the
                            // generic message shows.
                            if (response_login.code() == 200) {
                                Login login = response_login.body();
                                // A 200 with an empty body does nothing: no toast, and the screen
                                // stays open.
                                if (login != null) {
                                    String strLogin = new Gson().toJson(login);
                                    String strUser = new Gson().toJson(user);
                                    // "mLogin" and "mUser" hold the JSON other screens read back;
                                    // SplashActivity reads "mLogin" for its access token.
                                    mSharedPrefs.edit().putString("mLogin", strLogin).apply();
                                    mSharedPrefs.edit().putString("mUser", strUser).apply();
                                    Intent mainIntent = new Intent(mContext, MainActivity.class);
                                    // CLEAR_TOP together with finish() leaves MainActivity in
                                    // place of this screen.
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            } else {
                                if (response_login.errorBody() != null) {
                                    String response = null;
                                    try {
                                        // The error body is expected to be JSON with an "error"
                                        // string, which becomes the toast; unreadable or non-JSON
                                        // bodies are only printed and show nothing.
                                        response = response_login.errorBody().string();
                                        Toasty.error(mContext, new JSONObject(response).getString("error")).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toasty.error(mContext, "Something went wrong").show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<Login> call,
                                              @NonNull Throwable t) {
                            // Network and conversion failures both end in the same generic
                            // message.
                            Toasty.error(mContext, "Something went wrong").show();
                        }
                    });

                } else {
                    // On the first missing profile the interactive login runs once more; later
                    // misses only show an error.
                    if (!facebookRetry) {
                        facebookLogin();
                        facebookRetry = true;
                    } else {
                        Toasty.error(mContext, "Something went wrong, Facebook error").show();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        });
        Bundle parameters = new Bundle();
        // Graph is asked only for the email field; the names come from Profile instead.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        // The lambda above runs when this asynchronous request completes.
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding first lets the Facebook SDK dispatch the login result to the registered
        // FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }
}
