/*
 * Shows events from the backend in a vertical list, with four tab labels, a keyword search and a
 * profile area that sit in the host activity's toolbar. onCreateView binds the layout, wires
 * listeners through setLayout and starts getEvents, and onResume refreshes the profile, reloads
 * events and calls getMe. The last location (or Config defaults) and an optional bearer token from
 * the "mLogin" preference feed the event request. mTab decides which of two lists fillRecycler
 * shows: "search" uses mSearchResults, and any other value uses mEvents. getMe saves the fetched
 * user under "mUser", which fillProfile then reads back.
 */
package nl.ralnerel.pubhopper.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.EventRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.Config;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Search;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserResponse;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsFragment extends Fragment {

    /**
     * Last non-empty event list from getEvents; an empty or unsuccessful response leaves the
     * previous list in place.
     */
    List<Event> mEvents;
    /**
     * Last non-empty result of searchEvent, shown only while mTab is "search".
     */
    private List<Event> mSearchResults;
    private Context mContext;
    /**
     * Holds "all", "cafe", "festival", "others" or "search"; only "search" changes which list
     * fillRecycler reads, and the other four all show mEvents.
     */
    private String mTab;
    private API_interface api;
    private SharedPreferences mSharedPrefs;
    private RoundedImageView mProfile;
    private ImageView mSearchClear;
    private EditText mSearch;
    private TextView mCredits, mTitle;
    private RelativeLayout mCreditsLayout;
    private FusedLocationProviderClient fusedLocationClient;


    @BindView(R.id.events_sub_all)
    TextView mSubAll;
    @BindView(R.id.events_sub_cafe)
    TextView mSubCafe;
    @BindView(R.id.events_sub_festival)
    TextView mSubFestival;
    @BindView(R.id.events_sub_others)
    TextView mSubOthers;
    @BindView(R.id.events_filter)
    LinearLayout mFilter;
    @BindView(R.id.events_map)
    LinearLayout mMap;
    @BindView(R.id.events_filter_img)
    ImageView mFilterImage;
    @BindView(R.id.events_map_img)
    ImageView mMapImage;
    @BindView(R.id.events_recycler)
    RecyclerView mRecycler;

    /**
     * Order matters here: mContext must be set before the preferences and location client are
     * created, and ButterKnife.bind must run before setLayout, which touches the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events, container, false);
        mContext = requireActivity();

        ButterKnife.bind(this, view);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        // Starts on the all tab without calling selectSub, so the label styling stays as the
        // layout defines it.
        mTab = "all";

        setLayout();
        getEvents();

        return view;
    }

    /**
     * Looks up the toolbar views, tints the two icons and attaches listeners; it relies on the
     * bound fields, so it must follow ButterKnife.bind.
     */
    private void setLayout() {

        // These views live in MainActivity's layout, not in this fragment's.
        mTitle = requireActivity().findViewById(R.id.toolbar_title);
        mSearch = requireActivity().findViewById(R.id.toolbar_search);
        mSearchClear = requireActivity().findViewById(R.id.toolbar_search_clear);
        mCreditsLayout = requireActivity().findViewById(R.id.toolbar_credits_layout);
        mCredits = requireActivity().findViewById(R.id.toolbar_credits);
        mProfile = requireActivity().findViewById(R.id.toolbar_profile);

        colorImage(mFilterImage);
        colorImage(mMapImage);

        // Only the keyboard's search action is handled: non-empty text starts a search and hides
        // the keyboard, and empty text is consumed with no request. Any other action returns false
        // so the default handling runs.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(mSearch.getText().toString().length() > 0) {
                    searchEvent(mSearch.getText().toString());
                    hideKeyboard(requireActivity());
                }
                return true;
            }
            return false;
        });

        // Clearing returns to the all tab, which makes fillRecycler switch back from search
        // results to mEvents.
        mSearchClear.setOnClickListener(v -> {
            mSearch.setText("");
            hideKeyboard(requireActivity());
            selectSub("all");
        });

        // Each tab only records its key and restyles the labels; events are not fetched again.
        mSubAll.setOnClickListener(v -> selectSub("all"));
        mSubCafe.setOnClickListener(v -> selectSub("cafe"));
        mSubFestival.setOnClickListener(v -> selectSub("festival"));
        mSubOthers.setOnClickListener(v -> selectSub("others"));

        mMap.setOnClickListener(v -> startActivity(new Intent(mContext, EventMapActivity.class)));
    }

    /**
     * Wraps the current drawable so the accent tint can be applied through DrawableCompat, then
     * puts the wrapped drawable back on the view.
     */
    private void colorImage(ImageView image) {
        Drawable drawable = DrawableCompat.wrap(image.getDrawable());
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorAccent));
        image.setImageDrawable(drawable);
    }

    /**
     * Resets all four labels to grey text with no background, then gives only the matching one the
     * yellow rounded background and white text; for example, "cafe" highlights mSubCafe alone. A
     * key with no case, such as "search", leaves all four unhighlighted.
     */
    private void selectSub(String tab) {
        mTab = tab;
        mSubAll.setBackground(null);
        mSubCafe.setBackground(null);
        mSubFestival.setBackground(null);
        mSubOthers.setBackground(null);
        mSubAll.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubCafe.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubFestival.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubOthers.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        Drawable selected = getResources().getDrawable(R.drawable.yellow_rounded);
        switch (tab) {
            case "all" :
                mSubAll.setBackground(selected);
                mSubAll.setTextColor(getResources().getColor(R.color.colorWhite));
                break;

            case "cafe" :
                mSubCafe.setBackground(selected);
                mSubCafe.setTextColor(getResources().getColor(R.color.colorWhite));
                break;

            case "festival" :
                mSubFestival.setBackground(selected);
                mSubFestival.setTextColor(getResources().getColor(R.color.colorWhite));
                break;

            case "others" :
                mSubOthers.setBackground(selected);
                mSubOthers.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
        }
        // Redraws the list for the new tab; since mTab is no longer "search", this shows mEvents.
        fillRecycler();
    }

    /**
     * Builds a fresh adapter and layout manager on each call. When the chosen list is null or
     * empty, the recycler keeps whatever it showed before, so a tab with no data never clears the
     * list.
     */
    final void fillRecycler() {
        List<Event> events = mTab.equals("search") ? mSearchResults : mEvents;
        if(events != null && events.size() > 0) {
            EventRecyclerAdapter adapter = new EventRecyclerAdapter(mContext, events);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mRecycler.setLayoutManager(manager);
            mRecycler.setAdapter(adapter);
        }
    }

    /**
     * Asks the fused location client for the last known location; the callback builds the search,
     * picks the authenticated or anonymous endpoint and stores the result in mEvents.
     */
    private void getEvents() {

        /*- Get last known location first */

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(requireActivity(), location -> {

                    /*- Set lat and lon */

                    Search search = new Search();
                    // Starts from the configured default coordinates so the request still has a
                    // position when no last location is known.
                    search.setLatitude(Config.DefaultLat);
                    search.setLongitude(Config.DefaultLon);

                    if (location != null) {
                        search.setLatitude(location.getLatitude());
                        search.setLongitude(location.getLongitude());
                    }

                    /*- Get login */

                    String jsonLogin = mSharedPrefs.getString("mLogin", "");
                    Type type = new TypeToken<Login>() {}.getType();
                    final Login mLogin = new Gson().fromJson(jsonLogin, type);

                    /*- Check if login exists */

                    Call<List<Event>> eventsCall;
                    // With a stored login the token goes in a "Bearer <token>" header; otherwise
                    // the request is sent without one.
                    if(mLogin != null) {
                        String userToken = mLogin.getAccessToken();
                        eventsCall = api.getEvents(search, "Bearer " + userToken);
                    } else {
                        eventsCall = api.getEvents(search);
                    }

                   /*- Get events */

                    eventsCall.enqueue(new Callback<List<Event>>() {
                                @Override
                                public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {

                                    // Retrofit gives a null body for unsuccessful HTTP codes, so
                                    // those responses, like an empty list, change nothing.
                                    List<Event> events = response.body();

                                    if(events != null && events.size() > 0) {

                                        /*- If success, store */

                                        mEvents = events;

                                        /*- Fill recycler */

                                        fillRecycler();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<Event>> call, Throwable t) {
                                    // Only transport failures reach here; a server error status
                                    // goes to onResponse instead.
                                    Toasty.error(mContext, "Something went wrong").show();
                                }
                            });
                });
    }

    /**
     * Searches by name only when a login is stored; without one the method returns and nothing on
     * screen changes.
     */
    private void searchEvent(String name) {

        /*- Get login */

        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        final Login mLogin = new Gson().fromJson(jsonLogin, type);

        /*- Check if login exists */

        if(mLogin != null) {
            String userToken = mLogin.getAccessToken();
            Call<List<Event>> call = api.getEventSearch(name, "Bearer " + userToken);
            call.enqueue(new Callback<List<Event>>() {
                @Override
                public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {

                    List<Event> events = response.body();

                    // A hit switches mTab to "search" without touching the tab labels, so
                    // fillRecycler shows mSearchResults while the previous highlight stays.
                    // Tapping any tab or clearing the field goes back to mEvents.
                    if(events != null && events.size() > 0) {
                        mSearchResults = events;
                        mTab = "search";
                        fillRecycler();
                    } else {
                        // An empty or unsuccessful result keeps the current list and only shows a
                        // long toast.
                        Toast.makeText(mContext, "Geen events gevonden", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Event>> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    /**
     * This method fills the logged in user profile (image and credits)
     * It uses the shared preference 'mUser' as user and redirects on click
     */

    private void fillProfile() {

        String jsonUser = mSharedPrefs.getString("mUser", "");

        Type type = new TypeToken<User>() {}.getType();
        User mUser = new Gson().fromJson(jsonUser, type);

        // The avatar is loaded only for a non-empty URL; the credits views are only made visible
        // here, and their text is not set in this method.
        if (mUser != null) {

            /*- Get image */

            if(mUser.getAvatarImage() != null && mUser.getAvatarImage().length() > 0) {
                Picasso.get().load(mUser.getAvatarImage()).into(mProfile);
            }

            mCreditsLayout.setVisibility(View.VISIBLE);
            mCredits.setVisibility(View.VISIBLE);
            mProfile.setVisibility(View.VISIBLE);

            mProfile.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                // The isAdded check keeps the activity from being started when the fragment is no
                // longer attached.
                if(isAdded()) startActivity(intent);
            });

            mCreditsLayout.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                if(isAdded()) startActivity(intent);
            });
        
        } else {

            /*- If none, hide profile views */

            mCreditsLayout.setVisibility(View.GONE);
            mCredits.setVisibility(View.GONE);
            mProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every return to the fragment: the cached user is drawn first, events are reloaded,
     * and getMe may redraw the profile once fresher user data arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        fillProfile();
        getEvents();
        getMe();
    }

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
     * Refreshes the stored user with the login token. Only an HTTP 200 with a non-null user is
     * saved, as JSON under "mUser", after which fillProfile redraws from that preference.
     */
    private void getMe() {

        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        final Login mLogin = new Gson().fromJson(jsonLogin, type);

        /*- If login, get logged in user */

        if(mLogin != null) {
            String userToken = mLogin.getAccessToken();
            Call<UserResponse> userResponseCall = api.getUserMe("Bearer " + userToken);
            userResponseCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (response.code() == 200) {
                        UserResponse userResponse = response.body();
                        if (userResponse != null && userResponse.getUser() != null) {
                            String jsonUser = new Gson().toJson(userResponse.getUser());
                            mSharedPrefs.edit().putString("mUser", jsonUser).apply();
                            fillProfile();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse>call, Throwable t) {}
            });
        }
    }
}
