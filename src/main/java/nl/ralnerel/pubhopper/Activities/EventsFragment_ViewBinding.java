/*
 * Connects EventsFragment's annotated view fields to views in an inflated layout and later
 * disconnects them. The constructor fills every field from the source view, and unbind sets them
 * back to null so the fragment no longer holds those views.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  /**
   * The fields are package-private in EventsFragment, so this class can assign them directly.
   */
  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.mSubAll = Utils.findRequiredViewAsType(source, R.id.events_sub_all, "field 'mSubAll'", TextView.class);
    target.mSubCafe = Utils.findRequiredViewAsType(source, R.id.events_sub_cafe, "field 'mSubCafe'", TextView.class);
    target.mSubFestival = Utils.findRequiredViewAsType(source, R.id.events_sub_festival, "field 'mSubFestival'", TextView.class);
    target.mSubOthers = Utils.findRequiredViewAsType(source, R.id.events_sub_others, "field 'mSubOthers'", TextView.class);
    target.mFilter = Utils.findRequiredViewAsType(source, R.id.events_filter, "field 'mFilter'", LinearLayout.class);
    target.mMap = Utils.findRequiredViewAsType(source, R.id.events_map, "field 'mMap'", LinearLayout.class);
    target.mFilterImage = Utils.findRequiredViewAsType(source, R.id.events_filter_img, "field 'mFilterImage'", ImageView.class);
    target.mMapImage = Utils.findRequiredViewAsType(source, R.id.events_map_img, "field 'mMapImage'", ImageView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.events_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    // Dropping the target before clearing the fields makes a second unbind fail with an exception
    // instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubAll = null;
    target.mSubCafe = null;
    target.mSubFestival = null;
    target.mSubOthers = null;
    target.mFilter = null;
    target.mMap = null;
    target.mFilterImage = null;
    target.mMapImage = null;
    target.mRecycler = null;
  }
}
