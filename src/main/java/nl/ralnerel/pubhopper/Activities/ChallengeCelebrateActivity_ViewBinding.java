/*
 * Connects ChallengeCelebrateActivity's video view and three text views to the views in its
 * layout, and releases them again. The one-argument constructor searches the activity's window
 * decor view. Each lookup must find a view of the expected type, or it fails with a message naming
 * the field. unbind clears the fields and may be called only once.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class ChallengeCelebrateActivity_ViewBinding implements Unbinder {
  private ChallengeCelebrateActivity target;

  public ChallengeCelebrateActivity_ViewBinding(ChallengeCelebrateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeCelebrateActivity_ViewBinding(ChallengeCelebrateActivity target, View source) {
    this.target = target;

    target.mVideo = Utils.findRequiredViewAsType(source, R.id.challenge_celebrate_video, "field 'mVideo'", VideoView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.challenge_celebrate_title, "field 'mTitle'", TextView.class);
    target.mChallenge = Utils.findRequiredViewAsType(source, R.id.challenge_celebrate_challenge, "field 'mChallenge'", TextView.class);
    target.mPub = Utils.findRequiredViewAsType(source, R.id.challenge_celebrate_pub, "field 'mPub'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeCelebrateActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideo = null;
    target.mTitle = null;
    target.mChallenge = null;
    target.mPub = null;
  }
}
