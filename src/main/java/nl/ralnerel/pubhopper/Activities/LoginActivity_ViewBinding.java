/*
 * Connects LoginActivity's eight view fields to the views in its layout by id, and clears them
 * again. Construction looks up each id under the given root and assigns it with a type check;
 * unbind nulls the same fields and may run only once.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before
    // binding, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing or the view is not of the
    // expected type.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.login_close, "field 'mClose'", ImageView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPassword'", EditText.class);
    target.mFacebook = Utils.findRequiredViewAsType(source, R.id.login_facebook, "field 'mFacebook'", RelativeLayout.class);
    target.mSignIn = Utils.findRequiredViewAsType(source, R.id.login_sign_in, "field 'mSignIn'", RelativeLayout.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.login_sign_up, "field 'mSignUp'", TextView.class);
    target.mForgot = Utils.findRequiredViewAsType(source, R.id.login_forgot, "field 'mForgot'", TextView.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.login_privacy, "field 'mPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mFacebook = null;
    target.mSignIn = null;
    target.mSignUp = null;
    target.mForgot = null;
    target.mPrivacy = null;
  }
}
