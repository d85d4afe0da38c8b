/*
 * Lists Stats entries as a count with a title. The type string given at construction decides which
 * fields fill the title and the subtitle. onBindViewHolder writes the total, then switches on that
 * type for pubs, places or countries.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import nl.ralnerel.pubhopper.Model.Stats;
import nl.ralnerel.pubhopper.R;

public class StatsRecyclerAdapter extends RecyclerView.Adapter<StatsRecyclerAdapter.MyView> {

    private List<Stats> list;
    private Context mContext;
    /**
     * Expected to be pubs, places or countries. A null value makes the string switch in
     * onBindViewHolder throw NullPointerException, and any other value leaves the title and
     * subtitle as they were.
     */
    private String type;

    public StatsRecyclerAdapter(Context context, List<Stats> list, String type) {
        this.list = list;
        this.mContext = context;
        this.type = type;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_stats, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, final int position) {

        final Stats stats = list.get(position);

        if (stats.getTotal() != null) {
            // The total is printed as a plain integer using the default locale's digits.
            holder.statsNumber.setText(String.format(Locale.getDefault(), "%d", stats.getTotal()));
        }

        switch (type) {
            // Pubs is the only case that sets a subtitle: the venue name becomes the title and the
            // city goes underneath.
            case "pubs":
                if (stats.getVenueName() != null) {
                    holder.statsTitle.setText(stats.getVenueName());
                }
                if (stats.getLocationCity() != null) {
                    holder.statsSubtitle.setText(stats.getLocationCity());
                }
                break;
            // Places and countries set only the title, so the subtitle keeps its layout text or
            // any value from an earlier bind.
            case "places":
                if (stats.getLocationCity() != null) {
                    holder.statsTitle.setText(stats.getLocationCity());
                }
                break;
            case "countries":
                if (stats.getCountry() != null) {
                    holder.statsTitle.setText(stats.getCountry());
                }
                break;
        }

    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    class MyView extends RecyclerView.ViewHolder {

        private TextView statsTitle;
        private TextView statsSubtitle;
        private TextView statsNumber;

        private MyView(@NonNull View itemView) {
            super(itemView);

            statsTitle = itemView.findViewById(R.id.grid_stats_title);
            statsSubtitle = itemView.findViewById(R.id.grid_stats_subtitle);
            statsNumber = itemView.findViewById(R.id.grid_stats_number);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
