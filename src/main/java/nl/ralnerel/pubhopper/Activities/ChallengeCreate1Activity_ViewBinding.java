/*
 * Connects ChallengeCreate1Activity's close icon, name field and next button to the views in its
 * layout, and clears them again on unbind. The one-argument constructor searches the activity's
 * window decor view. Each required lookup fails with a message naming the field if its view is
 * absent or of another type.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ChallengeCreate1Activity_ViewBinding implements Unbinder {
  private ChallengeCreate1Activity target;

  public ChallengeCreate1Activity_ViewBinding(ChallengeCreate1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeCreate1Activity_ViewBinding(ChallengeCreate1Activity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.challenge_create1_close, "field 'mClose'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.challenge_create1_name, "field 'mName'", EditText.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.challenge_create1_next, "field 'mNext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeCreate1Activity target = this.target;
    // Unbinding twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mName = null;
    target.mNext = null;
  }
}
