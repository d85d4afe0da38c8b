/*
 * Looks up by id the nine views that ChallengeCreate3Activity uses, assigns them to its fields,
 * and sets them back to null on unbind.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ChallengeCreate3Activity_ViewBinding implements Unbinder {
  private ChallengeCreate3Activity target;

  public ChallengeCreate3Activity_ViewBinding(ChallengeCreate3Activity target) {
    // The single-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeCreate3Activity_ViewBinding(ChallengeCreate3Activity target, View source) {
    this.target = target;

    // Each lookup requires the id to be present with the stated view type. The quoted field name
    // is used to identify the field if the lookup fails.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.challenge_create3_close, "field 'mClose'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.challenge_create3_back, "field 'mBack'", TextView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.challenge_create3_next, "field 'mNext'", TextView.class);
    target.mQuestion = Utils.findRequiredViewAsType(source, R.id.challenge_create3_question, "field 'mQuestion'", ImageView.class);
    target.mPub = Utils.findRequiredViewAsType(source, R.id.challenge_create3_pub, "field 'mPub'", EditText.class);
    target.mVisits = Utils.findRequiredViewAsType(source, R.id.challenge_create3_visits, "field 'mVisits'", EditText.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.challenge_create3_location, "field 'mLocation'", EditText.class);
    target.mEndDate = Utils.findRequiredViewAsType(source, R.id.challenge_create3_enddate, "field 'mEndDate'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.challenge_create3_price, "field 'mPrice'", EditText.class);
  }

  @Override
  public void unbind() {
    ChallengeCreate3Activity target = this.target;
    // Because target is nulled just below, a second unbind on the same binding throws instead of
    // clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mBack = null;
    target.mNext = null;
    target.mQuestion = null;
    target.mPub = null;
    target.mVisits = null;
    target.mLocation = null;
    target.mEndDate = null;
    target.mPrice = null;
  }
}
