/*
 * Connects PubActivity's view fields to the views in its layout and releases them again. The
 * constructors look up each field by resource id inside a root view and check its class, then
 * assign the result straight into the activity's fields. unbind drops the link to the activity and
 * sets each bound field back to null, and it may be called only once per instance.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class PubActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private PubActivity target;

  /**
   * Uses the activity window's decor view as the search root, so the content view must already be
   * set when this runs, or every lookup fails.
   */
  @UiThread
  public PubActivity_ViewBinding(PubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so the same field assignments work on a hierarchy other than the
   * window. Each lookup throws an IllegalStateException naming the field when the id is missing
   * from source or the view has another class.
   */
  @UiThread
  public PubActivity_ViewBinding(PubActivity target, View source) {
    this.target = target;

    // Both header icons must be ImageView and the title must be a TextView; a layout that swaps
    // these classes fails here at bind time rather than later.
    target.mFavorite = Utils.findRequiredViewAsType(source, R.id.pub_header_favorite, "field 'mFavorite'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.pub_header_back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.pub_header_title, "field 'mTitle'", TextView.class);
    target.mBestMatch = Utils.findRequiredViewAsType(source, R.id.pub_best_match, "field 'mBestMatch'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.pub_image, "field 'mImage'", ImageView.class);
    target.mCheckIn = Utils.findRequiredViewAsType(source, R.id.pub_check_in, "field 'mCheckIn'", TextView.class);
    // mNeedAccount must be castable to LinearLayout, unlike the many RelativeLayout containers
    // below, so changing its container type in the layout needs a matching field change.
    target.mNeedAccount = Utils.findRequiredViewAsType(source, R.id.pub_need_account, "field 'mNeedAccount'", LinearLayout.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.pub_sign_up, "field 'mSignUp'", TextView.class);
    // The RecyclerView fields get only the view here; no adapter or layout manager is set by this
    // binding.
    target.mGallery = Utils.findRequiredViewAsType(source, R.id.pub_gallery, "field 'mGallery'", RecyclerView.class);
    target.mCheckinTotal = Utils.findRequiredViewAsType(source, R.id.pub_check_in_total, "field 'mCheckinTotal'", TextView.class);
    target.mCheckinYou = Utils.findRequiredViewAsType(source, R.id.pub_check_in_you, "field 'mCheckinYou'", TextView.class);
    target.mHighlights = Utils.findRequiredViewAsType(source, R.id.pub_highlights, "field 'mHighlights'", RecyclerView.class);
    target.mMenus = Utils.findRequiredViewAsType(source, R.id.pub_menus, "field 'mMenus'", RecyclerView.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.pub_feedback, "field 'mFeedback'", RelativeLayout.class);
    target.mPubInfo = Utils.findRequiredViewAsType(source, R.id.pub_info_layout, "field 'mPubInfo'", RelativeLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.pub_share, "field 'mShare'", RelativeLayout.class);
    // Events, specials and challenges each bind a RelativeLayout container plus a RecyclerView,
    // and events also bind a view-all text.
    target.mEventLayout = Utils.findRequiredViewAsType(source, R.id.pub_event_layout, "field 'mEventLayout'", RelativeLayout.class);
    target.mEvents = Utils.findRequiredViewAsType(source, R.id.pub_event_recycler, "field 'mEvents'", RecyclerView.class);
    target.mEventsAll = Utils.findRequiredViewAsType(source, R.id.pub_event_view_all, "field 'mEventsAll'", TextView.class);
    target.mSpecialsLayout = Utils.findRequiredViewAsType(source, R.id.pub_specials_layout, "field 'mSpecialsLayout'", RelativeLayout.class);
    target.mSpecials = Utils.findRequiredViewAsType(source, R.id.pub_specials_recycler, "field 'mSpecials'", RecyclerView.class);
    target.mChallengeLayout = Utils.findRequiredViewAsType(source, R.id.pub_challenge_layout, "field 'mChallengeLayout'", RelativeLayout.class);
    target.mChallenges = Utils.findRequiredViewAsType(source, R.id.pub_challenge_recycler, "field 'mChallenges'", RecyclerView.class);
    // A score text, a RatingBar and a count text, followed by mRate as a separate container.
    target.mRatingScore = Utils.findRequiredViewAsType(source, R.id.pub_rating_score, "field 'mRatingScore'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.pub_rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingCount = Utils.findRequiredViewAsType(source, R.id.pub_rating_count, "field 'mRatingCount'", TextView.class);
    target.mRate = Utils.findRequiredViewAsType(source, R.id.pub_rate, "field 'mRate'", RelativeLayout.class);
    // Address texts, then the route, mail, call and connect containers, all RelativeLayout.
    target.mAddressTitle = Utils.findRequiredViewAsType(source, R.id.pub_address_name, "field 'mAddressTitle'", TextView.class);
    target.mAddressStreet = Utils.findRequiredViewAsType(source, R.id.pub_address_street, "field 'mAddressStreet'", TextView.class);
    target.mAddressCity = Utils.findRequiredViewAsType(source, R.id.pub_address_city, "field 'mAddressCity'", TextView.class);
    target.mRoute = Utils.findRequiredViewAsType(source, R.id.pub_route, "field 'mRoute'", RelativeLayout.class);
    target.mMail = Utils.findRequiredViewAsType(source, R.id.pub_mail, "field 'mMail'", RelativeLayout.class);
    target.mCall = Utils.findRequiredViewAsType(source, R.id.pub_call, "field 'mCall'", RelativeLayout.class);
    target.mConnect = Utils.findRequiredViewAsType(source, R.id.pub_connect, "field 'mConnect'", RelativeLayout.class);
  }

  /**
   * Marked CallSuper, so any subclass that overrides unbind must call this version to clear these
   * fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local before clearing the field lets the nulling below still reach the
    // activity.
    PubActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field removes the activity's references to its views, so any later use of these
    // fields meets null.
    target.mFavorite = null;
    target.mBack = null;
    target.mTitle = null;
    target.mBestMatch = null;
    target.mImage = null;
    target.mCheckIn = null;
    target.mNeedAccount = null;
    target.mSignUp = null;
    target.mGallery = null;
    target.mCheckinTotal = null;
    target.mCheckinYou = null;
    target.mHighlights = null;
    target.mMenus = null;
    target.mFeedback = null;
    target.mPubInfo = null;
    target.mShare = null;
    target.mEventLayout = null;
    target.mEvents = null;
    target.mEventsAll = null;
    target.mSpecialsLayout = null;
    target.mSpecials = null;
    target.mChallengeLayout = null;
    target.mChallenges = null;
    target.mRatingScore = null;
    target.mRatingBar = null;
    target.mRatingCount = null;
    target.mRate = null;
    target.mAddressTitle = null;
    target.mAddressStreet = null;
    target.mAddressCity = null;
    target.mRoute = null;
    target.mMail = null;
    target.mCall = null;
    target.mConnect = null;
  }
}
