/*
 * Attaches the countries screen's back button and recycler to their views under the window's decor
 * view or a given root. unbind nulls both fields again and throws if called a second time on the
 * same instance.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileCheckinCountriesActivity_ViewBinding implements Unbinder {
  private ProfileCheckinCountriesActivity target;

  @UiThread
  public ProfileCheckinCountriesActivity_ViewBinding(ProfileCheckinCountriesActivity target) {
    // The decor view contains whatever setContentView installed, so the layout must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileCheckinCountriesActivity_ViewBinding(ProfileCheckinCountriesActivity target,
      View source) {
    this.target = target;

    // Needs a view with this id and of this type; the quoted field name only appears in the error
    // raised when the lookup fails.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_checkin_countries_back, "field 'mBack'", ImageView.class);
    target.mCheckins = Utils.findRequiredViewAsType(source, R.id.profile_checkin_countries_recycler, "field 'mCheckins'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileCheckinCountriesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated unbind throws.
    this.target = null;

    target.mBack = null;
    target.mCheckins = null;
  }
}
