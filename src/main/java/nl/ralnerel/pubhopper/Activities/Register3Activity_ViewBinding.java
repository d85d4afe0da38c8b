/*
 * Fills the five view fields of a Register3Activity from its layout and nulls them in unbind. The
 * one-argument constructor uses the window's decor view as root, so setContentView must have run
 * first. Each lookup fails with an exception naming the field when its view is missing or of
 * another type.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class Register3Activity_ViewBinding implements Unbinder {
  private Register3Activity target;

  public Register3Activity_ViewBinding(Register3Activity target) {
    // Uses the decor view, which contains the whole window, as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public Register3Activity_ViewBinding(Register3Activity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.register3_close, "field 'mClose'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.register3_step_back, "field 'mBack'", TextView.class);
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.register3_terms, "field 'mTerms'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.register3_switch, "field 'mSwitch'", SwitchCompat.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.register3_button_next, "field 'mNext'", TextView.class);
  }

  @Override
  public void unbind() {
    Register3Activity target = this.target;
    // Calling unbind twice ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mBack = null;
    target.mTerms = null;
    target.mSwitch = null;
    target.mNext = null;
  }
}
