/*
 * Fills each annotated view field of MessageActivity by finding its id in a root view. The
 * one-argument constructor uses the activity window's decor view as that root. unbind sets all the
 * same fields back to null.
 */
package nl.ralnerel.pubhopper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import nl.ralnerel.pubhopper.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * The content view must already be set, since the lookup starts from the window's decor view.
   */
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view is not of the given
    // class; the quoted field name appears in that error.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.message_header_back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.message_header_title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'mImage'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'mTime'", TextView.class);
    target.mMessageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'mMessageTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.message_rounded_image, "field 'mIcon'", RoundedImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.message_description, "field 'mDescription'", TextView.class);
    target.mLinkText = Utils.findRequiredViewAsType(source, R.id.message_link_text, "field 'mLinkText'", TextView.class);
    target.mLink = Utils.findRequiredViewAsType(source, R.id.message_link, "field 'mLink'", LinearLayout.class);
    target.mReplyTitle = Utils.findRequiredViewAsType(source, R.id.message_reply_title, "field 'mReplyTitle'", TextView.class);
    target.mReplyCard = Utils.findRequiredViewAsType(source, R.id.message_reply_card, "field 'mReplyCard'", CardView.class);
    target.mReply1 = Utils.findRequiredViewAsType(source, R.id.message_reply_1, "field 'mReply1'", TextView.class);
    target.mReply2 = Utils.findRequiredViewAsType(source, R.id.message_reply_2, "field 'mReply2'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view reference the constructor set, so the activity no longer holds its views
    // through these fields.
    target.mBack = null;
    target.mTitle = null;
    target.mImage = null;
    target.mTime = null;
    target.mMessageTitle = null;
    target.mIcon = null;
    target.mDescription = null;
    target.mLinkText = null;
    target.mLink = null;
    target.mReplyTitle = null;
    target.mReplyCard = null;
    target.mReply1 = null;
    target.mReply2 = null;
  }
}
