/*
 * Shows nearby events as markers on a Google map and loads new ones as the camera moves. onCreate
 * builds the API service and the location client and asks for the map asynchronously. onMapReady
 * stores the map, centres it on the last known location or a configured default, and requests
 * events there. Camera moves also trigger requests, but the refreshable flag, reset by a delayed
 * Handler post, allows at most one every 3 seconds. Each non-empty response replaces all markers.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.dmoral.toasty.Toasty;

import java.util.List;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.Config;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.Model.Search;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventMapActivity extends AppCompatActivity implements OnMapReadyCallback{

    private GoogleMap mMap;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * True means the next camera move may start a request; it starts true so the first move can
     * fetch.
     */
    private boolean refreshable = true;
    Double lat;
    Double lon;
    private API_interface api;
    private Context mContext;

    @BindView(R.id.event_map_close)
    ImageView mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_map);

        mContext = this;

        ButterKnife.bind(this);

        api = ServiceGenerator.createService(API_interface.class);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.event_map_map);

        if (mapFragment != null) {
            // onMapReady runs later, and mMap stays null until then; getEvents and fillMap are
            // only reached from there, after it is set.
            mapFragment.getMapAsync(this);
        }

        mClose.setOnClickListener(view -> {
           finish();
        });
    }

    private void fillMap(List<Event> events){
        // Removes every marker first, so each result set replaces the last one rather than adding
        // to it.
        mMap.clear();
        for (Event event: events){
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(event.getLatitude(), event.getLongitude()));
            markerOptions.title(event.getTitle());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.green_map_icon));
            mMap.addMarker(markerOptions);
        }
    }


    /**
     * Sends the position as a Search object; enqueue runs the request in the background, and
     * Retrofit on Android delivers the callbacks on the main thread, where touching the map is
     * allowed.
     */
    private void getEvents(Double latitude, Double longitude){
        Search latLon = new Search();
        latLon.setLatitude(latitude);
        latLon.setLongitude(longitude);

        api.getEvents(latLon).enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                List<Event> searchResult = response.body();

                // An empty or null body keeps the markers already shown; a failure says so.
                if (searchResult != null && searchResult.size() > 0){
                    fillMap(searchResult);
                }
            }

            @Override
            public void onFailure(Call<List<Event>> call, Throwable t) {
                // Network or conversion errors land here; an HTTP error response goes to
                // onResponse with a null body and is ignored.
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }

    private void makeRefreshable(){
        refreshable = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // This listener fires many times during one gesture. With the flag, a 5-second drag
        // fetches at its start and at most once more, after 3 seconds.
        mMap.setOnCameraMoveListener(() -> {
            CameraPosition mapTarget = mMap.getCameraPosition();
            if (refreshable) {
                getEvents(mapTarget.target.latitude, mapTarget.target.longitude);
                refreshable = false;
                // The no-argument Handler uses the current thread's looper, here the main one, so
                // makeRefreshable resets the flag on the same thread that reads it.
                Handler handler = new Handler();
                handler.postDelayed(this::makeRefreshable, 3000);
            }
        });

        // Passing the activity ties the listener to its lifecycle; the location is null when no
        // fix is cached, and the configured default is used then.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            lat = Config.DefaultLat;
            lon = Config.DefaultLon;

            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
            }

            getEvents(lat, lon);

            // Zoom level 16 shows roughly street level around the chosen point.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 16));
        });
    }
}
