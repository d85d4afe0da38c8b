/*
 * Third step of the challenge wizard. It reads the draft Challenge from the "mNewChallenge"
 * preferences JSON, hides and clears the inputs that do not apply to the draft's challenge id, and
 * refills the rest from the draft. Pub and location are chosen in other activities under request
 * codes 1111 and 2222. The end date comes from a date dialog followed by a time dialog. Each of
 * these picks writes the draft back to preferences at once. fieldsComplete recolours Next as
 * inputs change, and Next runs the Saripaar validator: on success it copies visits and price into
 * the draft and opens step four. Close empties the stored draft, and Back returns to step two.
 */
package nl.ralnerel.pubhopper.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.DecimalMin;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.R;

/**
 * The activity is its own validation, date-set and time-set listener, so the validator and both
 * picker dialogs call back into this same instance and share its draft and date fields.
 */
public class ChallengeCreate3Activity extends AppCompatActivity implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    @BindView(R.id.challenge_create3_close)
    ImageView mClose;

    @BindView(R.id.challenge_create3_back)
    TextView mBack;

    @BindView(R.id.challenge_create3_next)
    TextView mNext;

    @BindView(R.id.challenge_create3_question)
    ImageView mQuestion;

    @BindView(R.id.challenge_create3_visits)
    @DecimalMin(value = 10, sequence = 2, message = "Minimaal 10")
    EditText mVisits;

    @BindView(R.id.challenge_create3_pub)
    EditText mPub;

    @BindView(R.id.challenge_create3_location)
    EditText mLocation;

    /**
     * Filled by onTimeSet after both dialogs are done. NotEmpty makes a chosen end date required
     * before Next can pass validation.
     */
    @BindView(R.id.challenge_create3_enddate)
    @NotEmpty(message = "Dit is een verplicht veld")
    EditText mEndDate;

    @BindView(R.id.challenge_create3_price)
    @NotEmpty(message = "Dit is een verplicht veld")
    EditText mPrice;

    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private Validator validator;
    private Challenge mNewChallenge;
    private API_interface api;
    private List<Challenge> mChallenges;
    /**
     * These hold the date from onDateSet until onTimeSet joins it with the time. The month is
     * zero-based, as DatePicker and Calendar both use it, so 0 is January.
     */
    private int yearFinal;
    private int monthFinal;
    private int dayFinal;
    private Login mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_create3);
        mContext = this;
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // When Gson yields null here, there is no draft to restore, and the else branch below
        // starts a fresh Challenge instead.
        String json = mSharedPrefs.getString("mNewChallenge", "");
        Type type = new TypeToken<Challenge>() {
        }.getType();
        mNewChallenge = new Gson().fromJson(json, type);

        if (mNewChallenge != null) {
            if (mNewChallenge.getChallengeId() != null) {
                // Each known type id hides the inputs that do not apply and nulls the matching
                // draft fields, so values left from an earlier choice of type are not carried
                // forward. For example, id 2 keeps only end date and price. An id outside 1 to 5
                // hides and clears nothing.
                switch (mNewChallenge.getChallengeId()) {
                    case 1:
                        mVisits.setVisibility(View.GONE);
                        mLocation.setVisibility(View.GONE);
                        mNewChallenge.setPubVisits(null);
                        mNewChallenge.setLocation(null);
                        break;
                    case 2:
                        mPub.setVisibility(View.GONE);
                        mVisits.setVisibility(View.GONE);
                        mLocation.setVisibility(View.GONE);
                        mNewChallenge.setVenueName(null);
                        mNewChallenge.setVenueId(null);
                        mNewChallenge.setPubVisits(null);
                        mNewChallenge.setLocation(null);
                        break;
                    case 3:
                        mPub.setVisibility(View.GONE);
                        mLocation.setVisibility(View.GONE);
                        mNewChallenge.setVenueName(null);
                        mNewChallenge.setVenueId(null);
                        mNewChallenge.setLocation(null);
                        break;
                    case 4:
                        mPub.setVisibility(View.GONE);
                        mNewChallenge.setVenueName(null);
                        mNewChallenge.setVenueId(null);
                        break;
                    case 5:
                        mPub.setVisibility(View.GONE);
                        mVisits.setVisibility(View.GONE);
                        mNewChallenge.setVenueName(null);
                        mNewChallenge.setVenueId(null);
                        mNewChallenge.setPubVisits(null);
                        break;
                }
            }

            // This runs after the switch, so fields it nulled are skipped, and only inputs still
            // shown for this type get refilled.
            if (mNewChallenge.getVenueName() != null && mNewChallenge.getVenueName().length() > 0) {
                mPub.setText(mNewChallenge.getVenueName());
            }

            if (mNewChallenge.getPubVisits() != null) {
                mVisits.setText(String.valueOf(mNewChallenge.getPubVisits()));
            }

            if (mNewChallenge.getLocation() != null && mNewChallenge.getLocation().length() > 0) {
                mLocation.setText(mNewChallenge.getLocation());
            }

            if (mNewChallenge.getEndDate() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                // The draft keeps the end date as the "yyyy-MM-dd HH:mm:ss" text of onTimeSet.
                try {
                    // Text that does not parse is only logged, and the end date field stays empty,
                    // so the user has to pick the date again.
                    mEndDate.setText(sdf.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(mNewChallenge.getEndDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (mNewChallenge.getPriceDescription() != null && mNewChallenge.getPriceDescription().length() > 0) {
                mPrice.setText(mNewChallenge.getPriceDescription());
            }

            // The price watcher is attached only further down, so these setText calls did not
            // trigger it, and Next is coloured for the restored values here.
            fieldsComplete();
        } else {
            mNewChallenge = new Challenge();
        }

        // The validator works from this activity's annotated fields. It is built once after the
        // restore and runs only when Next is tapped.
        validator = new Validator(this);
        validator.setValidationListener(this);

        mClose.setOnClickListener(v -> {
            // Writing an empty string over the draft means the next start of the wizard does not
            // restore this one.
            mSharedPrefs.edit().putString("mNewChallenge", "").apply();

            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        mNext.setOnClickListener(v -> {
            validator.validate();
        });

        mBack.setOnClickListener(v -> {
            // Back keeps the draft as last saved. Visits and price typed on this screen are
            // written to the draft only in onValidationSucceeded, so they are not carried back.
            startActivity(new Intent(mContext, ChallengeCreate2Activity.class));
            finish();
        });

        mPub.setOnClickListener(v -> {
            // The picked venue comes back through onActivityResult under request code 1111.
            startActivityForResult(new Intent(mContext, PubSelectActivity.class), 1111);
        });

        mLocation.setOnClickListener(v -> {
            // The picked location comes back through onActivityResult under request code 2222.
            startActivityForResult(new Intent(mContext, LocationSelectActivity.class), 2222);
        });

        // The date dialog opens on today's date. Its onDateSet callback then opens the time
        // dialog, and only onTimeSet writes the end date.
        mEndDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(
                    mContext, ChallengeCreate3Activity.this, year, month, dayOfMonth);
            dialog.show();
        });

        // Price has no pick screen, so each edit to its text recolours Next directly.
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                fieldsComplete();
            }
        });
    }

    /**
     * Turns Next green only when every field shown for this type, plus end date and price, has
     * text. This is visual only: Next always runs the validator. A type id outside 1 to 5, or none,
     * leaves the background unchanged.
     */
    private void fieldsComplete() {
        if (mNewChallenge.getChallengeId() == null) {
            return;
        }
        // Each case checks the inputs that onCreate leaves visible for the same id. A change to
        // which inputs a type shows needs the same change in both switches.
        switch (mNewChallenge.getChallengeId()) {
            case 1:
                if (mPub.getText().toString().length() > 0
                        && mEndDate.getText().toString().length() > 0
                        && mPrice.getText().toString().length() > 0) {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                }
                break;
            case 2:
                if (mEndDate.getText().toString().length() > 0
                        && mPrice.getText().toString().length() > 0) {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                }
                break;
            case 3:
                if (mVisits.getText().toString().length() > 0
                        && mEndDate.getText().toString().length() > 0
                        && mPrice.getText().toString().length() > 0) {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                }
                break;
            case 4:
                if (mVisits.getText().toString().length() > 0
                        && mLocation.getText().toString().length() > 0
                        && mEndDate.getText().toString().length() > 0
                        && mPrice.getText().toString().length() > 0) {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                }
                break;
            case 5:
                if (mLocation.getText().toString().length() > 0
                        && mEndDate.getText().toString().length() > 0
                        && mPrice.getText().toString().length() > 0) {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent upIntent) {
        super.onActivityResult(requestCode, resultCode, upIntent);
        // An update happens only when a non-null Intent comes back. Without one, the draft and the
        // inputs stay as they were for that request.
        switch (requestCode) {
            case (1111):
                if (upIntent != null) {
                    // A missing venueId extra reads as 0 and is ignored, so an earlier id stays in
                    // the draft. Name and id are checked separately, so either one can change
                    // without the other.
                    int venueId = upIntent.getIntExtra("venueId", 0);
                    String venueName = upIntent.getStringExtra("venueName");

                    if (venueId > 0) {
                        mNewChallenge.setVenueId(venueId);
                    }

                    if (venueName != null && venueName.length() > 0) {
                        mPub.setText(venueName);
                        mNewChallenge.setVenueName(venueName);
                    }

                    // The draft is saved straight after the pick, so Back or a fresh start of this
                    // screen reloads the choice.
                    mSharedPrefs.edit().putString("mNewChallenge", new Gson().toJson(mNewChallenge)).apply();

                    fieldsComplete();
                }
                break;
            case (2222):
                if (upIntent != null) {
                    String location = upIntent.getStringExtra("location");

                    if (location != null && location.length() > 0) {
                        mLocation.setText(location);
                        mNewChallenge.setLocation(location);
                    }

                    // The draft is saved even when no usable location came back, so the stored
                    // draft matches what is in memory.
                    mSharedPrefs.edit().putString("mNewChallenge", new Gson().toJson(mNewChallenge)).apply();

                    fieldsComplete();
                }
                break;
        }

        mVisits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                fieldsComplete();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Visits is written only when it has text. A hidden, empty visits input therefore keeps
        // the null that onCreate set for that type.
        if (mVisits.getText().toString().length() > 0) {
            mNewChallenge.setPubVisits(Integer.parseInt(mVisits.getText().toString()));
        }

        // End date, venue and location already reached the draft through their pickers, so only
        // price and visits are copied from the inputs here.
        mNewChallenge.setPriceDescription(mPrice.getText().toString());

        mSharedPrefs.edit().putString("mNewChallenge", new Gson().toJson(mNewChallenge)).apply();

        // Step four reads the draft from the same preferences key, not from the Intent, so the
        // draft must be stored first.
        startActivity(new Intent(mContext, ChallengeCreate4Activity.class));
        finish();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on the EditText it belongs to. Any other kind of annotated view
        // would get a long toast instead.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            // Display error messages;
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int yearFinal, int monthFinal, int dayFinal) {
        // The parameters shadow the fields of the same names, so this. is needed to keep the
        // chosen date for onTimeSet.
        this.yearFinal = yearFinal;
        this.monthFinal = monthFinal;
        this.dayFinal = dayFinal;

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The time dialog starts at the current time and follows the device's 12 or 24 hour
        // setting.
        TimePickerDialog dialog = new TimePickerDialog(
                mContext, ChallengeCreate3Activity.this, hour, minute,
                DateFormat.is24HourFormat(mContext));
        dialog.show();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourFinal, int minuteFinal) {
        // Calendar.getInstance starts from the current moment. Every field down to seconds and
        // milliseconds is overwritten, so the result is exactly the chosen minute. For example,
        // month index 0 with 14:05 chosen is formatted as month 01 and 14:05:00.
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, yearFinal);
        myCalendar.set(Calendar.MONTH, monthFinal);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayFinal);
        myCalendar.set(Calendar.HOUR_OF_DAY, hourFinal);
        myCalendar.set(Calendar.MINUTE, minuteFinal);
        myCalendar.set(Calendar.SECOND, 0);
        myCalendar.set(Calendar.MILLISECOND, 0);
        Date date = myCalendar.getTime();

        SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // This stored text is what onCreate parses back to refill the end date field when the
        // screen is opened again.
        mNewChallenge.setEndDate(requestFormat.format(date));

        mSharedPrefs.edit().putString("mNewChallenge", new Gson().toJson(mNewChallenge)).apply();

        SimpleDateFormat uiFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        // The field shows the shorter day-first form, while the draft keeps the year-first text
        // with seconds.
        mEndDate.setText(uiFormat.format(date));

        fieldsComplete();
    }
}
