/*
 * Fills the five view fields of VenueRateActivity by id from a root view and nulls them on unbind,
 * so the activity holds no views afterwards.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class VenueRateActivity_ViewBinding implements Unbinder {
  private VenueRateActivity target;

  public VenueRateActivity_ViewBinding(VenueRateActivity target) {
    // The window's decor view serves as root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public VenueRateActivity_ViewBinding(VenueRateActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or its view is not the stated class, naming the
    // field in the message.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.pub_rate_back, "field 'mBack'", ImageView.class);
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.pub_rate_header_title, "field 'mHeaderTitle'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.pub_rate_rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.pub_rate_edit, "field 'mEdit'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.pub_rate_send, "field 'mSend'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueRateActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mHeaderTitle = null;
    target.mRatingBar = null;
    target.mEdit = null;
    target.mSend = null;
  }
}
