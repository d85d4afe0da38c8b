/*
 * Shows the details of one event that is read as JSON from the default shared preferences under
 * the key "mEvent". onCreate binds the views, turns the JSON into an Event with Gson, and then
 * either fills the layout or closes the screen. setLayout fills each view only when its field is
 * non-null and hides the description and ticket views when their data is absent. It also wires the
 * buttons to the calendar, ticket and share intents. Those click listeners read the event from
 * mEvent, so it must stay set while the screen is open.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import nl.ralnerel.pubhopper.Model.Event;
import nl.ralnerel.pubhopper.R;

public class EventActivity extends AppCompatActivity {

    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private Event mEvent;

    @BindView(R.id.event_header_title)
    TextView mTitle;

    @BindView(R.id.event_header_back)
    ImageView mBack;

    @BindView(R.id.event_image)
    ImageView mImage;

    @BindView(R.id.event_date)
    TextView mDate;

    @BindView(R.id.event_title)
    TextView mEventTitle;

    @BindView(R.id.event_time)
    TextView mTime;

    @BindView(R.id.event_price)
    TextView mPrice;

    @BindView(R.id.event_agenda)
    LinearLayout mAgenda;

    @BindView(R.id.event_share)
    LinearLayout mShare;

    @BindView(R.id.event_description_title)
    TextView mDescriptionTitle;

    @BindView(R.id.event_description)
    TextView mDescription;

    @BindView(R.id.event_tickets)
    TextView mTickets;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);

        mContext = this;

        // Must run after setContentView, because binding looks the ids up in the inflated layout;
        // until it runs every bound view field is null.
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // If the key is missing, the empty default makes Gson return null, so the mEvent check
        // below closes the screen instead of filling it.
        String jsonEvent = mSharedPrefs.getString("mEvent", "");

        Type type = new TypeToken<Event>(){}.getType();

        mEvent = new Gson().fromJson(jsonEvent, type);

        if (mEvent != null){
            setLayout();
        } else {
            finish();
        }
    }

    private void setLayout(){
        mBack.setOnClickListener(view -> {
            onBackPressed();
        });

        if (mEvent.getVenueName() != null){
            mTitle.setText(mEvent.getVenueName());
        }

        if (mEvent.getImage() != null){
            Picasso.get().load("https://venues.example/" + mEvent.getImage()).into(mImage);
        } else {
            Random random = new Random();
            // nextInt(8) gives 0 to 7 and the +1 shifts it to 1 to 8, so a draw of 0 picks the
            // drawable named pub_1.
            int randomNumber = random.nextInt(8) + 1;
            String pictureName = "pub_" + randomNumber;
            int resID = mContext.getResources().getIdentifier(pictureName, "drawable", mContext.getApplicationInfo().packageName);
            mImage.setImageResource(resID);
        }

        if (mEvent.getEventDate() != null){
            SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.getDefault());
            SimpleDateFormat date = new SimpleDateFormat("d", Locale.getDefault());
            SimpleDateFormat month = new SimpleDateFormat("MMMM", Locale.getDefault());
            SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.getDefault());
            // Capitalises the first letter of the day and month names, because some locales format
            // them in lower case, e.g. "woensdag" becomes "Woensdag".
            String eventDateString = day.format(mEvent.getEventDate()).substring(0,1).toUpperCase() + day.format(mEvent.getEventDate()).substring(1) +
                    " " + date.format(mEvent.getEventDate()) + " " + month.format(mEvent.getEventDate()).substring(0,1).toUpperCase() +
                    month.format(mEvent.getEventDate()).substring(1) + " " + year.format(mEvent.getEventDate());
            mDate.setText(eventDateString);

            SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // HH:mm is the 24-hour clock; with an end date the text becomes a range such as "20:00
            // - 23:30", otherwise it is the start time alone.
            String eventTimeString = hour.format(mEvent.getEventDate());
            if (mEvent.getEventEndDate() != null){
                eventTimeString = eventTimeString + " - " + hour.format(mEvent.getEventEndDate());
            }
            mTime.setText(eventTimeString);

            // The calendar button only gets a listener when a start date exists, because the begin
            // time is taken from it.
            mAgenda.setOnClickListener(view -> {
                long startMillis = mEvent.getEventDate().getTime();
                // 60 * 60 * 1000 = 3,600,000 ms.
                long endMillis = mEvent.getEventDate().getTime() + (60 * 60 * 1000); // One hour duration in case of no endDate given;
                if (mEvent.getEventEndDate() != null){
                    endMillis = mEvent.getEventEndDate().getTime();
                }
                String description = "";
                if (mEvent.getDescriptionLong() != null){
                    description = mEvent.getDescriptionLong();
                }
                // ACTION_EDIT with the calendar event item type opens a prefilled new-event
                // screen, so nothing is saved until the user confirms there.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.Events.TITLE, mEvent.getTitle());
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
                intent.putExtra(CalendarContract.Events.ALL_DAY, false);
                intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
                startActivity(intent);
            });
        }

        if (mEvent.getTitle() != null){
            mEventTitle.setText(mEvent.getTitle());
        }

        // The price text is the value's string form followed by " EUR"; when the price is null the
        // view keeps its layout text.
        if (mEvent.getPrice() != null){
            String price = mEvent.getPrice() + " EUR";
            mPrice.setText(price);
        }

        if (mEvent.getDescriptionLong() != null){
            mDescription.setText(mEvent.getDescriptionLong());
        } else {
            mDescription.setVisibility(View.GONE);
        }

        // Without a URL the ticket view is hidden, so no click can parse a null link.
        if (mEvent.getTicketUrl() != null){
            mTickets.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mEvent.getTicketUrl()));
                startActivity(intent);
            });
        } else {
            mTickets.setVisibility(View.GONE);
        }

        // Sharing is always offered, even when the title or long description is null; those nulls
        // are passed on as the extras.
        mShare.setOnClickListener(view -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Opens the chosen share target as its own entry in the recent-apps list.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mEvent.getTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, mEvent.getDescriptionLong());
            startActivity(Intent.createChooser(sendIntent, mEvent.getTitle()));
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

}
