/*
 * Fills SpecialActivity's five view fields (back button, title, image, date, description) by
 * looking each up by id under a source view with the expected type, and clears them on unbind.
 * With only the activity given, the window decor view is the source. A missing or wrongly typed
 * view fails the lookup with a message naming the field.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class SpecialActivity_ViewBinding implements Unbinder {
    private SpecialActivity target;

    @UiThread
    public SpecialActivity_ViewBinding(SpecialActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SpecialActivity_ViewBinding(SpecialActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.special_header_back, "field 'mBack'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.special_header_title, "field 'mTitle'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.special_image, "field 'mImage'", ImageView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.special_date, "field 'mDate'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.special_description, "field 'mDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        SpecialActivity target = this.target;
        // A second unbind throws, since target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mTitle = null;
        target.mImage = null;
        target.mDate = null;
        target.mDescription = null;
    }
}
