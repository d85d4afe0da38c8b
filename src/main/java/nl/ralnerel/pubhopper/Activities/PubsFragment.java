/*
 * Shows pub venues in one recycler whose content depends on the selected tab: all, best, near,
 * favorites or a search. Cached lists are restored from shared preferences as JSON when the view
 * is created, so something shows before the network answers. The API is then queried with the last
 * known location, or the default coordinates from Config. Replies overwrite the fields and the
 * cache, and fillRecycler redraws from them. A Login saved under "mLogin" switches calls to
 * Bearer-authenticated ones and enables the favorites, best and profile parts. A failing favorites
 * call triggers at most one token refresh, which retries favorites on success. Location updates
 * are requested on create and resume and removed on pause.
 */
package nl.ralnerel.pubhopper.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.ralnerel.pubhopper.Adapters.VenueRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.Config;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Search;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserResponse;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.Model.VenueResponse;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PubsFragment extends Fragment {

    /**
     * Bound by ButterKnife.bind in onCreateView from fragment_pubs; unlike the toolbar views below
     * they belong to this fragment's own layout.
     */
    @BindView(R.id.pubs_filter)
    LinearLayout mFilter;
    @BindView(R.id.pubs_filter_img)
    ImageView mFilterImage;
    @BindView(R.id.pubs_map)
    LinearLayout mMap;
    @BindView(R.id.pubs_map_img)
    ImageView mMapImage;
    @BindView(R.id.pubs_sub_all)
    TextView mSubAll;
    @BindView(R.id.pubs_sub_best)
    TextView mSubBest;
    @BindView(R.id.pubs_sub_near)
    TextView mSubNear;
    @BindView(R.id.pubs_sub_favorites)
    TextView mSubFavorites;
    @BindView(R.id.pubs_near_by)
    RelativeLayout mNearByLayout;
    @BindView(R.id.pubs_near_by_recycler)
    RecyclerView mNearByRecycler;
    @BindView(R.id.pubs_suggest)
    RelativeLayout mSuggest;
    @BindView(R.id.pubs_nestedscroll)
    NestedScrollView mScroll;

    /**
     * Toolbar views of the host activity, looked up in setLayout; they stay null until setLayout
     * has run, and fillProfile relies on that having happened first.
     */
    private EditText mSearch;
    private ImageView mSearchClear;
    private RelativeLayout mCreditsLayout;
    private TextView mCredits;
    private RoundedImageView mProfile;

    /**
     * The hosting activity, taken in onCreateView; used for preferences, permission checks, toasts
     * and intents.
     */
    private Context mContext;

    /**
     * One list per tab; the first three are cached in shared preferences under keys equal to their
     * field names, while search results are kept only in memory.
     */
    List<Venue> mNearBy, mBestMatches, mFavorites, mSearchResults;

    /**
     * Selects what fillRecycler shows: "best", "near", "favorites", "search", or anything else
     * (normally "all") for the merged list.
     */
    String mTab;

    /**
     * Holds the cached venue lists and the "mLogin" and "mUser" JSON that every request reads its
     * token from.
     */
    SharedPreferences mSharedPrefs;

    private API_interface api;

    private FusedLocationProviderClient fusedLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pubs, container, false);

        // mContext is set before bind and every later step, since each one reads preferences or
        // checks permissions through it.
        mContext = requireActivity();
        ButterKnife.bind(this, rootView);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        api = ServiceGenerator.createService(API_interface.class);

        // The client and callback survive a recreated view, so they are built only on the first
        // onCreateView of this fragment instance.
        if ( fusedLocationClient == null) {
            // High accuracy with a 1000 ms interval; getVenues waits the same second before it
            // asks again for a better fix.
            final LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            mLocationCallback = new LocationCallbackImpl(requireActivity());
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            // Updates need at least one location permission; without either nothing is requested
            // here, and the venue, favorites and search calls all return early as well.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper());
            }
        }

        // One TypeToken for all three lists, since Gson needs the full generic type to build a
        // List of Venue and not of raw maps.
        Gson gson = new Gson();
        Type type = new TypeToken<List<Venue>>(){}.getType();

        //Autofill from saved vars
        String json = mSharedPrefs.getString("mNearBy", "");
        // A list that cannot be restored stays null; fillRecycler hides the section for null, so a
        // first start shows nothing until getVenues answers.
        mNearBy = gson.fromJson(json, type);

        String jsonBestMatches = mSharedPrefs.getString("mBestMatches", "");
        mBestMatches = gson.fromJson(jsonBestMatches, type);

        String jsonFavorites = mSharedPrefs.getString("mFavorites", "");
        Log.v("Score Media", jsonFavorites);
        mFavorites = gson.fromJson(jsonFavorites, type);

        // The default branch of fillRecycler handles "all", so the first draw merges best matches
        // and nearby venues.
        mTab = "all";

        //fetch api results
        fillRecycler();
        setLayout();
        getVenues();
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type login_type = new TypeToken<Login>(){}.getType();
        Login login = new Gson().fromJson(jsonLogin, login_type);
        // Favorites need a token, so they are fetched only when a login is stored.
        if(login != null){
            getFavorites();
        }

        return rootView;
    }

    private void setLayout() {
        // These views live in the host MainActivity's toolbar, not in this fragment's layout.
        mSearch = requireActivity().findViewById(R.id.toolbar_search);
        mSearchClear = requireActivity().findViewById(R.id.toolbar_search_clear);
        mCreditsLayout = requireActivity().findViewById(R.id.toolbar_credits_layout);
        mCredits = requireActivity().findViewById(R.id.toolbar_credits);
        mProfile = requireActivity().findViewById(R.id.toolbar_profile);

        colorImage(mFilterImage);
        colorImage(mMapImage);

        // The search key is consumed even when the box is empty, so an empty query neither
        // searches nor passes the key on.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(mSearch.getText().toString().length() > 0) {
                    getVenueSearch(mSearch.getText().toString());
                    hideKeyboard(requireActivity());
                }
                return true;
            } else {
                return false;
            }
        });

        // Clearing also leaves the search tab, because selectSub sets mTab back to "all" and
        // redraws.
        mSearchClear.setOnClickListener(v -> {
            mSearch.setText("");
            hideKeyboard(requireActivity());
            selectSub("all");
        });

        // Only "all" and "near" are wired here; the best and favorites tabs get their listeners in
        // onResume, and only when logged in.
        mSubAll.setOnClickListener(view -> {
            selectSub("all");
        });

        mSubNear.setOnClickListener(view -> {
            selectSub("near");
        });

        mMap.setOnClickListener(view -> {
            startActivity(new Intent(mContext, PubMapActivity.class));
        });

        // Opens a mail app with a preset recipient and subject through ACTION_SENDTO with a mailto
        // URI.
        mSuggest.setOnClickListener(view -> {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + "info@venues.example" + "?subject=" + Uri.encode("Ik mis een pub!")));
            startActivity(emailIntent);
        });
    }

    /**
     * wrap gives a drawable that DrawableCompat.setTint can tint on older platform versions too;
     * the tinted copy is put back into the view.
     */
    private void colorImage(ImageView image){
        Drawable wrappedDrawable = DrawableCompat.wrap(image.getDrawable());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.colorAccent));
        image.setImageDrawable(wrappedDrawable);
    }

    /**
     * Every tab is reset to grey with no background, then the one matching type is highlighted; a
     * type outside the four cases leaves them all grey. mTab changes before fillRecycler so the
     * redraw uses the new tab.
     */
    private void selectSub(String type){
        mTab = type;
        mSubAll.setBackground(null);
        mSubBest.setBackground(null);
        mSubNear.setBackground(null);
        mSubFavorites.setBackground(null);
        mSubAll.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubBest.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubNear.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubFavorites.setTextColor(getResources().getColor(R.color.colorGreyMenu));

        Drawable yellow = getResources().getDrawable(R.drawable.yellow_rounded);

        switch(type){
            case "all":
                mSubAll.setBackground(yellow);
                mSubAll.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "best":
                mSubBest.setBackground(yellow);
                mSubBest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "near":
                mSubNear.setBackground(yellow);
                mSubNear.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "favorites":
                mSubFavorites.setBackground(yellow);
                mSubFavorites.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
        }
        fillRecycler();
    }

    /**
     * Runs from onCreateView, from onResume and from its own delayed retry. The result replaces
     * mNearBy and mBestMatches, is cached, and is drawn for whichever tab is current.
     */
    private void getVenues(){
        // With neither permission nothing is fetched and the cached lists stay on screen.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A fix of 350 m with fine permission schedules another try; a fix of 80 m, or any fix
        // with only coarse permission, is searched with. If the fragment is not resumed when the
        // retry fires, neither a retry nor a search happens.
        fusedLocationClient.getLastLocation().addOnSuccessListener(requireActivity(), location -> {
            Search search = new Search();
            search.setLatitude(Config.DefaultLat);
            search.setLongitude(Config.DefaultLon);
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                search.setLatitude(location.getLatitude());
                search.setLongitude(location.getLongitude());
                // Too inaccurate: ask for the location again a second later (the updates' interval),
                // while the screen shows, instead of searching. With only the coarse location
                // allowed no better fix comes, and that fix is searched with.
                if(location.getAccuracy() > 200 && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (isResumed()) {
                            getVenues();
                        }
                    }, 1000);
                    return;
                }
            }
            String json = mSharedPrefs.getString("mLogin", "");
            Type type = new TypeToken<Login>(){}.getType();
            Login login = new Gson().fromJson(json, type);

            Call<VenueResponse> venuesCall;
            // Without a stored login the unauthenticated overload is used; with one the access
            // token goes along as a Bearer header.
            if(login == null)
            {
                venuesCall = api.getVenues(search);
            }else{
                venuesCall = api.getVenues(search, "Bearer " + login.getAccessToken());
            }

            venuesCall.enqueue(new Callback<VenueResponse>() {
                @Override
                public void onResponse(Call<VenueResponse> call, Response<VenueResponse> response) {
                    VenueResponse venues = response.body();
                    // Retrofit gives a null body for unsuccessful responses, so an error status
                    // leaves the current lists and cache untouched.
                    if(venues != null){
                        mNearBy = venues.getNearYou();
                        mBestMatches = venues.getBestMatches();
                        // Every best match is flagged, whether or not the user is logged in.
                        for (Venue venue : mBestMatches){
                            venue.setBestMatch(true);
                        }

                        // When logged in, a nearby venue gets the same flag when its id equals a
                        // best match's. With best [A,B] and near [C,A], A in the near list is
                        // flagged and C is not.
                        if(login != null){
                            for (Venue venue : mNearBy){
                                for (Venue venueBestTmp : mBestMatches){
                                    if(venue.getId().equals(venueBestTmp.getId())){
                                        venue.setBestMatch(true);
                                        break;
                                    }
                                }
                            }
                        }

                        Gson gson = new Gson();
                        // Both lists are cached under the keys onCreateView reads on the next
                        // start.
                        mSharedPrefs.edit().putString("mNearBy", gson.toJson(mNearBy)).apply();
                        mSharedPrefs.edit().putString("mBestMatches", gson.toJson(mBestMatches)).apply();
                        fillRecycler();
                    }
                }

                // A transport failure changes nothing; the lists already shown stay.
                @Override
                public void onFailure(Call<VenueResponse> call, Throwable t) {

                }
            });
        });
    }

    /**
     * Fetches the logged-in user's favorites for the current location and stores them in
     * mFavorites and the cache.
     */
    private void getFavorites(){
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Both coordinate pairs of Search are filled, first from Config and then from the fix when
        // one exists.
        fusedLocationClient.getLastLocation().addOnSuccessListener(requireActivity(), location -> {
            Search search = new Search();
            search.setLatitudeFull(Config.DefaultLat);
            search.setLongitudeFull(Config.DefaultLon);
            search.setLatitude(Config.DefaultLat);
            search.setLongitude(Config.DefaultLon);
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                search.setLatitudeFull(location.getLatitude());
                search.setLongitudeFull(location.getLongitude());
                search.setLatitude(location.getLatitude());
                search.setLongitude(location.getLongitude());
            }

            String json = mSharedPrefs.getString("mLogin", "");
            Type type = new TypeToken<Login>(){}.getType();
            Login login = new Gson().fromJson(json, type);

            // The login is read again inside the callback, so a login removed in the meantime
            // sends nothing.
            if(login != null)
            {
                api.getFavorites(search, "Bearer " + login.getAccessToken()).enqueue(new Callback<VenueResponse>() {
                    @Override
                    public void onResponse(Call<VenueResponse> call, Response<VenueResponse> response) {
                        if(response.code() == 200){
                            VenueResponse venues = response.body();
                            if(venues != null){
                                mFavorites = venues.getFavorites();
                                Gson gson = new Gson();
                                mSharedPrefs.edit().putString("mFavorites", gson.toJson(mFavorites)).apply();
                                // The favorites tab shows them at once.
                                if (mTab.equals("favorites")) {
                                    fillRecycler();
                                }
                            }
                        }else{
                            // Any non-200 reply triggers one refresh per fragment instance.
                            // refreshToken calls getFavorites again on success, and if that retry
                            // fails too, triedRefresh stops a second refresh.
                            if(!triedRefresh){
                                refreshToken();
                                triedRefresh = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VenueResponse> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * Rebuilds the recycler from the list mTab points at, scrolling back to the top first. A null
     * or empty list hides the whole near-by section.
     */
    final void fillRecycler(){
        mScroll.scrollTo(0, 0);
        List<Venue> venues;
        VenueRecyclerAdapter adapter;
        switch(mTab){
            case "best":
                venues = mBestMatches;
                break;
            case "near":
                venues = mNearBy;
                break;
            case "favorites":
                venues = mFavorites;
                break;
            case "search":
                venues = mSearchResults;
                break;
            // The merged "all" list puts the first best match on top when logged in, then adds
            // nearby venues whose id is not already present. Best [A,B] and near [C,A,D] give
            // [A,C,D]. The check runs against every venue added so far, so repeated ids inside the
            // near list are also dropped.
            default:
                //fill best and near
                venues = new ArrayList<>();
                String json = mSharedPrefs.getString("mLogin", "");
                Type type = new TypeToken<Login>(){}.getType();
                Login login = new Gson().fromJson(json, type);

                if(login != null) {
                    if (mBestMatches != null && mBestMatches.size() > 0) {
                        venues.add(mBestMatches.get(0));
                    }
                }
                if (mNearBy != null) {
                    for (Venue venueTmp : mNearBy) {
                        Boolean alreadyAdded = false;
                        for (Venue venueBestTmp : venues){
                            if(venueBestTmp.getId().equals(venueTmp.getId())){
                                alreadyAdded = true;
                            }
                        }
                        if(!alreadyAdded){
                            venues.add(venueTmp);
                        }
                    }
                }
        }
        if(venues != null && venues.size() > 0){
            mNearByLayout.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are made on every redraw; the adapter is given this
            // fragment along with the list.
            adapter = new VenueRecyclerAdapter(mContext, venues, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
            mNearByRecycler.setLayoutManager(layoutManager);
            mNearByRecycler.setAdapter(adapter);
        }else{
            mNearByLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the avatar and credits from the cached user under "mUser"; getMe replaces that cache
     * and calls this again.
     */
    private void fillProfile(){
        String json = mSharedPrefs.getString("mUser", "");
        Type type = new TypeToken<User>(){}.getType();
        User user = new Gson().fromJson(json, type);
        if(user != null){
            if(user.getAvatarImage() != null && user.getAvatarImage().length() > 0){
                Picasso.get().load(user.getAvatarImage()).into(mProfile);
            }
            if(user.getCredits() != null){
                // %d needs an integral credits value; the default locale decides the digits.
                mCredits.setText(String.format(Locale.getDefault(), "%d", user.getCredits()));
            }
            mCreditsLayout.setVisibility(View.VISIBLE);
            mCredits.setVisibility(View.VISIBLE);
            mProfile.setVisibility(View.VISIBLE);
            // Both the avatar and the credits open the profile; the isAdded check avoids
            // startActivity on a fragment no longer attached, which would throw.
            mProfile.setOnClickListener(v -> {
                Intent i = new Intent(mContext, ProfileActivity.class);
                if (isAdded()) {
                    startActivity(i);
                }
            });
            mCreditsLayout.setOnClickListener(v -> {
                Intent i = new Intent(mContext, ProfileActivity.class);
                if (isAdded()) {
                    startActivity(i);
                }
            });
        }else{
            mCreditsLayout.setVisibility(View.GONE);
            mCredits.setVisibility(View.GONE);
            mProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The location updates that onPause stopped start again.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(1000), mLocationCallback, Looper.getMainLooper());
        }
        // The cached profile shows at once, and getMe then replaces it with fresh data.
        fillProfile();
        getVenues();
        getMe();
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        Login login = new Gson().fromJson(json, type);
        // The best and favorites tabs exist only for logged-in users; without a login both are
        // hidden.
        if (login != null) {
            getFavorites();
            mSubFavorites.setVisibility(View.VISIBLE);
            mSubFavorites.setOnClickListener(view -> {
                selectSub("favorites");
            });
            mSubBest.setVisibility(View.VISIBLE);
            mSubBest.setOnClickListener(view -> {
                selectSub("best");
            });
        }else{
            mSubFavorites.setVisibility(View.GONE);
            mSubBest.setVisibility(View.GONE);
        }

    }
    /**
     * Set once refreshToken has been called from getFavorites; nothing in this class sets it back
     * to false, so the limit lasts for the fragment's life.
     */
    boolean triedRefresh = false;

    /**
     * Searches venues by name near the last fix, or near the default coordinates, and switches to
     * the search tab when the reply arrives.
     */
    private void getVenueSearch(String name){
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(requireActivity(), location -> {
            Search search = new Search();
            search.setLatitude(Config.DefaultLat);
            search.setLongitude(Config.DefaultLon);
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                search.setLatitude(location.getLatitude());
                search.setLongitude(location.getLongitude());
            }

            api.getVenueSearch(search, name).enqueue(new Callback<List<Venue>>() {
                @Override
                public void onResponse(Call<List<Venue>> call, Response<List<Venue>> response) {
                    List<Venue> venues = response.body();
                    // A non-null but empty list still switches to the search tab, and fillRecycler
                    // then hides the section. No tab is highlighted anew here, so the tab selected
                    // before the search keeps its highlight.
                    if(venues != null){
                        mSearchResults = venues;
                        mTab = "search";
                        fillRecycler();
                    }
                }

                @Override
                public void onFailure(Call<List<Venue>> call, Throwable t) {

                }
            });
        });
    }

    /**
     * The same instance is passed to requestLocationUpdates and removeLocationUpdates, so the
     * removal in onPause matches the requests.
     */
    private LocationCallbackImpl mLocationCallback = null;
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
    public void onPause() {
        super.onPause();
        // Stops the updates requested in onCreateView and onResume.
        fusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Trades the stored access token for a new Login. On success it overwrites "mLogin" and
     * fetches favorites again.
     */
    final void refreshToken(){
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        Login login = new Gson().fromJson(json, type);

        if(login != null) {
            api.refreshToken("Bearer " + login.getAccessToken()).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200) {
                        Login newLogin = response.body();
                        if (newLogin != null) {
                            //login
                            String jsonLogin = new Gson().toJson(newLogin);
                            mSharedPrefs.edit().putString("mLogin", jsonLogin).apply();
                            getFavorites();
                        }
                    } else {
                        // The error body can be read only once; its JSON "message" field is shown.
                        // A body that cannot be read or parsed only prints a stack trace, with no
                        // toast.
                        if(response.errorBody() != null) {
                            try {
                                String error = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(error);

                                Toasty.error(mContext, jsonObject.getString("message")).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toasty.error(mContext, "Something went wrong").show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // Transport failures and non-200 responses without an error body show this
                    // toast; a response with an error body shows its message.
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    /**
     * Static, and takes the activity because the keyboard belongs to the window and not to this
     * fragment's views.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reloads the user with the stored token so that credits and avatar stay current. Only a 200
     * carrying a user updates the cache and the toolbar; other replies and failures change
     * nothing, and no token refresh is tried here.
     */
    private void getMe(){
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        Login login = new Gson().fromJson(json, type);

        if(login != null) {
            api.getUserMe("Bearer " + login.getAccessToken()).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (response.code() == 200) {
                        UserResponse userResponse = response.body();
                        if (userResponse != null && userResponse.getUser() != null) {
                            //Credits updaten
                            String jsonUser = new Gson().toJson(userResponse.getUser());
                            mSharedPrefs.edit().putString("mUser", jsonUser).apply();
                            fillProfile();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                }
            });
        }
    }
}
