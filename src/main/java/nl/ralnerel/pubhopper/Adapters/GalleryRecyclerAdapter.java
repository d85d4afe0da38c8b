/*
 * Shows gallery images in a grid, loading each picture through Picasso from its stored path.
 * Clicks go to one listener supplied from outside; each row's view carries its holder as a tag, so
 * the listener can get the holder, and from it the position, from the clicked view.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.pubhopper.Model.Gallery;
import nl.ralnerel.pubhopper.R;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.MyView> {
    private List<Gallery>           list;
    private Context                 mContext;
    private View.OnClickListener    mOnItemClickListener;

    public GalleryRecyclerAdapter(Context context, List<Gallery> list) {
        this.list               = list;
        this.mContext           = context;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // View Inflate row item
        View view               = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_gallery, parent, false);

        // Initialize Variables
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        // Initialize Object
        final Gallery g         = list.get(position);

        // Set Gallery image
        if (g.getImage() != null) {
            // When a gallery item has no image, nothing is loaded into the row.
            Picasso.get().load("https://images.example/" + g.getImage()).into(holder.galleryImage);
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
        private ImageView           galleryImage;

        private MyView(View view) {
            super(view);

            // Assign Variables
            this.galleryImage       = view.findViewById(R.id.grid_gallery_image);

            // Assign Click Listener
            view.setTag(this);
            // The listener is read when the holder is created, so setOnItemClickListener must be
            // called before rows are built; holders made earlier keep a null listener.
            view.setOnClickListener(mOnItemClickListener);
        }
    }

    /**
     * Only stores the listener; existing rows do not pick it up.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }
}
