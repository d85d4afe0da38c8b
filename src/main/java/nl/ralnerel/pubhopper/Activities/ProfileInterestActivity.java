/*
 * Lets the user choose personal interests from the highlights list that other screens saved in
 * shared preferences, and sends the choice to the server. onCreate reads the stored user's
 * interests into personalInterests and the stored highlights list, then fillHighlights gives both
 * to the adapter. updateUser sends a user object holding only the interests and the stored uuid,
 * reading the login from preferences on each call. On a non-200 reply it calls refreshToken at
 * most once per activity; a successful refresh stores the new login and calls updateUser again,
 * which then picks that login up.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.HighlightSelectRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Highlight;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileInterestActivity extends AppCompatActivity {

    @BindView(R.id.profile_interests_recycler) RecyclerView mInterests;
    @BindView(R.id.profile_interests_back) ImageView mBack;

    /**
     * Public, and read by updateUser only at call time, so whatever value it holds when updateUser
     * runs is what gets sent.
     */
    public String personalInterests;

    /**
     * Set once the first refresh starts, so the update-refresh cycle retries at most once per
     * activity instance.
     */
    private boolean triedRefresh = false;
    private Context mContext;
    private API_interface api;
    private SharedPreferences mSharedPrefs;

    private List<Highlight> mHighlights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_interests);
        mContext = this;
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        String userString = mSharedPrefs.getString("mUser", "");
        Type typeuser = new TypeToken<User>() {}.getType();
        User mUser = new Gson().fromJson(userString, typeuser);
        // With no stored user the field stays null and the adapter receives null as the current
        // interests.
        if (mUser != null) personalInterests = mUser.getPersonalInterests();

        String highlightsString = mSharedPrefs.getString("mHighlights", "");
        Type typehighlights = new TypeToken<List<Highlight>>() {}.getType();
        mHighlights = new Gson().fromJson(highlightsString, typehighlights);

        mBack.setOnClickListener(v ->onBackPressed());
        // When the stored highlights are missing or empty, no adapter is attached and the list
        // stays blank.
        if (mHighlights != null && mHighlights.size() > 0) fillHighlights();
    }

    private void fillHighlights() {
        HighlightSelectRecyclerAdapter adpt = new HighlightSelectRecyclerAdapter(mContext, mHighlights, personalInterests);
        LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mInterests.setLayoutManager(llm);
        mInterests.setAdapter(adpt);
    }

    public void updateUser() {
        // Only the interests and the uuid are set; all other fields stay as a freshly constructed
        // User has them.
        User updateUser = new User();
        updateUser.setPersonalInterests(personalInterests);
        // The uuid comes from its own preference key, not from the stored user object.
        updateUser.setUuid(mSharedPrefs.getString("uuid", ""));
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type typelogin= new TypeToken<Login>() {}.getType();
        // Read fresh on every call rather than kept in a field, so the call made by refreshToken
        // uses the login it has just stored.
        Login mLogin = new Gson().fromJson(loginString, typelogin);

        // Without a stored login nothing is sent and no message is shown.
        if (mLogin != null) {
            api.updateUser(updateUser, "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // The returned user is written back to the "mUser" preference, so the screens
                    // that read it show the new interests.
                    if (response.code() == 200) {
                        User user = response.body();
                        if (user != null) {
                            mSharedPrefs.edit().putString("mUser", new Gson().toJson(user)).apply();
                        }
                    } else {
                        // After one refresh, later non-200 replies are dropped without any
                        // message.
                        if (!triedRefresh) {
                            refreshToken();
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    private void refreshToken() {
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type typelogin= new TypeToken<Login>() {}.getType();
        // Uses the same stored login as updateUser, since this class keeps no login field.
        Login mLogin = new Gson().fromJson(loginString, typelogin);
        if (mLogin != null) {
            api.refreshToken("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200) {
                        Login mLogin = response.body();

                        if (mLogin != null) {
                            String loginString = new Gson().toJson(mLogin);
                            // apply updates the in-memory preferences at once, so updateUser,
                            // called right after, reads this new login even before the disk write
                            // ends.
                            mSharedPrefs.edit().putString("mLogin", loginString).apply();
                            updateUser();
                        }

                    } else if (response.errorBody() != null) {
                        // The error body is expected to be a JSON object with a "message" string;
                        // a read or parse failure is only printed, with no toast.
                        try {
                            String error = response.errorBody().string();
                            JSONObject object = new JSONObject(error);
                            Toasty.error(mContext, object.getString("message")).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A non-200 reply without an error body gets a generic message.
                        Toasty.error(mContext, "Something went wrong").show();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // Transport failures end here, and the update is not sent again.
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

}
