/*
 * Signs a user in with either email and password or Facebook, then stores the server's Login reply
 * as JSON in default SharedPreferences under "mLogin" and opens MainActivity. onCreate binds the
 * views, creates the Facebook CallbackManager and the Retrofit service, tags the OneSignal device
 * with a fresh UUID and language, and wires the buttons. Both login paths first check for an
 * active network, then call the API asynchronously and report failures with Toasty messages. The
 * Facebook path only completes because onActivityResult hands the Facebook activity result to the
 * same CallbackManager that facebookLogin registers its callback on.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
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

public class LoginActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used as the context for intents, toasts and
     * preferences, including inside the async callbacks.
     */
    Context                 mContext;
    SharedPreferences       mSharedPrefs;
    /**
     * Built once in onCreate; only the Facebook path uses it, while loginUser creates its own
     * service.
     */
    API_interface api;

    /**
     * Filled by ButterKnife.bind in onCreate; all eight views are required, so a missing id in
     * activity_login makes binding fail.
     */
    @BindView(R.id.login_close) ImageView       mClose;
    @BindView(R.id.login_email) EditText        mEmail;
    @BindView(R.id.login_password) EditText     mPassword;
    @BindView(R.id.login_facebook) RelativeLayout   mFacebook;
    @BindView(R.id.login_sign_in) RelativeLayout    mSignIn;
    @BindView(R.id.login_sign_up) TextView          mSignUp;
    @BindView(R.id.login_forgot) TextView           mForgot;
    @BindView(R.id.login_privacy) TextView           mPrivacy;

    // Facebook
    private CallbackManager     callbackManager;

    // OneSignal
    String mUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;

        ButterKnife.bind(this);

        // Must exist before facebookLogin registers on it and before onActivityResult forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // OneSignal
        mUuid = UUID.randomUUID().toString();
        // A new UUID is made on every onCreate, overwriting the stored "uuid"; the same value goes
        // to OneSignal's "target" tag and into the Facebook User, so the server and the push tag
        // share it.
        mSharedPrefs.edit().putString("uuid", mUuid).apply();
        String mCountryTarget;
        // getLocales exists only from API 24 (N), so older devices send an empty countryTarget;
        // otherwise it is the first locale's language code, such as "nl".
        mCountryTarget = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? "" : getResources().getConfiguration().getLocales().get(0).getLanguage();
        OneSignal.sendTag("target", mUuid);
        OneSignal.sendTag("countryTarget", mCountryTarget);

        mFacebook.setOnClickListener(view -> {
            facebookLogin();
        });

        mSignIn.setOnClickListener(view -> {
            loginUser();
        });

        // Close and back both use the same exit animation, sliding the screen down.
        mClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        mSignUp.setOnClickListener(view -> {
            // finish() drops the login screen from the back stack, so going back from registration
            // does not return here.
            startActivity(new Intent(mContext, Register1Activity.class));
            finish();
        });

        mForgot.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pubhopper.app/password/reset"));
            startActivity(browserIntent);
        });

        Spannable spanText = new SpannableString("Als je een account aanmaakt of inlogt, ga je akkoord met onze privacyverklaring.");

        int start = 0;
        int end = 0;

        // The text before the word gives the span start: the prefix "Als je een account aanmaakt
        // of inlogt, ga je akkoord met onze " is 62 characters, so start is 62 and end is 62 + 17
        // = 79, the 17 letters of "privacyverklaring", leaving the final period uncoloured.
        String[] spl = spanText.toString().split("privacyverklaring");
        if (spl[0] != null) {
            start = spl[0].length();
            end = start + 17;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the green colour from spreading to text inserted at
            // either end.
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGreen)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPrivacy.setText(spanText, TextView.BufferType.SPANNABLE);
        }

        // The whole TextView is clickable, not only the green word.
        mPrivacy.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pubhopper.com/privacystatement/"));
            startActivity(browserIntent);
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Checks connectivity and input, then posts the credentials to api.login; only a 200 response
     * with a non-null body logs the user in.
     */
    public void loginUser() {
        String mEmailString = mEmail.getText().toString();
        String mPasswordString = mPassword.getText().toString();

        final ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can yield null, in which case the device is treated as offline.
        NetworkInfo activeNetwork = conMgr != null ? conMgr.getActiveNetworkInfo() : null;

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Only emptiness is checked; any non-empty email and password are sent and the server
            // decides.
            if (mEmailString.length() > 0 && mPasswordString.length() > 0) {
                final User user = new User();
                user.setEmail(mEmailString);
                user.setPassword(mPasswordString);

                // call login method
                API_interface api = ServiceGenerator.createService(API_interface.class);
                Call<Login> call = api.login(user);
                call.enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        // Any status other than exactly 200, including other 2xx codes, takes the
                        // error branch.
                        if (response.code() == 200) {
                            Login mLogin = response.body();

                            // A 200 with an empty body does nothing: no toast and no navigation.
                            if (mLogin != null) {
                                // Create JSON string and store it in Prefs
                                String loginJson = new Gson().toJson(mLogin);
                                mSharedPrefs.edit().putString("mLogin", loginJson).apply();

                                Intent intent = new Intent(mContext, MainActivity.class);
                                // CLEAR_TOP removes activities above an existing MainActivity, and
                                // finish() removes this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if (response.errorBody() != null) {
                                try {
                                    // The error body is expected to be JSON with an "error"
                                    // string; a read failure is only logged, while unparsable JSON
                                    // or a missing key shows the generic message.
                                    String errorBody = response.errorBody().string();
                                    JSONObject jObjError = new JSONObject(errorBody);
                                    String error = jObjError.getString("error");
                                    Toasty.error(mContext, error, Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toasty.error(mContext, "Something went wrong").show();
                                }
                            } else {
                                Toasty.error(mContext, "Something went wrong").show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        // Reached on network or conversion failure, not on HTTP error codes, which
                        // arrive in onResponse.
                        Toasty.error(mContext, "Something went wrong").show();
                    }
                });
            } else {
                Toasty.error(mContext, "Invalid login").show();
            }
        } else {
            Toasty.error(mContext, "No Internet connection").show();
        }
    }

    /**
     * Starts Facebook login for email and public_profile, then on success fetches the email
     * through the Graph API, builds a User from it and the Facebook Profile, and posts it to
     * api.loginFacebook.
     */
    public void facebookLogin() {
        final ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr != null ? conMgr.getActiveNetworkInfo() : null;

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            final LoadToast toast = new LoadToast(mContext);
            // Shifts the loading toast 1200 pixels down; each of the three Facebook outcomes hides
            // it.
            toast.setTranslationY(1200);
            toast.show();

            // The result arrives later through onActivityResult, so registering the callback after
            // this call still catches it.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));

            LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    toast.hide();

                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        (object, response) -> {
                            try {
                                // The Graph request asks only for email; names, id and picture
                                // come from the cached Profile, which may not be loaded yet,
                                // giving the "Profile null" toast.
                                Profile profile = Profile.getCurrentProfile();
                                if (profile != null) {
                                    // Build API call
                                    User user = new User();
                                    user.setFacebookId(profile.getId());
                                    user.setPassword(profile.getId() + "--*--" + profile.getId());
                                    user.setFirstname(profile.getFirstName());
                                    user.setLastname(profile.getLastName());
                                    // Throws JSONException when the account shares no email; the
                                    // catch below only logs it, and the loading toast is already
                                    // hidden, so the user sees no message.
                                    user.setEmail(object.getString("email"));
                                    user.setGender("o");
                                    // Last name plus an underscore and a number from 0 to 99, for
                                    // example "Jansen_42"; two users can get the same value.
                                    user.setNickname(profile.getLastName() + "_" + new Random().nextInt(100));
                                    user.setAvatarImage(profile.getProfilePictureUri(700, 700).toString());
                                    user.setUuid(mUuid);
                                    // Settings.Global.getString returns null when the setting is
                                    // absent, so the device name may be null.
                                    user.setDeviceName(Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME));
                                    user.setPushNotification(1);
                                    user.setFacebookLogin(1);
                                    user.setIpAddress(ActiveSecure.getIPAddress(true));

                                    // Stored before the API call, so it stays even if the login
                                    // then fails.
                                    mSharedPrefs.edit().putString("profileImg", profile.getProfilePictureUri(700, 700).toString()).apply();

                                    api.loginFacebook(user).enqueue(new Callback<Login>() {
                                        @Override
                                        public void onResponse(Call<Login> call, Response<Login> response) {
                                            if (response.code() == 200) {
                                                Login mLogin = response.body();
                                                if (mLogin != null) {
                                                    String loginJson = new Gson().toJson(mLogin);
                                                    // Unlike the email path, the Facebook path also
                                                    // saves the sent User as "mUser" next to "mLogin".
                                                    String userJson = new Gson().toJson(user);

                                                    mSharedPrefs.edit().putString("mLogin", loginJson).apply();
                                                    mSharedPrefs.edit().putString("mUser", userJson).apply();
                                                    Intent intent = new Intent(mContext, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                if (response.errorBody() != null) {
                                                    try {
                                                        String errorBody = response.errorBody().string();
                                                        JSONObject jObjError = new JSONObject(errorBody);
                                                        // This endpoint's error JSON is read from "message",
                                                        // not "error"; here both IOException and
                                                        // JSONException are only logged, with no toast.
                                                        String error = jObjError.getString("message");
                                                        Toasty.error(mContext, error, Toast.LENGTH_LONG).show();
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
                                        public void onFailure(Call<Login> call, Throwable t) {
                                            Toasty.error(mContext, "Something went wrong").show();
                                        }
                                    });
                                } else {
                                    Toasty.error(mContext, "Something went wrong, Profile null").show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    });

                    Bundle parameters = new Bundle();
                    // Limits the me request to the email field, which the callback above reads.
                    parameters.putString("fields", "email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    toast.hide();
                    // Cancelling the Facebook dialog is reported with the same generic error as a
                    // failure.
                    Toasty.error(mContext, "Something went wrong").show();
                }

                @Override
                public void onError(FacebookException exception) {
                    toast.hide();
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        } else {
            Toasty.error(mContext, "No Internet connection").show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the Facebook login activity result to the CallbackManager; without it the
        // callback registered in facebookLogin never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
