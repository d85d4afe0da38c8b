package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.BadgeActivity;
import nl.ralnerel.pubhopper.Model.Badge;
import nl.ralnerel.pubhopper.R;

/**
 * Shows badges in a grid. Tapping one hands it to BadgeActivity through shared preferences.
 */
public class BadgeRecyclerAdapter extends RecyclerView.Adapter<BadgeRecyclerAdapter.MyView> {

    private List<Badge> list;

    private Context mContext;

    public BadgeRecyclerAdapter(Context context, List<Badge> list) {
        this.list = list;
        this.mContext = context;
    }

    class MyView extends RecyclerView.ViewHolder {

        private TextView gridTitle;
        private ImageView gridImage;
        private RelativeLayout gridLayout;
        private RelativeLayout gridOwned;
        private CardView gridBorder;

        private MyView(View view) {
            super(view);

            // Components.
            gridTitle = view.findViewById(R.id.grid_badge_title);
            gridImage = view.findViewById(R.id.grid_badge_image);
            gridLayout = view.findViewById(R.id.grid_badge);
            gridOwned = view.findViewById(R.id.grid_badge_overlay);
            gridBorder = view.findViewById(R.id.grid_badge_card);
        }
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a view, as specified by the grid_badge.xml.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_badge, parent, false);

        // Return the view.
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {

        // Get the Badge model.
        final Badge badge = list.get(position);

        // Set the title.
        if (badge.getTitle() != null && badge.getTitle().length() > 0) {
            holder.gridTitle.setText(badge.getTitle());
        }

        // Load an image.
        if (badge.getImage() != null && badge.getImage().length() > 0) {
            // The badge image is a relative path, appended to the fixed server base.
            Picasso.get().load("https://drinks-app.example/" + badge.getImage()).into(holder.gridImage);
        }

        // Check if the badge is owned.
        if (badge.getOwned() != null && badge.getOwned() == 1) {

            // Hide the overlay.
            holder.gridOwned.setVisibility(View.GONE);

            // Set another border color.
            holder.gridBorder.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));

        } else {
            // A reused cell may have shown an owned badge: the overlay and the plain border return.
            holder.gridOwned.setVisibility(View.VISIBLE);
            holder.gridBorder.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        // Navigate to the BadgeActivity when a user clicks on a badge.
        holder.gridLayout.setOnClickListener(view -> {

            // Store the badge model in the Shared Preferences so we can use it in the BadgeActivity.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // apply() updates the in-memory preferences at once, so BadgeActivity can read
            // "mBadge" as soon as it starts.
            sharedPrefs.edit().putString("mBadge", new Gson().toJson(badge)).apply();

            // Navigate using an intent.
            Intent intent = new Intent(mContext, BadgeActivity.class);
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onViewRecycled(MyView holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
