/*
 * Last step of the challenge wizard. It previews the draft Challenge from preferences, with the
 * stored user's nickname as owner, and reads the stored Login for its token. Create posts the
 * draft with that token. A 200 carrying a positive id stores the result under "mChallenge",
 * empties the draft and opens ChallengeActivity. A non-200 reply starts one token refresh, and
 * refreshToken then repeats the save. triedRefresh allows only one such retry for each instance of
 * the activity. Close empties the draft, and Back returns to step three.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeCreate4Activity extends AppCompatActivity {
    @BindView(R.id.challenge_create4_close)
    ImageView mClose;

    @BindView(R.id.challenge_create4_back)
    TextView mBack;

    @BindView(R.id.challenge_create4_create)
    TextView mCreate;

    @BindView(R.id.challenge_create4_profile)
    RoundedImageView mProfile;

    @BindView(R.id.challenge_create4_title)
    TextView mTitle;

    @BindView(R.id.challenge_create4_owner)
    TextView mOwner;

    @BindView(R.id.challenge_create4_description)
    TextView mDescription;

    private Context mContext;
    private Challenge mNewChallenge;
    private SharedPreferences mSharedPrefs;
    private API_interface api;
    private Login mLogin;
    /**
     * Set once the first non-200 save has started a refresh. It stays true for the life of this
     * activity, so no later save gets another refresh.
     */
    private boolean triedRefresh = false;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_create4);
        mContext = this;
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        String jsonChallenge = mSharedPrefs.getString("mNewChallenge", "");
        Type challengeType = new TypeToken<Challenge>() {
        }.getType();
        mNewChallenge = new Gson().fromJson(jsonChallenge, challengeType);

        String jsonUser = mSharedPrefs.getString("mUser", "");
        Type userType = new TypeToken<User>() {
        }.getType();
        mUser = new Gson().fromJson(jsonUser, userType);

        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>() {
        }.getType();
        mLogin = new Gson().fromJson(jsonLogin, loginType);

        if (mNewChallenge != null) {
            if (mNewChallenge.getTitle() != null && mNewChallenge.getTitle().length() > 0) {
                mTitle.setText(mNewChallenge.getTitle());
            }

            // The nickname is copied into the draft as well as shown, so it goes out with the save
            // request.
            if (mUser != null && mUser.getNickname() != null && mUser.getNickname().length() > 0) {
                mOwner.setText(mUser.getNickname());

                mNewChallenge.setNickname(mUser.getNickname());
            }

            if (mNewChallenge.getDescription() != null && mNewChallenge.getDescription().length() > 0) {
                mDescription.setText(mNewChallenge.getDescription());
            }

            // The draft's image path is joined to a fixed base address. Without one, the user's
            // avatar value is loaded as given. With neither, the view keeps whatever the layout
            // sets.
            if (mNewChallenge.getImage() != null && mNewChallenge.getImage().length() > 0) {
                Picasso.get().load("https://challenges.example/" + mNewChallenge.getImage()).into(mProfile);
            } else if (mUser != null && mUser.getAvatarImage() != null && mUser.getAvatarImage().length() > 0) {
                Picasso.get().load(mUser.getAvatarImage()).into(mProfile);
            }
        }

        // With no stored login there is no token to refresh, and refreshToken returns at once.
        if (mLogin == null) {
            refreshToken(false);
        }

        mClose.setOnClickListener(v -> {
            mSharedPrefs.edit().putString("mNewChallenge", "").apply();

            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        // Back does not clear the draft, so step three restores it from preferences.
        mBack.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ChallengeCreate3Activity.class));
            finish();
        });

        mCreate.setOnClickListener(v -> {
            // The button is disabled before the request goes out, so further taps cannot send
            // duplicate saves. A save that fails enables it again.
            mCreate.setEnabled(false);
            saveChallenge();
        });
    }

    private void saveChallenge() {
        // Without a stored login there is no token to save with.
        if (mLogin == null) {
            mCreate.setEnabled(true);
            return;
        }
        // The access token is sent with a "Bearer " prefix, the same form refreshToken uses.
        Call<Challenge> call = api.saveChallenge(mNewChallenge, "Bearer " + mLogin.getAccessToken());
        call.enqueue(new Callback<Challenge>() {
            @Override
            public void onResponse(Call<Challenge> call, Response<Challenge> response) {
                // Only a 200 carrying a positive id counts as created. Any other 200 leaves the
                // screen as it is, the button enabled again.
                if (response.code() == 200) {
                    Challenge challenge = response.body();

                    if (challenge != null && challenge.getId() != null && challenge.getId() > 0) {
                        mNewChallenge.setId(challenge.getId());
                        // The draft, now holding its new id, is stored under "mChallenge" before
                        // the draft key is emptied and ChallengeActivity starts.
                        mSharedPrefs.edit().putString("mChallenge", new Gson().toJson(mNewChallenge)).apply();

                        Intent intent = new Intent(mContext, ChallengeActivity.class);
                        mSharedPrefs.edit().putString("mNewChallenge", "").apply();
                        mContext.startActivity(intent);

                        finish();
                    } else {
                        mCreate.setEnabled(true);
                    }
                } else if (!triedRefresh) {
                    // refreshToken only enqueues its call, so triedRefresh is already true before
                    // the retried save can respond. A second non-200 then takes the final else
                    // branch.
                    refreshToken(true);

                    triedRefresh = true;
                } else {
                    mCreate.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<Challenge> call, Throwable t) {
                Toasty.error(mContext, "Something went wrong").show();
                mCreate.setEnabled(true);
            }
        });
    }

    /**
     * When loadMore is true, the save is repeated with the new token. When it is false, the new
     * login is only stored.
     */
    private void refreshToken(boolean loadMore) {
        // Without a stored login there is no token to refresh.
        if (mLogin == null) {
            return;
        }
        Call<Login> call = api.refreshToken("Bearer " + mLogin.getAccessToken());
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.code() == 200) {
                    // The reply replaces the in-memory login. It is also written to preferences
                    // before the retried save reads its token.
                    mLogin = response.body();

                    if (mLogin != null) {
                        String json = new Gson().toJson(mLogin);
                        mSharedPrefs.edit().putString("mLogin", json).apply();

                        if (loadMore) {
                            saveChallenge();
                        }
                    }
                } else {
                    // The error body is read as JSON, and its "message" value is shown in a toast.
                    // A body that cannot be read or parsed is only logged.
                    if (response.errorBody() != null) {
                        try {
                            String errorLog = response.errorBody().string();

                            JSONObject jsonObject = new JSONObject(errorLog);
                            Toasty.error(mContext, jsonObject.getString("message")).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toasty.error(mContext, "Something went wrong").show();
                    }
                    // Create is enabled again after any non-200 refresh, so the user can tap it
                    // once more.
                    mCreate.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Toasty.error(mContext, "Something went wrong").show();
                mCreate.setEnabled(true);
            }
        });
    }
}
