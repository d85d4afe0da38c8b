/*
 * Turns each row of the settings layout into a click handler and keeps no data of its own. Two
 * rows open other activities of the app, and four hand an implicit intent to another app (share,
 * store, mail, browser). Log-out clears the stored login and the LoginManager session before
 * returning to MainActivity.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;

import nl.ralnerel.pubhopper.BuildConfig;
import nl.ralnerel.pubhopper.R;

/**
 * Settings screen, opened from the profile: notification settings, account, sharing and rating
 * the app, help, follow, developer, and log out.
 */
public class ProfileSettingsActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind and null until then, so listeners can only be attached after
     * binding.
     */
    @BindView(R.id.profile_settings_back) ImageView mBack;
    @BindView(R.id.profile_settings_notification) RelativeLayout mNotifications;
    @BindView(R.id.profile_settings_account) RelativeLayout mAccount;
    @BindView(R.id.profile_settings_share) RelativeLayout mShare;
    @BindView(R.id.profile_settings_help) RelativeLayout mHelp;
    @BindView(R.id.profile_settings_follow) RelativeLayout mFollow;
    @BindView(R.id.profile_settings_rate) RelativeLayout mRate;
    @BindView(R.id.profile_settings_developer) RelativeLayout mDeveloper;
    @BindView(R.id.profile_settings_logout) RelativeLayout mLogOut;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound view ids up in it.
        setContentView(R.layout.activity_profile_settings);
        mContext = this;
        ButterKnife.bind(this);

        mBack.setOnClickListener(v -> onBackPressed());
        mNotifications.setOnClickListener(v -> startActivity(new Intent(mContext, ProfileSettingsNotificationsActivity.class)));
        mAccount.setOnClickListener(v -> startActivity(new Intent(mContext, ProfileAccountActivity.class)));

        mShare.setOnClickListener(v -> {
            // The chooser makes the user pick the target app every time; the share text ends with
            // a store listing built from the build's application id.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Pubhopper");
            share.putExtra(Intent.EXTRA_TEXT, "Vind de leukste pubs en daag je vrienden uit met Pubhopper: https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
            startActivity(Intent.createChooser(share, "Deel Pubhopper"));
        });
        mRate.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID))));
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; Uri.encode
        // percent-encodes the subject before it joins the query.
        mHelp.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@venues.example?subject=" + Uri.encode("Help")))));
        mFollow.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pubhopper.com/"))));
        mDeveloper.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.venue-app.example/"))));

        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after this already misses both keys. CLEAR_TOP finishes anything stacked above an
        // existing MainActivity, and finish drops this screen so back can't return to it.
        mLogOut.setOnClickListener(v -> {
            // Login state is the presence of the stored login and user.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("mLogin").remove("mUser").apply();
            LoginManager.getInstance().logOut();
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
