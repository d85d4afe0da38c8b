/*
 * Connects ProfileSettingsNotificationsActivity's back button, notification switch and
 * notifications list fields to the views with the matching ids, and clears them again on unbind.
 * The single-argument constructor searches the activity's decor view; the other constructor
 * accepts any root holding these ids. findRequiredViewAsType throws when an id is missing or its
 * view is of another class, so layout mismatches surface as soon as binding runs.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileSettingsNotificationsActivity_ViewBinding implements Unbinder {
    private ProfileSettingsNotificationsActivity target;

    public ProfileSettingsNotificationsActivity_ViewBinding(ProfileSettingsNotificationsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProfileSettingsNotificationsActivity_ViewBinding(ProfileSettingsNotificationsActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_settings_notification_back, "field 'mBack'", ImageView.class);
        target.mPubhopper = Utils.findRequiredViewAsType(source, R.id.profile_settings_notification_pubhopper, "field 'mPubhopper'", SwitchCompat.class);
        target.mNotifications = Utils.findRequiredViewAsType(source, R.id.profile_settings_notification_recylcer, "field 'mNotifications'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProfileSettingsNotificationsActivity target = this.target;
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mPubhopper = null;
        target.mNotifications = null;
    }
}
