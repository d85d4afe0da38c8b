/*
 * Lets the signed-in user edit nickname, first and last name, birth date and gender, starting from
 * the user cached as JSON under "mUser" in the default shared preferences. onCreate reads that
 * cache and either fills the form through setLayout or closes the screen; setLayout also wires the
 * pickers and the save button. Save runs the Saripaar validator, whose success callback builds a
 * partial User and sends it through api.updateUser with the stored access token. A non-200 answer
 * triggers a token refresh, which stores the new login and calls updateUser again; the
 * triedRefresh flag limits this to a single retry for the activity's lifetime.
 */
package nl.ralnerel.pubhopper.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileAccountActivity extends AppCompatActivity implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener {

    @BindView(R.id.profile_account_back) ImageView mBack;
    @BindView(R.id.profile_acount_firstname) @NotEmpty(message = "Dit is een verplicht veld") EditText mFirstname;
    @BindView(R.id.profile_acount_lastname) @NotEmpty(message = "Dit is een verplicht veld") EditText mLastname;
    @BindView(R.id.profile_acount_nickname) @NotEmpty(message = "Dit is een verplicht veld") EditText mNickname;
    @BindView(R.id.profile_acount_birthdate) EditText mBirthDate;
    @BindView(R.id.profile_acount_gender) EditText mGender;
    @BindView(R.id.profile_acount_save) TextView mSave;

    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private API_interface api;

    /**
     * Set when the first failed update starts a refresh and never cleared, so at most one
     * refresh-and-retry happens in the whole life of the activity.
     */
    private boolean triedRefresh = false;

    private User mUser;
    private Validator validator;

    /**
     * Birth date in yyyy-MM-dd form, set only by onDateSet; it stays null unless the user picks a
     * date, and then updateUser leaves the birth date out of the request.
     */
    private String mDate;
    /**
     * Gender code sent with the update: "m", "v" or "o" from the picker, or the cached user's own
     * code copied in setLayout.
     */
    private String mStringGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_account);

        mContext = this;
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        //get data from shared preferences
        String userString = mSharedPrefs.getString("mUser", "");
        Type type = new TypeToken<User>() {
        }.getType();
        // A missing entry yields the "" default, which Gson parses to null, so the activity closes
        // instead of showing an empty form.
        mUser = new Gson().fromJson(userString, type);

        if (mUser != null) {
            setLayout();
        } else {
            finish();
        }
    }

    private void setLayout() {
        if (mUser.getNickname() != null && mUser.getNickname().length() > 0)
            mNickname.setText(mUser.getNickname());

        if (mUser.getFirstname() != null && mUser.getFirstname().length() > 0)
            mFirstname.setText(mUser.getFirstname());

        if (mUser.getLastname() != null && mUser.getLastname().length() > 0)
            mLastname.setText(mUser.getLastname());

        // The cached date is in yyyy-MM-dd and is shown as dd-MM-yyyy, e.g. "1990-03-05" becomes
        // "05-03-1990"; if parsing fails the field stays empty.
        if (mUser.getBirthdate() != null) {
            SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outSDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            try {
                Date date = inSDF.parse(mUser.getBirthdate());
                mBirthDate.setText(outSDF.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (mUser.getGender() != null && mUser.getGender().length() > 0) {
            // The raw code is kept even when it matches none of the cases below, so an unknown
            // code leaves the field blank but is still sent back unchanged on save.
            mStringGender = mUser.getGender();
            switch (mUser.getGender()) {
                case "m":
                    mGender.setText("Man");
                    break;
                case "v":
                    mGender.setText("Vrouw");
                    break;
                case "o":
                    mGender.setText("Neutraal");
                    break;
            }
        }

        // The dialog opens on today's date, not on the stored birth date; the choice comes back
        // through onDateSet because this activity is passed as the listener.
        mBirthDate.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, this, year, month, day);
            datePickerDialog.show();
        });

        mGender.setOnClickListener(view -> {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Man");
            arrayAdapter.add("Vrouw");
            arrayAdapter.add("Geen van beide");

            builderSingle.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());

            builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
                String strName = arrayAdapter.getItem(which);
                mGender.setText(strName);
                // The list position decides the code, so the order of the three add calls above
                // must match these cases: 0 gives "m", 1 gives "v", 2 gives "o".
                switch (which) {
                    case 0:
                        mStringGender = "m";
                        break;
                    case 1:
                        mStringGender = "v";
                        break;
                    case 2:
                        mStringGender = "o";
                        break;
                }
            });
            builderSingle.show();
        });

        // Created here, after ButterKnife has bound the annotated fields it inspects; setLayout
        // only runs when a cached user exists, so otherwise the save button is never wired.
        validator = new Validator(this);
        validator.setValidationListener(this);

        mBack.setOnClickListener(view -> onBackPressed());
        mSave.setOnClickListener(view -> validator.validate());
    }

    @Override
    public void onValidationSucceeded() {
        updateUser();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field gets its message as an inline error on the EditText; a failure on any
        // other kind of view falls back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            // Display error messages ;)
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based like Calendar.MONTH, so they go in unchanged; picking 5
        // March 1990 gives month 2, a display of "05-03-1990" and mDate "1990-03-05". The time of
        // day stays at the current time, which neither format shows.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date selectedDate = mCalendar.getTime();

        //display for user
        SimpleDateFormat outSDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        mBirthDate.setText(outSDF.format(selectedDate));

        //format sent with the update, in ASCII digits whatever the device's language
        SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mDate = inSDF.format(selectedDate);
    }

    /**
     * Builds a partial User holding the uuid from preferences and only the fields that have a
     * value, so blank or untouched fields are left out of the request. Called on validation
     * success and again by refreshToken after a new token is stored, re-reading every field at
     * that moment.
     */
    public void updateUser() {
        User mUpdateUser = new User();
        mUpdateUser.setUuid(mSharedPrefs.getString("uuid", ""));

        if (mDate != null) {
            mUpdateUser.setBirthdate(mDate);
        }

        if (mNickname.getText().toString().length() > 0) {
            mUpdateUser.setNickname(mNickname.getText().toString());
        }

        if (mFirstname.getText().toString().length() > 0) {
            mUpdateUser.setFirstname(mFirstname.getText().toString());
        }

        if (mLastname.getText().toString().length() > 0) {
            mUpdateUser.setLastname(mLastname.getText().toString());
        }

        if (mStringGender != null) {
            mUpdateUser.setGender(mStringGender);
        }

        //get data from shared preferences
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(loginString, type);

        // With no stored login nothing is sent and the screen stays open.
        if (login != null) {
            Call<User> call = api.updateUser(mUpdateUser, "Bearer " + login.getAccessToken());
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Only 200 counts as success and closes the screen; any other code starts one
                    // refresh, and setting the flag just after the call is enough because the
                    // refresh answer arrives later through its own callback. Once the flag is set,
                    // further failures show nothing.
                    if (response.code() == 200) {
                        finish();
                    } else if (!triedRefresh) {
                        refreshToken();
                        triedRefresh = true;
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    /**
     * Exchanges the stored access token for a new login, saves it under "mLogin" and retries
     * updateUser, which reads that entry again; apply() updates the in-memory preferences at once,
     * so the retry already sees the new token.
     */
    private void refreshToken() {
        //get data from shared preferences
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(loginString, type);

        if (login != null) {
            Call<Login> call = api.refreshToken("Bearer " + login.getAccessToken());
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200) {
                        Login login = response.body();

                        if (login != null) {
                            String loginString = new Gson().toJson(login);
                            mSharedPrefs.edit().putString("mLogin", loginString).apply();

                            updateUser();
                        }
                    } else {
                        // A non-JSON body or one lacking "message" ends in the JSONException
                        // catch, with no toast.
                        if (response.errorBody() != null) {
                            try {
                                String responseString = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(responseString);
                                Toasty.error(mContext, jsonObject.getString("message")).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without an error body, and on a network failure below, only a
                            // generic toast is shown and no retry follows.
                            Toasty.error(mContext, "Something went wrong").show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }
}
