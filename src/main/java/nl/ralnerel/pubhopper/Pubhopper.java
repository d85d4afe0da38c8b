/*
 * Sets up the app's libraries when the process starts, then turns nearby beacon sightings into
 * campaign notifications and, optionally, automatic check-ins. onCreate registers this object with
 * the region bootstrap and binds it to the BeaconManager. Once the service connects, this object
 * becomes the range notifier, and region entry or an INSIDE state starts ranging. Each ranging
 * callback matches the ranged beacons against the campaign list stored under "mCampaigns" in
 * shared preferences, limits repeats through the in-memory mSeenCampaigns map, and then calls
 * sendNotification and checkinVenue. A successful check-in writes "mCheckinDate" and
 * "mCheckinVenueId", which the next match reads to decide whether to check in again.
 */
package nl.ralnerel.pubhopper;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.splunk.mint.Mint;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ActiveSecure;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Campaign;
import nl.ralnerel.pubhopper.Model.Checkin;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Venue;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own bootstrap notifier, beacon consumer and range notifier, so every beacon callback
 * lands on this one Application instance, which lives as long as the process.
 */
public class Pubhopper extends Application implements BootstrapNotifier, BeaconConsumer, RangeNotifier {
    private BackgroundPowerSaver backgroundPowerSaver;
    private RegionBootstrap regionBootstrap;
    private BeaconManager beaconManager;
    private SharedPreferences mSharedPrefs;
    private API_interface api;
    /**
     * Replaced by a fresh parse of the stored JSON on each ranging callback that sees beacons, so
     * campaigns saved elsewhere take effect on the next scan.
     */
    private List<Campaign> mCampaigns;
    /**
     * Maps a campaign id to the time its notification was last sent. It lives only in memory, so
     * it starts empty with each process and a campaign can notify again right after a restart.
     */
    private Map<Integer, Date> mSeenCampaigns;

    @Override
    public void onCreate() {
        super.onCreate();

        //setup fonts
        TypefaceProvider.registerDefaultIconSets();

        //setup api
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        api = ServiceGenerator.createService(API_interface.class);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        //setup image manager
        Fresco.initialize(getApplicationContext());

        //stats
        Mint.setApplicationEnvironment("Release");
        Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");

        //push notification support
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        //beacons support
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Only the first identifier is fixed; the null second and third identifiers leave major
        // and minor open, so any beacon with that first identifier falls inside the region.
        Region region = new Region("PupHopperRegion", Identifier.parse("EBEFD083-70A2-47C8-9837-E7B5634DF524"), null, null);
        // Creating the bootstrap starts monitoring the region and routes entry, exit and state
        // events to didEnterRegion, didExitRegion and didDetermineStateForRegion.
        regionBootstrap = new RegionBootstrap(this, region);
        backgroundPowerSaver = new BackgroundPowerSaver(this);
        beaconManager.setBackgroundBetweenScanPeriod(30000);
        beaconManager.setForegroundBetweenScanPeriod(10000);
        BeaconManager.setAndroidLScanningDisabled(false);
        beaconManager.setForegroundBetweenScanPeriod(0);
        beaconManager.setBackgroundBetweenScanPeriod(0);
        // With persistence off, the inside or outside state is not restored from an earlier run
        // and is determined anew after each start.
        beaconManager.setRegionStatePersistenceEnabled(false);
        // Binding leads to onBeaconServiceConnect once the scanning service is ready, which is
        // where this object is installed as the range notifier.
        beaconManager.bind(this);

        //setup notifications
        createNotificationChannel();
        mSeenCampaigns = new HashMap<>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }



