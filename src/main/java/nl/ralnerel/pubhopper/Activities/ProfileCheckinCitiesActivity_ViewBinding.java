/*
 * Attaches the cities screen's back button and list to their views, using the window's decor view
 * as root unless another root view is given. unbind nulls both fields and may run only once per
 * instance.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ProfileCheckinCitiesActivity_ViewBinding implements Unbinder {
  private ProfileCheckinCitiesActivity target;

  @UiThread
  public ProfileCheckinCitiesActivity_ViewBinding(ProfileCheckinCitiesActivity target) {
    // The decor view holds everything set by setContentView, so the layout must already be in
    // place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileCheckinCitiesActivity_ViewBinding(ProfileCheckinCitiesActivity target,
      View source) {
    this.target = target;

    // The lookup needs a view with this id and type; the quoted name only labels the error raised
    // when none is found.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_checkin_cities_back, "field 'mBack'", ImageView.class);
    target.mCheckins = Utils.findRequiredViewAsType(source, R.id.profile_checkin_cities_recycler, "field 'mCheckins'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileCheckinCitiesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of repeating the work.
    this.target = null;

    target.mBack = null;
    target.mCheckins = null;
  }
}
