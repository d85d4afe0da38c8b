/*
 * Connects each view field of ProfileAccountActivity to its view in the layout and clears those
 * references again. The one-argument constructor searches the activity's decor view; the
 * two-argument one searches any given root view. unbind nulls every field and may run only once.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileAccountActivity_ViewBinding implements Unbinder {

    private ProfileAccountActivity target;

    public ProfileAccountActivity_ViewBinding(ProfileAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with an exception naming the field if the id is missing or the view has
     * the wrong type, so a layout change surfaces here rather than as a later null.
     */
    public ProfileAccountActivity_ViewBinding(ProfileAccountActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_account_back, "field 'mBack'", ImageView.class);

        target.mFirstname = Utils.findRequiredViewAsType(source, R.id.profile_acount_firstname, "field 'mFirstname'", EditText.class);

        target.mLastname = Utils.findRequiredViewAsType(source, R.id.profile_acount_lastname, "field 'mLastname'", EditText.class);

        target.mNickname = Utils.findRequiredViewAsType(source, R.id.profile_acount_nickname, "field 'mNickname'", EditText.class);

        target.mBirthDate = Utils.findRequiredViewAsType(source, R.id.profile_acount_birthdate, "field 'mBirthDate'", EditText.class);

        target.mGender = Utils.findRequiredViewAsType(source, R.id.profile_acount_gender, "field 'mGender'", EditText.class);

        target.mSave = Utils.findRequiredViewAsType(source, R.id.profile_acount_save, "field 'mSave'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileAccountActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;

        target.mFirstname = null;

        target.mLastname = null;

        target.mNickname = null;

        target.mBirthDate = null;

        target.mGender = null;

        target.mSave = null;

    }
}
