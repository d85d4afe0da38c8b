/*
 * Assigns EventActivity's view fields by finding each id under a root view, and sets them back to
 * null on unbind. By ButterKnife's naming convention, ButterKnife.bind(activity) creates this
 * class for EventActivity. The one-argument constructor uses the window's decor view as the root.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class EventActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; setting it to null there is what detects a second unbind.
   */
  private EventActivity target;

  public EventActivity_ViewBinding(EventActivity target) {
    // The decor view covers the whole window, so this only works after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  public EventActivity_ViewBinding(EventActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into the error message.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.event_header_back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.event_header_title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'mImage'", ImageView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'mDate'", TextView.class);
    target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'mTime'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.event_price, "field 'mPrice'", TextView.class);
    target.mAgenda = Utils.findRequiredViewAsType(source, R.id.event_agenda, "field 'mAgenda'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.event_share, "field 'mShare'", LinearLayout.class);
    target.mDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.event_description_title, "field 'mDescriptionTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'mDescription'", TextView.class);
    target.mTickets = Utils.findRequiredViewAsType(source, R.id.event_tickets, "field 'mTickets'", TextView.class);
  }

  @Override
  public void unbind() {
    EventActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mImage = null;
    target.mDate = null;
    target.mEventTitle = null;
    target.mTime = null;
    target.mPrice = null;
    target.mAgenda = null;
    target.mShare = null;
    target.mDescriptionTitle = null;
    target.mDescription = null;
    target.mTickets = null;
  }
}
