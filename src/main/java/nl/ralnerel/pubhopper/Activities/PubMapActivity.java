/*
 * Shows venues on a Google map around the user's last known location or the camera centre, and
 * opens a venue's detail screen from a marker's info window. onCreate requests the map
 * asynchronously; onMapReady then installs a camera-move listener and reads the last location,
 * falling back to the Config defaults, before fetching venues and animating to zoom 16 there. Each
 * successful fetch replaces mVenues and redraws all markers through fillMap. The refreshable flag,
 * set again by a delayed Handler post, limits camera-driven fetches to one per three seconds.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.List;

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

public class PubMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Context                 mContext;
    @BindView(R.id.pub_map_close)   ImageView              mClose;
    private API_interface api;
    private GoogleMap mMap;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Set only from a successful response; fillMap iterates it, so fillMap is called only after
     * that assignment.
     */
    private List<Venue> mVenues;
    /**
     * The user's position as boxed values. They stay null until the last-location callback in
     * onMapReady has run, and fillMap reads them for the position marker (none while null).
     */
    Double lat;
    Double lon;
    /**
     * Cleared by each camera-triggered fetch and set again by makeRefreshable three seconds later.
     */
    private boolean refreshable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_map);

        mContext = this;

        ButterKnife.bind(this);

        api = ServiceGenerator.createService(API_interface.class);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.pub_map_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        mClose.setOnClickListener(v -> { finish(); });
    }

    private void fillMap(){
        // clear removes every marker, the own-position dot included, which is why that dot is
        // added again at the end.
        mMap.clear();

        for (Venue venue : mVenues){
            Marker marker = mMap.addMarker(
                    new MarkerOptions()
                            .title(venue.getVenueName())
                            .snippet(venue.getLocationStreet())
                            .position(new LatLng(venue.getLatitude(),venue.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_map_icon))
            );

            // Storing the Venue as the tag lets the info-window listener recover it without
            // searching mVenues.
            marker.setTag(venue);
        }

        // Serialises the tapped marker's venue to JSON under key mVenue in the default shared
        // preferences, then starts PubActivity; apply updates the in-memory preferences at once,
        // so the value is readable before the disk write ends.
        mMap.setOnInfoWindowClickListener(marker -> {
                    PreferenceManager.getDefaultSharedPreferences(mContext)
                            .edit()
                            .putString("mVenue",new Gson().toJson(marker.getTag()))
                            .apply();
                    startActivity(new Intent(mContext, PubActivity.class));
                }
        );

        // The own-position marker waits for the last-location callback that sets lat and lon.
        if (lat == null || lon == null) {
            return;
        }
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_dot);
        // Scaled to 50 by 50 pixels, without filtering, before becoming the marker icon.
        Bitmap bScaled = Bitmap.createScaledBitmap(b, 50, 50, false);
        BitmapDescriptor iconLocation = BitmapDescriptorFactory.fromBitmap(bScaled);
        MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(lat,lon))
                .icon(iconLocation);
        mMap.addMarker(marker);
    }

    /**
     * These parameters shadow the lat and lon fields, so a fetch around the camera centre leaves
     * the own-position marker at the located point.
     */
    private void getVenues(Double lat, Double lon){
        Search search = new Search();
        search.setLatitude(lat);
        search.setLongitude(lon);

        api.getVenues(search).enqueue(new Callback<VenueResponse>() {
            @Override
            public void onResponse(@NonNull Call<VenueResponse> call, @NonNull Response<VenueResponse> response) {
                VenueResponse venueResponse = response.body();
                // A null body, such as from a non-success status, and any onFailure leave mVenues
                // and the markers as they were.
                if (venueResponse != null) {
                    mVenues = venueResponse.getNearYou();
                    fillMap();
                }
            }

            @Override
            public void onFailure(@NonNull Call<VenueResponse> call, @NonNull Throwable t) { }
        });
    }

    private void makeRefreshable(){
        refreshable = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        mMap.setOnCameraMoveListener(() -> {
            CameraPosition cp = mMap.getCameraPosition();
            // Example: during a steady pan starting at 0 s, requests go out at 0 s, at the first
            // move after 3 s and at the first move after 6 s; moves in between only shift the
            // camera.
            if (refreshable){
                getVenues(cp.target.latitude,cp.target.longitude);
                refreshable = false;
                // The no-argument Handler posts to this thread's looper, the main one for map
                // callbacks.
                new Handler().postDelayed(this::makeRefreshable,3000);

            }
        });

        // The direct getVenues call below does not clear refreshable, so the camera animation that
        // follows can fire a second request near the same point.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    // Defaults are assigned first so lat and lon are never null after this
                    // callback; a known location overwrites them.
                    lat = Config.DefaultLat;
                    lon = Config.DefaultLon;


                    if (location != null) {
                        lat = location.getLatitude();
                        lon = location.getLongitude();
                    }

                    getVenues(lat,lon);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lon), 16.0f));
                });
    }
}
