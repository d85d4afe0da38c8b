/*
 * Fills PubMapActivity's single view field, mClose, from the window's decor view or a given root,
 * and clears it again on unbind.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class PubMapActivity_ViewBinding implements Unbinder {
  private PubMapActivity target;

  @UiThread
  public PubMapActivity_ViewBinding(PubMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubMapActivity_ViewBinding(PubMapActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or the view is not an ImageView.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.pub_map_close, "field 'mClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubMapActivity target = this.target;
    // A second unbind fails because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
  }
}
