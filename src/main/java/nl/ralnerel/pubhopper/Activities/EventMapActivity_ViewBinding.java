/*
 * Assigns EventMapActivity's close button from its layout id and clears it again on unbind. A
 * missing id or a view of the wrong type throws when binding, and a second unbind throws because
 * target is already null.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class EventMapActivity_ViewBinding implements Unbinder {
  private EventMapActivity target;

  public EventMapActivity_ViewBinding(EventMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventMapActivity_ViewBinding(EventMapActivity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.event_map_close, "field 'mClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    EventMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
  }
}
