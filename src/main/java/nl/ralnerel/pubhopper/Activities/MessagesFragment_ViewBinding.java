/*
 * Generated-style binder that assigns each @BindView field of MessagesFragment from an inflated
 * view and later clears those fields. The constructor does all lookups at once, and unbind undoes
 * them a single time.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.ralnerel.pubhopper.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  private MessagesFragment target;

  /**
   * Each findRequiredViewAsType call throws if the id is missing from source or the view has
   * another type. The quoted field name is used in that error message.
   */
  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    target.mSubInbox = Utils.findRequiredViewAsType(source, R.id.messages_sub_inbox, "field 'mSubInbox'", TextView.class);
    target.mSubNotifications = Utils.findRequiredViewAsType(source, R.id.messages_sub_notifications, "field 'mSubNotifications'", TextView.class);
    target.mSubChallenges = Utils.findRequiredViewAsType(source, R.id.messages_sub_challenges, "field 'mSubChallenges'", TextView.class);
    target.mSubArchive = Utils.findRequiredViewAsType(source, R.id.messages_sub_archive, "field 'mSubArchive'", TextView.class);
    target.mNeedAccount = Utils.findRequiredViewAsType(source, R.id.messages_need_account, "field 'mNeedAccount'", LinearLayout.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.messages_sign_up, "field 'mSignUp'", TextView.class);
    target.mTitlePubhopper = Utils.findRequiredViewAsType(source, R.id.messages_title_pubhopper, "field 'mTitlePubhopper'", TextView.class);
    target.mNoMessages = Utils.findRequiredViewAsType(source, R.id.messages_no_messages, "field 'mNoMessages'", TextView.class);
    target.mRecyclerPubhopper = Utils.findRequiredViewAsType(source, R.id.messages_recycler_pubhopper, "field 'mRecyclerPubhopper'", RecyclerView.class);
    // Uses findRequiredView without a type check, since mBottomMenu is declared as a plain View.
    target.mBottomMenu = Utils.findRequiredView(source, R.id.bottom_message, "field 'mBottomMenu'");
    target.mBottomMenuDelete = Utils.findRequiredViewAsType(source, R.id.bottom_message_delete, "field 'mBottomMenuDelete'", TextView.class);
    target.mBottomMenuArchive = Utils.findRequiredViewAsType(source, R.id.bottom_message_archive, "field 'mBottomMenuArchive'", TextView.class);
    target.mBottomMenuCancel = Utils.findRequiredViewAsType(source, R.id.bottom_message_cancel, "field 'mBottomMenuCancel'", TextView.class);
  }

  /**
   * Clears target before the fields, so a second call fails with the IllegalStateException instead
   * of clearing twice. Nulling every view reference keeps the fragment from holding on to the old
   * view tree.
   */
  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubInbox = null;
    target.mSubNotifications = null;
    target.mSubChallenges = null;
    target.mSubArchive = null;
    target.mNeedAccount = null;
    target.mSignUp = null;
    target.mTitlePubhopper = null;
    target.mNoMessages = null;
    target.mRecyclerPubhopper = null;
    target.mBottomMenu = null;
    target.mBottomMenuDelete = null;
    target.mBottomMenuArchive = null;
    target.mBottomMenuCancel = null;
  }
}
