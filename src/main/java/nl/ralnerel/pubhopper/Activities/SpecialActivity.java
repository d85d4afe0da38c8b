/*
 * Shows the details of one Special that another screen has stored as JSON under "mSpecial" in the
 * default shared preferences. onCreate reads and parses it and closes the screen when nothing can
 * be parsed; otherwise setLayout fills the image, title, long description and start date, skipping
 * each part that is null.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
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
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nl.ralnerel.pubhopper.Model.Special;
import nl.ralnerel.pubhopper.R;

public class SpecialActivity extends AppCompatActivity {
    private SharedPreferences mSharedPrefs;
    private Special mSpecial;
    @BindView(R.id.special_header_back)
    ImageView mBack;

    private Context mContext;
    @BindView(R.id.special_header_title)
    TextView mTitle;
    @BindView(R.id.special_image)
    ImageView mImage;
    @BindView(R.id.special_date)
    TextView mDate;
    @BindView(R.id.special_description)
    TextView mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);

        mContext = this;
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Gson returns null for the empty default, so a missing entry leads to finish() below.
        String strSpecial = mSharedPrefs.getString("mSpecial", "");
        // The anonymous TypeToken subclass gives Gson the target type to parse into.
        Type type_special = new TypeToken<Special>() {
        }.getType();
        mSpecial = new Gson().fromJson(strSpecial, type_special);
        if (mSpecial != null) {
            setLayout();
        } else {
            finish();
        }

    }

    private void setLayout() {
        mBack.setOnClickListener(v -> onBackPressed());
        if (mSpecial.getImage() != null) {
            // The image value is a path appended to the server's base address and loaded by
            // Picasso into the image view.
            Picasso.get().load("https://venue-app.example/" + mSpecial.getImage()).into(mImage);
        }
        if (mSpecial.getTitle() != null) {
            mTitle.setText(mSpecial.getTitle());
        }
        if (mSpecial.getDescriptionLong() != null) {
            mDescription.setText(mSpecial.getDescriptionLong());
        }
        if (mSpecial.getStartDate() != null) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            // Builds "Weekday d Month yyyy" in the device locale with the first letter of the day
            // and month names in upper case; in Dutch, "vrijdag" and "maart" become "Vrijdag" and
            // "Maart". Each %s%s pair joins that capital with the rest of the name.
            mDate.setText(String.format("%s%s %s %s%s %s", dayFormat.format(mSpecial.getStartDate()).substring(0, 1).toUpperCase(), dayFormat.format(mSpecial.getStartDate()).substring(1), dateFormat.format(mSpecial.getStartDate()), monthFormat.format(mSpecial.getStartDate()).substring(0, 1).toUpperCase(), monthFormat.format(mSpecial.getStartDate()).substring(1), yearFormat.format(mSpecial.getStartDate())));

        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
