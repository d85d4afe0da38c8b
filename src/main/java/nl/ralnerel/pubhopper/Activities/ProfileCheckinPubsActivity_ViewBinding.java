/*
 * Connects ProfileCheckinPubsActivity's back button and list fields to the views with the matching
 * ids, and clears both fields again on unbind. The single-argument constructor searches the
 * activity's decor view. findRequiredViewAsType throws if an id is absent or the view has another
 * type.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileCheckinPubsActivity_ViewBinding implements Unbinder {
    private ProfileCheckinPubsActivity target;

    public ProfileCheckinPubsActivity_ViewBinding(ProfileCheckinPubsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProfileCheckinPubsActivity_ViewBinding(ProfileCheckinPubsActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_checkin_pubs_back, "field 'mBack'", ImageView.class);
        target.mCheckins = Utils.findRequiredViewAsType(source, R.id.profile_checkin_pubs_recycler, "field 'mCheckins'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProfileCheckinPubsActivity target = this.target;
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mCheckins = null;
    }
}
