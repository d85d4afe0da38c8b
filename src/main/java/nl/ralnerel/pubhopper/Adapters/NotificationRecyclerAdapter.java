/*
 * Binds Notification objects to grid_notification cards and routes taps back through the owning
 * MessagesFragment. onBindViewHolder fills in the title, the short description and a
 * Picasso-loaded image, picks a colour and an icon by notification type, and greys out unread
 * entries whose status id is 0. The menu icon calls the fragment's openMenu with the notification
 * id. A card tap first marks an unread notification through the fragment. It then stores the
 * notification as JSON under "mNotification" in default shared preferences and starts
 * MessageActivity from the fragment.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.MessageActivity;
import nl.ralnerel.pubhopper.Activities.MessagesFragment;
import nl.ralnerel.pubhopper.Model.Notification;
import nl.ralnerel.pubhopper.R;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.MyView> {

    private List<Notification> list;
    private Context mContext;
    /**
     * Owning fragment; taps call back into it for the menu, the status update and the start of
     * MessageActivity.
     */
    MessagesFragment mFragment;

    public NotificationRecyclerAdapter(Context context, MessagesFragment mFragment, List<Notification> list) {
        this.list = list;
        this.mContext = context;
        this.mFragment = mFragment;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_notification, null);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyView holder, final int position) {

        final Notification notification = list.get(position);

        // The title and description are set only when non-empty; otherwise the views keep whatever
        // text they already had.
        if (notification.getTitle() != null && notification.getTitle().length() > 0) {
            holder.notificationTitle.setText(notification.getTitle());
        }

        if (notification.getShortDescription() != null && notification.getShortDescription().length() > 0) {
            holder.notificationText.setText(notification.getShortDescription());
        }

        if (notification.getIcon() != null) {
            Picasso.get().
                    load(notification.getIcon()).
                    into(holder.notificationImage);
        }

        if (notification.getType() != null) {
            // Only the pub and challenge types change the colour strip and the badge; any other
            // value leaves them as they were.
            switch (notification.getType()) {
                case "pub":
                    holder.notificationColor.setBackgroundResource(R.color.colorOrange);
                    holder.notificationIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notibel));
                    holder.notificationIcon.setBackground(mContext.getResources().getDrawable(R.drawable.noti_orange));
                    break;
                case "challenge":
                    holder.notificationColor.setBackgroundResource(R.color.colorYellow);
                    holder.notificationIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pbcup));
                    holder.notificationIcon.setBackground(mContext.getResources().getDrawable(R.drawable.noti_yellow));
                    break;
            }
        }

        holder.notificationMenu.setOnClickListener((view) ->
                mFragment.openMenu(notification.getId()));

        // Status id 0 marks an unread item and gets a grey background. Any other status, or a null
        // status, clears the background.
        if (notification.getStatus() != null && notification.getStatus().getId() == 0) {
            holder.notificationLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey));
        } else {
            holder.notificationLayout.setBackground(null);
        }

        holder.notificationLayout.setOnClickListener(v -> {
            // The same unread test runs again at tap time. The id goes into the fragment's
            // mNotificationId field first, so the fragment already holds this id when
            // updateNotification(1) runs.
            if (notification.getStatus() != null && notification.getStatus().getId() == 0) {
                mFragment.mNotificationId = notification.getId();
                mFragment.updateNotification(1);
            }
            // The notification reaches MessageActivity only through this preference entry; the
            // Intent carries no extras.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("mNotification", new Gson().toJson(notification)).apply();
            Intent intent = new Intent(mContext, MessageActivity.class);
            mFragment.startActivity(intent);
        });
    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holder that looks up each child view once per inflated card, so binding avoids repeated
     * findViewById calls.
     */
    class MyView extends RecyclerView.ViewHolder {

        private TextView notificationTitle;
        private TextView notificationText;
        private TextView notificationTime;
        private RelativeLayout notificationColor;
        private RoundedImageView notificationImage;
        private ImageView notificationIcon;
        private ImageView notificationMenu;
        private RelativeLayout notificationLayout;

        private MyView(@NonNull View itemView) {
            super(itemView);

            notificationTitle = itemView.findViewById(R.id.grid_notification_title);
            notificationText = itemView.findViewById(R.id.grid_notification_text);
            notificationTime = itemView.findViewById(R.id.grid_notification_time);
            notificationColor = itemView.findViewById(R.id.grid_notification_color);
            notificationImage = itemView.findViewById(R.id.grid_notification_image);
            notificationIcon = itemView.findViewById(R.id.grid_notification_icon);
            notificationMenu = itemView.findViewById(R.id.grid_notification_menu);
            notificationLayout = itemView.findViewById(R.id.grid_notification);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
