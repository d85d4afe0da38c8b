/*
 * Assigns LocationSelectActivity's four annotated view fields from a layout and sets them back to
 * null on unbind. The one-argument constructor uses the window's decor view as root, so ids are
 * looked up across the whole activity layout. A missing or wrongly typed view makes
 * findRequiredViewAsType throw, with the quoted field name in the message.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class LocationSelectActivity_ViewBinding implements Unbinder {
  private LocationSelectActivity target;

  public LocationSelectActivity_ViewBinding(LocationSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationSelectActivity_ViewBinding(LocationSelectActivity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.location_select_close, "field 'mClose'", ImageView.class);
    target.mKeyword = Utils.findRequiredViewAsType(source, R.id.location_select_keyword, "field 'mKeyword'", EditText.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.location_select_search, "field 'mSearch'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.location_select_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationSelectActivity target = this.target;
    // A second unbind throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mKeyword = null;
    target.mSearch = null;
    target.mRecycler = null;
  }
}
