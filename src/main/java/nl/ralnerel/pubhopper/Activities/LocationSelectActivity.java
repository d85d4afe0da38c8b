/*
 * Lets a logged-in user choose a challenge location from a list fetched from the backend and
 * returns the chosen name to the caller. onCreate reads the stored user and login from preferences
 * and wires the UI. Only with a login does it load the full list into mLocations; without one it
 * finishes at once. Typing filters mLocations by city on every change, and an empty field restores
 * the full list. selectLocation ends the activity with the name as the "location" extra.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.LocationSelectRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.ChallengeLocation;
import nl.ralnerel.pubhopper.Model.ChallengeLocationResponse;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationSelectActivity extends AppCompatActivity {

    /**
     * Full list from the server; it stays null until getLocations succeeds, and every filter
     * starts from it.
     */
    private List<ChallengeLocation> mLocations;
    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private API_interface api;
    private User mUser;
    private Login mLogin;

    @BindView(R.id.location_select_close)
    ImageView mClose;
    @BindView(R.id.location_select_keyword)
    EditText mKeyword;
    @BindView(R.id.location_select_search)
    TextView mSearch;
    @BindView(R.id.location_select_recycler)
    RecyclerView mRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);

        mContext = this;

        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        /*- Get user */

        String jsonUser = mSharedPrefs.getString("mUser", "");
        Type typeUser = new TypeToken<User>() {}.getType();
        mUser = new Gson().fromJson(jsonUser, typeUser);

        /*- Get login */

        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        mLogin = new Gson().fromJson(jsonLogin, type);

        /*- Set layout */

        setLayout();

        /*- Get locations */

        if(mLogin != null) {
            getLocations();
        } else {
            finish();
        }
    }

    private void setLayout() {

        mClose.setOnClickListener(v -> finish());

        // The button applies the same filter the text watcher already runs, and does nothing for
        // empty text.
        mSearch.setOnClickListener(v -> {
            if(mKeyword.getText().toString().length() > 0) {
                searchLocations(mKeyword.getText().toString());
            }
        });

        mKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on each change and turns the button green. Clearing the field turns it
                // grey and shows the full list again, or nothing if the list has not loaded.
                if(s.toString().length() > 0) {
                    mSearch.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                    searchLocations(mKeyword.getText().toString());
                } else {
                    mSearch.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                    fillLocations(mLocations);
                }
            }
        });
    }

    /**
     * The caller receives result code 2222 with the name in the "location" extra, and the activity
     * finishes right away.
     */
    public void selectLocation(String name) {
        Intent intent = new Intent();
        intent.putExtra("location", name);
        setResult(2222, intent);
        finish();
    }

    /**
     * Case-insensitive substring match on city: the keyword "AMS" keeps a location whose city is
     * "Amsterdam", and locations with no city are skipped. When nothing matches, the recycler
     * keeps its current list.
     */
    private void searchLocations(String keyword) {
        /*- Locations not loaded yet */
        if (mLocations == null) {
            return;
        }
        List<ChallengeLocation> list = new ArrayList<>();
        for (ChallengeLocation location : mLocations) {
            if(location.getCity() != null && location.getCity().toLowerCase().contains(keyword.toLowerCase()))
            list.add(location);
        }
        if(list.size() > 0) {
            fillLocations(list);
        }
    }

    private void fillLocations(List<ChallengeLocation> locations) {

        // Clears first so that a null or empty list leaves the recycler blank instead of showing
        // old rows.
        mRecycler.setAdapter(null);

        if(locations != null && locations.size() > 0) {

            /*- Setup recycler */

            LocationSelectRecyclerAdapter adapter = new LocationSelectRecyclerAdapter(mContext, locations);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mRecycler.setLayoutManager(manager);
            mRecycler.setAdapter(adapter);
        }
    }

    /**
     * A null body from an unsuccessful HTTP code leaves mLocations as it was, and transport
     * failures show an error toast.
     */
    private void getLocations() {

        /*- Get challenge locations */

        Call<ChallengeLocationResponse> locationResponseCall = api.getChallengeLocations("Bearer " + mLogin.getAccessToken());
        locationResponseCall.enqueue(new Callback<ChallengeLocationResponse>() {
            @Override
            public void onResponse(Call<ChallengeLocationResponse> call, Response<ChallengeLocationResponse> response) {
                ChallengeLocationResponse challengeLocationResponse = response.body();

                if(challengeLocationResponse != null) {
                    mLocations = challengeLocationResponse.getLocations();
                    fillLocations(mLocations);
                }
            }

            @Override
            public void onFailure(Call<ChallengeLocationResponse> call, Throwable t) {
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }
}
