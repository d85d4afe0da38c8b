/*
 * Fills VenueInfoActivity's four view fields by finding each view by id under a source view with
 * the required type, and clears them on unbind. The one-argument constructor uses the activity's
 * window decor view as the source. A missing or wrongly typed view fails the lookup with a message
 * naming the field.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class VenueInfoActivity_ViewBinding implements Unbinder {
    private VenueInfoActivity target;

    @UiThread
    public VenueInfoActivity_ViewBinding(VenueInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VenueInfoActivity_ViewBinding(VenueInfoActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.pub_info_back, "field 'mBack'", ImageView.class);
        target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.pub_info_header_title, "field 'mHeaderTitle'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.pub_info_title, "field 'mTitle'", TextView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.pub_info_text, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
        VenueInfoActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mHeaderTitle = null;
        target.mTitle = null;
        target.mText = null;
    }
}
