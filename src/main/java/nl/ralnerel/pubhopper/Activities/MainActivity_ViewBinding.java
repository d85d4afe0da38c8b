/*
 * Connects MainActivity's six toolbar fields to views found by id under a source view, and clears
 * them again on unbind. The one-argument constructor searches the activity's whole window decor
 * view. Utils.findRequiredViewAsType throws when an id is missing or its view has another type,
 * naming the field in the message.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import nl.ralnerel.pubhopper.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'mSearch'", EditText.class);
    target.mSearchClear = Utils.findRequiredViewAsType(source, R.id.toolbar_search_clear, "field 'mSearchClear'", ImageView.class);
    target.mCreditsLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_credits_layout, "field 'mCreditsLayout'", RelativeLayout.class);
    target.mCredits = Utils.findRequiredViewAsType(source, R.id.toolbar_credits, "field 'mCredits'", TextView.class);
    target.mProfile = Utils.findRequiredViewAsType(source, R.id.toolbar_profile, "field 'mProfile'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be collected even while the activity object is still
    // held.
    target.mTitle = null;
    target.mSearch = null;
    target.mSearchClear = null;
    target.mCreditsLayout = null;
    target.mCredits = null;
    target.mProfile = null;
  }
}
