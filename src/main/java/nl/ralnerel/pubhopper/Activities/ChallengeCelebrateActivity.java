/*
 * Shows a looping celebration video after a challenge is created or joined, with a link back to
 * the main screen and, once loaded, a link to the challenge itself. onCreate reads the challenge
 * id and the joined flag from the launching intent, starts the video and, for a positive id, calls
 * getChallenge. getChallenge loads the stored login from shared preferences and requests the
 * challenge. On a non-200 reply it calls refreshToken, which stores the new login and calls
 * getChallenge again. The triedRefresh flag shared by both keeps this to a single refresh round.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.ChallengeResponse;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Celebration screen with a looping video and links to the challenge and the pub.
 */

public class ChallengeCelebrateActivity extends AppCompatActivity {

    private Context               mContext;
    private int                   challengeId;
    private SharedPreferences     mSharedPrefs;
    private API_interface         api;
    /**
     * Set on the first non-200 reply, so a retry that fails again after a refresh stops instead of
     * refreshing once more.
     */
    private boolean               triedRefresh = false;

    //UI elements
    @BindView(R.id.challenge_celebrate_video) VideoView mVideo;
    @BindView(R.id.challenge_celebrate_title) TextView mTitle;
    @BindView(R.id.challenge_celebrate_challenge) TextView mChallenge;
    @BindView(R.id.challenge_celebrate_pub) TextView mPub;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_celebrate);
        mContext = this;
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);
        //set the important ID
        Intent intent = getIntent();
        if(intent.hasExtra("challengeId")) {
            // An id of 0 or below is never fetched, so the challenge link then keeps no click
            // listener.
            challengeId = intent.getIntExtra("challengeId", 0);
            if(challengeId > 0) getChallenge();
        }

        //Joined an existing challenge
        if(intent.hasExtra("joined")) {
            // Only a true flag replaces the title; otherwise the title text is left as it is.
            if(intent.getBooleanExtra("joined", false)) {
                mTitle.setText("Wow, you joined a challenge. Check in everywhere you can!");
            }
        }

        // Points the player at a raw video resource bundled in this app's own package.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.welcome_to_the_club);
        mVideo.setVideoURI(video);
        mVideo.start();

        mVideo.setOnPreparedListener(mp -> {
            // Looping is switched on once the player is prepared, so the clip repeats for as long
            // as the screen is shown.
            mp.setLooping(true);
        });

        mPub.setOnClickListener(v -> {
            Intent goToPub = new Intent(mContext, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
            // activities above it are removed; finish closes this screen in either case.
            goToPub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goToPub);
            finish();
        });
    }

    /**
     * This method gets the challenge from the id
     */
    private void getChallenge() {
        Challenge challenge = new Challenge();
        challenge.setId(challengeId);
        // Gson yields null for the empty default string, so without a stored login no request is
        // made.
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        Login mLogin = new Gson().fromJson(json, type);
        if(mLogin != null) {
            // The request body is a Challenge carrying only the id, and the access token is passed
            // with a Bearer prefix.
            api.getChallengeDetails(challenge, "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<ChallengeResponse>() {
                @Override public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                    if(response.code() == 200) {
                        ChallengeResponse mResponse = response.body();
                        // The click listener is attached only after a 200 reply that carries a
                        // challenge, so tapping the link before then does nothing.
                        if(mResponse != null) {
                            if(mResponse.getChallenge() != null) {
                                //Set the onclick handler to the correct challenge
                                mChallenge.setOnClickListener(onClick -> {
                                    //Store the challenge for the challenge page
                                    mSharedPrefs.edit().putString("mChallenge", new Gson().toJson(mResponse.getChallenge())).apply();
                                    //Go to challenge page
                                    Intent intent = new Intent(mContext, ChallengeActivity.class);
                                    mContext.startActivity(intent);
                                });
                            }
                        }
                    } else {
                        // Any non-200 status, not only an expired token, triggers the refresh. The
                        // flag is set right after the call is queued, before its reply can arrive
                        // on the main thread.
                        if(!triedRefresh) {
                            refreshToken();
                            triedRefresh = true;
                        }
                    }
                }

                // A network failure is dropped without a message, and the challenge link keeps no
                // listener.
                @Override public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * This method refreshes the users token
     */
    private void refreshToken() {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        // Reads the login from preferences again rather than from a field, so it refreshes the
        // same token getChallenge last sent.
        Login mLogin = new Gson().fromJson(json, type);
        if(mLogin != null) {
            api.refreshToken("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Login>() {
                @Override public void onResponse(Call<Login> call, Response<Login> response) {
                    if(response.code() == 200) {
                        //Success
                        Login mNewLogin = response.body();
                        if(mNewLogin != null) {
                            // apply updates the in-memory preferences at once, so the getChallenge
                            // retry right after reads the new token.
                            String newJson = new Gson().toJson(mNewLogin);
                            //Store the updated login
                            mSharedPrefs.edit().putString("mLogin", newJson).apply();
                            //retry...
                            getChallenge();
                        }
                    } else {
                        // On a refusal, the message field of the JSON error body is shown; a body
                        // that cannot be read or parsed is only logged.
                        if(response.errorBody()!= null) {
                            try {
                                String errorBody = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorBody);
                                Toasty.error(mContext, jsonObject.getString("message")).show();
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

                @Override public void onFailure(Call<Login> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }
}
