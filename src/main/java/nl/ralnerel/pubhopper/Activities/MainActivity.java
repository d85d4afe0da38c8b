package nl.ralnerel.pubhopper.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.makeramen.roundedimageview.RoundedImageView;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Campaign;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Notification;
import nl.ralnerel.pubhopper.Model.NotificationResponse;
import nl.ralnerel.pubhopper.Model.VenueResponse;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private Context mContext;
    private SharedPreferences mSharedPrefs;

    /**
     * Holds the fragment last chosen by the tab listener; it is not cleared between selections.
     */
    private Fragment mFragment;
    public FragmentManager mFragmentManager;
    private API_interface api;

    private BottomNavigationViewEx bottomNavigation;

    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding, which searches the
     * window's whole decor view for each id.
     */
    @BindView(R.id.toolbar_title) TextView mTitle;
    @BindView(R.id.toolbar_search) EditText mSearch;
    @BindView(R.id.toolbar_search_clear) ImageView mSearchClear;
    @BindView(R.id.toolbar_credits_layout) RelativeLayout mCreditsLayout;
    @BindView(R.id.toolbar_credits) TextView mCredits;
    @BindView(R.id.toolbar_profile) RoundedImageView mProfile;

    /**
     * Set once joinChallenge has asked for a token refresh. It is never reset, so a second failed
     * join in the same activity instance does not refresh again.
     */
    private boolean triedRefresh = false;

    /**
     * Request code that ties the location permission request to its answer in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // One Retrofit service instance shared by every request this activity makes.
        api = ServiceGenerator.createService(API_interface.class);

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.layout.action_bar);
            actionbar.setDisplayHomeAsUpEnabled(false);
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

            actionbar.setElevation(0);
        }

        // Binding runs after the custom action bar view is set, so views inside it are part of the
        // decor view being searched.
        ButterKnife.bind(this);

        // When no "uuid" is stored, the default is a new random UUID that is not saved here, so
        // the target tag can differ between launches.
        String uuid = mSharedPrefs.getString("uuid", UUID.randomUUID().toString());
        String locale = "";

        // Configuration.getLocales needs API 24; on older devices the countryTarget tag is sent as
        // an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0).getLanguage();
        }

        OneSignal.sendTag("target", uuid);
        OneSignal.sendTag("countryTarget", locale);


        // Deep links
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            // Removing the scheme leaves text such as "invite=<token>" or "venue=<id>". The
            // substring offsets below assume the key starts that text.
            String deepUrl = data.toString().replace("pubhop://", "");

            if (deepUrl.contains("invite=")) {
                // Skips the 7 characters of "invite=" and decodes the rest from Base64 as UTF-8.
                // An IllegalArgumentException means the text was not valid Base64, and then no
                // join is attempted.
                String challengeToken = deepUrl.substring(7);

                try {
                    challengeToken = new String(Base64.decode(challengeToken, Base64.DEFAULT), "UTF-8");

                    joinChallenge(challengeToken);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (deepUrl.contains("venue=")) {
                // The 6 characters skipped are "venue=". The decoded text is passed to getVenue,
                // which opens a venue only for a decimal integer. Text that is not Base64 opens
                // nothing.
                String venueId = deepUrl.substring(6);

                try {
                    venueId = new String(Base64.decode(venueId, Base64.DEFAULT), "UTF-8");

                    getVenue(venueId);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (intent.hasExtra("venueId")) {
                String venueId = intent.getStringExtra("venueId");

                getVenue(venueId);
            }
        } else if (intent.hasExtra("venueId")) {
            String venueId = intent.getStringExtra("venueId");

            getVenue(venueId);
        }

        // mTitle was already bound by ButterKnife; this looks up the same id again.
        mTitle = findViewById(R.id.toolbar_title);
        mFragmentManager = getSupportFragmentManager();

        bottomNavigation = findViewById(R.id.main_navigation);

        // Disable shifting mode of the bottom navigation
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.enableShiftingMode(false);

        // Every tab selection also refreshes the unread badge. The indices passed to setMenuItem
        // follow the tab order pubs, events, challenges, badges, messages, which matches menu
        // positions 0 to 4.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            getNotifications();

            switch (item.getItemId()) {
                case R.id.tab_pubs:
                    setMenuItem(0);
                    mFragment = new PubsFragment();
                    break;
                case R.id.tab_events:
                    setMenuItem(1);
                    mFragment = new EventsFragment();
                    break;
                case R.id.tab_challenges:
                    setMenuItem(2);
                    mFragment = new ChallengesFragment();
                    break;
                case R.id.tab_badges:
                    setMenuItem(3);
                    mFragment = new BadgesFragment();
                    break;
                case R.id.tab_messages:
                    setMenuItem(4);
                    mFragment = new MessagesFragment();
                    break;
                default:
                    break;
            }

            // The search text is cleared before the swap, so text typed on one tab is not carried
            // into the next.
            if (mFragment != null) {
                mSearch.setText("");
                mFragmentManager.beginTransaction().replace(R.id.main_container, mFragment).commit();
            }

            return true;
        });

        // Redirect to IntroActivity if not showed before
        Boolean mIntro = mSharedPrefs.getBoolean("mIntro", false);

        if (!mIntro) {
            mSharedPrefs.edit().putBoolean("mIntro", true).apply();

            Intent intro = new Intent(mContext, IntroActivity.class);
            startActivity(intro);
        } else {
            // Redirect to RegisterActivity if not logged in after Intro
            String json = mSharedPrefs.getString("mLogin", "");
            // Gson returns null for the empty default, which is how a missing login is detected
            // here and in the other methods that read "mLogin".
            Type type = new TypeToken<Login>() {}.getType();
            Login login = new Gson().fromJson(json, type);

            if (login == null) {
                int mIntroRegister = mSharedPrefs.getInt("mIntroRegister", 0);

                // Registration is offered on at most three launches without a login. The counter
                // is 0, 1 and then 2 on those launches and is incremented each time, so from 3 on
                // it is skipped.
                if (mIntroRegister < 3) {
                    Intent register = new Intent(mContext, RegisterActivity.class);
                    startActivity(register);
                    overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

                    mSharedPrefs.edit().putInt("mIntroRegister", mIntroRegister + 1).apply();
                }
            }
        }

        // Location and campaigns are requested whichever redirect was started above.
        requestPermission();

        getCampaigns();

        // On first creation, selecting the pubs tab fires the listener, which loads PubsFragment.
        // After recreation, the fragment manager restores the earlier fragment instead.
        if (savedInstanceState == null) {
            bottomNavigation.setSelectedItemId(R.id.tab_pubs);
        }
    }

    /**
     * Resets all five icons to their plain drawables and then marks the one at index. Tabs 0 to 2
     * show the search field and tabs 3 and 4 a fixed title; any other index only resets the icons.
     */
    private void setMenuItem(int index) {
        bottomNavigation.getMenu().getItem(0).setIcon(R.drawable.tab_pubs);
        bottomNavigation.getMenu().getItem(1).setIcon(R.drawable.tab_agenda);
        bottomNavigation.getMenu().getItem(2).setIcon(R.drawable.tab_challenges);
        bottomNavigation.getMenu().getItem(3).setIcon(R.drawable.tab_cup);
        bottomNavigation.getMenu().getItem(4).setIcon(R.drawable.tab_notification);

        switch (index) {
            case 0:
                bottomNavigation.getMenu().getItem(0).setIcon(R.drawable.tab_pubs_selected);
                mTitle.setVisibility(View.GONE);
                mSearch.setVisibility(View.VISIBLE);
                mSearchClear.setVisibility(View.VISIBLE);
                mSearch.setHint(getString(R.string.zoek_caf_of_locatie));
                break;
            case 1:
                bottomNavigation.getMenu().getItem(1).setIcon(R.drawable.tab_agenda_selected);
                mTitle.setVisibility(View.GONE);
                mSearch.setVisibility(View.VISIBLE);
                mSearchClear.setVisibility(View.VISIBLE);
                mSearch.setHint(getString(R.string.zoek_caf_of_locatie));
                break;
            case 2:
                bottomNavigation.getMenu().getItem(2).setIcon(R.drawable.tab_challenges_selected);
                mTitle.setVisibility(View.GONE);
                mSearch.setVisibility(View.VISIBLE);
                mSearchClear.setVisibility(View.VISIBLE);
                mSearch.setHint(getString(R.string.zoek_op_challenges));
                break;
            case 3:
                bottomNavigation.getMenu().getItem(3).setIcon(R.drawable.tab_cup_selected);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText("Badges");
                mSearch.setVisibility(View.GONE);
                mSearchClear.setVisibility(View.GONE);
                break;
            case 4:
                bottomNavigation.getMenu().getItem(4).setIcon(R.drawable.tab_notification_selected);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(getResources().getString(R.string.messages));
                mSearch.setVisibility(View.GONE);
                mSearchClear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * If permission is already granted, the location is read at once. Otherwise the user's answer
     * arrives in onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            getGPSlocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty grantResults array means the request was interrupted, so it is treated
                // like a denial and nothing is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    getGPSlocation();
                }
        }
    }

    /**
     * Needs a stored login; without one the invite is dropped with no message. On 200, only a body
     * with a positive challengeId opens ChallengeCelebrateActivity. Any other status triggers one
     * token refresh, which calls back here with the same token.
     */
    private void joinChallenge(final String token) {
        Challenge challenge = new Challenge();
        challenge.setInviteToken(token);

        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.joinChallenge(challenge, "Bearer " + login.getAccessToken()).enqueue(new Callback<Challenge>() {
                @Override
                public void onResponse(Call<Challenge> call, Response<Challenge> response) {
                    if (response.code() == 200) {
                        Challenge challenge = response.body();

                        if (challenge != null) {
                            // getChallengeId can be null, so it is checked before the comparison
                            // with 0.
                            if (challenge.getChallengeId() != null && challenge.getChallengeId() > 0) {
                                Intent intent = new Intent(mContext, ChallengeCelebrateActivity.class);
                                intent.putExtra("challengeId", challenge.getChallengeId());
                                intent.putExtra("joined", true);

                                startActivity(intent);
                            }
                        }
                    } else {
                        // After one refresh, a further non-200 answer ends the attempt instead of
                        // looping between the two methods.
                        if (!triedRefresh) {
                            refreshToken(token);
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<Challenge> call, Throwable t) {
                }
            });
        }
    }

    private void getVenue(String venueId) {
        Event event = new Event();
        // A null, empty or non-numeric id opens no venue.
        try {
            event.setVenueId(Integer.parseInt(venueId));
        } catch (NumberFormatException e) {
            return;
        }

        // Network failures and non-200 answers are ignored, so nothing opens.
        api.getVenue(event).enqueue(new Callback<VenueResponse>() {
            @Override
            public void onResponse(Call<VenueResponse> call, Response<VenueResponse> response) {
                if (response.code() == 200) {
                    VenueResponse venueResponse = response.body();

                    if (venueResponse != null) {
                        if (venueResponse.getVenue() != null) {
                            // The venue reaches PubActivity as JSON under "mVenue" in shared
                            // preferences; the Intent itself carries no extras.
                            String json = new Gson().toJson(venueResponse.getVenue());

                            mSharedPrefs.edit().putString("mVenue", json).apply();

                            Intent intent = new Intent(mContext, PubActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VenueResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the current access token as bearer to obtain a new Login. On success, "mLogin" is
     * replaced before joinChallenge retries, so the retry reads the new token.
     */
    private void refreshToken(final String challengeToken) {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.refreshToken("Bearer " + login.getAccessToken()).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200) {
                        Login newLogin = response.body();

                        if (newLogin != null) {
                            String json = new Gson().toJson(newLogin);

                            mSharedPrefs.edit().putString("mLogin", json).apply();

                            joinChallenge(challengeToken);
                        }
                    } else {
                        // Shows the "message" field of a JSON error body. A body that cannot be
                        // read or parsed is only logged, with no toast.
                        if (response.errorBody() != null) {
                            try {
                                String responseString = response.errorBody().string();
                                JSONObject responseJson = new JSONObject(responseString);
                                Toasty.error(mContext, responseJson.getString("message")).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toasty.error(mContext, "Something went wrong").show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    private void getCampaigns() {
        // Retrofit leaves body null for non-2xx answers, so only a successful answer overwrites
        // "mCampaigns", and failures keep any earlier copy.
        api.getCampaigns().enqueue(new Callback<List<Campaign>>() {
            @Override
            public void onResponse(Call<List<Campaign>> call, Response<List<Campaign>> response) {
                List<Campaign> campaigns = response.body();

                if (campaigns != null) {
                    String json = new Gson().toJson(campaigns);

                    mSharedPrefs.edit().putString("mCampaigns", json).apply();
                }
            }

            @Override
            public void onFailure(Call<List<Campaign>> call, Throwable t) {
            }
        });
    }

    private void getGPSlocation() {
        LocationManager locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(LOCATION_SERVICE);

        // getLastKnownLocation throws SecurityException without this permission, hence the guard
        // even though callers have already checked.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (locationManager != null) {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * Without a stored login nothing is fetched and the badge is left as it is; otherwise only a
     * 200 answer with a list updates it.
     */
    private void getNotifications() {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.getNotifications("Bearer " + login.getAccessToken()).enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.code() == 200) {
                        NotificationResponse notificationResponse = response.body();

                        if (notificationResponse != null && notificationResponse.getAll() != null) {
                            List<Notification> notifications = notificationResponse.getAll();
                            // For example, statuses 0, 1, 0 leave the count at 2, and setBadge
                            // shows "2".
                            int unreadCount = 0;

                            // Status.id = 0 means unread
                            for (Notification notification : notifications) {
                                if (notification.getStatus().getId() == 0) {
                                    unreadCount++;
                                }
                            }

                            setBadge(unreadCount);
                        }
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Item view 4 is the messages tab. A positive count inflates tab_badge_view into it with the
     * number, and zero removes the badge view.
     */
    private void setBadge(int unreadCount) {
        if (unreadCount > 0) {
            // Replace a badge added earlier instead of stacking a new one on top
            View oldBadge = bottomNavigation.getBottomNavigationItemView(4).findViewById(R.id.tab_badge);
            if (oldBadge != null) {
                bottomNavigation.getBottomNavigationItemView(4).removeView(oldBadge);
            }

            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_badge_view, bottomNavigation, false);

            TextView badgeCount = view.findViewById(R.id.tab_badge_count);
            // Formats with the default locale, so the digits follow the device's number format.
            badgeCount.setText(String.format(Locale.getDefault(), "%d", unreadCount));

            bottomNavigation.getBottomNavigationItemView(4).addView(view);
        } else {
            View view = bottomNavigation.getBottomNavigationItemView(4).findViewById(R.id.tab_badge);
            bottomNavigation.getBottomNavigationItemView(4).removeView(view);
        }
    }

    /**
     * Refreshes the badge each time the activity comes back to the foreground, not only when a tab
     * is selected.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getNotifications();
    }
}
