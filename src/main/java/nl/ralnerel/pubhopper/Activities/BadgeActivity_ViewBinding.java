/*
 * Fills BadgeActivity's @BindView fields by looking up each view id inside the activity's decor
 * view, and clears those fields again on unbind. Every lookup is required, so a missing view or a
 * view of the wrong class throws while the binding is being built.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import nl.ralnerel.pubhopper.R;

public class BadgeActivity_ViewBinding implements Unbinder {
  private BadgeActivity target;

  public BadgeActivity_ViewBinding(BadgeActivity target) {
    // The decor view is the root of the whole window, so the ids bound below must exist in the
    // layout that was set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public BadgeActivity_ViewBinding(BadgeActivity target, View source) {
    this.target = target;

    // The quoted field name appears only in the exception message that is thrown when the id is
    // missing or has a different view class.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.badge_close, "field 'mClose'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.badge_title, "field 'mTitle'", TextView.class);
    target.mCredits = Utils.findRequiredViewAsType(source, R.id.badge_credits, "field 'mCredits'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.badge_description, "field 'mDescription'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.badge_image, "field 'mImage'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    BadgeActivity target = this.target;
    // Unbinding is allowed once; a second call throws because the target reference was cleared the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mTitle = null;
    target.mCredits = null;
    target.mDescription = null;
    target.mImage = null;
  }
}
