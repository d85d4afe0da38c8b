/*
 * Attaches ProfileActivity's view fields to views in its window and later detaches them. The
 * one-argument constructor uses the activity's decor view as the search root and passes it on to
 * the two-argument constructor. That constructor looks up each view by id and casts it to the
 * field's type. unbind sets the same fields to null and drops the held activity; it may run only
 * once per instance, since a second call finds no target and throws.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import nl.ralnerel.pubhopper.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbind; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The decor view is the root of the whole window, so the layout must already be set with
    // setContentView before this runs, or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // Each lookup needs a view with this id and of this type; the quoted field name only labels
    // the error raised when the lookup fails.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.profile_header_back, "field 'mBack'", ImageView.class);
    target.mSettings = Utils.findRequiredViewAsType(source, R.id.profile_header_settings, "field 'mSettings'", ImageView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mImage'", RoundedImageView.class);
    target.mCreditsLayout = Utils.findRequiredViewAsType(source, R.id.profile_credits_layout, "field 'mCreditsLayout'", RelativeLayout.class);
    target.mCredits = Utils.findRequiredViewAsType(source, R.id.profile_credits, "field 'mCredits'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.profile_nickname, "field 'mNickname'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mName'", TextView.class);
    target.mBirthdate = Utils.findRequiredViewAsType(source, R.id.profile_birthdate, "field 'mBirthdate'", TextView.class);
    target.mCheckinPubs = Utils.findRequiredViewAsType(source, R.id.profile_checkins_pubs, "field 'mCheckinPubs'", RelativeLayout.class);
    target.mCheckinCities = Utils.findRequiredViewAsType(source, R.id.profile_checkins_cities, "field 'mCheckinCities'", RelativeLayout.class);
    target.mCheckinCountries = Utils.findRequiredViewAsType(source, R.id.profile_checkins_countries, "field 'mCheckinCountries'", RelativeLayout.class);
    target.mCheckinMap = Utils.findRequiredViewAsType(source, R.id.profile_checkins_map, "field 'mCheckinMap'", RelativeLayout.class);
    target.mInterestsEdit = Utils.findRequiredViewAsType(source, R.id.profile_interests_edit, "field 'mInterestsEdit'", TextView.class);
    target.mInterests = Utils.findRequiredViewAsType(source, R.id.profile_interests, "field 'mInterests'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a later unbind on this instance throws
    // instead of nulling an already released activity again.
    this.target = null;

    // Nulling every field leaves the activity with no references to its views once unbinding is
    // done.
    target.mBack = null;
    target.mSettings = null;
    target.mImage = null;
    target.mCreditsLayout = null;
    target.mCredits = null;
    target.mNickname = null;
    target.mName = null;
    target.mBirthdate = null;
    target.mCheckinPubs = null;
    target.mCheckinCities = null;
    target.mCheckinCountries = null;
    target.mCheckinMap = null;
    target.mInterestsEdit = null;
    target.mInterests = null;
  }
}
