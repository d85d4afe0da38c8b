/*
 * Connects seven views of ChallengeCreate4Activity's layout to that activity's fields and releases
 * them again. The one-argument constructor uses the window's decor view as the search root and
 * passes it to the two-argument constructor, which looks up and casts each id. unbind later sets
 * the same seven fields back to null.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import nl.ralnerel.pubhopper.R;

public class ChallengeCreate4Activity_ViewBinding implements Unbinder {
  private ChallengeCreate4Activity target;

  @UiThread
  public ChallengeCreate4Activity_ViewBinding(ChallengeCreate4Activity target) {
    // The decor view is the window's top view, so every id in the activity's content can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeCreate4Activity_ViewBinding(ChallengeCreate4Activity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class,
    // and the quoted field name appears in the message.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.challenge_create4_close, "field 'mClose'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.challenge_create4_back, "field 'mBack'", TextView.class);
    target.mCreate = Utils.findRequiredViewAsType(source, R.id.challenge_create4_create, "field 'mCreate'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.challenge_create4_title, "field 'mTitle'", TextView.class);
    target.mOwner = Utils.findRequiredViewAsType(source, R.id.challenge_create4_owner, "field 'mOwner'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.challenge_create4_description, "field 'mDescription'", TextView.class);
    target.mProfile = Utils.findRequiredViewAsType(source, R.id.challenge_create4_profile, "field 'mProfile'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeCreate4Activity target = this.target;
    // Because target is cleared first, a second call to unbind throws here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mBack = null;
    target.mCreate = null;
    target.mTitle = null;
    target.mOwner = null;
    target.mDescription = null;
    target.mProfile = null;
  }
}
