/*
 * Shows a venue's menu by reading a Venue and a Menu stored as JSON in the default
 * SharedPreferences under "mVenue" and "mMenu". The venue name and menu title go into the header
 * views, and the menu rows are handed to a MenuRowListAdapter. Views are bound by ButterKnife
 * before any of them is touched, and the screen closes itself when no Menu can be read.
 */
package nl.ralnerel.pubhopper.Activities;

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

import java.lang.reflect.Type;

import nl.ralnerel.pubhopper.Adapters.MenuRowListAdapter;
import nl.ralnerel.pubhopper.Helpers.FullHeightListView;
import nl.ralnerel.pubhopper.Model.Menu;
import nl.ralnerel.pubhopper.Model.Venue;
import nl.ralnerel.pubhopper.R;

public class VenueMenuActivity extends AppCompatActivity {

    @BindView(R.id.pub_menu_back) ImageView mBack;
    @BindView(R.id.pub_menu_header_title) TextView mHeaderTitle;
    @BindView(R.id.pub_menu_title) TextView mTitle;
    @BindView(R.id.pub_menu_listview) FullHeightListView mListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_menu);

        // ButterKnife looks the @BindView ids up in the content view, so this must follow
        // setContentView, or the required views are not found.
        ButterKnife.bind(this);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Get the Venue
        String json = sharedPrefs.getString("mVenue", "");
        Type type = new TypeToken<Venue>() {}.getType();
        // Gson returns null for the empty default, so a missing "mVenue" entry leaves the layout's
        // own header text in place.
        Venue mVenue = new Gson().fromJson(json, type);

        if (mVenue != null && mVenue.getVenueName() != null && mVenue.getVenueName().length() > 0) {
            mHeaderTitle.setText(mVenue.getVenueName());
        }

        // Get the Menu
        String jsonMenu = sharedPrefs.getString("mMenu", "");
        Type menuType = new TypeToken<Menu>() {}.getType();
        Menu mMenu = new Gson().fromJson(jsonMenu, menuType);

        // The back listener is attached only in this branch; when no Menu is stored the activity
        // finishes instead.
        if (mMenu != null) {

            // Back button listener.
            mBack.setOnClickListener(view -> onBackPressed());

            // Check if a title is set.
            if (mMenu.getTitle() != null && mMenu.getTitle().length() > 0) {
                mTitle.setText(mMenu.getTitle());
            }

            // Check if there are menu rows.
            if (mMenu.getVenuemenurows() != null && mMenu.getVenuemenurows().size() > 0) {

                // Set the adapter.
                MenuRowListAdapter adapter = new MenuRowListAdapter(VenueMenuActivity.this, mMenu.getVenuemenurows());
                // Only a non-empty row list gets an adapter; with zero rows the list view has no
                // adapter and shows nothing.
                mListview.setAdapter(adapter);
            }

        } else {

            // Something went wrong, no need to continue here.
            finish();
        }
    }
}
