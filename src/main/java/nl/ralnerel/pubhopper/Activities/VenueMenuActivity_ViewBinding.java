/*
 * Copies the four views of VenueMenuActivity, found by id under a root view, into the activity's
 * fields, and nulls them again on unbind.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.Helpers.FullHeightListView;
import nl.ralnerel.pubhopper.R;

public class VenueMenuActivity_ViewBinding implements Unbinder {
  private VenueMenuActivity target;

  public VenueMenuActivity_ViewBinding(VenueMenuActivity target) {
    // Without an explicit root, the window's decor view is searched, which holds the content set
    // by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public VenueMenuActivity_ViewBinding(VenueMenuActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // and the quoted field name appears in that message.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.pub_menu_back, "field 'mBack'", ImageView.class);
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.pub_menu_header_title, "field 'mHeaderTitle'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.pub_menu_title, "field 'mTitle'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.pub_menu_listview, "field 'mListview'", FullHeightListView.class);
  }

  @Override
  public void unbind() {
    VenueMenuActivity target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mHeaderTitle = null;
    target.mTitle = null;
    target.mListview = null;
  }
}
