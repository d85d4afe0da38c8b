/*
 * Connects ChallengeCreate2Activity's close icon, template recycler, and back and next buttons to
 * the views in its layout, and clears them on unbind. The one-argument constructor searches the
 * window decor view. Each lookup must find a view of the stated type, or it fails with a message
 * naming the field. unbind drops the target first, so a repeated call throws instead of clearing
 * twice.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ChallengeCreate2Activity_ViewBinding implements Unbinder {
  private ChallengeCreate2Activity target;

  public ChallengeCreate2Activity_ViewBinding(ChallengeCreate2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeCreate2Activity_ViewBinding(ChallengeCreate2Activity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.challenge_create2_close, "field 'mClose'", ImageView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.challenge_create2_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.challenge_create2_back, "field 'mBack'", TextView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.challenge_create2_next, "field 'mNext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeCreate2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mRecycler = null;
    target.mBack = null;
    target.mNext = null;
  }
}
