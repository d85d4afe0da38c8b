/*
 * Fills the seven view fields of a Register2Activity from its layout and clears them again in
 * unbind. The short constructor takes the window's decor view as its root, so the content view
 * must be set first. Each lookup throws if its id is missing or the view has another type, so a
 * binding that succeeds leaves no field null.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class Register2Activity_ViewBinding implements Unbinder {
  private Register2Activity target;

  public Register2Activity_ViewBinding(Register2Activity target) {
    // Delegates to the two-argument constructor with the window's decor view, which holds every
    // view of the layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public Register2Activity_ViewBinding(Register2Activity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.register2_close, "field 'mClose'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.register2_step_back, "field 'mBack'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.register2_question, "field 'mInfo'", ImageView.class);
    target.mInfo2 = Utils.findRequiredViewAsType(source, R.id.register2_question2, "field 'mInfo2'", ImageView.class);
    target.mDrink = Utils.findRequiredViewAsType(source, R.id.register2_drink, "field 'mDrink'", TextView.class);
    target.mInterest = Utils.findRequiredViewAsType(source, R.id.register2_interest, "field 'mInterest'", RecyclerView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.register2_button_next, "field 'mNext'", TextView.class);
  }

  @Override
  public void unbind() {
    Register2Activity target = this.target;
    // A second unbind throws here instead of clearing an activity this binding has already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first marks this binding as used, even before the fields are cleared.
    this.target = null;

    target.mClose = null;
    target.mBack = null;
    target.mInfo = null;
    target.mInfo2 = null;
    target.mDrink = null;
    target.mInterest = null;
    target.mNext = null;
  }
}
