/*
 * Shows one notification that another screen stored as JSON under the "mNotification" preference,
 * and closes at once if none can be read. onCreate decodes it and hands off to setLayout, which
 * fills the header, picks one link action from the URL or the type, and offers two preset replies
 * for recent unanswered check-ins. A tapped reply goes through sendMessage; on a non-200 answer it
 * calls refreshToken once, which stores a new login and retries sendMessage. A successful reply is
 * recorded under "not-" plus the notification id, so the reply section stays hidden on later
 * visits.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Message;
import nl.ralnerel.pubhopper.Model.Notification;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends AppCompatActivity {
    /**
     * Durations in milliseconds, used by getTimeAgo and by the two-hour reply window in setLayout.
     */
    private static final long MINUTE_MILLIS = 60000;
    private static final long HOUR_MILLIS = 3600000;
    private static final long DAY_MILLIS = 86400000;

    private SharedPreferences mSharedPrefs;
    private Context mContext;
    private Notification mNotification;

    @BindView(R.id.message_header_back)ImageView mBack;
    @BindView(R.id.message_header_title)TextView mTitle;
    @BindView(R.id.message_image)ImageView mImage;
    @BindView(R.id.message_time)TextView mTime;
    @BindView(R.id.message_title)TextView mMessageTitle;
    @BindView(R.id.message_rounded_image)RoundedImageView mIcon;
    @BindView(R.id.message_description)TextView mDescription;
    @BindView(R.id.message_link_text)TextView mLinkText;
    @BindView(R.id.message_link)LinearLayout mLink;
    @BindView(R.id.message_reply_title)TextView mReplyTitle;
    @BindView(R.id.message_reply_card)CardView mReplyCard;
    @BindView(R.id.message_reply_1)TextView mReply1;
    @BindView(R.id.message_reply_2)TextView mReply2;

    /**
     * Becomes true once a refresh has been started and is never reset while this activity lives,
     * so at most one token refresh happens per visit.
     */
    private boolean triedRefresh = false;
    private boolean replied;
    private API_interface api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mContext = this;
        // Binding must follow setContentView, because the views are looked up in the window's
        // decor view.
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // A missing or empty entry makes Gson return null, which ends the activity below.
        String json = mSharedPrefs.getString("mNotification", "");
        Type type = new TypeToken<Notification>(){}.getType();
        mNotification = new Gson().fromJson(json, type);

        if (mNotification != null) {
            // sendMessage sets this key to true after a reply succeeds.
            replied = mSharedPrefs.getBoolean("not-"+mNotification.getId(), false);
            setLayout();
        }
        else{
            finish();
        }
    }

    /**
     * Also called again when a reply request fails on the network, which attaches the reply
     * listeners again after a tap cleared them.
     */
    private void setLayout(){
        mBack.setOnClickListener(v -> onBackPressed());
        if (mNotification.getTitle() != null) {
            mTitle.setText(mNotification.getTitle());
        }
        if (mNotification.getHeaderImage() != null) {
            Picasso.get().load(mNotification.getHeaderImage()).into(mImage);
        }
        if (mNotification.getTitle() != null) {
            mMessageTitle.setText(mNotification.getTitle());
        }
        if (mNotification.getSendAt() != null) {
            mTime.setText(getTimeAgo(mNotification.getSendAt().getTime()));
        }
        if (mNotification.getIcon() != null) {
            Picasso.get().load(mNotification.getIcon()).into(mIcon);
        }
        if (mNotification.getDescription() != null) {
            mDescription.setText(mNotification.getDescription());
        }

        // The URL takes priority over the type, so a challenge notification that carries a URL
        // opens the browser rather than the challenge.
        if (mNotification.getUrl() != null) {
            mLinkText.setText("Lees meer");
            mLinkText.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(mNotification.getUrl()));
                startActivity(i);
            }
            );
        }
        else if (mNotification.getType().equals("challenge") && mNotification.getChallengeId() != null) {
            mLinkText.setText("Open Challenge");
            mLinkText.setOnClickListener(v -> {
                        Challenge c = new Challenge();
                        c.setId(mNotification.getChallengeId());
                        // The stored Challenge carries only the id; ChallengeActivity is started
                        // right after it is saved.
                        mSharedPrefs.edit().putString("mChallenge", new Gson().toJson(c)).apply();
                        Intent i = new Intent(mContext, ChallengeActivity.class);
                        mContext.startActivity(i);
                    }
            );
        }
        else if ((mNotification.getType().equals("pub") || mNotification.getType().equals("checkin")) && mNotification.getVenueId() != null){
            mLinkText.setText("Check deze pub");
            mLinkText.setOnClickListener(v -> {
                        Intent i = new Intent(mContext, MainActivity.class);
                        // The venue id is passed to MainActivity as a string extra.
                        i.putExtra("venueId", mNotification.getVenueId().toString());
                        mContext.startActivity(i);
                    }
            );
        }
        else {
            mLink.setVisibility(View.GONE);
        }
        // Replies are only offered to unanswered check-ins sent less than two hours ago (a send
        // time is needed to tell)
        if (!mNotification.getType().equals("checkin") || replied || mNotification.getSenderId() == null || mNotification.getSendAt() == null || new Date().getTime() - mNotification.getSendAt().getTime() >= 2 * HOUR_MILLIS) {
            mReplyTitle.setVisibility(View.GONE);
            mReplyCard.setVisibility(View.GONE);
            mReply1.setVisibility(View.GONE);
            mReply2.setVisibility(View.GONE);
        }
        else{
            // The reply title names the current user from the "mUser" preference and falls back to
            // a plain title if none is stored.
            String json = mSharedPrefs.getString("mUser", "");
            Type type = new TypeToken<User>(){}.getType();
            User user = new Gson().fromJson(json, type);
            String title;
            if (user != null){
                title = "Bericht van " + user.getNickname();
            }
            else {
                title = "Bericht";
            }
            // Both listeners are cleared on the first tap, so only one reply can be sent per
            // visit. A request that fails on the network sets them again.
            mReply1.setOnClickListener(v -> {
                mReply1.setOnClickListener(null);
                mReply2.setOnClickListener(null);
                sendMessage(title, mReply1.getText().toString());
            });
            mReply2.setOnClickListener(v -> {
                mReply1.setOnClickListener(null);
                mReply2.setOnClickListener(null);
                sendMessage(title, mReply2.getText().toString());
            });
        }
    }

    /**
     * The login is read from preferences on every call, so the retry after refreshToken uses the
     * newly stored token. With no stored login nothing is sent, and the reply buttons stay without
     * listeners.
     */
    public void sendMessage(String title, String message){
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        Login login = new Gson().fromJson(json, type);
        Message m = new Message();
        m.setMessage(message);
        m.setTitle(title);
        if (login != null) {
            api.sendMessage("Bearer " + login.getAccessToken(), mNotification.getSenderId(), m).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Only 200 counts as success; any other code, including other 2xx codes, takes
                    // the refresh path.
                    if (response.code() == 200){
                        Toasty.success(mContext, " ", Toast.LENGTH_SHORT).show();
                        mReplyTitle.setVisibility(View.GONE);
                        mReplyCard.setVisibility(View.GONE);
                        mReply1.setVisibility(View.GONE);
                        mReply2.setVisibility(View.GONE);
                        mSharedPrefs.edit().putBoolean("not-"+mNotification.getId(), true).apply();
                    }
                    else{
                        // After one refresh attempt, any later non-200 response is ignored without
                        // a message.
                        if (!triedRefresh) {
                            refreshToken(title, message);
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                    // Rebuilding the layout puts the reply listeners back so the user can try
                    // again.
                    setLayout();
                }
            });
        }
    }

    /**
     * Sends the current access token as a bearer token. On 200 with a body, the new login replaces
     * the stored one and the message is sent again. Other responses show the "message" field of
     * the JSON error body, or a generic error.
     */
    private void refreshToken(String title, String message){
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>(){}.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.refreshToken("Bearer " + login.getAccessToken()).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {

                    if (response.code() == 200) {
                        Login newLogin = response.body();
                        if (newLogin != null) {
                            String loginJsonString = new Gson().toJson(newLogin);
                            mSharedPrefs.edit().putString("mLogin", loginJsonString).apply();
                            sendMessage(title, message);
                        }
                    }

                    else if (response.errorBody() != null) {
                        try {
                            // The error body can be read only once, so it is kept in a local
                            // before parsing.
                            String r = response.errorBody().string();
                            Toasty.error(mContext, new JSONObject(r).getString("message")).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Toasty.error(mContext, "Something went wrong").show();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    /**
     * Returns null for a time in the future or at or below zero.
     */
    private String getTimeAgo(long time) {

        // Timestamps given in seconds are converted to milliseconds
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = new Date().getTime();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // Integer division truncates. For example, 45 minutes gives "45" plus minutes_ago, 50 to
        // 89 minutes all give an_hour_ago, 100 minutes gives "1" plus hours_ago, 30 hours gives
        // yesterday and 100 hours gives "4" plus days_ago.
        if (diff < MINUTE_MILLIS) {
            return getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return getString(R.string.a_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " " + getString(R.string.minutes_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return getString(R.string.an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " " + getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return getString(R.string.yesterday);
        } else {
            return diff / DAY_MILLIS + " " + getString(R.string.days_ago);
        }
    }
}
