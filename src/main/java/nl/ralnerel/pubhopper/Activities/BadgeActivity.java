/*
 * Shows the details of one badge that another screen stored as JSON under the "mBadge" key in the
 * default shared preferences. onCreate inflates the layout, binds the views through ButterKnife,
 * parses the stored JSON with Gson, and then either fills the views through setLayout or closes
 * the screen. Each field is set only when the badge carries a usable value, so the layout's own
 * defaults stay visible for missing data.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import nl.ralnerel.pubhopper.Model.Badge;
import nl.ralnerel.pubhopper.R;

public class BadgeActivity extends AppCompatActivity {

    private Context mContext;

    @BindView(R.id.badge_close) ImageView mClose;
    @BindView(R.id.badge_title)
    TextView mTitle;
    @BindView(R.id.badge_credits)
    TextView mCredits;
    @BindView(R.id.badge_description)
    TextView mDescription;
    @BindView(R.id.badge_image)
    RoundedImageView mImage;

    private Badge mBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_badge);

        mContext = this;
        // Binding has to come after setContentView, because the view lookups search the window
        // content that the layout has just inflated.
        ButterKnife.bind(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String json = prefs.getString("mBadge", "");
        java.lang.reflect.Type type = new TypeToken<Badge>() {}.getType();
        // When nothing is stored, the default "" parses to null, and the screen then finishes
        // without showing anything.
        mBadge = new Gson().fromJson(json, type);
        if (mBadge != null) {
            setLayout();
        } else {
            finish();
        }
    }

    /**
     * Wires the close icon to the back action, then copies each non-empty badge field into its
     * view.
     */
    private void setLayout() {
        mClose.setOnClickListener(view -> {
            onBackPressed();
        });

        if (mBadge.getTitle() != null && mBadge.getTitle().length() > 0) {
            mTitle.setText(mBadge.getTitle());
        }
        if (mBadge.getWinnerCredits() != null) {
            // Credits are formatted with the device locale, so a value of 25 shows as "25
            // credits".
            mCredits.setText(String.format(Locale.getDefault(), "%d %s", mBadge.getWinnerCredits(), "credits"));
        }
        if (mBadge.getDescription() != null && mBadge.getDescription().length() > 0) {
            mDescription.setText(mBadge.getDescription());
        }
        if (mBadge.getImage() != null && mBadge.getImage().length() > 0) {
            // The badge's image value is a relative path that gets appended to a fixed base URL,
            // and Picasso loads the result into the rounded image view.
            Picasso.get().load("https://app-host.example/" + mBadge.getImage()).into(mImage);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
