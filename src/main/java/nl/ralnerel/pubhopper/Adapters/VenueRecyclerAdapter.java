/*
 * Shows Venue search results as cards with an image, name, rating, city and distance, and opens
 * PubActivity on tap. onBindViewHolder loads the venue image with Picasso from a fixed base
 * address, or falls back to a random drawable from pub_1 to pub_8. It hides the rating group and
 * the distance when they are missing, and formats the distance in metres or kilometres. A tap
 * stores the venue as JSON under "mVenue" in default shared preferences and starts the activity
 * from the PubsFragment passed in.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Activities.PubActivity;
import nl.ralnerel.pubhopper.Activities.PubsFragment;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.R;

public class VenueRecyclerAdapter extends RecyclerView.Adapter<VenueRecyclerAdapter.MyView> {

    private List<Venue> list;
    private Context mContext;
    /**
     * Fragment used to start PubActivity, so the launch goes through the fragment rather than the
     * context.
     */
    private PubsFragment mFragment;

    public VenueRecyclerAdapter(Context context, List<Venue> list, PubsFragment fragment) {
        this.list = list;
        this.mContext = context;
        this.mFragment = fragment;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_venue, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, final int position) {

        final Venue venue = list.get(position);

        // The best-match label shows for a best match only.
        holder.venueBestMatch.setVisibility(venue.isBestMatch() ? View.VISIBLE : View.GONE);

        if (venue.getVenueImage() != null) {
            Picasso.get().
                    load("https://venues.example/" + venue.getVenueImage()).
                    into(holder.venueImage);
        } else {
            Random random = new Random();
            // nextInt(8) + 1 gives a range of 1 to 8. The number is picked again on every bind, so
            // the fallback picture may change when the card scrolls back into view.
            int number = random.nextInt(8) + 1;
            int resId = mContext.getResources().getIdentifier("pub_" + number, "drawable", mContext.getApplicationInfo().packageName);
            holder.venueImage.setImageResource(resId);
        }

        if (venue.getVenueName() != null) {
            holder.venueTitle.setText(venue.getVenueName());
        }

        // The score, stars and count show and hide together. The score keeps one decimal, e.g.
        // 4.26 shows 4.3, and the count is wrapped in brackets, e.g. (17).
        if (venue.getRating() != null) {
            holder.venueRatingScore.setText(String.format(Locale.getDefault(), "%.1f", venue.getRating()));
            holder.venueRatingBar.setRating(venue.getRating());
            holder.venueRatingCount.setText(String.format(Locale.getDefault(), "(%d)", venue.getRatingAmount()));
            holder.venueRatingScore.setVisibility(View.VISIBLE);
            holder.venueRatingBar.setVisibility(View.VISIBLE);
            holder.venueRatingCount.setVisibility(View.VISIBLE);
        } else {
            holder.venueRatingScore.setVisibility(View.GONE);
            holder.venueRatingBar.setVisibility(View.GONE);
            holder.venueRatingCount.setVisibility(View.GONE);
        }

        if (venue.getDistance() != null) {
            // The distance is in kilometres and is converted to whole metres. 0.05 gives 50 and
            // shows < 100 mtr, and 0.457 gives 457 mtr. Exactly 1.0 gives 1000 and still shows
            // 1000 mtr, because the km branch needs more than 1000. 2.36 shows 2.4 km, using the
            // locale's decimal separator.
            int distance = (int) Math.round(venue.getDistance() * 1000);
            holder.venueDistance.setVisibility(View.VISIBLE);
            if (distance < 100) {
                holder.venueDistance.setText(String.format(Locale.getDefault(), "%s   •   < 100 mtr", venue.getLocationCity()));
            } else if (distance > 1000) {
                holder.venueDistance.setText(String.format(Locale.getDefault(), "%s   •   %.1f km", venue.getLocationCity(), venue.getDistance()));
            } else {
                holder.venueDistance.setText(String.format(Locale.getDefault(), "%s   •   %d mtr", venue.getLocationCity(), distance));
            }
        } else {
            holder.venueDistance.setVisibility(View.GONE);
        }

        holder.venueCard.setOnClickListener(view -> {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("mVenue", new Gson().toJson(venue)).apply();
            Intent intent = new Intent(mContext, PubActivity.class);
            mFragment.startActivity(intent);
            // The listener removes itself after the first tap, so the card ignores further taps
            // until onBindViewHolder sets a new listener on the next bind.
            holder.venueCard.setOnClickListener(null);
        });
    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holder caching every child view of the card, looked up once when the item layout is
     * inflated.
     */
    class MyView extends RecyclerView.ViewHolder {

        private CardView venueCard;
        private ImageView venueImage;
        private TextView venueBestMatch;
        private TextView venueTitle;
        private TextView venueRatingScore;
        private RatingBar venueRatingBar;
        private TextView venueRatingCount;
        private TextView venueDistance;

        private MyView(@NonNull View itemView) {
            super(itemView);

            venueCard = itemView.findViewById(R.id.grid_venue_card);
            venueImage = itemView.findViewById(R.id.grid_venue_image);
            venueBestMatch = itemView.findViewById(R.id.grid_venue_best);
            venueTitle = itemView.findViewById(R.id.grid_venue_title);
            venueRatingScore = itemView.findViewById(R.id.grid_venue_rating_score);
            venueRatingBar = itemView.findViewById(R.id.grid_venue_rating);
            venueRatingCount = itemView.findViewById(R.id.grid_venue_rating_count);
            venueDistance = itemView.findViewById(R.id.grid_venue_range);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
