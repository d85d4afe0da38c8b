/*
 * Connects each view field of ChallengeActivity to the view with the matching id under a root
 * view, checking that the view has the expected class. Later it clears those fields again. The
 * one-argument constructor uses the activity window's decor view as the root. unbind nulls every
 * field and the stored target, and a second call throws IllegalStateException because the target
 * is already gone.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import nl.ralnerel.pubhopper.R;

public class ChallengeActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the bindings as cleared.
   */
  private ChallengeActivity target;

  public ChallengeActivity_ViewBinding(ChallengeActivity target) {
    // The decor view is the root of the window, so every id in the activity's content layout lies
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeActivity_ViewBinding(ChallengeActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a required view is absent or has
    // another class. These lookups cover each field marked with BindView in the activity.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.challenge_header_back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.challenge_header_title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.challenge_image, "field 'mImage'", ImageView.class);
    target.mChallengeTitle = Utils.findRequiredViewAsType(source, R.id.challenge_title, "field 'mChallengeTitle'", TextView.class);
    target.mUsers = Utils.findRequiredViewAsType(source, R.id.challenge_users, "field 'mUsers'", TextView.class);
    target.mTimerDay0 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_day0, "field 'mTimerDay0'", TextView.class);
    target.mTimerDay1 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_day1, "field 'mTimerDay1'", TextView.class);
    target.mTimerDay2 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_day2, "field 'mTimerDay2'", TextView.class);
    target.mTimerHour1 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_hour1, "field 'mTimerHour1'", TextView.class);
    target.mTimerHour2 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_hour2, "field 'mTimerHour2'", TextView.class);
    target.mTimerMin1 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_min1, "field 'mTimerMin1'", TextView.class);
    target.mTimerMin2 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_min2, "field 'mTimerMin2'", TextView.class);
    target.mTimerSec1 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_sec1, "field 'mTimerSec1'", TextView.class);
    target.mTimerSec2 = Utils.findRequiredViewAsType(source, R.id.challenge_timer_sec2, "field 'mTimerSec2'", TextView.class);
    target.mWinText = Utils.findRequiredViewAsType(source, R.id.challenge_win_text, "field 'mWinText'", TextView.class);
    target.mRanking = Utils.findRequiredViewAsType(source, R.id.challenge_ranking, "field 'mRanking'", RecyclerView.class);
    target.mOwnerImage = Utils.findRequiredViewAsType(source, R.id.challenge_owner_profile, "field 'mOwnerImage'", RoundedImageView.class);
    target.mOwnerName = Utils.findRequiredViewAsType(source, R.id.challenge_owner_name, "field 'mOwnerName'", TextView.class);
    target.mJoin = Utils.findRequiredViewAsType(source, R.id.challenge_join, "field 'mJoin'", TextView.class);
    target.mInvite = Utils.findRequiredViewAsType(source, R.id.challenge_invite, "field 'mInvite'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an activity that is no
    // longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references stops the activity's fields from holding on to its views after
    // unbinding.
    target.mBack = null;
    target.mTitle = null;
    target.mImage = null;
    target.mChallengeTitle = null;
    target.mUsers = null;
    target.mTimerDay0 = null;
    target.mTimerDay1 = null;
    target.mTimerDay2 = null;
    target.mTimerHour1 = null;
    target.mTimerHour2 = null;
    target.mTimerMin1 = null;
    target.mTimerMin2 = null;
    target.mTimerSec1 = null;
    target.mTimerSec2 = null;
    target.mWinText = null;
    target.mRanking = null;
    target.mOwnerImage = null;
    target.mOwnerName = null;
    target.mJoin = null;
    target.mInvite = null;
  }
}
