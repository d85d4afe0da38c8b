/*
 * Connects nine fields of ProfileSettingsActivity to views in its layout: the back ImageView and
 * eight RelativeLayout rows for notifications, account, share, help, follow, rate, developer and
 * log out. The single-argument constructor searches the activity's decor view, while the
 * two-argument one takes any root view that contains these ids. findRequiredViewAsType throws if
 * any id is missing or its view is not of the requested class, so a layout change that drops or
 * retypes one of these views makes binding fail at once rather than leaving a null field. unbind
 * clears all nine fields and forgets the activity.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileSettingsActivity_ViewBinding implements Unbinder {
    private ProfileSettingsActivity target;

    public ProfileSettingsActivity_ViewBinding(ProfileSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source must be the root that holds every id below; all nine lookups search the same view
     * tree.
     */
    public ProfileSettingsActivity_ViewBinding(ProfileSettingsActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_settings_back, "field 'mBack'", ImageView.class);
        target.mNotifications = Utils.findRequiredViewAsType(source, R.id.profile_settings_notification, "field 'mNotifications'", RelativeLayout.class);
        target.mAccount = Utils.findRequiredViewAsType(source, R.id.profile_settings_account, "field 'mAccount'", RelativeLayout.class);
        target.mShare = Utils.findRequiredViewAsType(source, R.id.profile_settings_share, "field 'mShare'", RelativeLayout.class);
        target.mHelp = Utils.findRequiredViewAsType(source, R.id.profile_settings_help, "field 'mHelp'", RelativeLayout.class);
        target.mFollow = Utils.findRequiredViewAsType(source, R.id.profile_settings_follow, "field 'mFollow'", RelativeLayout.class);
        target.mRate = Utils.findRequiredViewAsType(source, R.id.profile_settings_rate, "field 'mRate'", RelativeLayout.class);
        target.mDeveloper = Utils.findRequiredViewAsType(source, R.id.profile_settings_developer, "field 'mDeveloper'", RelativeLayout.class);
        target.mLogOut = Utils.findRequiredViewAsType(source, R.id.profile_settings_logout, "field 'mLogOut'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ProfileSettingsActivity target = this.target;
        // Unbinding twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is cleared here, so a view added to the constructor
        // also needs a matching line here.
        target.mBack = null;
        target.mNotifications = null;
        target.mAccount = null;
        target.mShare = null;
        target.mHelp = null;
        target.mFollow = null;
        target.mRate = null;
        target.mDeveloper = null;
        target.mLogOut = null;
    }
}
