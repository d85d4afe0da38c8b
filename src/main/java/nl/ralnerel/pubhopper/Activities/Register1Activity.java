/*
 * First registration screen: it collects names, nickname, email and password, checks them with
 * annotation rules, then creates the account and logs in with the same details. onCreate binds the
 * views, stores a fresh UUID, and sends that UUID and the device language as push tags. The next
 * button starts validation, which ends in either onValidationSucceeded or onValidationFailed.
 * registerUser and loginUser chain two asynchronous requests. Only a successful login stores its
 * result under "mLogin", opens MainActivity and closes this screen.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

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

public class Register1Activity extends AppCompatActivity implements Validator.ValidationListener {
    /**
     * Points at this activity itself. The request callbacks use it for toasts and for the Intent,
     * so it must be set in onCreate before any click can start a request.
     */
    private Context mContext;
    private SharedPreferences mSharedPrefs;
    /**
     * Built in onCreate with this activity both as the object whose annotated fields are checked
     * and as the listener that receives the result.
     */
    private Validator validator;
    /**
     * Created in onCreate and reused unchanged. The same value goes into shared preferences, the
     * push tag and the User sent to the server, so all three agree.
     */
    private String mUuid;

    @BindView(R.id.register1_close)
    ImageView mClose;
    @BindView(R.id.register1_step_back)
    TextView mBack;
    @BindView(R.id.register1_question)
    ImageView mInfo;
    /**
     * Both rules apply to this field. When both fail, getCollatedErrorMessage in
     * onValidationFailed joins their messages for this one view.
     */
    @Email(message = "Ongeldig emailadres")
    @NotEmpty(message = "Dit is een verplicht veld")
    @BindView(R.id.register1_emailaddress)
    EditText mEmail;
    @NotEmpty(message = "Dit is een verplicht veld")
    @BindView(R.id.register1_firstname)
    EditText mFirstname;
    @NotEmpty(message = "Dit is een verplicht veld")
    @BindView(R.id.register1_lastname)
    EditText mLastname;
    /**
     * The nickname has no validation rule; registerUser copies it into the User it sends.
     */
    @BindView(R.id.register1_nickname)
    EditText mNickname;
    /**
     * Empty input fails both rules. A five-character password passes NotEmpty but fails the
     * minimum length of 6.
     */
    @NotEmpty(message = "Dit is een verplicht veld")
    @Password(min = 6, message = "Wachtwoord moet minstens 6 tekens lang zijn")
    @BindView(R.id.register1_password)
    EditText mPassword;
    /**
     * Not an EditText, so a failure here takes the toast branch of onValidationFailed instead of
     * showing an inline error.
     */
    @Checked(message = "Ga akkoord met de voorwaarden")
    @BindView(R.id.register1_checkbox)
    CheckBox mTerms;
    /**
     * Its background only signals whether the fields are filled. Clicks run validation whatever
     * colour it shows.
     */
    @BindView(R.id.register1_button_next)
    TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        mContext = this;
        // Must come after setContentView, since binding looks the views up in the layout just set.
        // Every listener below relies on these bound fields.
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        validator = new Validator(this);
        validator.setValidationListener(this);

        // overridePendingTransition, called right after finish, sets the exit animation: nothing
        // for the screen underneath and bottom_down for this one.
        mClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        // Any re-creation, such as a rotation, runs onCreate again and replaces the stored "uuid"
        // with a new value.
        mUuid = UUID.randomUUID().toString();
        mSharedPrefs.edit().putString("uuid", mUuid).apply();

        String userLang;
        // getLocales exists only from API level N. Older devices therefore send an empty string as
        // the countryTarget tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            userLang = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            userLang = "";
        }

        OneSignal.sendTag("target", mUuid);
        OneSignal.sendTag("countryTarget", userLang);

        mBack.setOnClickListener(view -> onBackPressed());

        // The outcome of validate arrives through onValidationSucceeded or onValidationFailed, not
        // as a return value. So registration starts from the listener, not from this click.
        mNext.setOnClickListener(view -> validator.validate());

        // Each of the four watchers on the required text fields calls fieldsComplete after every
        // edit, so the button colour follows the current text. The nickname and the terms checkbox
        // have no watcher.
        mFirstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                fieldsComplete();
            }
        });

        mLastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                fieldsComplete();
            }
        });

        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                fieldsComplete();
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                fieldsComplete();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onValidationSucceeded() {
        registerUser();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error carries the view that failed. EditText fields show the message inline; any
        // other view, such as the terms checkbox, gets a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks only that the four required fields are non-empty, not that they would pass validation
     * or that the terms are checked. For example, email "a" with password "x" plus both names
     * already turns the button green; emptying any one of them turns it grey again.
     */
    private void fieldsComplete() {
        if (mFirstname.getText().toString().length() > 0 &&
                mLastname.getText().toString().length() > 0 &&
                mEmail.getText().toString().length() > 0 &&
                mPassword.getText().toString().length() > 0) {
            mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
        } else {
            mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
        }
    }

    public void registerUser() {
        // Connectivity is checked before any request is built. An offline device, or a missing
        // ConnectivityManager, gets one toast and no call.
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            // Declared final so the callback can pass this very object to loginUser, which reuses
            // its email and password.
            final User user = new User();
            user.setEmail(mEmail.getText().toString());
            user.setPassword(mPassword.getText().toString());
            user.setFirstname(mFirstname.getText().toString());
            user.setLastname(mLastname.getText().toString());
            user.setNickname(mNickname.getText().toString());
            // Gender, push notification and Facebook login are fixed values for every registration
            // from this screen; only the typed fields vary.
            user.setGender("o");
            // The same UUID that onCreate stored in preferences and sent as the "target" push tag.
            user.setUuid(mUuid);
            String deviceName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);
            user.setDeviceName(deviceName);
            user.setPushNotification(1);
            user.setFacebookLogin(0);
            user.setIpAddress(ActiveSecure.getIPAddress(true));

            API_interface apiInterface = ServiceGenerator.createService(API_interface.class);
            Call<Login> call = apiInterface.register(user);
            // enqueue runs the request in the background and, with Retrofit on Android, delivers
            // the callbacks on the main thread. That is why the toasts and the next request can be
            // started directly from them.
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    // Only exactly 200 counts as success. Another 2xx code such as 201 has no
                    // error body, so it falls to the final else and shows the generic message.
                    if (response.code() == 200) {
                        loginUser(user);
                    } else if (response.errorBody() != null) {
                        try {
                            // The error body is expected to be JSON with a "message" key. If it is
                            // not, the general message is shown.
                            String error = response.errorBody().string();

                            JSONObject jObjError = new JSONObject(error);
                            String message = jObjError.getString("message");
                            Toasty.error(mContext, message, Toast.LENGTH_LONG).show();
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

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // Reached for network errors or a response that cannot be processed. HTTP
                    // error codes arrive in onResponse instead.
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });

        } else {
            Toasty.error(mContext, "No Internet connection").show();
        }
    }

    /**
     * Runs only after register returned 200, with the same User that was sent there. It posts that
     * User to the login endpoint and acts on the reply.
     */
    public void loginUser(User user) {
        API_interface apiInterface = ServiceGenerator.createService(API_interface.class);
        Call<Login> call = apiInterface.login(user);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.code() == 200) {
                    Login login = response.body();

                    // A 200 reply without a body does nothing: no toast, no navigation, and this
                    // screen stays open.
                    if (login != null) {
                        Gson gson = new Gson();

                        // The Login is saved as a Gson JSON string, so Gson can turn it back into
                        // a Login object.
                        String mLoginConverted = gson.toJson(login);
                        mSharedPrefs.edit().putString("mLogin", mLoginConverted).apply();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // finish removes this screen, so going back from MainActivity does not
                        // return to registration.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        String error = response.errorBody().string();

                        JSONObject jObjError = new JSONObject(error);
                        String message = jObjError.getString("message");
                        Toasty.error(mContext, message, Toast.LENGTH_LONG).show();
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

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Toasty.error(mContext, "Something went wrong").show();
            }
        });

    }

}
