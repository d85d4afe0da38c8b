/*
 * Lets a signed-in user rate a venue. The Venue stored as JSON under "mVenue" names the header,
 * and the send button posts the star rating and comment through the Retrofit API. The access token
 * comes from the Login stored under "mLogin", read when sending rather than at creation. The
 * screen closes only after the server answers 200.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VenueRateActivity extends AppCompatActivity {

    @BindView(R.id.pub_rate_back) ImageView mBack;
    @BindView(R.id.pub_rate_header_title) TextView mHeaderTitle;
    @BindView(R.id.pub_rate_rating_bar) RatingBar mRatingBar;
    @BindView(R.id.pub_rate_edit) EditText mEdit;
    @BindView(R.id.pub_rate_send) TextView mSend;

    private Context mContext;
    
    private SharedPreferences mSharedPrefs;
    private API_interface api;

    private Venue mVenue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_rate);

        mContext = this;

        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // Get the Venue
        String json = mSharedPrefs.getString("mVenue", "");
        Type type = new TypeToken<Venue>() {}.getType();
        // Kept in a field because sendRating later reads its id; an empty stored string yields
        // null, and the activity then finishes.
        mVenue = new Gson().fromJson(json, type);

        // finish() does not end onCreate, so the back listener below is still attached when the
        // else branch runs.
        if (mVenue != null) {

            // Set the header title.
            mHeaderTitle.setText(mVenue.getVenueName());

            // Send button listener.
            mSend.setOnClickListener(view -> sendRating());

        } else {

            // Something went wrong, no need to continue here.
            finish();
        }

        // Back button listener.
        mBack.setOnClickListener(view -> onBackPressed());
    }

    private void sendRating() {
        // Check if the Login is filled.
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(json, type);

        // Create a Venue.
        Venue venue = new Venue();
        // The new Venue carries only the request fields: the shown venue's id, the RatingBar's
        // float value and the typed comment.
        venue.setVenueId(mVenue.getId());
        venue.setRating(mRatingBar.getRating());
        venue.setCommentUser(mEdit.getText().toString());

        // With no stored Login, nothing is sent and the screen stays open.
        if (mLogin != null) {
            api.saveRating(venue, "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Venue>() {
                @Override
                public void onResponse(Call<Venue> call, Response<Venue> response) {

                    // The rating was saved.
                    if (response.code() == 200) {

                        // Close the Activity.
                        finish();
                    }
                }

                // Failures are ignored, and any status other than 200 also leaves the screen open
                // with the entered rating and comment.
                @Override
                public void onFailure(Call<Venue> call, Throwable t) {}
            });
        }
    }
}
