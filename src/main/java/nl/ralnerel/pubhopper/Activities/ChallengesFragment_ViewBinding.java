/*
 * Connects eight views of the ChallengesFragment layout to the fragment's fields and releases them
 * again. ButterKnife.bind(this, view) in onCreateView reaches this constructor with the inflated
 * layout as source. The lookups must finish before any fragment code touches these fields, and
 * unbind sets all eight back to null.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ChallengesFragment_ViewBinding implements Unbinder {
  private ChallengesFragment target;

  @UiThread
  public ChallengesFragment_ViewBinding(ChallengesFragment target, View source) {
    this.target = target;

    // A missing id, or a view of a different class, makes the lookup throw with the quoted field
    // name in the message.
    target.mSubAll = Utils.findRequiredViewAsType(source, R.id.challenges_sub_all, "field 'mSubAll'", TextView.class);
    target.mSubWon = Utils.findRequiredViewAsType(source, R.id.challenges_sub_won, "field 'mSubWon'", TextView.class);
    target.mSubExpired = Utils.findRequiredViewAsType(source, R.id.challenges_sub_expired, "field 'mSubExpired'", TextView.class);
    target.mStart = Utils.findRequiredViewAsType(source, R.id.challenges_start, "field 'mStart'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.challenges_sub_title, "field 'mSubTitle'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.challenges_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mNeedAccount = Utils.findRequiredViewAsType(source, R.id.challenges_need_account, "field 'mNeedAccount'", LinearLayout.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.challenges_sign_up, "field 'mSignUp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengesFragment target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any fragment code that reads these fields gets null.
    target.mSubAll = null;
    target.mSubWon = null;
    target.mSubExpired = null;
    target.mStart = null;
    target.mSubTitle = null;
    target.mRecycler = null;
    target.mNeedAccount = null;
    target.mSignUp = null;
  }
}
