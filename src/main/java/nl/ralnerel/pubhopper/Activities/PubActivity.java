/*
 * Shows the detail screen for one venue, loaded from a JSON copy kept in the default
 * SharedPreferences. setLayout fills each section from that Venue and hides the sections with no
 * data. Retrofit calls then fetch events, challenges, the user's check-in count and a fresh copy
 * of the venue. A Handler loop compares the last known device location with the venue's
 * coordinates every 2 seconds, and setLoginLayout uses that result to set the check-in button.
 * Check-in, favorite and token-refresh calls all read the login from the mLogin preference, and
 * they share one retry flag that allows a single token refresh after a failed response.
 */
package nl.ralnerel.pubhopper.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Adapters.ChallengeRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.EventRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.GalleryRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.MenuRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.SpecialRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.VenueHighlightRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ActiveSecure;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.ChallengeResponse;
import nl.ralnerel.pubhopper.Model.Checkin;
import nl.ralnerel.pubhopper.Model.CheckinResponse;
import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.Model.Gallery;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Message;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserLog;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.Model.VenueResponse;
import nl.ralnerel.pubhopper.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that setLayout can pass the activity itself to getMapAsync, and
 * onMapReady then places the venue marker.
 */
public class PubActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Built once in onCreate. Every request below goes through it with enqueue, so responses come
     * back later in callbacks on the main thread, and the screen may already be showing older data
     * by then.
     */
    private API_interface api;
    private Context mContext;
    /**
     * Read from the mUser preference. The code only checks whether it is null, together with the
     * stored login, to choose between the signed-in and signed-out layouts.
     */
    private User mUser;
    private GoogleMap mMap;
    private SharedPreferences mSharedPrefs;
    private Venue mVenue;
    /**
     * Cached copy of the mFavorites preference. setFavorite and setUnfavorite change this list and
     * write it back, so the heart state survives a later setLayout, which reloads it from
     * preferences.
     */
    private List<Venue> mFavorites;
    /**
     * Shared by the checkins, checkin and favorite flows and never reset. After any one of them
     * has triggered a refresh, a later non-200 response in any flow gets no second refresh for the
     * life of this activity.
     */
    private boolean triedRefresh = false;
    /**
     * Starts from the venue's total check-ins and from the server's count for the user. A
     * successful check-in raises both by one locally instead of fetching them again.
     */
    private int mCountTotal = 0;
    private int mCountYou = 0;
    /**
     * Last non-null location fix. Zero in both fields means no fix has arrived yet, and rangePub
     * skips the distance test until one does.
     */
    private double mLat = 0;
    private double mLon = 0;
    /**
     * Recomputed on every rangePub tick. It is true when the device is within 50 metres of the
     * venue, and setLoginLayout reads it to enable or disable check-in.
     */
    private boolean inRange = false;
    /**
     * Created with no explicit looper while the activity is constructed on the main thread. The
     * posted range checks therefore run on the UI thread and can touch views directly.
     */
    private Handler mHandler = new Handler();
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Created in onCreate and passed to every requestLocationUpdates and removeLocationUpdates
     * call. The same instance must be used for both, or removal cannot match the registration.
     */
    private LocationCallbackImpl mLocationCallback = null;
    //header
    @BindView(R.id.pub_header_title)
    TextView mTitle;
    /**
     * Like every view field here, this is filled by ButterKnife.bind in onCreate. The fields are
     * package-private because ButterKnife's generated binder assigns them directly and cannot
     * reach private fields.
     */
    @BindView(R.id.pub_header_favorite)
    ImageView mFavorite;
    @BindView(R.id.pub_header_back)
    ImageView mBack;
    //top
    @BindView(R.id.pub_image)
    ImageView mImage;
    @BindView(R.id.pub_gallery)
    RecyclerView mGallery;
    @BindView(R.id.pub_highlights)
    RecyclerView mHighlights;
    /**
     * Shown by setLoginLayout only when no login or user is stored. It holds the sign-up prompt
     * that opens RegisterActivity.
     */
    @BindView(R.id.pub_need_account)
    LinearLayout mNeedAccount;
    @BindView(R.id.pub_sign_up)
    TextView mSignUp;
    @BindView(R.id.pub_best_match)
    TextView mBestMatch;
    @BindView(R.id.pub_check_in_you)
    TextView mCheckinYou;
    @BindView(R.id.pub_check_in_total)
    TextView mCheckinTotal;
    /**
     * setLoginLayout rewrites the background, text and click listener of this view on every range
     * tick. checkinVenue also sets it directly once a check-in succeeds.
     */
    @BindView(R.id.pub_check_in)
    TextView mCheckIn;
    //algemeen
    @BindView(R.id.pub_info_layout)
    RelativeLayout mPubInfo;
    @BindView(R.id.pub_menus)
    RecyclerView mMenus;
    @BindView(R.id.pub_address_name)
    TextView mAddressTitle;
    @BindView(R.id.pub_address_street)
    TextView mAddressStreet;
    @BindView(R.id.pub_address_city)
    TextView mAddressCity;
    /**
     * Its visibility is set only when the events response arrives, shown for a non-empty list and
     * hidden otherwise.
     */
    @BindView(R.id.pub_event_layout)
    RelativeLayout mEventLayout;
    @BindView(R.id.pub_event_recycler)
    RecyclerView mEvents;
    @BindView(R.id.pub_event_view_all)
    TextView mEventsAll;
    @BindView(R.id.pub_specials_layout)
    RelativeLayout mSpecialsLayout;
    @BindView(R.id.pub_specials_recycler)
    RecyclerView mSpecials;
    /**
     * Its visibility is set only in the challenges callback, after expired and non-public
     * challenges have been filtered out.
     */
    @BindView(R.id.pub_challenge_layout)
    RelativeLayout mChallengeLayout;
    @BindView(R.id.pub_challenge_recycler)
    RecyclerView mChallenges;
    //rating
    @BindView(R.id.pub_rating_score)
    TextView mRatingScore;
    @BindView(R.id.pub_rating_bar)
    RatingBar mRatingBar;
    @BindView(R.id.pub_rating_count)
    TextView mRatingCount;
    @BindView(R.id.pub_rate)
    RelativeLayout mRate;
    //links
    @BindView(R.id.pub_share)
    RelativeLayout mShare;
    @BindView(R.id.pub_feedback)
    RelativeLayout mFeedback;
    //footer
    @BindView(R.id.pub_route)
    RelativeLayout mRoute;
    @BindView(R.id.pub_mail)
    RelativeLayout mMail;
    @BindView(R.id.pub_call)
    RelativeLayout mCall;
    /**
     * Hidden for claimed venues. For any other value it opens a mail draft recommending the pub.
     */
    @BindView(R.id.pub_connect)
    RelativeLayout mConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because the binder looks up the views
        // by id in the inflated layout. Binding first would leave every view field null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        mContext = this;
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The API client must exist before setLayout and the fetch methods below, because they all
        // enqueue through it.
        api = ServiceGenerator.createService(API_interface.class);
        // On a new activity instance the client is still null here. The client is set up before
        // the venue is read, so onStop can remove updates even when the activity finishes straight
        // away.
        if (fusedLocationClient == null) {
            // Asks for high-accuracy fixes about once per second. rangePub does not read these
            // results; it reads getLastLocation.
            LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            mLocationCallback = new LocationCallbackImpl(this);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            // Updates are requested only if either location permission is already granted. This
            // screen never asks for location permission, so without it rangePub returns at once
            // and the button stays in its out-of-range state.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Delivering updates on the main looper keeps the callback on the UI thread.
                fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper());
            }
        }
        Gson gson = new Gson();
        // The venue to show comes only from the JSON stored under mVenue, not from intent extras.
        // A missing entry deserializes to null, which finishes the activity below.
        String jsonVenue = mSharedPrefs.getString("mVenue", "");
        Type venueType = new TypeToken<Venue>() {
        }.getType();
        mVenue = gson.fromJson(jsonVenue, venueType);
        String jsonUser = mSharedPrefs.getString("mUser", "");
        Type userType = new TypeToken<User>() {
        }.getType();
        mUser = gson.fromJson(jsonUser, userType);
        // The login is read here only to decide whether to ask for the user's check-in count.
        // Later methods read it from preferences again, so a refreshed token stored by
        // refreshToken is picked up.
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        // Without a venue nothing can be shown, so finish ends the screen before any request or
        // range loop starts.
        if (mVenue != null) {
            setLayout();
            // The user's own check-in count needs a bearer token, so it is fetched only when a
            // login is stored. Events and challenges need no token and are always requested.
            if (login != null) getVenueCheckins();
            getVenueEvents();
            getVenueChallenges();
            // The first range check waits 1000 ms, which gives the location client time to produce
            // a fix. After that, rangePub reposts itself every 2000 ms.
            mHandler.postDelayed(() -> {
                rangePub();
            }, 1000);
        } else {
            finish();
        }
    }

    /**
     * Fills every static section from mVenue and wires its click handlers. It runs once from
     * onCreate with the cached venue and again from getVenue with the server copy. Views get new
     * listeners and adapters each time, but a section already hidden with GONE is not made visible
     * again.
     */
    private void setLayout() {
        Gson gson = new Gson();
        String jsonFavorites = mSharedPrefs.getString("mFavorites", "");
        Type favoritesType = new TypeToken<List<Venue>>() {
        }.getType();
        // Favorites must be loaded before setLoginLayout runs below, because that method checks
        // this list to decide whether the heart starts selected.
        mFavorites = gson.fromJson(jsonFavorites, favoritesType);

        mBack.setOnClickListener(v -> {
            onBackPressed();
        });

        if (mVenue.getVenueName() != null) {
            mTitle.setText(mVenue.getVenueName());
            mAddressTitle.setText(mVenue.getVenueName());
        }

        if (mVenue.getVenueImage() != null) {
            // Venue images are stored as relative paths and loaded with Picasso by appending them
            // to the site's base URL.
            Picasso.get().load("https://venues.example/" + mVenue.getVenueImage()).into(mImage);
        } else {
            int id;
            Random rand = new Random();
            // nextInt(8) returns 0 to 7, so the fallback picks one of the drawables pub_1 to pub_8
            // by name. For example, num 3 looks up pub_4.
            int num = rand.nextInt(8);
            id = mContext.getResources().getIdentifier("pub_" + (1 + num), "drawable", mContext.getApplicationInfo().packageName);
            mImage.setImageResource(id);
        }
        // Sets the favorite and check-in controls from the current login. At this point inRange is
        // still false, so a signed-in user first sees the out-of-range button until rangePub
        // reports a fix within 50 metres.
        setLoginLayout();

        if (mVenue.getVenuegallerys() != null && mVenue.getVenuegallerys().size() > 0) {
            GalleryRecyclerAdapter adapter = new GalleryRecyclerAdapter(mContext, mVenue.getVenuegallerys());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mGallery.setLayoutManager(mLayoutManager);
            adapter.setOnItemClickListener(v -> {
                // The cast relies on the clicked view carrying its ViewHolder as its tag. The
                // holder's adapter position is the index of the tapped image.
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
                int mCurrImage = holder.getAdapterPosition();
                List<String> urls = new ArrayList<>();
                // The URLs are built in the same order as the gallery list, so the adapter
                // position maps to the same image in the full-screen viewer.
                for (Gallery gallery : mVenue.getVenuegallerys()) {
                    urls.add("https://venues.example/" + gallery.getImage());
                }
                new ImageViewer.Builder<>(mContext, urls)
                        .setStartPosition(mCurrImage)
                        .allowZooming(false)
                        .setBackgroundColorRes(R.color.colorGroenigTransparent).show();
            });
            mGallery.setAdapter(adapter);
        } else mGallery.setVisibility(View.GONE);

        if (mVenue.getVenuehighlights() != null && mVenue.getVenuehighlights().size() > 0) {
            VenueHighlightRecyclerAdapter adapter = new VenueHighlightRecyclerAdapter(mContext, mVenue.getVenuehighlights());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mHighlights.setLayoutManager(mLayoutManager);
            mHighlights.setAdapter(adapter);
        } else mHighlights.setVisibility(View.GONE);

        // Seeds mCountTotal so that a successful check-in can display the total plus one without
        // another request.
        if (mVenue.getCheckins() != null) {
            mCountTotal = mVenue.getCheckins();
            mCheckinTotal.setText(String.format(Locale.getDefault(), "%d", mVenue.getCheckins()));
        }

        // The long info text is not shown inline. Tapping the section opens VenueInfoActivity with
        // the venue name, a fixed title and the text as extras.
        if (mVenue.getVenueInfoLong() != null && mVenue.getVenueInfoLong().length() > 0) {
            mPubInfo.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, VenueInfoActivity.class);
                intent.putExtra("headerTitle", mVenue.getVenueName());
                intent.putExtra("title", "Pub information");
                intent.putExtra("text", mVenue.getVenueInfoLong());
                startActivity(intent);
            });
        } else mPubInfo.setVisibility(View.GONE);

        if (mVenue.getVenuemenus() != null && mVenue.getVenuemenus().size() > 0) {
            MenuRecyclerAdapter adapter = new MenuRecyclerAdapter(mContext, mVenue.getVenuemenus());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mMenus.setLayoutManager(mLayoutManager);
            mMenus.setAdapter(adapter);
        } else mMenus.setVisibility(View.GONE);

        mFeedback.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Uri.encode escapes spaces and symbols in the venue name so it stays a valid subject
            // parameter in the mailto URI.
            intent.setData(Uri.parse("mailto:info@venues.example?subject=" + Uri.encode(mVenue.getVenueName())));
            startActivity(intent);
        });

        mShare.setOnClickListener(v -> {
            // A plain-text share through the system chooser, whose message ends with the venue's
            // invite code in a link.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT, mVenue.getVenueName());
            share.putExtra(Intent.EXTRA_TEXT, "Check deze pub in de Pubhopper app: " + mVenue.getVenueName() + " via https://venues.example/invite/venue/" + mVenue.getInviteCode());
            startActivity(Intent.createChooser(share, mVenue.getVenueName()));
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.pub_map);
        // The map loads asynchronously. onMapReady runs later, and only if the fragment is present
        // in the layout.
        if (mapFragment != null) mapFragment.getMapAsync(this);

        // Builds the street line with the addition stuck to the house number and no space between
        // them. For example, "Kerkstraat", "12" and "a" give "Kerkstraat 12a".
        if (mVenue.getLocationStreet() != null) {
            String address = mVenue.getLocationStreet();
            if (mVenue.getLocationHousenr() != null) address = address + " " + mVenue.getLocationHousenr();
            if (mVenue.getLocationHousenrAddition() != null) address = address + mVenue.getLocationHousenrAddition();
            mAddressStreet.setText(address);
        } else mAddressStreet.setVisibility(View.GONE);
        if (mVenue.getLocationCity() != null) {
            String address = mVenue.getLocationCity();
            // The postcode goes in front of the city, so zip "1234 AB" and city "Utrecht" give
            // "1234 AB Utrecht".
            if (mVenue.getLocationZip() != null) address = mVenue.getLocationZip() + " " + address;
            mAddressCity.setText(address);
        } else mAddressCity.setVisibility(View.GONE);

        if (mVenue.getVenuespecials() != null && mVenue.getVenuespecials().size() > 0) {
            // The boolean passed to the adapter is true only when there are two or more specials.
            // A single special uses the adapter built with false.
            SpecialRecyclerAdapter adapter2 = new SpecialRecyclerAdapter(mContext, mVenue.getVenuespecials(), false);
            SpecialRecyclerAdapter adapter;
            if (mVenue.getVenuespecials().size() > 1)
                adapter = new SpecialRecyclerAdapter(mContext, mVenue.getVenuespecials(), true);
            else adapter = adapter2;
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mSpecials.setLayoutManager(mLayoutManager);
            mSpecials.setAdapter(adapter);
        } else mSpecialsLayout.setVisibility(View.GONE);

        if (mVenue.getRating() != null) {
            // One decimal in the device locale. For example, a rating of 4.26 shows as "4.3", or
            // "4,3" in a Dutch locale, next to the bar and the count of ratings.
            mRatingScore.setText(String.format(Locale.getDefault(), "%.1f", mVenue.getRating()));
            mRatingBar.setRating(mVenue.getRating());
            mRatingCount.setText(String.format(Locale.getDefault(), "(%d)", mVenue.getRatingAmount()));
        } else {
            mRatingScore.setText(R.string.no_ratings);
            mRatingBar.setRating(0);
            mRatingCount.setVisibility(View.GONE);
        }
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        // Rating needs both a stored login and a stored user. If either is missing, the rate row
        // disappears instead of opening VenueRateActivity.
        Login login = new Gson().fromJson(jsonLogin, loginType);
        if (login == null || mUser == null)
            mRate.setVisibility(View.GONE);
        else mRate.setOnClickListener(v -> startActivity(new Intent(mContext, VenueRateActivity.class)));

        // A route is offered when at least one of street, zip and city is known. The destination
        // string joins the known parts, so street "Kerkstraat", number "12", addition "a", zip
        // "1234 AB" and city "Utrecht" give "Kerkstraat 12 a, 1234 AB, Utrecht".
        if (mVenue.getLocationStreet() == null && mVenue.getLocationZip() == null && mVenue.getLocationCity() == null) {
            mRoute.setVisibility(View.GONE);
        } else {
            String address = "";
            if (mVenue.getLocationStreet() != null) address = address + mVenue.getLocationStreet();
            if (mVenue.getLocationHousenr() != null) address = address + " " + mVenue.getLocationHousenr();
            if (mVenue.getLocationHousenrAddition() != null) address = address + " " + mVenue.getLocationHousenrAddition();
            if (mVenue.getLocationZip() != null) address = address + ", " + mVenue.getLocationZip();
            if (mVenue.getLocationCity() != null) address = address + ", " + mVenue.getLocationCity();
            // Copied into a final local so the click lambda can capture the address built above.
            final String finalAddress = address;
            mRoute.setOnClickListener(v -> {
                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + finalAddress);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Attempt to start an activity that can handle the Intent
                startActivity(mapIntent);
            });
        }
        // An empty or missing email hides the mail action. Otherwise a tap opens a mailto draft
        // addressed to the venue.
        if (mVenue.getVenueEmail() == null || mVenue.getVenueEmail().length() <= 0) {
            mMail.setVisibility(View.GONE);
        } else {
            mMail.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mVenue.getVenueEmail(), null))));
        }
        if (mVenue.getPhoneNumber() == null || mVenue.getPhoneNumber().length() <= 0) {
            mCall.setVisibility(View.GONE);
        } else {
            mCall.setOnClickListener(v -> {
                try {
                    // From Android 6.0 (API 23, above LOLLIPOP_MR1), CALL_PHONE is a runtime
                    // permission. If it is not yet granted, this tap only asks for it under
                    // request code 101 and returns; a later tap after granting places the call.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mVenue.getPhoneNumber()));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mVenue.getPhoneNumber()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // A claimed flag of 1 hides the connect action. Every other value makes it open a mail
        // draft recommending this pub.
        if (mVenue.getVenueClaimed() == 1) mConnect.setVisibility(View.GONE);
        else mConnect.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:info@venues.example?subject=" + Uri.encode("Ik raad een pub aan: " + mVenue.getVenueName())));
            startActivity(intent);
        });
    }

    /**
     * Asks the server how often the signed-in user has checked in at this venue and shows the
     * count. Only the venue id is sent, inside an Event, together with the bearer token.
     */
    private void getVenueCheckins() {
        Event event = new Event();
        event.setVenueId(mVenue.getId());
        Gson gson = new Gson();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        if (login != null) {
            Call<CheckinResponse> call = api.getVenueCheckins(event, "Bearer " + login.getAccessToken());
            call.enqueue(new Callback<CheckinResponse>() {
                @Override
                public void onResponse(@NonNull Call<CheckinResponse> call, @NonNull Response<CheckinResponse> response) {
                    // Any status other than 200 is treated as a token problem.
                    // refreshToken("checkins") then re-runs this method after saving the new
                    // token.
                    if (response.code() == 200) {
                        CheckinResponse checkinResponse = response.body();
                        if (checkinResponse != null) {
                            mCountYou = checkinResponse.getCheckins();
                            mCheckinYou.setText(String.format(Locale.getDefault(), "%d", checkinResponse.getCheckins()));
                        }
                    } else {
                        if (!triedRefresh) {
                            refreshToken("checkins");
                            // The flag is set after refreshToken only enqueues its call. The flag
                            // is already true by the time the refresh response arrives.
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CheckinResponse> call, @NonNull Throwable t) {

                }
            });
        }
    }

    private void getVenueEvents() {
        Event event = new Event();
        event.setVenueId(mVenue.getId());
        // Events are public, so no token is sent.
        Call<List<Event>> call = api.getVenueEvents(event);
        call.enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(@NonNull Call<List<Event>> call, @NonNull Response<List<Event>> response) {
                // Retrofit leaves body null for non-2xx responses, so an error status hides the
                // events section the same way an empty list does.
                List<Event> events = response.body();
                if (events != null && events.size() > 0) {
                    mEventLayout.setVisibility(View.VISIBLE);
                    EventRecyclerAdapter adapter2 = new EventRecyclerAdapter(mContext, events, false);
                    EventRecyclerAdapter adapter;
                    // As with specials, the adapter gets true only when there are two or more
                    // events.
                    if (events.size() > 1)
                        adapter = new EventRecyclerAdapter(mContext, events, true);
                    else adapter = adapter2;
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    mEvents.setLayoutManager(mLayoutManager);
                    mEvents.setAdapter(adapter);
                } else mEventLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<Event>> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Fetches the venue's challenges and shows only the public ones whose end time is still ahead.
     * The section stays hidden when none remain.
     */
    private void getVenueChallenges() {
        Event event = new Event();
        event.setVenueId(mVenue.getId());
        Call<ChallengeResponse> call = api.getVenueChallenges(event);
        call.enqueue(new Callback<ChallengeResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChallengeResponse> call, @NonNull Response<ChallengeResponse> response) {
                ChallengeResponse challengeResponse = response.body();
                if (challengeResponse != null) {
                    List<Challenge> challenges = challengeResponse.getChallenges();
                    List<Challenge> newChallenges = new ArrayList<>();
                    for (Challenge challenge : challenges) {
                        // Fallback used when a challenge has no end date or its date fails to
                        // parse. This value is far larger than the current epoch milliseconds, so
                        // such a challenge passes the date test and only its public flag decides.
                        long date = 99999999999999L;
                        try {
                            if (challenge.getEndDate() != null) {
                                // The end date is parsed as local time in the pattern yyyy-MM-dd
                                // HH:mm:ss. A challenge whose end time has already passed gets a
                                // value below now and is dropped.
                                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(challenge.getEndDate());
                                date = d.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Both conditions must hold. A public challenge whose end time has passed
                        // is dropped, and so is a non-public challenge with no end date.
                        if (challenge.get_public() == 1 && date > new Date().getTime()) newChallenges.add(challenge);
                    }
                    if (newChallenges.size() > 0) {
                        mChallengeLayout.setVisibility(View.VISIBLE);
                        // The adapter gets the venue as well as the filtered list, and its boolean
                        // is true only for two or more challenges.
                        ChallengeRecyclerAdapter adapter2 = new ChallengeRecyclerAdapter(mContext, newChallenges, mVenue, false);
                        ChallengeRecyclerAdapter adapter;
                        if (newChallenges.size() > 1)
                            adapter = new ChallengeRecyclerAdapter(mContext, newChallenges, mVenue, true);
                        else adapter = adapter2;
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        mChallenges.setLayoutManager(mLayoutManager);
                        mChallenges.setAdapter(adapter);
                    } else mChallengeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChallengeResponse> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Sends a manual check-in with device details and the current time. On success it records the
     * check-in in preferences so that setLoginLayout keeps the button in its checked-in state.
     */
    private void checkinVenue() {
        Checkin checkin = new Checkin();
        checkin.setVenueId(mVenue.getId());
        // The device name comes from the global settings and may be null on some devices. It is
        // sent as it is.
        checkin.setDeviceName(Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME));
        checkin.setDeviceModel(android.os.Build.MODEL);
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName;
        // Carrier fallback order: network operator name, then network operator code, then SIM
        // operator name, then SIM operator code. The literal unknown is used when all four are
        // empty.
        if (tm.getNetworkOperatorName() != null && tm.getNetworkOperatorName().length() > 0)
            carrierName = tm.getNetworkOperatorName();
        else if (tm.getNetworkOperator() != null && tm.getNetworkOperator().length() > 0)
            carrierName = tm.getNetworkOperator();
        else if (tm.getSimOperatorName() != null && tm.getSimOperatorName().length() > 0)
            carrierName = tm.getSimOperatorName();
        else if (tm.getSimOperator() != null && tm.getSimOperator().length() > 0)
            carrierName = tm.getSimOperator();
        else carrierName = "unknown";
        checkin.setCarrier(carrierName);
        checkin.setIpAddress(ActiveSecure.getIPAddress(true));
        checkin.setCheckinDate(new Date());
        checkin.setOrigin("Manual");
        Gson gson = new Gson();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        if (login != null) {
            Call<Venue> call = api.checkinVenue(checkin, "Bearer " + login.getAccessToken());
            call.enqueue(new Callback<Venue>() {
                @Override
                public void onResponse(@NonNull Call<Venue> call, @NonNull Response<Venue> response) {
                    if (response.code() == 200) {
                        Venue venue = response.body();
                        // These two preferences drive setLoginLayout. The same venue id within 8
                        // hours shows as checked in, and another venue within 30 minutes blocks
                        // check-in here.
                        mSharedPrefs.edit().putLong("mCheckinDate", System.currentTimeMillis()).apply();
                        mSharedPrefs.edit().putInt("mCheckinVenueId", mVenue.getId()).apply();
                        mCheckIn.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_blue));
                        mCheckIn.setText(R.string.wauw_je_bent_ingecheckt);
                        // The counters are bumped locally instead of being reloaded, so the
                        // displayed totals change at once.
                        mCountTotal++;
                        mCountYou++;
                        mCheckinTotal.setText(String.format(Locale.getDefault(), "%d", mCountTotal));
                        mCheckinYou.setText(String.format(Locale.getDefault(), "%d", mCountYou));
                        // After a successful check-in, the dialog offers to notify challenge
                        // participants or to share the check-in.
                        afterCheckinAlert();
                    } else {
                        // A non-200 response triggers at most one token refresh across the whole
                        // activity. refreshToken("checkin") then calls checkinVenue again with the
                        // new token.
                        if (!triedRefresh) {
                            refreshToken("checkin");
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Venue> call, @NonNull Throwable t) {
                    // Only transport failures show a toast. A non-200 response after the retry has
                    // been used gives no feedback.
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    private void afterCheckinAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Spannable title = new SpannableString("Je bent ingecheckt " + "\n" + "Laat je vrienden in Pubhopper weten dat je bent ingecheckt of deel je check-in via social media.");
        // Indices 0 to 19 cover "Je bent ingecheckt ", the first line before the newline, so only
        // that heading is bold and the explanation after it is not.
        title.setSpan(
                new StyleSpan(Typeface.BOLD),
                0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = new TextView(mContext);
        // Custom fonts from resources need API 26, and setLineHeight needs API 28. Older devices
        // keep the default typeface and line height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setTypeface(getResources().getFont(R.font.regular));
        }
        textView.setTextSize(18);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setLineHeight(80);
        }
        textView.setPadding(30, 30, 30, 30);
        textView.setText(title);
        textView.setLineSpacing(0f, 1f);
        builder.setCustomTitle(textView);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item);
        arrayAdapter.add("Verstuur je check-in \u2705");
        arrayAdapter.add("Deel via social media");
        builder.setNegativeButton("Annuleer", (dialog, pos) -> dialog.dismiss());
        // Item 0 sends the check-in notification through sendCheckin. Item 1 opens the system
        // share sheet with a text containing the invite link. Both follow the order of the two
        // adapter entries added above.
        builder.setAdapter(arrayAdapter, (dialog, pos) -> {
            switch (pos) {
                case 0:
                    sendCheckin();
                    break;
                case 1:
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    share.putExtra(Intent.EXTRA_SUBJECT, mVenue.getVenueName());
                    share.putExtra(Intent.EXTRA_TEXT, "Ik ben ingecheckt bij " + mVenue.getVenueName() + " met de Pubhopper App. Check hier de pub: https://venues.example/invite/venue/" + mVenue.getInviteCode());
                    startActivity(Intent.createChooser(share, mVenue.getVenueName()));
                    break;
            }
        });
        builder.show();
    }

    /**
     * Asks the server to notify the user's challenge participants about this check-in. Any non-200
     * status and any transport failure both show the same dialog telling the user to join a
     * challenge first.
     */
    private void sendCheckin() {
        Message message = new Message();
        message.setVenueId(mVenue.getId());
        Gson gson = new Gson();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        if (login != null) {
            // Unlike the other authorized calls, this one has no token-refresh retry.
            Call<String> call = api.postNotify(message, "Bearer " + login.getAccessToken());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if (response.code() == 200) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Whoop-Whoop!");
                        builder.setMessage("We hebben deelnemers van challenges waar je aan meedoet een berichtje gestuurd.");
                        builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Oeps, er ging iets mis!");
                        builder.setMessage("Om je check-in te delen moet je meedoen aan een challenge. Begin nu een challenge en daag je vrienden uit!");
                        builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
                        builder.show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Oeps, er ging iets mis!");
                    builder.setMessage("Om je check-in te delen moet je meedoen aan een challenge. Begin nu een challenge en daag je vrienden uit!");
                    builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
                    builder.show();
                }
            });
        }
    }

    /**
     * Removes this venue from the user's favorites on the server. Only after a 200 does it flip
     * the heart back to unselected and drop the venue from the cached list.
     */
    private void setUnfavorite() {
        UserLog userLog = new UserLog();
        userLog.setVenueId(mVenue.getId());
        Gson gson = new Gson();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        if (login != null) {
            Call<UserLog> call = api.saveUnfavorite(userLog, "Bearer " + login.getAccessToken());
            call.enqueue(new Callback<UserLog>() {
                @Override
                public void onResponse(@NonNull Call<UserLog> call, @NonNull Response<UserLog> response) {
                    if (response.code() == 200) {
                        mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
                        // The listener is swapped so the next tap adds the favorite again, which
                        // keeps the icon and the action paired.
                        mFavorite.setOnClickListener(v -> {
                            setFavorite();
                        });
                        // setLoginLayout rebinds the heart from the cached favorites.
                        for (int i = 0; mFavorites != null && i < mFavorites.size(); i++) {
                            // Decrementing i after a removal rechecks the element that shifted
                            // into that index. For example, [A, this, this, B] removes both copies
                            // of this venue and leaves [A, B].
                            if (mFavorites.get(i).getId().equals(mVenue.getId())) mFavorites.remove(i--);
                        }
                        // Writing the list back to preferences lets the next setLayout, including
                        // the one triggered from onResume, start with the heart unselected.
                        mSharedPrefs.edit().putString("mFavorites", new Gson().toJson(mFavorites)).apply();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserLog> call, @NonNull Throwable t) {

                }
            });
        }
    }

    /**
     * Logs a favorite for this venue with type favorite and action venue. A 200 selects the heart
     * and adds the whole venue to the cached favorites.
     */
    private void setFavorite() {
        UserLog userLog = new UserLog();
        userLog.setType("favorite");
        userLog.setAction("venue");
        userLog.setVenueId(mVenue.getId());
        Gson gson = new Gson();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        if (login != null) {
            Call<UserLog> call = api.saveLog(userLog, "Bearer " + login.getAccessToken());
            call.enqueue(new Callback<UserLog>() {
                @Override
                public void onResponse(@NonNull Call<UserLog> call, @NonNull Response<UserLog> response) {
                    if (response.code() == 200) {
                        mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.favorit_selected));
                        mFavorite.setOnClickListener(v -> {
                            setUnfavorite();
                        });
                        // setLoginLayout rebinds the heart from the cached favorites.
                        if (mFavorites == null) mFavorites = new ArrayList<>();
                        // The full Venue is stored, but only its id is compared when
                        // setLoginLayout and setUnfavorite match it against this venue.
                        mFavorites.add(mVenue);
                        mSharedPrefs.edit().putString("mFavorites", new Gson().toJson(mFavorites)).apply();
                    } else {
                        // As in the check-in flows, a failed save refreshes the token once and
                        // refreshToken("favorite") repeats this call.
                        if (!triedRefresh) {
                            refreshToken("favorite");
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserLog> call, @NonNull Throwable t) {

                }
            });
        }
    }

    /**
     * Exchanges the stored access token for a new Login, saves it, and then repeats the request
     * named by action. The repeated method reads mLogin again, so it sends the new token.
     */
    private void refreshToken(String action) {
        Gson gson = new Gson();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(jsonLogin, loginType);
        if (login != null) {
            // The refresh request authorizes with the current, possibly expired, access token as
            // its bearer value.
            Call<Login> call = api.refreshToken("Bearer " + login.getAccessToken());
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                    if (response.code() == 200) {
                        Login loginNew = response.body();
                        if (loginNew != null) {
                            Gson gson = new Gson();
                            String jsonLogin = gson.toJson(loginNew);
                            mSharedPrefs.edit().putString("mLogin", jsonLogin).apply();
                            // Only checkin, checkins and favorite are repeated. Any other action
                            // name just saves the new token.
                            switch (action) {
                                case "checkin":
                                    checkinVenue();
                                    break;
                                case "checkins":
                                    getVenueCheckins();
                                    break;
                                case "favorite":
                                    setFavorite();
                                    break;
                            }
                        }
                    } else {
                        // On an error status, the response body is read once as JSON and its
                        // message field is toasted. A body that is not JSON or has no message is
                        // only printed.
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String resp = errorBody.string();
                                JSONObject obj = new JSONObject(resp);
                                Toasty.error(mContext, obj.getString("message")).show();
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        } else Toasty.error(mContext, "Something went wrong").show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called after getMapAsync in setLayout. Each call adds a marker at the venue's stored
        // coordinates.
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        LatLng location = new LatLng(mVenue.getLatitude(), mVenue.getLongitude());
        MarkerOptions mapMarker = new MarkerOptions().position(location).title(mVenue.getVenueName());
        mMap.addMarker(mapMarker);

        // Zoom level 16 centres the camera on the venue at street scale, and the camera moves
        // there with an animation.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
    }

    /**
     * One tick of the range loop. It reads the last known location, measures the distance to the
     * venue and redraws the check-in controls.
     */
    private void rangePub() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The success listener is tied to this activity, so it is dropped when the activity stops.
        // The distance test runs later, when the location task completes, not inline.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                mLat = location.getLatitude();
                mLon = location.getLongitude();
            }
            // A null fix reuses the previous coordinates. Until any fix has arrived, both are 0
            // and the button is not recalculated.
            if (mLat != 0 && mLon != 0) {
                float[] distance = new float[2];
                // distanceBetween writes the distance in metres into index 0, and index 1 receives
                // the initial bearing.
                Location.distanceBetween(mLat, mLon, mVenue.getLatitude(), mVenue.getLongitude(), distance);
                // In range means strictly under 50 metres. For example, 49.9 m enables check-in
                // and exactly 50 m does not.
                inRange = !(distance[0] >= 50);
                // The layout is recomputed on every tick with a fix, so the button follows the
                // user as they walk into or out of range and as check-in time windows expire.
                setLoginLayout();
            }
        });
        // The method reschedules itself every 2000 ms, keeping the range and the check-in button
        // current. The loop ends when onStop clears the handler (onRestart starts it again), or
        // when the permission check above returns early, since that return skips this repost.
        mHandler.postDelayed(() -> {
            rangePub();
        }, 2000);
    }

    /**
     * Chooses between the signed-out and signed-in versions of the favorite and check-in controls.
     * For a signed-in user, it then picks one of four check-in states from the stored check-in
     * time, the stored venue id and inRange.
     */
    private void setLoginLayout() {
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(jsonLogin, loginType);
        // A missing login or a missing user counts as signed out. Both the check-in button and the
        // sign-up text then open RegisterActivity with a bottom-up transition.
        if (login == null || mUser == null) {
            mFavorite.setVisibility(View.GONE);
            mNeedAccount.setVisibility(View.VISIBLE);
            mCheckIn.setBackground(getResources().getDrawable(R.drawable.rounded_greyer));
            mCheckIn.setOnClickListener(v -> {
                startActivity(new Intent(mContext, RegisterActivity.class));
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
            mSignUp.setOnClickListener(v -> {
                startActivity(new Intent(mContext, RegisterActivity.class));
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        } else {
            mNeedAccount.setVisibility(View.GONE);
            mFavorite.setVisibility(View.VISIBLE);
            // By default a tap adds a favorite. The loop below switches the icon and the listener
            // to removal when this venue's id is in the cached favorites.
            mFavorite.setOnClickListener(v -> {
                setFavorite();
            });
            if (mFavorites != null && mFavorites.size() > 0) {
                for (Venue venue : mFavorites) {
                    if (venue.getId().equals(mVenue.getId())) {
                        mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.favorit_selected));
                        mFavorite.setOnClickListener(v -> {
                            setUnfavorite();
                        });
                        break;
                    }
                }
            }
            // With nothing stored, both defaults are 0. The elapsed time then equals the current
            // epoch milliseconds, far beyond either window, so the range branch decides.
            long checkinDate = mSharedPrefs.getLong("mCheckinDate", 0);
            int venueIdCheckin = mSharedPrefs.getInt("mCheckinVenueId", 0);
            // 28,800,000 ms is 8 hours and 1,800,000 ms is 30 minutes. A check-in here 3 hours ago
            // (10,800,000 ms) stays checked in. A check-in at another venue 20 minutes ago blocks
            // this button, but at 40 minutes (2,400,000 ms) the range test applies again.
            if (venueIdCheckin == mVenue.getId() && System.currentTimeMillis() - checkinDate < 28800000) {
                // je bent ingecheckt bij deze venue
                mCheckIn.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_blue));
                mCheckIn.setText(R.string.wauw_je_bent_ingecheckt);
                mCheckIn.setOnClickListener(null);
            } else if (venueIdCheckin != mVenue.getId() && System.currentTimeMillis() - checkinDate < 1800000) {
                // je bent ingecheckt bij een andere pub
                mCheckIn.setText(R.string.youre_already_checked_in);
                mCheckIn.setOnClickListener(null);
            } else {
                // With no recent check-in, distance alone decides. Out of range the button is grey
                // and only shows a hint toast; within 50 metres it is green and calls
                // checkinVenue.
                if (!inRange) {
                    // je bent nog niet in de pub
                    mCheckIn.setBackground(getResources().getDrawable(R.drawable.rounded_greyer));
                    mCheckIn.setText(getString(R.string.check_in_als_je_er_bent));
                    mCheckIn.setOnClickListener(v -> {
                        Toasty.info(mContext, getText(R.string.inchecken_kan_alleen_als_je_in_het_caf_bent_dus_waar_wacht_je_nog_op_)).show();
                    });
                } else {
                    // je mag je inchecken
                    mCheckIn.setBackground(getResources().getDrawable(R.drawable.rounded_green));
                    mCheckIn.setText(getText(R.string.check_nu_in));
                    mCheckIn.setOnClickListener(v -> {
                        checkinVenue();
                    });
                }
            }
        }
    }

    /**
     * Loads the current server copy of the venue and, on a 200 with a venue in the body, replaces
     * mVenue and rebuilds the whole layout. The cached mVenue preference is not updated.
     */
    private void getVenue(String id) {
        Event event = new Event();
        // The id arrives as a string and is parsed back to int. A non-numeric value would throw
        // NumberFormatException before any request is made.
        event.setVenueId(Integer.parseInt(id));
        Call<VenueResponse> call = api.getVenue(event);
        call.enqueue(new Callback<VenueResponse>() {
            @Override
            public void onResponse(@NonNull Call<VenueResponse> call, @NonNull Response<VenueResponse> response) {
                if (response.code() == 200) {
                    VenueResponse venueResp = response.body();
                    if (venueResp != null) {
                        Venue venue = venueResp.getVenue();
                        if (venue != null) {
                            mVenue = venue;
                            setLayout();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<VenueResponse> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Passed to the fused client so location updates stay requested while the screen is visible.
     * Its result handler has an empty body, and the position is taken from getLastLocation in
     * rangePub instead.
     */
    private class LocationCallbackImpl extends LocationCallback {
        private Activity activity;
        public LocationCallbackImpl(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void onLocationResult(LocationResult locationResult) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // removeCallbacksAndMessages(null) drops every pending post, which ends the rangePub loop;
        // location updates are stopped as well. onRestart starts both again.
        mHandler.removeCallbacksAndMessages(null);
        fusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the screen: the range loop and the location updates that onStop ended start
        // again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(1000), mLocationCallback, Looper.getMainLooper());
        }
        rangePub();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display from the cached venue is
        // followed by a fetch of the server copy. When the user returns to the screen, that
        // refetch redraws it.
        getVenue(mVenue.getId().toString());
    }
}
