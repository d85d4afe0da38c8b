/*
 * Lists challenge locations by city name and reports a tap to the hosting activity. The adapter's
 * context must be a LocationSelectActivity, since each tap casts it and calls its selectLocation
 * with the tapped row's city; any other context throws a ClassCastException. The listener is set
 * again on every bind, replacing the old one, so a reused row always reports the city of the item
 * it currently shows.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.LocationSelectActivity;
import nl.ralnerel.pubhopper.Model.ChallengeLocation;
import nl.ralnerel.pubhopper.R;

public class LocationSelectRecyclerAdapter extends RecyclerView.Adapter<LocationSelectRecyclerAdapter.MyView> {
    private List<ChallengeLocation> list;
    private Context                 mContext;

    public LocationSelectRecyclerAdapter(Context context, List<ChallengeLocation> list) {
        this.list           = list;
        this.mContext       = context;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // View Inflate row item
        View view           = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_location, parent, false);

        // Initialize Variables
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // Initialize Object
        final ChallengeLocation locationObject = list.get(position);

        // Set Title
        holder.locationTitle.setText(locationObject.getCity());

        // Set Click Listener Event to Grid
        holder.locationLayout.setOnClickListener(view -> {
            ((LocationSelectActivity) mContext).selectLocation(locationObject.getCity());
        });
    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyView extends RecyclerView.ViewHolder {
        private TextView                locationTitle;
        private RelativeLayout          locationLayout;

        private MyView(View view) {
            super(view);

            // Assign Variables
            this.locationTitle  = view.findViewById(R.id.grid_location_title);
            // Clicks are taken on this layout rather than on the title alone.
            this.locationLayout = view.findViewById(R.id.grid_location_layout);
        }
    }
}
