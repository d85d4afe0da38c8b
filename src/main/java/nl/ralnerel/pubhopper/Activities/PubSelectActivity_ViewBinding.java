/*
 * Binds PubSelectActivity's close icon, keyword field, search text and list to their layout views,
 * and releases them on unbind.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class PubSelectActivity_ViewBinding implements Unbinder {
  private PubSelectActivity target;

  @UiThread
  public PubSelectActivity_ViewBinding(PubSelectActivity target) {
    // The decor view is only a useful root once the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubSelectActivity_ViewBinding(PubSelectActivity target, View source) {
    this.target = target;

    // Each lookup checks the view's class, so the keyword view must be an EditText and the list a
    // RecyclerView, or binding throws naming the field.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.pub_select_close, "field 'mClose'", ImageView.class);
    target.mKeyword = Utils.findRequiredViewAsType(source, R.id.pub_select_keyword, "field 'mKeyword'", EditText.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.pub_select_search, "field 'mSearch'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.pub_select_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubSelectActivity target = this.target;
    // Target is cleared before the fields, so repeated unbind calls fail instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mKeyword = null;
    target.mSearch = null;
    target.mRecycler = null;
  }
}
