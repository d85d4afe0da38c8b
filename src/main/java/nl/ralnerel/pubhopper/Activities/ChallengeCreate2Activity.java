/*
 * Second step of creating a challenge: the user picks a template from a horizontal list fetched
 * from the API. onCreate reads the draft saved by step 1 and the stored login from shared
 * preferences, then calls getChallenges when a login exists. selectChallenge copies the picked
 * template's id and description into the draft, saves it and enables the next button to step 3. A
 * non-200 template reply triggers one token refresh. getChallenges is then retried with the new
 * login held in the shared mLogin field.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.ChallengeTemplateRecyclerAdapter;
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
 * This activity is step 2 of the challenge creation
 * This activity lets the user pick a challenge template for his/her challenge
 */
public class ChallengeCreate2Activity extends AppCompatActivity {

    private Context mContext;
    private SharedPreferences     mSharedPrefs;
    private API_interface         api;
    /**
     * Latest template list from the API, replaced on each successful fetch.
     */
    private List<Challenge>       mChallenges;
    private Login                 mLogin;
    /**
     * Limits template fetching to one refresh round: set on the first non-200 reply and never
     * reset.
     */
    private boolean               triedRefresh = false;
    /**
     * Draft loaded from preferences in onCreate; selectChallenge writes into it, and step 1 saves
     * it before opening this screen.
     */
    private Challenge             mNewChallenge;

    //UI Elements
    @BindView(R.id.challenge_create2_close) ImageView mClose;
    @BindView(R.id.challenge_create2_recycler) RecyclerView mRecycler;
    @BindView(R.id.challenge_create2_back) TextView mBack;
    @BindView(R.id.challenge_create2_next) TextView mNext;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_create2);
        mContext = this;
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // Clearing the draft means step 1 starts with an empty title the next time it opens.
        mClose.setOnClickListener(view -> {
            //Dont save
            mSharedPrefs.edit().putString("mNewChallenge", "").apply();
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        String json = mSharedPrefs.getString("mNewChallenge", "");
        Type type = new TypeToken<Challenge>(){}.getType();
        mNewChallenge = new Gson().fromJson(json, type);

        String loginJson = mSharedPrefs.getString("mLogin", "");
        Type loginType = new TypeToken<Login>(){}.getType();
        // A missing or empty login value parses to null, and then no templates are fetched, so
        // none can be picked.
        mLogin = new Gson().fromJson(loginJson, loginType);
        if(mLogin != null) {
            getChallenges();
        }

        mBack.setOnClickListener(view -> {
            // Step 1 finished itself, so it is reopened rather than returned to, and it reloads
            // the saved title from the draft.
            Intent back1 = new Intent(mContext, ChallengeCreate1Activity.class);
            startActivity(back1);
            finish();
        });
    }

    /**
     * This method handles the selection of a challenge template
     * @param selected challenge template that was selected
     */
    public void selectChallenge(Challenge selected) {
        // The template's id goes into the draft's challengeId; the draft's own id and title are
        // left untouched.
        mNewChallenge.setChallengeId(selected.getId());
        mNewChallenge.setDescription(selected.getDescription());

        // Saved on each selection, so picking another template overwrites the previous choice in
        // the stored draft.
        mSharedPrefs.edit().putString("mNewChallenge", new Gson().toJson(mNewChallenge)).apply();

        mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
        // Next has no listener until a template is picked; each pick sets a fresh listener that
        // replaces the last one.
        mNext.setOnClickListener(v -> {
            Intent next = new Intent(mContext, ChallengeCreate3Activity.class);
            startActivity(next);
            finish();
        });
    }

    /**
     * This method fetches the challenge templates the user can select from
     */
    private void getChallenges() {
        api.getChallengeTemplates("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<ChallengeResponse>() {
            @Override public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                if (response.code() == 200) {
                    ChallengeResponse mResponse = response.body();
                    if(mResponse != null) {
                        mChallenges = mResponse.getChallenges();
                        if(mChallenges != null) {
                            // An empty or missing list leaves the recycler without an adapter, so
                            // nothing is shown.
                            if(mChallenges.size() > 0) {
                                ChallengeTemplateRecyclerAdapter adapter = new ChallengeTemplateRecyclerAdapter(mContext, mChallenges);
                                // Horizontal and not reversed, so the templates scroll sideways in
                                // list order.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                                mRecycler.setLayoutManager(layoutManager);
                                mRecycler.setAdapter(adapter);
                            }
                        }
                    }
                } else {
                    // Any non-200 status starts a refresh, at most once per screen instance.
                    if(!triedRefresh) {
                        refreshToken();
                        triedRefresh = true;
                    }
                }
            }

            @Override public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }

    /**
     * This method refreshes the users token
     */
    private void refreshToken() {
        // Sends the token from the field. On success the field is replaced with the new login
        // before the retry, so getChallenges uses the new token.
        api.refreshToken("Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Login>() {
            @Override public void onResponse(Call<Login> call, Response<Login> response) {
                if(response.code() == 200) {
                    //Success
                    mLogin = response.body();
                    if(mLogin != null) {
                        // The refreshed login is written back under "mLogin", so later reads of
                        // that preference get the new token.
                        String json = new Gson().toJson(mLogin);
                        //Store the updated mLogin
                        mSharedPrefs.edit().putString("mLogin", json).apply();
                        //retry...
                        getChallenges();
                    }
                } else {
                    // A refusal shows the error body's message, or the general toast without a
                    // body. An error body that fails to parse is only logged.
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
                // A network failure of the refresh only shows a toast, and the template list stays
                // empty.
                Toasty.error(mContext, "Something went wrong").show();
            }
        });
    }
}
