/*
 * Shows highlights as icons with titles and marks which are among the user's interests. Interests
 * arrive as a comma-separated string of highlight ids, which is split again on every bind. A
 * highlight whose id is in it keeps its normal look; any other is tinted grey, both icon and
 * title. The holder keeps the layout's own title colours so a grey row can be turned back when it
 * is reused.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.pubhopper.Model.Highlight;
import nl.ralnerel.pubhopper.R;

public class HighlightRecyclerAdapter extends RecyclerView.Adapter<HighlightRecyclerAdapter.MyView> {
    private List<Highlight>     list;
    private Context             mContext;
    /**
     * Comma-separated highlight ids such as "3,7,"; may be null.
     */
    private String              personalInterests;

    public HighlightRecyclerAdapter(Context context, List<Highlight> list, String personalInterests) {
        this.list               = list;
        this.mContext           = context;
        this.personalInterests  = personalInterests;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // View Inflate row item
        View view               = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_highlight, parent, false);

        // Initialize Variables
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        final Highlight h       = list.get(position);

        if (h != null) {
            // Set Image
            if (h.getIcon() != null) {
                // Loads the icon untinted; a greyed row loads it again below with a tint.
                Picasso.get().load("https://images.example/" + h.getIcon()).into(holder.highlightImage);
            }

            // Set Title
            if (h.getTitle() != null) {
                holder.highlightTitle.setText(h.getTitle());
                holder.highlightTitle.setVisibility(View.VISIBLE);
            } else {
                holder.highlightTitle.setVisibility(View.GONE);
            }

            // Grey out highlights that are not among the interests
            int greyOut             = 1;
            // greyOut stays 1 unless the highlight's id is in the list. With a null list, every
            // highlight is greyed.
            String[] array          = new String[0];

            if (this.personalInterests != null) {
                // split drops trailing empty parts, so "3,7," gives two items, while "3,,7" keeps
                // an empty middle one that the length check below skips.
                array               = this.personalInterests.split(",");
            }

            for (String item : array) {
                // Each non-empty item must be a plain integer, or parseInt throws a
                // NumberFormatException; for example " 7" with a space fails. With "3,7" and id 7
                // the loop ends at the second item.
                if (item.length() > 0 && Integer.parseInt(item) == h.getId()) {
                    greyOut = 0;
                    break;
                }
            }

            if (greyOut == 1) {
                // The tint is applied in the callback because the drawable only exists once
                // Picasso has set it; a failed load is ignored and leaves no tint.
                Picasso.get().load("https://images.example/" + h.getIcon()).into(holder.highlightImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        DrawableCompat.setTint(holder.highlightImage.getDrawable(), mContext.getResources().getColor(R.color.colorGreyMenu));
                    }

                    @Override
                    public void onError(Exception e) { }
                });

                holder.highlightTitle.setTextColor(mContext.getResources().getColor(R.color.colorGreyMenu));
            } else {
                // Restores the colours saved at creation, so a row that was grey for an earlier
                // item shows normally again.
                holder.highlightTitle.setTextColor(holder.titleColors);
            }
        }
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
        private ImageView       highlightImage;
        private TextView        highlightTitle;
        // The title's colours as the layout gives them, for a reused row of an interest.
        private ColorStateList  titleColors;

        private MyView(View view) {
            super(view);

            // Assign Variables
            this.highlightImage = view.findViewById(R.id.grid_highlight_image);
            this.highlightTitle = view.findViewById(R.id.grid_highlight_title);
            // Read before any bind changes the colour, so this is the layout's own colour set.
            this.titleColors    = this.highlightTitle.getTextColors();
        }
    }
}