    /**
     BEACONS
     */
    @Override
    public void onBeaconServiceConnect() {
        // Without this, the ranging started by the region callbacks would deliver its results
        // nowhere.
        beaconManager.setRangeNotifier(this);
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // An empty collection means the scan cycle found nothing in range, so storage is not read
        // at all.
        if (beacons.size() > 0) {
            // check local storage
            String json = mSharedPrefs.getString("mCampaigns", "");
            Type type = new TypeToken<List<Campaign>>(){}.getType();
            // Gson returns null for the empty string that getString yields when no campaigns were
            // stored, and the null check below covers that case.
            mCampaigns = new Gson().fromJson(json, type);

            if (mCampaigns != null && mCampaigns.size() > 0) {
                // Every ranged beacon is tested against every campaign. A campaign matched by two
                // beacons in one callback is therefore seen twice, and the second pass finds a gap
                // of 0 ms and does nothing.
                for (Beacon beacon : beacons) {
                    for (Campaign campaign :mCampaigns) {
                        Date seenCampaign = mSeenCampaigns.get(campaign.getId());
                        final Date now = new Date();
                        // A campaign matches only when UUID, major and minor all agree as strings;
                        // the stored UUID is lowercased, so its case does not stop a match with
                        // the identifier's lowercase text.
                        if (
                            campaign.getBeacon().getVarchar().toLowerCase().equals(
                                    beacon.getId1().toString()) &&
                                    campaign.getBeacon().getMajor().toString().equals(
                                            beacon.getId2().toString()) &&
                                    campaign.getBeacon().getMinor().toString().equals(
                                            beacon.getId3().toString())
                        ) {
                            long mCheckinDate = mSharedPrefs.getLong("mCheckinDate", 0);
                            int mCheckinVenueId = mSharedPrefs.getInt("mCheckinVenueId", 0);
                            // Example: a campaign notified at 10:00 that matches again at 10:20
                            // gives 1,200,000 ms, not over 1,800,000, so nothing happens; a match
                            // at 10:31 notifies again and resets the time to 10:31.
                            if (seenCampaign != null && now.getTime() - seenCampaign.getTime() > 30 * 60 * 1000) { // extra check to make sure it doesnt give notifications twice
                                mSeenCampaigns.put(campaign.getId(), now);
                                sendNotification(campaign);

                                // Automatic Checkin
                                //unless the last checkin was at the same Venue less than 8 hours ago OR
                                //at another venue less than 30 mins ago (as PubActivity refuses a checkin then);
                                //with no checkin stored the date is 0 and it checks in
                                if (campaign.getAutoCheckinEnabled() == 1 && !(mCheckinVenueId == campaign.getVenueId() && System.currentTimeMillis() - mCheckinDate < 8 * 60 * 60 * 1000 ||
                                        mCheckinVenueId != campaign.getVenueId() && System.currentTimeMillis() - mCheckinDate < 30 * 60 * 1000
                                )) {
                                    // Example: a last check-in at venue 5 three hours ago is
                                    // 10,800,000 ms, under 28,800,000, so a campaign for venue 5
                                    // skips the check-in. For venue 7 the same gap exceeds
                                    // 1,800,000, so it checks in.
                                    checkinVenue(campaign.getVenueId());
                                }
                                // Automatic Checkin End
                            } else if (seenCampaign == null) {
                                // First sighting of this campaign since the process started: it
                                // notifies at once and applies the same check-in rule as the
                                // branch above.
                                mSeenCampaigns.put(campaign.getId(), now);
                                sendNotification(campaign);
                                // Automatic Checkin unless PubActivity would refuse it: at this Venue within 8 hours, at another within 30 mins
                                if (campaign.getAutoCheckinEnabled() == 1 && !(mCheckinVenueId == campaign.getVenueId() && System.currentTimeMillis() - mCheckinDate < 8 * 60 * 60 * 1000 ||
                                        mCheckinVenueId != campaign.getVenueId() && System.currentTimeMillis() - mCheckinDate < 30 * 60 * 1000
                                )) {
                                    checkinVenue(campaign.getVenueId());
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        try {
            // Ranging produces the didRangeBeaconsInRegion callbacks; monitoring alone only
            // reports entry, exit and state.
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {}
    }

    @Override
    public void didExitRegion(Region region) {
        try {
            // Ends the ranging callbacks once the region is left.
            beaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        // A state callback also arrives when monitoring begins while the device is already inside
        // the region, so ranging starts here too; OUTSIDE leaves ranging as it is.
        if(state == MonitorNotifier.INSIDE){
            try {
                beaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException e) {}
        }
    }
    /**
     BEACONS END
     */

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "beacon_noti";
            String description = "Beacon found";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This id must equal the one sendNotification gives its builder, otherwise
            // notifications on API 26 and later are not shown.
            NotificationChannel channel = new NotificationChannel("pubhopper_channel", name, importance);
            channel.setDescription(description);
            channel.setLightColor(Color.MAGENTA);
            channel.setVibrationPattern(new long[]{200, 100, 50, 50, 200});
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void sendNotification(Campaign campaign) {
        // Only content text is set, with no title; below API 26 the channel id is ignored.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "pubhopper_channel")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentText(campaign.getNotificationText())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Creates an intent for the notification to open up the correct Venue page
        Intent resultIntent = new Intent(Pubhopper.this, MainActivity.class);
        // Stored as a String extra, so MainActivity must read "venueId" as a string.
        resultIntent.putExtra("venueId", campaign.getVenueId().toString());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Pubhopper.this);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so tapping a notification opens the venue of the latest one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The fixed id 1 makes each new campaign notification replace the previous one instead
            // of stacking.
            mNotificationManager.notify(1, mBuilder.build());
        }
    }

    private void checkinVenue(final Integer venueId) {
        // Load from shared prefs
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        // With no stored login, the empty string parses to null and no check-in is attempted.
        Login mLogin = new Gson().fromJson(json, type);

        if (mLogin != null) {
            Checkin checkin = new Checkin();
            checkin.setVenueId(venueId);
            checkin.setDeviceName(Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME));
            checkin.setDeviceModel(Build.MODEL);
            TelephonyManager manager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // carrier status

            String carrierName = "";
            // Falls back from network operator name to network operator code, then SIM operator
            // name and SIM operator code. The first non-empty value wins, and "unknown" is used if
            // none is set.
            if(manager.getNetworkOperatorName() != null && manager.getNetworkOperatorName().length() > 0) {
                carrierName = manager.getNetworkOperatorName();
            } else if(manager.getNetworkOperator() != null && manager.getNetworkOperator().length() > 0) {
                carrierName = manager.getNetworkOperator();
            } else if(manager.getSimOperatorName() != null && manager.getSimOperatorName().length() > 0) {
                carrierName = manager.getSimOperatorName();
            } else if(manager.getSimOperator() != null && manager.getSimOperator().length() > 0) {
                carrierName = manager.getSimOperator();
            } else {
                carrierName = "unknown";
            }

            checkin.setCarrier(carrierName);
            checkin.setIpAddress(ActiveSecure.getIPAddress(true));
            checkin.setCheckinDate(new Date());
            checkin.setOrigin("Automatic");
            // The access token goes in a bearer header. The call runs asynchronously, so the
            // stored check-in date and venue stay unchanged until the response arrives.
            Call<Venue> call = api.checkinVenue(checkin, "Bearer " + mLogin.getAccessToken());
            call.enqueue(new Callback<Venue>() {
                @Override
                public void onResponse(Call<Venue> call, Response<Venue> response) {
                    // Only a 200 records the check-in. Any other code, or a failure, leaves the
                    // stored values unchanged, so the next qualifying match tries again.
                    if(response.code() == 200) {
                        mSharedPrefs.edit().putLong("mCheckinDate", System.currentTimeMillis()).apply();
                        // These two values are what didRangeBeaconsInRegion reads to apply its 8
                        // hour and 30 minute limits.
                        mSharedPrefs.edit().putInt("mCheckinVenueId", venueId).apply();
                    }
                }

                @Override
                public void onFailure(Call<Venue> call, Throwable t) {

                }
            });
        }
    }

}
