/*
 * Shows Special offers as cards with an image, a title and short text, and opens SpecialActivity
 * on tap. onBindViewHolder loads the image with Picasso from a fixed base address plus the
 * special's image path, or falls back to a random bundled pub drawable. When the adapter is built
 * with smaller set to true, each card is narrowed and given margins for a compact layout. A tap
 * stores the special as JSON under "mSpecial" in default shared preferences before starting the
 * activity.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

import nl.ralnerel.pubhopper.Activities.SpecialActivity;
import nl.ralnerel.pubhopper.Model.Special;
import nl.ralnerel.pubhopper.R;

public class SpecialRecyclerAdapter extends RecyclerView.Adapter<SpecialRecyclerAdapter.MyView> {

    private List<Special> list;
    private Context mContext;
    /**
     * Fixed at construction; true switches every bound card to the narrower layout params in
     * onBindViewHolder.
     */
    private boolean mSmaller = false;

    public SpecialRecyclerAdapter(Context context, List<Special> list, boolean smaller) {
        this.list = list;
        this.mContext = context;
        this.mSmaller = smaller;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_special, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, final int position) {

        final Special special = list.get(position);

        if (special.getTitle() != null) {
            holder.specialTitle.setText(special.getTitle());
        }

        if (special.getDescriptionShort() != null) {
            holder.specialText.setText(special.getDescriptionShort());
        }

        if (special.getImage() != null && special.getImage().length() > 0) {
            Picasso.get().
                    load("https://venues.example/" + special.getImage()).
                    into(holder.specialImage);
        } else {
            // nextInt(8) yields 0 to 7, so number is 1 to 8 and the name looked up is pub_1 to
            // pub_8. A fresh pick is made on each bind, so the same item can show a different
            // picture after scrolling.
            Random random = new Random();
            int number = random.nextInt(8) + 1;
            int resId = mContext.getResources().getIdentifier("pub_" + number, "drawable", mContext.getApplicationInfo().packageName);
            holder.specialImage.setImageResource(resId);
        }

        if (mSmaller) {
            // The card is 85% of the screen width, e.g. 1080 px wide gives 918 px. 20 dp is
            // converted to pixels for the left and bottom margins, e.g. 52 px at density 2.625.
            // These params replace the card's own, so the top and right margins become 0.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
            layoutParams.setMargins(margin, 0, 0, margin);
            layoutParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
            holder.specialCard.setLayoutParams(layoutParams);
        }

        holder.specialCard.setOnClickListener(view -> {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("mSpecial", new Gson().toJson(special)).apply();
            Intent intent = new Intent(mContext, SpecialActivity.class);
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    class MyView extends RecyclerView.ViewHolder {

        private ImageView specialImage;
        private TextView specialTitle;
        private TextView specialText;
        private CardView specialCard;

        private MyView(@NonNull View itemView) {
            super(itemView);

            specialImage = itemView.findViewById(R.id.grid_special_image);
            specialTitle = itemView.findViewById(R.id.grid_special_title);
            specialText = itemView.findViewById(R.id.grid_special_text);
            specialCard = itemView.findViewById(R.id.grid_special_card);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
