/*
 * Shows the signed-in user's "places" check-in statistics as a vertical list. onCreate restores
 * the stored User and Login from JSON in the default shared preferences, then getCheckins requests
 * the stats with the login's access token as a bearer header. A response other than 200 starts
 * refreshToken, which saves the new login under the same key and calls getCheckins again. The
 * triedRefresh flag allows one refresh per activity, so a second non-200 answer leaves the list
 * empty without a message.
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

import nl.ralnerel.pubhopper.Adapters.StatsRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Stats;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileCheckinCitiesActivity extends AppCompatActivity {

    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private API_interface api;
    private Login mLogin;
    private User mUser;

    /**
     * Set once the first non-200 stats response has started a refresh and never reset, so no later
     * failure in this activity refreshes again.
     */
    private boolean triedRefresh = false;

    @BindView(R.id.profile_checkin_cities_back)
    ImageView mBack;

    @BindView(R.id.profile_checkin_cities_recycler)
    RecyclerView mCheckins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_checkin_cities);
        mContext = this;

        ButterKnife.bind(this);

        // Shared preferences //
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // Load user settings json //
        String json = mSharedPrefs.getString("mUser", "");
        Type type = new TypeToken<User>() {}.getType();
        mUser = new Gson().fromJson(json, type);

        // Load login settings json //
        json = mSharedPrefs.getString("mLogin", "");
        type = new TypeToken<Login>() {}.getType();
        // Read from key "mLogin", the same key refreshToken writes, so a refreshed token is also
        // what later activities read.
        mLogin = new Gson().fromJson(json, type);

        mBack.setOnClickListener(v -> onBackPressed());

        // Get checkins from API (a stored login gives the token) //
        if (mLogin != null) {
            // Every request needs mLogin's access token, so if no login could be parsed no request
            // is made and the list stays empty.
            getCheckins();
        }
    }

    private void getCheckins() {
        // "places" chooses the kind of stats on the server, and the same string goes to
        // StatsRecyclerAdapter below so that the rows match the data.
        Call<List<Stats>> call = api.getUserStats("places", "Bearer " + mLogin.getAccessToken());
        call.enqueue(new Callback<List<Stats>>() {
            @Override
            public void onResponse(Call<List<Stats>> call, Response<List<Stats>> response) {
                // Only status 200 counts as success; any other status, such as 401, takes the
                // refresh branch instead.
                if (response.code() == 200) {
                    List<Stats> statsList = response.body();

                    // A null or empty body leaves the recycler without an adapter, so nothing is
                    // listed and no message is shown.
                    if (statsList != null && statsList.size() > 0) {
                        StatsRecyclerAdapter adapter = new StatsRecyclerAdapter(mContext, statsList, "places");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

                        mCheckins.setLayoutManager(layoutManager);
                        mCheckins.setAdapter(adapter);
                    }
                } else if (!triedRefresh) {
                    refreshToken();
                    // The refresh call only queues a request, so this flag is already true by the
                    // time its callback retries getCheckins.
                    triedRefresh = true;
                }
            }

            @Override
            public void onFailure(Call<List<Stats>> call, Throwable t) {
                // A transport failure shows a generic error and is not retried.
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }

    private void refreshToken() {
        // The current access token is sent as the bearer credential in exchange for a new Login.
        Call<Login> refreshCall = api.refreshToken("Bearer " + mLogin.getAccessToken());
        refreshCall.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.code() == 200) {
                    // The body replaces mLogin; a null body leaves mLogin null and skips both
                    // saving and the retry.
                    mLogin = response.body();
                    if (mLogin != null) {
                        String json = new Gson().toJson(mLogin);
                        // apply() writes in the background, but mLogin already holds the new
                        // token, so the retry does not wait for the write.
                        mSharedPrefs.edit().putString("mLogin", json).apply();
                        // Retries with the new token; triedRefresh is already true, so a further
                        // non-200 answer ends the attempts.
                        getCheckins();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        // The error body is parsed as JSON and its "message" field is shown; if
                        // reading or parsing fails, the exception is only printed and the user
                        // sees nothing.
                        String json = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(json);
                        Toasty.error(mContext, jObjError.getString("message")).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 response without an error body gets the generic message.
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
