/*
 * Shows one pub challenge. It restores the user, the challenge and its venue from JSON kept in the
 * default shared preferences, draws the screen from that stored copy and starts a countdown to the
 * end date. At the same time it asks the server for fresh challenge details. When that reply
 * arrives, it replaces mChallenge, works out from the contester list whether the current user has
 * joined, and redraws through setLayout. A failed detail request triggers one token refresh, which
 * stores the new login and repeats the request. Joining posts the invite token and then reloads
 * the details, so setLayout can run several times and re-sets every listener each time.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Adapters.ContesterRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.ChallengeResponse;
import nl.ralnerel.pubhopper.Model.Contester;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeActivity extends AppCompatActivity {
    private API_interface api;
    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private User mUser;
    private Challenge mChallenge;
    /**
     * Limits a failed detail request to at most one token refresh for the life of this screen, so
     * a second failure after refreshing cannot start a loop of refreshes.
     */
    private boolean triedRefresh = false;
    /**
     * Membership flag used only as 0 or 1. It is set to 1 by a successful join or when the user's
     * id appears among the contesters, and it is never reset. setLayout shows the ranking only at
     * 1 and the join button only at 0.
     */
    private int joined = 0;
    private Venue mVenue;
    /**
     * Kept so onDestroy can cancel the countdown; it stays null when the activity finishes early
     * for lack of a stored challenge.
     */
    private CountDownTimer mCountDown;

    /**
     * The views below are assigned by ButterKnife.bind in onCreate, which writes these fields
     * directly, so they must not be private and are null before that call.
     */
    @BindView(R.id.challenge_header_back)
    ImageView mBack;
    @BindView(R.id.challenge_header_title)
    TextView mTitle;
    @BindView(R.id.challenge_image)
    ImageView mImage;
    @BindView(R.id.challenge_title)
    TextView mChallengeTitle;
    @BindView(R.id.challenge_users)
    TextView mUsers;
    @BindView(R.id.challenge_timer_day0)
    TextView mTimerDay0;
    @BindView(R.id.challenge_timer_day1)
    TextView mTimerDay1;
    @BindView(R.id.challenge_timer_day2)
    TextView mTimerDay2;
    @BindView(R.id.challenge_timer_hour1)
    TextView mTimerHour1;
    @BindView(R.id.challenge_timer_hour2)
    TextView mTimerHour2;
    @BindView(R.id.challenge_timer_min1)
    TextView mTimerMin1;
    @BindView(R.id.challenge_timer_min2)
    TextView mTimerMin2;
    @BindView(R.id.challenge_timer_sec1)
    TextView mTimerSec1;
    @BindView(R.id.challenge_timer_sec2)
    TextView mTimerSec2;
    @BindView(R.id.challenge_win_text)
    TextView mWinText;
    @BindView(R.id.challenge_ranking)
    RecyclerView mRanking;
    @BindView(R.id.challenge_owner_profile)
    RoundedImageView mOwnerImage;
    @BindView(R.id.challenge_owner_name)
    TextView mOwnerName;
    @BindView(R.id.challenge_join)
    TextView mJoin;
    @BindView(R.id.challenge_invite)
    TextView mInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        mContext = this;
        // Must come after setContentView, because the bindings look the views up in the layout
        // that has just been set.
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // When no user can be read, mUser stays null; the join button is then hidden and the
        // joined check after a reply is skipped.
        String jsonUser = mSharedPrefs.getString("mUser", "");
        java.lang.reflect.Type userType = new TypeToken<User>() {}.getType();
        this.mUser = new Gson().fromJson(jsonUser, userType);

        String jsonChallenge = mSharedPrefs.getString("mChallenge", "");
        java.lang.reflect.Type challengeType = new TypeToken<Challenge>() {}.getType();
        this.mChallenge = new Gson().fromJson(jsonChallenge, challengeType);

        // The venue is used only as a source for the header image when the challenge has no image
        // of its own.
        String jsonVenue = mSharedPrefs.getString("mChallengeVenue", "");
        java.lang.reflect.Type venueType = new TypeToken<Venue>() {}.getType();
        this.mVenue = new Gson().fromJson(jsonVenue, venueType);

        // Without a stored challenge there is nothing to show, so the screen closes. The order
        // matters: getChallenge only enqueues a request, so setLayout and startCountDown first
        // work from the stored copy, and the server's reply redraws later.
        if (mChallenge != null) {
            getChallenge();
            setLayout();
            startCountDown();
        } else {
            finish();
        }
    }

    private void setLayout() {
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });

        if (this.mChallenge.getDescription() != null
            && this.mChallenge.getDescription().length() > 0
        ) {
            mChallengeTitle.setText(this.mChallenge.getDescription());
        }

        if (this.mChallenge.getTitle() != null
            && this.mChallenge.getTitle().length() > 0
        ) {
            mTitle.setText(this.mChallenge.getTitle());
        }

        // On the first call joined is still 0, so the ranking appears only after a reply shows the
        // user among the contesters or after a successful join.
        if (this.joined == 1
            && this.mChallenge.getVenueChallengeContesters() != null
            && this.mChallenge.getVenueChallengeContesters().size() > 0
        ) {
            List<Contester> contesters = this.mChallenge.getVenueChallengeContesters();
            // The order comes from Contester's own natural ordering, and the adapter shows the
            // list in that order.
            Collections.sort(contesters);

            ContesterRecyclerAdapter adapter = new ContesterRecyclerAdapter(this.mContext, contesters);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
            mRanking.setLayoutManager(layoutManager);
            mRanking.setAdapter(adapter);
        }

        // Image choice: the challenge's own image, else the venue image, else a random bundled
        // drawable. Challenge and venue images are relative paths joined to the app's host.
        if (this.mChallenge.getImage() != null
            && this.mChallenge.getImage().length() > 0
        ) {
            Picasso.get().load("https://app-host.example/"+this.mChallenge.getImage()).into(mImage);
        } else if (this.mVenue != null
                && this.mVenue.getVenueImage().length() > 0
        ) {
            Picasso.get().load("https://app-host.example/"+this.mVenue.getVenueImage()).into(mImage);
        } else {
            // Fall back to one of the bundled pub_1 .. pub_8 drawables
            Random random = new Random();
            // nextInt(8) gives 0 to 7, so counter runs from 1 to 8; for example, rand 3 selects
            // the drawable named pub_4.
            int rand = random.nextInt(8);
            int counter = rand + 1;

            // The drawable is looked up by name at run time, so the bundled image names must keep
            // the pub_ prefix followed by a number.
            int id = this.mContext.getResources().getIdentifier("pub_" + Integer.toString(counter), "drawable", this.mContext.getApplicationInfo().packageName);
            mImage.setImageResource(id);
        }

        // Prefers the contester count sent by the server and falls back to the size of the
        // contester list; when both are absent, the text is left unchanged.
        if (this.mChallenge.getVenuecontesters() != null) {
            mUsers.setText(String.format(Locale.getDefault(), "%d %s", this.mChallenge.getVenuecontesters(), getString(R.string.pubhoppers_doen_mee)));
        } else {
            if (this.mChallenge.getVenueChallengeContesters() != null) {
                mUsers.setText(String.format(Locale.getDefault(), "%d %s", this.mChallenge.getVenueChallengeContesters().size(), this.mContext.getString(R.string.pubhoppers_doen_mee)));
            }
        }

        if (this.mChallenge.getWinnerPriceDescription() != null
            && this.mChallenge.getWinnerPriceDescription().length() > 0
        ) {
            mWinText.setText(this.mChallenge.getWinnerPriceDescription());
        }

        if (this.mChallenge.getOwnerDetails() != null) {
            // Name fallback: both names joined by a space, else the first name, else the last
            // name, else the nickname. When none is set, the text stays unchanged.
            if (this.mChallenge.getOwnerDetails().getFirstname() != null
                && this.mChallenge.getOwnerDetails().getLastname() != null
            ) {
                mOwnerName.setText(String.format("%s %s", this.mChallenge.getOwnerDetails().getFirstname(), this.mChallenge.getOwnerDetails().getLastname()));
            } else {
                if (this.mChallenge.getOwnerDetails().getFirstname() != null) {
                    mOwnerName.setText(this.mChallenge.getOwnerDetails().getFirstname());
                } else if (this.mChallenge.getOwnerDetails().getLastname() != null) {
                    mOwnerName.setText(this.mChallenge.getOwnerDetails().getLastname());
                } else if (this.mChallenge.getOwnerDetails().getNickname() != null) {
                    mOwnerName.setText(this.mChallenge.getOwnerDetails().getNickname());
                }
            }

            if (this.mChallenge.getOwnerDetails().getAvatarImage() != null) {
                // The avatar is loaded as given, without the host prefix added to challenge and
                // venue images.
                Picasso.get().load(this.mChallenge.getOwnerDetails().getAvatarImage()).into(mOwnerImage);
            }
        }

        // Once a later redraw hides the join button, nothing in this class makes it visible again.
        if (this.joined == 0
            && this.mUser != null
        ) {
            mJoin.setOnClickListener(v -> {
                joinChallenge();
            });
        } else {
            mJoin.setVisibility(View.GONE);
        }

        mInvite.setOnClickListener(v -> {
            // Shares a plain text message that ends in an invite link built from the challenge's
            // invite token.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/html");
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                "Doe jij mee aan onze challenge op Pubhopper? " +
                    "Doe mee: " +
                    "https://app-host.example/invite/" +
                    this.mChallenge.getInvite()
            );
            startActivity(shareIntent);
        });
    }

    private void startCountDown() {
        // Kept when the challenge has no end date or when the date fails to parse.
        Long endDateLong = 99999999999999L;
        // End dates must match this pattern and are read in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            if (this.mChallenge.getEndDate() != null) {
                endDateLong = simpleDateFormat
                    .parse(this.mChallenge.getEndDate())
                    .getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date dateNow = new Date();
        Long dateNowLong = dateNow.getTime();

        // Milliseconds left from now until the end. The value is fixed here, so later replies that
        // change the end date do not move the countdown.
        Long diff = endDateLong - dateNowLong;

        // The duration is fixed once, from the end date and the clock at start, and each tick
        // fires once per second. The displayed time comes only from millisUntilFinished. It ends
        // with the screen (onDestroy).
        mCountDown = new CountDownTimer(diff, 1000) {
            public void onTick(long millisUntilFinished) {
                // Worked example: 90061000 ms gives 90061 s, so second is 1; 1501 min gives minute
                // 1; 25 h gives hour 1; and days is 1.
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / (1000 * 60)) % 60;
                long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
                long days = (millisUntilFinished / (1000 * 60 * 60 * 24));

                // Days are padded to at least three digits and the other parts to two, so each
                // digit can go into its own text view; for example, 1 day becomes 001 and 5
                // minutes becomes 05.
                String daysThree = String.format(Locale.getDefault(), "%03d", days);
                String hourTwo = String.format(Locale.getDefault(), "%02d", hour);
                String minuteTwo = String.format(Locale.getDefault(), "%02d", minute);
                String secondTwo = String.format(Locale.getDefault(), "%02d", second);

                mTimerDay0.setText(daysThree.substring(0,1));
                mTimerDay1.setText(daysThree.substring(1, 2));
                mTimerDay2.setText(daysThree.substring(2, 3));
                mTimerHour1.setText(hourTwo.substring(0,1));
                mTimerHour2.setText(hourTwo.substring(1,2));
                mTimerMin1.setText(minuteTwo.substring(0,1));
                mTimerMin2.setText(minuteTwo.substring(1,2));
                mTimerSec1.setText(secondTwo.substring(0,1));
                mTimerSec2.setText(secondTwo.substring(1,2));
            }

            // Nothing happens at the end, so the digits keep the last values written by onTick.
            public void onFinish() {}
        }.start();
    }

    private void getChallenge() {
        // The request carries only the id taken from the challenge currently held.
        Challenge requestChallenge = new Challenge();
        requestChallenge.setId(this.mChallenge.getId());

        String jsonLogin = this.mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(jsonLogin, type);

        // With no stored login, no request is made and the screen keeps the stored copy.
        if (mLogin != null) {
            api.getChallengeDetails(requestChallenge, "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<ChallengeResponse>() {
                @Override
                public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                    // Any status other than 200 leads to the token refresh below, but only once.
                    if (response.code() == 200) {
                        ChallengeResponse challengeResponse = response.body();

                        if (challengeResponse != null) {
                            if (challengeResponse.getChallenge() != null) {
                                // The fresh challenge is used for the rest of this screen. It is
                                // not written back to preferences.
                                mChallenge = challengeResponse.getChallenge();

                                if (mChallenge.getVenueChallengeContesters() != null
                                    && mChallenge.getVenueChallengeContesters().size() > 0
                                    && mUser != null
                                ) {
                                    List<Contester> contesters = mChallenge.getVenueChallengeContesters();
                                    for (Contester contester : contesters) {
                                        // Matches by user id with equals, so every contester
                                        // checked must have a non-null user. The loop stops at the
                                        // first match.
                                        if (contester.getUser().getId().equals(mUser.getId())) {
                                            joined = 1;
                                            break;
                                        }
                                    }
                                }

                                // Redraws with the fresh data and the updated joined flag.
                                setLayout();
                            }
                        }
                    } else {
                        // Only the first failing reply refreshes. After a refresh, the repeated
                        // request finds triedRefresh already true, so a second failure stops here.
                        if (!triedRefresh) {
                            refreshToken();
                            triedRefresh = true;
                        }
                    }
                }

                // Network failures are ignored, and the screen keeps what it already shows.
                @Override
                public void onFailure(Call<ChallengeResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Sends the current access token to obtain a new Login; on success it repeats the detail
     * request.
     */
    private void refreshToken() {
        String jsonLogin = this.mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(jsonLogin, type);

        if (mLogin != null) {
            api.refreshToken("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200) {
                        Login mLogin = response.body();

                        if (mLogin != null) {
                            String login = new Gson().toJson(mLogin);
                            // Overwrites the stored login, so getChallenge and joinChallenge read
                            // the new token from now on.
                            mSharedPrefs.edit().putString("mLogin", login).apply();

                            // Repeats the detail request with the new token, which redraws the
                            // screen when it succeeds.
                            getChallenge();
                        }
                    } else {
                        // Shows the server's message field when the error body is JSON with that
                        // field. Bodies that cannot be read or parsed are only logged, and no
                        // toast appears.
                        if (response.errorBody() != null) {
                            try {
                                String jsonResult = response.errorBody().string();
                                JSONObject errorResponse = new JSONObject(jsonResult);

                                Toasty.error(mContext, errorResponse.getString("message")).show();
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

    private void joinChallenge() {
        Challenge requestChallenge = new Challenge();
        // Joining uses the invite token, not the challenge id.
        requestChallenge.setInviteToken(this.mChallenge.getInvite());

        String jsonLogin = this.mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(jsonLogin, type);

        if (mLogin != null) {
            api.joinChallenge(requestChallenge, "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Challenge>() {
                @Override
                public void onResponse(Call<Challenge> call, Response<Challenge> response) {
                    if (response.code() == 200) {
                        // Set before reloading, so the redraw hides the join button and shows the
                        // ranking even if the contester list does not yet include the user.
                        joined = 1;
                        getChallenge();
                    } else {
                        Toasty.error(mContext, "Something went wrong").show();
                    }
                }

                @Override
                public void onFailure(Call<Challenge> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the timer no longer writes to the views of a destroyed screen.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }
}
