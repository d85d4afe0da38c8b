/*
 * Renders challenges as cards and opens ChallengeActivity when one is tapped, passing the
 * challenge, and the venue when one was given, as JSON in the default SharedPreferences. Each bind
 * fills the title, owner nickname, description, a picture, a profile picture and a participant
 * count. Pictures fall back to the optional Venue's image and then to a random bundled drawable.
 * The four-argument constructor supplies that Venue and can narrow each card to 85% of the screen
 * width. joinChallenge posts an invite token with the stored Login's bearer token and, on a 200,
 * relabels a given TextView.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Activities.ChallengeActivity;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeRecyclerAdapter extends RecyclerView.Adapter<ChallengeRecyclerAdapter.MyView> {

    /**
     * Held by reference from the caller; binding and getItemCount read it directly.
     */
    private List<Challenge> list;

    private Context mContext;

    /**
     * Null when built with the two-argument constructor; each use below checks for that.
     */
    private Venue mVenue;

    /**
     * When true, onBindViewHolder replaces the card's layout params with a narrower width and
     * margins.
     */
    private boolean mSmaller = false;
    
    /**
     * Leaves mVenue null and mSmaller false, so no venue image fallback is used and cards keep
     * their layout size.
     */
    public ChallengeRecyclerAdapter(Context context, List<Challenge> list) {
        this.list = list;
        this.mContext = context;
    }

    public ChallengeRecyclerAdapter(Context context, List<Challenge> list, Venue venue, boolean smaller) {
        this.list = list;
        this.mContext = context;
        this.mVenue = venue;
        this.mSmaller = smaller;
    }

    class MyView extends RecyclerView.ViewHolder {

        private ImageView challengeImage;
        private RoundedImageView challengeProfile;
        private TextView challengeTitle;
        private TextView challengeOwner;
        private TextView challengeDescription;
        private TextView challengeUsers;
        private CardView challengeCard;

        private MyView(View view) {
            super(view);

            // Components.
            challengeImage = view.findViewById(R.id.grid_challenge_image);
            challengeProfile = view.findViewById(R.id.grid_challenge_profile);
            challengeTitle = view.findViewById(R.id.grid_challenge_title);
            challengeOwner = view.findViewById(R.id.grid_challenge_owner);
            challengeDescription = view.findViewById(R.id.grid_challenge_description);
            challengeUsers = view.findViewById(R.id.grid_challenge_users);
            challengeCard = view.findViewById(R.id.grid_challenge_card);
        }
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a view, as specified by the grid_challenge.xml.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_challenge, parent, false);

        // Return the view.
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {

        // Get the Challenge model.
        final Challenge challenge = list.get(position);

        // Set the title.
        if (challenge.getTitle() != null) {

            // Set the text.
            holder.challengeTitle.setText(challenge.getTitle());
        } else {
            // Holders are reused, so a missing value is written as empty text to clear what an
            // earlier challenge left there.
            holder.challengeTitle.setText("");
        }

        // Set the nickname.
        if (challenge.getNickname() != null) {

            // Set the text.
            holder.challengeOwner.setText(challenge.getNickname());
        } else {
            holder.challengeOwner.setText("");
        }

        // Set the description.
        if (challenge.getDescription() != null) {

            // Set the text.
            holder.challengeDescription.setText(challenge.getDescription());
        } else {
            holder.challengeDescription.setText("");
        }

        // Set the image.
        if (challenge.getImage() != null && challenge.getImage().length() > 0) {

            // Load the image.
            Picasso.get().load("https://drinks-app.example/" + challenge.getImage()).into(holder.challengeImage);

        } else if (mVenue != null && mVenue.getVenueImage() != null && mVenue.getVenueImage().length() > 0) {

            // Load the image.
            Picasso.get().load("https://drinks-app.example/" + mVenue.getVenueImage()).into(holder.challengeImage);

        } else {

            // Generate a random number between 1 and 8.
            Random r = new Random();
            // nextInt(8) returns 0 to 7, and adding 1 gives 1 to 8; a draw of 2 becomes 3 and
            // selects the drawable named pub_3 below.
            int random = r.nextInt(8) + 1;

            // Set a random image.
            int id = mContext.getResources().getIdentifier("pub_" + random, "drawable", mContext.getApplicationInfo().packageName);

            // Load the random image.
            holder.challengeImage.setImageResource(id);
        }

        // Set the profile image first.
        if (challenge.getProfileImage() != null && challenge.getProfileImage().length() > 0) {

            // Load the image.
            Picasso.get().load(challenge.getProfileImage()).into(holder.challengeProfile);

        } else if (mVenue != null && mVenue.getVenueImage() != null && mVenue.getVenueImage().length() > 0) {

            // Load the image.
            Picasso.get().load("https://drinks-app.example/" + mVenue.getVenueImage()).into(holder.challengeProfile);
        } else {
            // Unlike the challenge image, the profile image string goes to Picasso as is, with no
            // prefix. With neither it nor a venue image, the view is cleared so a recycled holder
            // does not keep an earlier picture.
            holder.challengeProfile.setImageDrawable(null);
        }

        // Set the users.
        if (challenge.getVenuecontesters() != null) {

            // Generate a number of participants.
            String participants = String.format(
                    Locale.getDefault(),
                    "%d %s",
                    challenge.getVenuecontesters(),
                    mContext.getString(R.string.pubhoppers_doen_mee)
            );

            // Set the users.
            holder.challengeUsers.setText(participants);

        } else if (challenge.getVenueChallengeContesters() != null) {

            // Generate a number of participants.
            String participants = String.format(
                    Locale.getDefault(),
                    "%d %s",
                    challenge.getVenueChallengeContesters().size(),
                    mContext.getString(R.string.pubhoppers_doen_mee)
            );

            // Set the users.
            holder.challengeUsers.setText(participants);
        } else {
            // The count prefers the getVenuecontesters number and otherwise uses the size of the
            // contesters list. For example, 4 yields "4 " followed by the pubhoppers_doen_mee
            // string. When neither is present, the text is cleared.
            holder.challengeUsers.setText("");
        }

        // When a Challenge is clicked, show the ChallengeActivity.
        holder.challengeCard.setOnClickListener(view -> {

            // Get the SharedPreferences.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Store the challenge model in the Preferences.
            sharedPrefs.edit().putString("mChallenge", new Gson().toJson(challenge)).apply();

            // Store the venue in the Preferences.
            if (mVenue != null) {
                // Written only when a venue exists; without one, any value stored earlier under
                // this key stays in place.
                sharedPrefs.edit().putString("mChallengeVenue", new Gson().toJson(mVenue)).apply();
            }

            // Navigate using an intent.
            Intent intent = new Intent(mContext, ChallengeActivity.class);
            // apply() updates the in-memory preferences at once, so ChallengeActivity reads the
            // values just stored. The listener captures this bind's challenge and is replaced on
            // every bind.
            mContext.startActivity(intent);
        });

        // Check if we need to show a different size Challenge.
        if (mSmaller) {

            // Create new layout params.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            // Margins.
            int marg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());

            // Set left and bottom margins.
            frameParams.setMargins(marg, 0, 0, marg);

            // Width.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            // Margins are 20dp converted to pixels, e.g. 40 px at density 2. The width is 85% of
            // the screen, e.g. 1080 px gives 918. These params are set on every bind, and with
            // mSmaller false the layout's own params are never touched.
            frameParams.width = (int) (0.85 * width);

            // Set the params.
            holder.challengeCard.setLayoutParams(frameParams);
        }
    }

    @Override
    public void onViewRecycled(MyView holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly, so changes to that list need a notify call
        // from whoever makes them.
        return list.size();
    }

    /**
     * Builds a Challenge with only the invite token set and posts it with the Login read from
     * "mLogin"; follow is the view to relabel on success.
     */
    private void joinChallenge(String inviteToken, TextView follow) {

        // Setup the challenge model.
        Challenge mChallenge = new Challenge();
        mChallenge.setInviteToken(inviteToken);

        // Check if the Login is filled.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        API_interface api = ServiceGenerator.createService(API_interface.class);

        String json = sharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(json, type);

        // With no stored Login, no request is made and follow stays unchanged.
        if (mLogin != null) {
            api.joinChallenge(mChallenge, "Bearer " + mLogin.getAccessToken()).enqueue(new Callback<Challenge>() {
                @Override
                public void onResponse(Call<Challenge> call, Response<Challenge> response) {

                    // The challenge was joined.
                    if (response.code() == 200) {

                        // Change the follow button.
                        follow.setBackground(null);
                        follow.setText("✓    You joined");
                        // Retrofit delivers enqueue callbacks on the Android main thread, so the
                        // TextView can be changed here. Other status codes and failures leave it
                        // as it was.
                        follow.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    }
                }

                @Override
                public void onFailure(Call<Challenge> call, Throwable t) {}
            });
        }
    }
}
