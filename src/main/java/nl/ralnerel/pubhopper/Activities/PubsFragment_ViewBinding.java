/*
 * Connects a PubsFragment to the views of its layout. The constructor looks up twelve views by id
 * inside the given root view and stores each one in a field of the fragment. unbind clears those
 * same fields again. The constructor needs the layout to be inflated already, with that layout's
 * root passed as source. unbind may be called only once per binding object.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class PubsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind. It becomes null afterwards, which
   * marks this binding as spent.
   */
  private PubsFragment target;

  public PubsFragment_ViewBinding(PubsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent under source or
    // the view has another type. So the fragment never receives a null or mistyped view from here.
    target.mSubAll = Utils.findRequiredViewAsType(source, R.id.pubs_sub_all, "field 'mSubAll'", TextView.class);
    target.mSubBest = Utils.findRequiredViewAsType(source, R.id.pubs_sub_best, "field 'mSubBest'", TextView.class);
    target.mSubNear = Utils.findRequiredViewAsType(source, R.id.pubs_sub_near, "field 'mSubNear'", TextView.class);
    target.mSubFavorites = Utils.findRequiredViewAsType(source, R.id.pubs_sub_favorites, "field 'mSubFavorites'", TextView.class);
    target.mFilter = Utils.findRequiredViewAsType(source, R.id.pubs_filter, "field 'mFilter'", LinearLayout.class);
    target.mMap = Utils.findRequiredViewAsType(source, R.id.pubs_map, "field 'mMap'", LinearLayout.class);
    target.mFilterImage = Utils.findRequiredViewAsType(source, R.id.pubs_filter_img, "field 'mFilterImage'", ImageView.class);
    target.mMapImage = Utils.findRequiredViewAsType(source, R.id.pubs_map_img, "field 'mMapImage'", ImageView.class);
    target.mNearByRecycler = Utils.findRequiredViewAsType(source, R.id.pubs_near_by_recycler, "field 'mNearByRecycler'", RecyclerView.class);
    target.mNearByLayout = Utils.findRequiredViewAsType(source, R.id.pubs_near_by, "field 'mNearByLayout'", RelativeLayout.class);
    target.mSuggest = Utils.findRequiredViewAsType(source, R.id.pubs_suggest, "field 'mSuggest'", RelativeLayout.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.pubs_nestedscroll, "field 'mScroll'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    PubsFragment target = this.target;
    // A second unbind call stops here with an exception, instead of touching a fragment this
    // binding no longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no reference to any view of the layout it
    // was bound to.
    target.mSubAll = null;
    target.mSubBest = null;
    target.mSubNear = null;
    target.mSubFavorites = null;
    target.mFilter = null;
    target.mMap = null;
    target.mFilterImage = null;
    target.mMapImage = null;
    target.mNearByRecycler = null;
    target.mNearByLayout = null;
    target.mSuggest = null;
    target.mScroll = null;
  }
}
