/*
 * Shows the splash layout, sends an "app"/"start" log to the server, and after 1.5 seconds opens
 * MainActivity and finishes. The log carries the access token from the stored "mLogin" JSON when
 * there is one, and the device's last known position when the location lookup returns one. The log
 * is sent from that lookup's completion listener, so it runs apart from the navigation timer and
 * its server response is ignored.
 */
package nl.ralnerel.pubhopper.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.UserLog;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private Context mContext;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallbackImpl mLocationCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mContext = this;

        // Must be set before logAppStart, which asks it for the last location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        logAppStart();
        // Handler() binds to the main thread's looper here, so goNext runs on the UI thread 1500
        // ms later.
        new Handler().postDelayed(() -> goNext(), 1500);
    }

    private void logAppStart() {
        final UserLog userLog = new UserLog();
        userLog.setType("app");
        userLog.setAction("start");
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // With no stored login Gson yields null and the token stays empty, so the header becomes
        // just "Bearer ".
        String strLogin = mSharedPrefs.getString("mLogin", "");
        Type type_login = new TypeToken<Login>() {
        }.getType();
        Login mLogin = new Gson().fromJson(strLogin, type_login);
        String mToken = "";

        if (mLogin != null) {
            mToken = mLogin.getAccessToken();
        }

        if (fusedLocationClient == null) {
            locationRequest = new LocationRequest()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
                    .setFastestInterval(1000);
            new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            mLocationCallback = new LocationCallbackImpl(this);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        }

        // The log is sent once the lookup has finished, with the position when there is one.
        final String token = mToken;
        fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
            // A failed task counts as no known location; getResult is read only on success.
            Location location = task.isSuccessful() ? task.getResult() : null;
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                userLog.setLatitude(location.getLatitude());
                userLog.setLongitude(location.getLongitude());
            }

            API_interface mApi = ServiceGenerator.createService(API_interface.class);
            // The token goes in as a Bearer authorization value.
            Call<UserLog> call = mApi.saveLog(userLog, "Bearer " + token);
            // Both callbacks are empty: success and failure alike are ignored, and navigation
            // never waits for them.
            call.enqueue(new Callback<UserLog>() {
                @Override
                public void onResponse(@NonNull Call<UserLog> call, @NonNull Response<UserLog> response) {
                }

                @Override
                public void onFailure(@NonNull Call<UserLog> call, @NonNull Throwable t) {

                }
            });
        });
    }

    /**
     * Location callback holding an activity reference; it ignores every location result it
     * receives.
     */
    private class LocationCallbackImpl extends LocationCallback {
        private Activity activity;

        public LocationCallbackImpl(Activity act) {
            this.activity = act;
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {

        }
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity, and finish() drops the splash
     * from the back stack.
     */
    private void goNext() {
        Intent mainIntent = new Intent(mContext, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }
}
