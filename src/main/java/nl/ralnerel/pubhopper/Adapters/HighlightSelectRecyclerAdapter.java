/*
 * Lists highlights the user can toggle as interests, with a check mark on each one whose id is in
 * the comma-separated interest string. A tap adds or removes that id, hands the new string to the
 * hosting ProfileInterestActivity, calls its updateUser, and rebinds every row. The context must
 * be that activity, or the casts throw a ClassCastException on the first tap. The rebind matters
 * because each click listener captures the selection state and the split array from the bind that
 * created it.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.ProfileInterestActivity;
import nl.ralnerel.pubhopper.Model.Highlight;
import nl.ralnerel.pubhopper.R;

public class HighlightSelectRecyclerAdapter extends RecyclerView.Adapter<HighlightSelectRecyclerAdapter.MyView> {
    private List<Highlight>     list;
    private Context             mContext;
    private String              personalInterests;

    public HighlightSelectRecyclerAdapter(Context context, List<Highlight> list, String personalInterests) {
        this.list = list;
        this.mContext = context;
        this.personalInterests = personalInterests;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // View Inflate row item
        View view               = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_highlight, parent, false);

        // Initialize Variables
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        final Highlight h       = list.get(position);

        if (h != null) {
            // Set Image
            if (h.getIcon() != null) {
                Picasso.get().load("https://images.example/" + h.getIcon()).into(holder.highlightImage);
            }

            // Set Title
            if (h.getTitle() != null) {
                holder.highlightTitle.setText(h.getTitle());
                holder.highlightTitle.setVisibility(View.VISIBLE);
            } else {
                holder.highlightTitle.setVisibility(View.GONE);
            }

            // Check whether the highlight is among the interests
            boolean unselected      = true;
            // unselected stays true only when the id is absent from the list, and then the check
            // mark is hidden. A null list counts as empty.
            String[] array          = this.personalInterests != null ? this.personalInterests.split(",") : new String[0];

            for (String item : array) {
                if (item.length() > 0 && Integer.parseInt(item) == h.getId()) {
                    unselected = false;
                    break;
                }
            }

            if (unselected) {
                holder.highlightCheck.setVisibility(View.GONE);
            } else {
                holder.highlightCheck.setVisibility(View.VISIBLE);
            }

            // Captured for the listener; notifyDataSetChanged after each tap rebinds rows so the
            // next tap sees the new state.
            final boolean isSelected = !unselected;

            // Assign Click Listener
            holder.highlightLayout.setOnClickListener(view -> {
                // Set Selected
                if (isSelected) {
                    // The check mark changes at once, before the full rebind.
                    holder.highlightCheck.setVisibility(View.GONE);

                    // Remove from string
                    StringBuilder s         = new StringBuilder();

                    // Rebuilds from the array split at bind time, keeping every other item
                    // followed by a comma; with "3,7" and id 7 the result is "3,". Every copy of
                    // the id is dropped.
                    for (String item : array) {
                        if (!item.equals(h.getId().toString())) {
                            s.append(item).append(",");
                        }
                    }

                    this.personalInterests = s.toString();
                } else {
                    holder.highlightCheck.setVisibility(View.VISIBLE);

                    // Add to string
                    if (this.personalInterests == null) {
                        // A null string is treated as empty so an id can be added.
                        this.personalInterests = "";
                    }

                    // Add new Interest
                    if (this.personalInterests.length() > 0 && this.personalInterests.substring(this.personalInterests.length() - 1).equals(",")) {
                        this.personalInterests += h.getId().toString();
                    } else if (this.personalInterests.length() == 0) {
                        this.personalInterests = h.getId().toString();
                    } else {
                        this.personalInterests += "," + h.getId().toString();
                    }
                }

                ((ProfileInterestActivity) this.mContext).personalInterests = this.personalInterests;
                ((ProfileInterestActivity) this.mContext).updateUser();

                // Rebinds all rows so check marks and captured states follow the new string.
                notifyDataSetChanged();
            });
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
        private RelativeLayout  highlightLayout;
        private ImageView       highlightImage;
        private TextView        highlightTitle;
        private ImageView       highlightCheck;

        private MyView(View view) {
            super(view);

            // Assign Variables
            this.highlightLayout= view.findViewById(R.id.row_highlight);
            this.highlightImage = view.findViewById(R.id.row_highlight_image);
            this.highlightTitle = view.findViewById(R.id.row_highlight_title);
            this.highlightCheck = view.findViewById(R.id.row_highlight_check);
        }
    }
}
