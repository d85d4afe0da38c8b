/*
 * Shows challenge templates as cards with at most one marked as chosen. Tapping a card stores its
 * id and redraws every card, so only the matching one gets the green background and selected
 * check. The tapped Challenge is then passed to the hosting ChallengeCreate2Activity.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.ChallengeCreate2Activity;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.R;

public class ChallengeTemplateRecyclerAdapter extends RecyclerView.Adapter<ChallengeTemplateRecyclerAdapter.MyView> {

    private List<Challenge> list;

    private Context mContext;

    /**
     * Id of the last tapped template; it starts at 0, so before any tap no card is marked unless a
     * template has id 0.
     */
    private int selectedId;

    public ChallengeTemplateRecyclerAdapter(Context context, List<Challenge> list) {
        this.list = list;
        this.mContext = context;
    }

    class MyView extends RecyclerView.ViewHolder {

        private ImageView challengeTemplateCheck;
        private TextView challengeTemplateTitle;
        private CardView challengeTemplateCard;

        private MyView(View view) {
            super(view);

            // Components.
            challengeTemplateCheck = view.findViewById(R.id.grid_challenge_template_check);
            challengeTemplateTitle = view.findViewById(R.id.grid_challenge_template_title);
            challengeTemplateCard = view.findViewById(R.id.grid_challenge_template_card);
        }
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a view, as specified by the grid_challenge_template.xml.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_challenge_template, parent, false);

        // Return the view.
        return new MyView(view);
    }

    /**
     * The click listener stores the id and calls notifyDataSetChanged, so every row rebinds and
     * the old selection turns white. The cast of mContext requires the adapter to be built with a
     * ChallengeCreate2Activity, else a tap throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(MyView holder, int position) {

        // Get the Challenge model.
        final Challenge challenge = list.get(position);

        // Set the title.
        if (challenge.getTitle() != null) {
            holder.challengeTemplateTitle.setText(challenge.getTitle());
        }

        // Check whether this challenge is selected or not.
        if (challenge.getId().equals(selectedId)) {
            holder.challengeTemplateCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorGreen));
            holder.challengeTemplateCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_selected));
        } else {
            holder.challengeTemplateCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            // Both branches set colour and check icon, because a recycled holder may still show an
            // earlier selection.
            holder.challengeTemplateCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_unselected));
        }

        // Set a click listener.
        holder.challengeTemplateCard.setOnClickListener(view -> {

            // Set the selected id.
            selectedId = challenge.getId();

            // Update the recyclerview.
            notifyDataSetChanged();

            // Pass the selected challenge to the Activity.
            ((ChallengeCreate2Activity) mContext).selectChallenge(challenge);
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
