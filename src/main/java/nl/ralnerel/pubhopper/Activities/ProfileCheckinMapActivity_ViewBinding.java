/*
 * Attaches the map screen's back arrow to its view under the window's decor view or a given root,
 * and unbind nulls it again once per instance.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileCheckinMapActivity_ViewBinding implements Unbinder {
  private ProfileCheckinMapActivity target;

  @UiThread
  public ProfileCheckinMapActivity_ViewBinding(ProfileCheckinMapActivity target) {
    // The decor view holds the layout from setContentView, which must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileCheckinMapActivity_ViewBinding(ProfileCheckinMapActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view with this id makes the lookup raise an error naming the
    // field.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_checkin_map_back, "field 'mBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileCheckinMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared first, a second unbind throws.
    this.target = null;

    target.mBack = null;
  }
}
