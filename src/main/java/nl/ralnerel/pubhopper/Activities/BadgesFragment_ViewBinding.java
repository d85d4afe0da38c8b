/*
 * Fills BadgesFragment's @BindView fields from the fragment's inflated layout, which onCreateView
 * passes to ButterKnife.bind, and clears them on unbind. The only constructor takes that source
 * view, because a fragment has no window of its own to search.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class BadgesFragment_ViewBinding implements Unbinder {
  private BadgesFragment target;

  public BadgesFragment_ViewBinding(BadgesFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of a different class throws while the
    // binding is built.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.badges_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mNeedAccount = Utils.findRequiredViewAsType(source, R.id.badges_need_account, "field 'mNeedAccount'", LinearLayout.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.badges_sign_up, "field 'mSignUp'", TextView.class);
  }

  @Override
  public void unbind() {
    BadgesFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mNeedAccount = null;
    target.mSignUp = null;
  }
}
