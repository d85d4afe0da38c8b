/*
 * Places a map marker for each pub in the signed-in user's "pubs" stats. onCreate restores User
 * and Login from shared preferences, finishes at once without a user, and otherwise calls
 * setLayout, which asks the map fragment for its GoogleMap. Only onMapReady, after mMap is set,
 * calls getCheckins, which must not run earlier because it adds markers to mMap. A non-200 stats
 * answer triggers one token refresh and one retry. When a refresh or request fails, the map stays
 * without markers, and a message appears only when the refresh call itself fails.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.List;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Stats;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileCheckinMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private API_interface api;
    private Login mLogin;
    private User mUser;

    /**
     * Null until onMapReady delivers the map; getCheckins writes markers to it and so runs only
     * after that.
     */
    private GoogleMap mMap;
    /**
     * Set once a refresh has been started and never reset, so one activity instance refreshes at
     * most once.
     */
    private boolean triedRefresh = false;

    @BindView(R.id.profile_checkin_map_back)
    ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_checkin_map);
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
        mLogin = new Gson().fromJson(json, type);

        // Without a stored user there is nothing to show //
        if (mUser != null) {
            setLayout();
        } else {
            // Closing here also means the map is never requested and no stats call is made.
            finish();
        }
    }

    private void getCheckins() {
        // The pubs stats, as ProfileCheckinPubsActivity gets them: a marker a pub, at its position.
        api.getUserStats("pubs", "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<List<Stats>>() {
            @Override
            public void onResponse(Call<List<Stats>> call, Response<List<Stats>> response) {
                if (response.code() == 200) {
                    List<Stats> checkins = response.body();
                    if (checkins != null) {
                        for (Stats stats : checkins) {
                            // Each entry becomes one marker: the title is the venue name, and the
                            // snippet joins city and total with a spaced bullet, so city "Utrecht"
                            // with total 3 reads "Utrecht   •   3".
                            mMap.addMarker(new MarkerOptions()
                                    .title(stats.getVenueName())
                                    .snippet(stats.getLocationCity() + "   •   " + stats.getTotal())
                                    .position(new LatLng(stats.getLatitude(), stats.getLongitude())));
                        }
                    }
                } else if (!triedRefresh) {
                    // One refresh, then one retry, as for the pubs list.
                    refreshToken();
                    triedRefresh = true;
                }
            }

            // A transport failure adds no markers and shows no message.
            @Override
            public void onFailure(Call<List<Stats>> call, Throwable t) {
            }
        });
    }

    private void refreshToken() {
        api.refreshToken("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // Only a 200 answer with a body replaces and saves the login; any other answer
                // ends silently without a retry.
                if (response.code() == 200 && response.body() != null) {
                    mLogin = response.body();
                    mSharedPrefs.edit().putString("mLogin", new Gson().toJson(mLogin)).apply();
                    // Retries with the new token; triedRefresh is already set, so a further
                    // non-200 answer adds nothing.
                    getCheckins();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }

    private void setLayout() {
        mBack.setOnClickListener(v -> onBackPressed());

        // If the fragment with this id is missing, getMapAsync is never called, so onMapReady
        // never runs and no stats are requested.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.profile_checking_map_fragment);
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Without a stored login there is no token to ask with.
        if (mLogin != null) {
            // Starting the request here guarantees that mMap is set before any marker is added.
            getCheckins();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the default back handling; the back arrow's listener reaches it as well.
        super.onBackPressed();
    }
}
