/*
 * Binds Event objects to cards showing an image, the date split into weekday, day and month, a
 * start–end time, price, venue, title, and the city with a distance. The image comes from the
 * event, else from its venue, else from a random bundled pub drawable. Tapping a card writes the
 * whole event as JSON under "mEvent" in the default shared preferences and starts EventActivity;
 * the intent carries no extras, so the event travels only through the preferences. The
 * three-argument constructor can switch on a smaller card layout that is applied on every bind.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Activities.EventActivity;
import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.R;

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.MyView> {
    private List<Event>         list;
    private Context             mContext;
    /**
     * False when the two-argument constructor is used, so cards keep the layout's own size.
     */
    private boolean             mSmaller    = false;

    public EventRecyclerAdapter(Context context, List<Event> list) {
        this.list           = list;
        this.mContext       = context;
    }

    public EventRecyclerAdapter(Context context, List<Event> list, boolean mSmaller) {
        this.list           = list;
        this.mContext       = context;
        this.mSmaller       = mSmaller;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // View Inflate row item
        View view           = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_event, parent, false);

        // Initialize Variables
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // Initialize Object
        final Event e       = list.get(position);


        // Set Image
        if (e.getImage() != null) {
            // The stored image path is appended to a fixed base URL and Picasso loads it into the
            // view asynchronously.
            Picasso.get().load("https://images.example/" + e.getImage()).into(holder.eventImage);

        } else if (e.getVenueImage() != null) {
            Picasso.get().load("https://images.example/" + e.getVenueImage()).into(holder.eventImage);

        } else {
            // Set Random Image
            Random random       = new Random();
            // nextInt(8) gives 0 to 7, so the number is 1 to 8 and the name is pub_1 to pub_8; a
            // new pick is made on every bind, so the same card can show a different picture after
            // rebinding.
            int photoNumber     = random.nextInt(8) + 1;
            // getIdentifier looks the drawable up by name at run time and returns 0 when no
            // resource of that name exists.
            int drawableResourceId = mContext.getResources().getIdentifier("pub_" + photoNumber, "drawable", mContext.getApplicationInfo().packageName);

            holder.eventImage.setImageResource(drawableResourceId);
        }

        // Set Date
        if (e.getEventDate() != null) {
            // Patterns give the abbreviated weekday, the two-digit day, the abbreviated month and
            // a 24-hour time, all in the device locale.
            SimpleDateFormat dFormat = new SimpleDateFormat("EEE", Locale.getDefault());
            SimpleDateFormat nFormat = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat mFormat = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat tFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            holder.eventDateDay.setText(dFormat.format(e.getEventDate()));
            holder.eventDateNumber.setText(nFormat.format(e.getEventDate()));
            holder.eventDateMonth.setText(mFormat.format(e.getEventDate()));

            String timeStart = tFormat.format(e.getEventDate());
            String timeEnd = "";

            // Without an end time only the start is shown; with both, a start of 20:00 and an end
            // of 23:30 give "20:00 - 23:30".
            if (e.getEventEndDate() != null) {
                timeEnd = " - " + tFormat.format(e.getEventEndDate());
            }

            holder.eventTime.setText(timeStart + timeEnd);
        }

        if (e.getPrice() != null) {
            // The price is shown in whatever string form its value has, followed by " EUR".
            holder.eventPrice.setText(String.format("%s EUR", e.getPrice()));
        } else {
            holder.eventPrice.setText("");
        }

        // Set Venue
        if (e.getVenueName() != null) {
            holder.eventVenue.setText(e.getVenueName());
        } else {
            holder.eventVenue.setText("");
        }

        // Set Title
        if (e.getTitle() != null) {
            holder.eventTitle.setText(e.getTitle());
        } else {
            holder.eventTitle.setText("");
        }

        // Calculate distance
        if (e.getDistance() != null) {
            // The distance is in km; times 1000 and rounded, it gives metres. Examples: 0.04
            // gives 40 and "< dan 100 mtr"; 0.35 gives 350 and "350 mtr"; 1.24 gives 1240 and "1.2
            // km". Exactly 1000 is still shown in mtr.
            int distInMeters = (int) Math.round(e.getDistance() * 1000);
            holder.eventDistance.setVisibility(View.VISIBLE);

            if (distInMeters < 100) {
                // City, a bullet with three spaces on each side, then the distance text.
                holder.eventDistance.setText(String.format(Locale.getDefault(),"%s   \u2022   < dan 100 mtr", e.getLocationCity()));
            } else if (distInMeters > 1000) {
                // Uses the km value itself with one decimal in the device locale, so 1.24 shows as
                // "1.2 km" in an English locale and "1,2 km" in a Dutch one.
                holder.eventDistance.setText(String.format(Locale.getDefault(),"%s   \u2022   %.1f km", e.getLocationCity(), e.getDistance()));
            } else {
                // Covers 100 to 1000 metres inclusive, shown as whole metres.
                holder.eventDistance.setText(String.format(Locale.getDefault(),"%s   \u2022   %d mtr", e.getLocationCity(), distInMeters));
            }
        } else {
            // Hidden when no distance is known; the VISIBLE call above undoes this for a reused
            // card.
            holder.eventDistance.setVisibility(View.GONE);
        }

        // Set Click Listener Event
        holder.eventLayout.setOnClickListener(view -> {
            // Store the event as JSON in the shared preferences
            String json = new Gson().toJson(e);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the value is readable as soon as the activity starts.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("mEvent", json).apply();

            // Open new Intent
            Intent intent = new Intent(mContext, EventActivity.class);
            mContext.startActivity(intent);
        });

        // Narrower card with margins in the smaller layout
        if (this.mSmaller) {
            // New params replace the card's own, giving 20 dp margins on the left and bottom only.
            FrameLayout.LayoutParams eventParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int eventMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());

            eventParams.setMargins(eventMargin, 0, 0, eventMargin);
            // The card takes 85% of the screen width, for example 918 px on a 1080 px wide screen.
            eventParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
            holder.eventCard.setLayoutParams(eventParams);
        }
    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the card's views, found once when the layout is inflated.
     */
    class MyView extends RecyclerView.ViewHolder {
        private ImageView               eventImage;
        private TextView                eventDateDay;
        private TextView                eventDateNumber;
        private TextView                eventDateMonth;
        private TextView                eventVenue;
        private TextView                eventTitle;
        private TextView                eventDistance;
        private TextView                eventTime;
        private TextView                eventPrice;

        private RelativeLayout          eventLayout;
        private CardView                eventCard;

        private MyView(View view) {
            super(view);

            // Assign Variables
            this.eventImage             = view.findViewById(R.id.grid_event_image);
            this.eventDateDay           = view.findViewById(R.id.grid_event_date_day);
            this.eventDateNumber        = view.findViewById(R.id.grid_event_date_number);
            this.eventDateMonth         = view.findViewById(R.id.grid_event_date_month);
            this.eventVenue             = view.findViewById(R.id.grid_event_venue);
            this.eventTitle             = view.findViewById(R.id.grid_event_title);
            this.eventDistance          = view.findViewById(R.id.grid_event_distance);
            this.eventTime              = view.findViewById(R.id.grid_event_time);
            this.eventPrice             = view.findViewById(R.id.grid_event_price);

            this.eventLayout            = view.findViewById(R.id.grid_event);
            this.eventCard              = view.findViewById(R.id.grid_event_card);
        }
    }
}
