/*
 * Binds a list of Venue objects to grid_venue cards in a RecyclerView. onCreateViewHolder inflates
 * a card and MyView looks up its child views once, and onBindViewHolder then fills those cached
 * views for one position. It loads a remote image or a random local pub drawable, formats the
 * rating and distance, and hides each box whose data is null. Tapping a card hands its Venue to
 * the hosting PubSelectActivity, so the context passed in must be that activity.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Activities.PubSelectActivity;
import nl.ralnerel.pubhopper.Helpers.Config;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.R;

public class VenueSelectRecyclerAdapter extends RecyclerView.Adapter<VenueSelectRecyclerAdapter.MyView> {

    private List<Venue> list;
    private Context mContext;

    /**
     * Caches the card's child views, found once per inflated card, so rebinding a recycled card
     * skips findViewById.
     */
    class MyView extends RecyclerView.ViewHolder {
        private CardView venueCard;
        private ImageView venueImage;
        /* Best match */
        private TextView venueBestMatch;
        /* Title box */
        private TextView venueTitle;
        /* Rating box */
        private TextView venueRatingScore;
        private RatingBar venueRatingBar;
        private TextView venueRatingCount;
        /* Distance box */
        private TextView venueDistance;

        private MyView(View view) {
            super(view);

            // Main
            venueCard = view.findViewById(R.id.grid_venue_card);
            venueImage = view.findViewById(R.id.grid_venue_image);
            // Best match box
            venueBestMatch = view.findViewById(R.id.grid_venue_best);
            // Title box
            venueTitle = view.findViewById(R.id.grid_venue_title);
            // Rating box
            venueRatingScore = view.findViewById(R.id.grid_venue_rating_score);
            venueRatingBar = view.findViewById(R.id.grid_venue_rating);
            venueRatingCount = view.findViewById(R.id.grid_venue_rating_count);
            // Distance box
            venueDistance = view.findViewById(R.id.grid_venue_range);
        }

    }

    public VenueSelectRecyclerAdapter(Context mContext, List<Venue> horizontalList) {
        this.list = horizontalList;
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_venue, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(final MyView holder, int position) {

        final Venue venue = list.get(position);

        // Best match box
        holder.venueBestMatch.setVisibility(TextView.GONE);

        // Image
        if(venue.getVenueImage() != null) {
            // Image names are relative to IMG_URL, and Picasso fetches the image asynchronously
            // and sets it on the ImageView when done.
            String imgUrl = Config.IMG_URL + venue.getVenueImage();
            Picasso.get().load(imgUrl).into(holder.venueImage);

        // No image, set random
        } else {
            Random r = new Random();
            // nextInt(8) yields 0 to 7, so adding 1 gives 1 to 8; a draw of 3, for example, picks
            // the drawable named pub_4.
            int pubImage = (r.nextInt((8 - 1) + 1)) + 1;

            int pub = mContext.getResources().getIdentifier("pub_" + pubImage, "drawable", mContext.getApplicationInfo().packageName);
            holder.venueImage.setImageResource(pub);
        }

        if(venue.getVenueName() != null) {
            holder.venueTitle.setText(venue.getVenueName());
        }

        // Holders are reused across positions, so visibility is set in both branches; otherwise a
        // card that once hid its rating would stay hidden for a venue that has one.
        if(venue.getRating() != null) {
            holder.venueRatingScore.setVisibility(TextView.VISIBLE);
            holder.venueRatingBar.setVisibility(RatingBar.VISIBLE);
            holder.venueRatingCount.setVisibility(TextView.VISIBLE);
            // Shows one decimal in the device locale, e.g. 4.26 becomes "4.3" or "4,3", and the
            // count appears in parentheses, e.g. "(12)".
            holder.venueRatingScore.setText(String.format(Locale.getDefault(), "%.1f", venue.getRating()));
            holder.venueRatingBar.setRating(venue.getRating());
            holder.venueRatingCount.setText(String.format(Locale.getDefault(), "(%d)", venue.getRatingAmount()));
        } else {
            holder.venueRatingScore.setVisibility(TextView.GONE);
            holder.venueRatingBar.setVisibility(RatingBar.GONE);
            holder.venueRatingCount.setVisibility(TextView.GONE);
        }


        if(venue.getDistance() != null) {
            holder.venueDistance.setVisibility(TextView.VISIBLE);
            // Distance is in km, show meters up to 1000 meters
            int distInMeters = (int) Math.round(venue.getDistance() * 1000);
            // < 100 meter
            if (distInMeters < 100) {
                // Rounded distances of 0 to 99 m share this text, e.g. 0.0649 km rounds to 65 m,
                // shown after the city and a bullet.
                holder.venueDistance.setText(String.format(Locale.getDefault(), "%s   \u2022   < dan 100 mtr", venue.getLocationCity()));
            // > 1000 meter
            } else if (distInMeters > 1000) {
                // Uses the unrounded km value, e.g. 1.2345 km is 1235 m and shows as "1.2 km".
                holder.venueDistance.setText(String.format(Locale.getDefault(), "%s   \u2022   %.1f km", venue.getLocationCity(), venue.getDistance()));
            // Other
            } else {
                // Covers 100 to 1000 m inclusive, e.g. 0.45 km shows "450 mtr", and 0.9996 km
                // rounds to 1000 and lands here rather than in km.
                holder.venueDistance.setText(String.format(Locale.getDefault(), "%s   \u2022   %d mtr", venue.getLocationCity(), distInMeters));
            }
        } else {
            holder.venueDistance.setVisibility(TextView.GONE);
        }

        // Any context other than a PubSelectActivity throws ClassCastException on the first tap;
        // the listener captures this binding's venue, so a recycled card reports its newest one.
        holder.venueCard.setOnClickListener(v -> ((PubSelectActivity) mContext).selectPub(venue));

    }

    @Override
    public void onViewRecycled(MyView holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
