/*
 * Shows each VenueHighlight's nested Highlight as an icon and a title in grid_venuehighlight
 * items. onBindViewHolder unwraps the Highlight from the list entry and loads its icon through
 * Picasso from a fixed base address plus the icon path. It then shows or hides the title depending
 * on whether one is present.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.pubhopper.Model.Highlight;
import nl.ralnerel.pubhopper.Model.VenueHighlight;
import nl.ralnerel.pubhopper.R;

public class VenueHighlightRecyclerAdapter extends RecyclerView.Adapter<VenueHighlightRecyclerAdapter.MyView> {

    private List<VenueHighlight> list;
    private Context mContext;

    public VenueHighlightRecyclerAdapter(Context context, List<VenueHighlight> list) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_venuehighlight, parent, false);
        return new MyView(view);
    }

    public void onBindViewHolder(@NonNull MyView holder, final int position) {

        // getHighlight is called on each entry, so entries must be non-null. A null Highlight
        // skips all binding and leaves the views unchanged.
        final Highlight highlight = list.get(position).getHighlight();

        if (highlight != null) {

            // With no icon there is no load call, so the image view keeps whatever it showed
            // before.
            if (highlight.getIcon() != null) {
                Picasso.get().
                        load("https://venues.example/" + highlight.getIcon()).
                        into(holder.highlightImage);
            }

            // The title uses GONE when absent, so a recycled item neither shows old text nor keeps
            // space for it.
            if (highlight.getTitle() != null) {
                holder.highlightTitle.setText(highlight.getTitle());
                holder.highlightTitle.setVisibility(View.VISIBLE);
            } else {
                holder.highlightTitle.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    class MyView extends RecyclerView.ViewHolder {

        private ImageView highlightImage;
        private TextView highlightTitle;

        private MyView(@NonNull View itemView) {
            super(itemView);

            highlightImage = itemView.findViewById(R.id.grid_venuehighlight_image);
            highlightTitle = itemView.findViewById(R.id.grid_venuehighlight_title);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
