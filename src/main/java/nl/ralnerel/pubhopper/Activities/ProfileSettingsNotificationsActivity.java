/*
 * Opens a notification settings screen for the stored user. onCreate binds the views, restores the
 * user and login objects that other screens saved as JSON in the default shared preferences, and
 * then either wires the back button through setLayout or closes the screen. The screen is only
 * shown when a user object could be restored.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

public class ProfileSettingsNotificationsActivity extends AppCompatActivity {

    @BindView(R.id.profile_settings_notification_recylcer) RecyclerView mNotifications;
    @BindView(R.id.profile_settings_notification_pubhopper) SwitchCompat mPubhopper;
    @BindView(R.id.profile_settings_notification_back) ImageView mBack;

    private Context mContext;
    private API_interface api;
    private SharedPreferences mSharedPrefs;
    private User mUser;
    private Login mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings_notifications);
        mContext = this;
        // Must follow setContentView so the bound ids exist in the inflated layout; setLayout
        // relies on mBack being bound.
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        String userString = mSharedPrefs.getString("mUser", "");
        Type typeuser = new TypeToken<User>() {}.getType();
        mUser = new Gson().fromJson(userString, typeuser);

        String loginString = mSharedPrefs.getString("mLogin", "");
        Type typelogin = new TypeToken<Login>() {}.getType();
        mLogin = new Gson().fromJson(loginString, typelogin);

        // With no stored user the activity finishes at once, before any click listener is set.
        if (mUser != null) {
            setLayout();
        } else {
            finish();
        }
    }

    private void getCheckins() {

    }

    private void setLayout() {
        // The back arrow goes through onBackPressed, so it behaves the same as the system back
        // action.
        mBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Defers to the default handling, which closes this activity.
        super.onBackPressed();
    }

}
