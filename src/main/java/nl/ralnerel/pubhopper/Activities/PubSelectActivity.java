/*
 * Lets the user pick a venue from a list and returns it to the calling activity. At start, and
 * whenever the keyword field is emptied, it loads venues near the last known location or the
 * Config defaults; the search button instead sends the typed keyword with that location. Both
 * paths feed fillPubs, which rebuilds the RecyclerView. selectPub ends the activity with the
 * chosen venue's id and name as result extras.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import nl.ralnerel.pubhopper.Adapters.VenueSelectRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.Config;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Search;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.Model.VenueResponse;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PubSelectActivity extends AppCompatActivity {
    private Context                 mContext;
    @BindView(R.id.pub_select_close)   ImageView              mClose;
    @BindView(R.id.pub_select_keyword)  EditText               mKeyword;
    @BindView(R.id.pub_select_search)   TextView               mSearch;
    @BindView(R.id.pub_select_recycler) RecyclerView           mRecycler;
    private API_interface api;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_select);

        mContext = this;

        ButterKnife.bind(this);

        api = ServiceGenerator.createService(API_interface.class);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        setLayout();

        // Initial load of nearby venues; results arrive asynchronously through fillPubs.
        getVenues();
    }

    private void setLayout(){
        mClose.setOnClickListener(v -> finish());

        mSearch.setOnClickListener(v -> {
            // An empty keyword makes the button do nothing; the grey background set in
            // afterTextChanged marks that state.
            if (mKeyword.getText().toString().length() > 0){
                getVenueSearch(mKeyword.getText().toString());
            }
        });

        mKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Example: deleting the last character of "bar" leaves
                // length 0, which turns the button grey and reloads the nearby list, so clearing
                // the search restores the default results.
                if (s.toString().length() > 0){
                    mSearch.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mSearch.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                    getVenues();
                }
            }
        });
    }

    /**
     * Returns result code 1111 with extras venueId and venueName, so the calling activity must
     * check that code and read those keys; the activity closes right after.
     */
    public void selectPub(Venue venue){
        Intent i = new Intent();
        i.putExtra("venueId",venue.getId());
        i.putExtra("venueName",venue.getVenueName());
        setResult(1111,i);
        finish();
    }

    final void fillPubs(List<Venue> venues){
        // Detaching the old adapter first means a null or empty list leaves the screen blank
        // instead of showing earlier venues.
        mRecycler.setAdapter(null);

        if (venues != null && venues.size() > 0){
            VenueSelectRecyclerAdapter adapter = new VenueSelectRecyclerAdapter(mContext,venues);
            // A new vertical, non-reversed layout manager is created on each fill and replaces the
            // previous one.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mLayoutManager.setReverseLayout(false);

            mRecycler.setLayoutManager(mLayoutManager);
            mRecycler.setAdapter(adapter);

        }
    }

    private void getVenues(){
        fusedLocationClient.getLastLocation()
        .addOnSuccessListener(this, location -> {
            // The location is read anew for every load; the Search starts at the Config defaults
            // and a known location overwrites them.
            Search search = new Search();
            search.setLatitude(Config.DefaultLat);
            search.setLongitude(Config.DefaultLon);


            if (location != null) {
                search.setLatitude(location.getLatitude());
                search.setLongitude(location.getLongitude());
            }

            api.getVenues(search).enqueue(new Callback<VenueResponse>() {
                @Override
                public void onResponse(@NonNull Call<VenueResponse> call, @NonNull Response<VenueResponse> response) {
                    VenueResponse venueResponse = response.body();
                    // Only the near-you list of the response is shown; a null body or onFailure
                    // leaves the current list unchanged.
                    if (venueResponse != null) {
                        fillPubs(venueResponse.getNearYou());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<VenueResponse> call, @NonNull Throwable t) { }
            });
        });
    }

    private void getVenueSearch(String keyword){
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    Search search = new Search();
                    search.setLatitude(Config.DefaultLat);
                    search.setLongitude(Config.DefaultLon);


                    if (location != null) {
                        search.setLatitude(location.getLatitude());
                        search.setLongitude(location.getLongitude());
                    }

                    // Same location handling as getVenues, but the keyword is sent beside the
                    // Search and the reply is a plain list of venues, passed straight to fillPubs.
                    api.getVenueSearch(search,keyword).enqueue(new Callback<List<Venue>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<Venue>> call, @NonNull Response<List<Venue>> response) {
                            List<Venue> venueResponse = response.body();
                            if (venueResponse != null) {
                                fillPubs(venueResponse);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<List<Venue>>call, @NonNull Throwable t) { }
                    });
                });

    }

}
