/*
 * Fills RegisterActivity's five view fields by finding each view by its id under a source view and
 * casting it to the field's type, and clears them again on unbind. The one-argument constructor
 * uses the activity's window decor view as the source. A missing or wrongly typed view makes the
 * lookup fail with a message naming the field.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        target.mClose = Utils.findRequiredViewAsType(source, R.id.register_close, "field 'mClose'", ImageView.class);
        target.mFacebook = Utils.findRequiredViewAsType(source, R.id.register_facebook, "field 'mFacebook'", RelativeLayout.class);
        target.mSignUp = Utils.findRequiredViewAsType(source, R.id.register_sign_up, "field 'mSignUp'", RelativeLayout.class);
        target.mLogin = Utils.findRequiredViewAsType(source, R.id.register_login_in, "field 'mLogin'", TextView.class);
        target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.register_privacy, "field 'mPrivacy'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // unbind works only once; a second call throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mFacebook = null;
        target.mSignUp = null;
        target.mLogin = null;
        target.mPrivacy = null;
    }
}
