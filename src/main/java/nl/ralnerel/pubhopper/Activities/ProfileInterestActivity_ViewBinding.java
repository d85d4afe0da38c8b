/*
 * Connects ProfileInterestActivity's back button and interests list fields to the views with the
 * matching ids, and sets both fields back to null on unbind. The single-argument constructor
 * searches the activity's decor view. findRequiredViewAsType throws when an id is absent or has
 * the wrong view type.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileInterestActivity_ViewBinding implements Unbinder {
    private ProfileInterestActivity target;

    public ProfileInterestActivity_ViewBinding(ProfileInterestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProfileInterestActivity_ViewBinding(ProfileInterestActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_interests_back, "field 'mBack'", ImageView.class);
        target.mInterests = Utils.findRequiredViewAsType(source, R.id.profile_interests_recycler, "field 'mInterests'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProfileInterestActivity target = this.target;
        // A second unbind throws, because the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mInterests = null;
    }
}
