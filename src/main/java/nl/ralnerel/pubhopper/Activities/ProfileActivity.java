/*
 * Shows the signed-in user's profile and links to the check-in, settings and interest screens.
 * onCreate draws whatever user is cached under "mUser", then each onResume calls getMe, which
 * fetches the user with the stored token, caches and redraws it and then loads the highlights grid
 * through getHighlights. When either request answers with a non-200 code, refreshToken gets a new
 * token and repeats the request named by its action string. The shared triedRefresh flag allows
 * one refresh until a later getMe succeeds and clears it.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.ralnerel.pubhopper.Adapters.HighlightRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.HighlightResponse;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserResponse;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    @BindView(R.id.profile_image) RoundedImageView mImage;
    @BindView(R.id.profile_nickname) TextView mNickname;
    @BindView(R.id.profile_name) TextView mName;
    @BindView(R.id.profile_birthdate) TextView mBirthdate;
    @BindView(R.id.profile_credits_layout) RelativeLayout mCreditsLayout;
    @BindView(R.id.profile_credits) TextView mCredits;

    @BindView(R.id.profile_checkins_pubs) RelativeLayout mCheckinPubs;
    @BindView(R.id.profile_checkins_cities) RelativeLayout mCheckinCities;
    @BindView(R.id.profile_checkins_countries) RelativeLayout mCheckinCountries;
    @BindView(R.id.profile_checkins_map) RelativeLayout mCheckinMap;

    @BindView(R.id.profile_header_back) ImageView mBack;
    @BindView(R.id.profile_header_settings) ImageView mSettings;

    @BindView(R.id.profile_interests) RecyclerView mInterests;
    @BindView(R.id.profile_interests_edit) TextView mInterestsEdit;

    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private API_interface api;

    /**
     * Shared by getMe and getHighlights, so a refresh spent by one blocks the other's until getMe
     * succeeds again.
     */
    private boolean triedRefresh = false;

    /**
     * Cached or freshly fetched user; getHighlights reads its personal interests and is reached
     * only after getMe has set it.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mContext = this;
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        //get data from shared preferences
        String userString = mSharedPrefs.getString("mUser", "");
        Type type = new TypeToken<User>() {
        }.getType();
        // Unlike the account screen, a missing cache does not close this one; the views keep their
        // layout defaults until getMe in onResume fills them.
        mUser = new Gson().fromJson(userString, type);

        if (mUser != null) {
            setLayout();
        }
    }

    /**
     * Runs once from onCreate with the cached user and again after every successful getMe,
     * overwriting the views and replacing each click listener; most null or empty values leave
     * their view as it was.
     */
    private void setLayout() {
        if (mUser.getAvatarImage() != null && mUser.getAvatarImage().length() > 0) {
            Picasso.get().load(mUser.getAvatarImage()).into(mImage);
        }

        if (mUser.getCredits() != null) {
            // Credits are formatted with the device locale, so the digits follow that locale.
            mCredits.setText(String.format(Locale.getDefault(), "%d", mUser.getCredits()));
        }

        if (mUser.getNickname() != null && mUser.getNickname().length() > 0) {
            mNickname.setText(mUser.getNickname());
        }

        // The block runs when either name part is non-empty; a null part is skipped, so "Ana" with
        // no last name shows "Ana " and a missing first name shows only the last name.
        if (mUser.getFirstname() != null && mUser.getFirstname().length() > 0 || mUser.getLastname() != null && mUser.getLastname().length() > 0) {
            String combinedName = "";

            if (mUser.getFirstname() != null) {
                combinedName = mUser.getFirstname() + " ";
            }
            if (mUser.getLastname() != null) {
                combinedName += mUser.getLastname();
            }

            mName.setText(combinedName);
        }

        // The stored yyyy-MM-dd date is shown with a short month name from the device locale, e.g.
        // "1990-03-05" becomes "5 Mar 1990" in English.
        if (mUser.getBirthdate() != null) {
            SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outSDF = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
            try {
                Date date = inSDF.parse(mUser.getBirthdate());
                mBirthdate.setText(outSDF.format(date));
                mBirthdate.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // INVISIBLE keeps the row's space in the layout. On a parse failure the view keeps
            // its visibility and whatever text it had.
            mBirthdate.setVisibility(View.INVISIBLE);
        }

        // Each listener opens a separate screen without extras; coming back here runs onResume and
        // so a fresh getMe.
        mCheckinPubs.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileCheckinPubsActivity.class);
            startActivity(intent);
        });

        mCheckinCities.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileCheckinCitiesActivity.class);
            startActivity(intent);
        });

        mCheckinCountries.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileCheckinCountriesActivity.class);
            startActivity(intent);
        });

        mCheckinMap.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileCheckinMapActivity.class);
            startActivity(intent);
        });

        mBack.setOnClickListener(view -> onBackPressed());

        mSettings.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileSettingsActivity.class);
            startActivity(intent);
        });

        mInterestsEdit.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileInterestActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Loads the highlight list with the stored token, shows it in a four-column grid whose adapter
     * also gets the user's personal interests, and caches the list as JSON under "mHighlights".
     */
    private void getHighlights() {
        //get data from shared preferences
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(loginString, loginType);

        if (login != null) {
            Call<HighlightResponse> call = api.getHighlights("Bearer " + login.getAccessToken());
            call.enqueue(new Callback<HighlightResponse>() {
                @Override
                public void onResponse(Call<HighlightResponse> call, Response<HighlightResponse> response) {
                    if (response.code() == 200) {
                        HighlightResponse highlightResponse = response.body();
                        if (highlightResponse != null) {
                            //prepare the rv/adapter
                            HighlightRecyclerAdapter adapter = new HighlightRecyclerAdapter(mContext, highlightResponse.getHighlights(), mUser.getPersonalInterests());
                            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
                            mInterests.setLayoutManager(mGridLayoutManager);
                            mInterests.setAdapter(adapter);

                            mSharedPrefs.edit().putString("mHighlights", new Gson().toJson(highlightResponse.getHighlights())).apply();
                        }
                    } else if (!triedRefresh) {
                        refreshToken("gethighlights");
                        triedRefresh = true;
                    }
                }

                @Override
                public void onFailure(Call<HighlightResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Fetches the current user; with no stored login the screen closes.
     */
    private void getMe() {
        //get data from shared preferences
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(loginString, type);

        if (login != null) {
            Call<UserResponse> call = api.getUserMe("Bearer " + login.getAccessToken());
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (response.code() == 200) {
                        UserResponse userResponse = response.body();
                        // Only a 200 with a body and a user continues: the user is cached so the
                        // account screen reading "mUser" sees it, the views are redrawn, and only
                        // then are the highlights loaded, which need the fresh personal interests.
                        if (userResponse != null && userResponse.getUser() != null) {

                            mUser = userResponse.getUser();
                            // A token that expires again later gets its own refresh.
                            triedRefresh = false;

                            //convert user to store the response from profile
                            String userString = new Gson().toJson(userResponse.getUser());
                            mSharedPrefs.edit().putString("mUser", userString).apply();

                            setLayout();

                            getHighlights();
                        }
                    } else if (!triedRefresh) {
                        refreshToken("getme");
                        triedRefresh = true;
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * action names the request to repeat once a new token is stored, "getme" or "gethighlights";
     * any other value only stores the token. The new login is saved before the retry because both
     * requests read "mLogin" again, and apply() updates the in-memory preferences at once.
     */
    private void refreshToken(String action) {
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

                            if (action.equals("getme")) {
                                getMe();
                            } else if (action.equals("gethighlights")) {
                                getHighlights();
                            }
                        }
                    } else {
                        // An error body is expected to be JSON with a "message" field, shown as a
                        // toast; other bodies only print a stack trace.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and each time the user comes back from one of the screens opened
        // above, so changes made there are fetched and shown.
        getMe();
    }
}
