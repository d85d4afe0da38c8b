/*
 * Shows the signed-in user's pub statistics as a vertical list. onCreate restores the user and
 * login objects that other screens saved as JSON in the default shared preferences, then
 * getCheckins asks the API for the "pubs" stats, sending the stored access token as a bearer
 * header. A non-200 reply starts refreshToken at most once per activity instance, guarded by
 * triedRefresh. A successful refresh stores the new login under the same preference key and calls
 * getCheckins again, so the stats are requested a second time with the fresh token.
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

public class ProfileCheckinPubsActivity extends AppCompatActivity {

    @BindView(R.id.profile_checkin_pubs_recycler) RecyclerView mCheckins;
    @BindView(R.id.profile_checkin_pubs_back) ImageView mBack;

    /**
     * Limits the stats-then-refresh cycle to one retry: after the first refresh, a second non-200
     * stats reply starts no further refresh and the list simply stays empty.
     */
    private boolean triedRefresh = false;
    private Context mContext;
    private API_interface api;
    private SharedPreferences mSharedPrefs;
    private User mUser;
    private Login mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_checkin_pubs);
        mContext = this;
        // Must run after setContentView, because binding looks the ids up in the inflated layout;
        // mBack is used a few lines below and must already be bound.
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        String userString = mSharedPrefs.getString("mUser", "");
        Type typeuser = new TypeToken<User>() {}.getType();
        mUser = new Gson().fromJson(userString, typeuser);

        // The login holds the access token that both API calls below put into their Authorization
        // header.
        String loginString = mSharedPrefs.getString("mLogin", "");
        Type typelogin = new TypeToken<Login>() {}.getType();
        mLogin = new Gson().fromJson(loginString, typelogin);

        mBack.setOnClickListener(v ->onBackPressed());
        // Without a stored login there is no token to ask with.
        if (mLogin != null) {
            getCheckins();
        }
    }

    private void getCheckins() {
        // The category string "pubs" goes both to the API and to the adapter. Retrofit's enqueue
        // runs the request off the main thread and, on Android, delivers the callbacks on the main
        // thread, which is why onResponse can touch the RecyclerView directly.
        api.getUserStats("pubs", "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<List<Stats>>() {
            @Override
            public void onResponse(Call<List<Stats>> call, Response<List<Stats>> response) {
                // Only status 200 counts as success; every other status goes to the refresh
                // branch.
                if (response.code() == 200) {
                    List<Stats> checkins = response.body();
                    // A null or empty body leaves the RecyclerView without an adapter, so the
                    // screen stays blank instead of showing empty rows.
                    if (checkins != null && checkins.size() > 0) {
                        StatsRecyclerAdapter adpt = new StatsRecyclerAdapter(mContext, checkins, "pubs");
                        LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                        mCheckins.setLayoutManager(llm);
                        mCheckins.setAdapter(adpt);
                    }
                } else {
                    // The flag is set after refreshToken is called, but the refresh finishes
                    // asynchronously, so the flag is already true before its callback can call
                    // getCheckins again.
                    if (!triedRefresh) {
                        refreshToken();
                        triedRefresh = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Stats>> call, Throwable t) {
                //TODO : Handle responses
            }
        });
    }

    private void refreshToken() {
        api.refreshToken("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.code() == 200) {
                    // Replacing the field is what makes the retry work, because getCheckins reads
                    // mLogin for its token.
                    mLogin = response.body();

                    if (mLogin != null) {
                        String loginString = new Gson().toJson(mLogin);
                        // apply writes to disk in the background, but the retry reads the
                        // in-memory field, so it does not wait on that write.
                        mSharedPrefs.edit().putString("mLogin", loginString).apply();
                        getCheckins();
                    }

                } else if (response.errorBody() != null) {
                    // The error body is expected to be a JSON object with a "message" string; if
                    // it cannot be read or parsed, the exception is only printed and no toast
                    // appears.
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

                // Transport failures, such as no network, end here; the stats are not requested
                // again.
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }

}
