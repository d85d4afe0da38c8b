/*
 * Connects a Register1Activity to its layout. The constructor finds ten views by id and assigns
 * them to the activity's fields, and unbind sets those fields back to null. The one-argument
 * constructor uses the window's decor view as the root. So it must run after setContentView has
 * installed the layout.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class Register1Activity_ViewBinding implements Unbinder {
  private Register1Activity target;

  public Register1Activity_ViewBinding(Register1Activity target) {
    // The decor view contains the whole window content, so the views from the layout set by
    // setContentView are found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public Register1Activity_ViewBinding(Register1Activity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing or the view is not an
    // ImageView. Every lookup below behaves the same way for its own type.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.register1_close, "field 'mClose'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.register1_step_back, "field 'mBack'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.register1_question, "field 'mInfo'", ImageView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.register1_emailaddress, "field 'mEmail'", EditText.class);
    target.mFirstname = Utils.findRequiredViewAsType(source, R.id.register1_firstname, "field 'mFirstname'", EditText.class);
    target.mLastname = Utils.findRequiredViewAsType(source, R.id.register1_lastname, "field 'mLastname'", EditText.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.register1_nickname, "field 'mNickname'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.register1_password, "field 'mPassword'", EditText.class);
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.register1_checkbox, "field 'mTerms'", CheckBox.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.register1_button_next, "field 'mNext'", TextView.class);
  }

  @Override
  public void unbind() {
    Register1Activity target = this.target;
    // A second unbind call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity keeps no reference to any of the ten views.
    target.mClose = null;
    target.mBack = null;
    target.mInfo = null;
    target.mEmail = null;
    target.mFirstname = null;
    target.mLastname = null;
    target.mNickname = null;
    target.mPassword = null;
    target.mTerms = null;
    target.mNext = null;
  }
}
