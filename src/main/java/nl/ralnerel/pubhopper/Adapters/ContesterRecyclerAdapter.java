/*
 * Shows a ranked list of contesters, one row per Contester in list order, so a row's index is its
 * rank. The constructor reads the signed-in user once, as Gson JSON stored under "mUser" in the
 * default shared preferences, and keeps only its id. Each bind then sets the rank number, an
 * alternating background, a cup for the first three places, the name, the points, and a yellow,
 * bold row for the contester whose user id matches the stored one. Because rows are reused, each
 * of these is set again or cleared on every bind.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.graphics.Typeface;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import nl.ralnerel.pubhopper.Model.Contester;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

public class ContesterRecyclerAdapter extends RecyclerView.Adapter<ContesterRecyclerAdapter.MyView> {
    private List<Contester>     list;
    private Context mContext;
    /**
     * Stays 0 when no user is stored or the stored user has no id, so no row is marked unless a
     * contester's user id is itself 0.
     */
    private int                 userId = 0;

    public ContesterRecyclerAdapter(Context context, List<Contester> list) {
        this.list           = list;
        this.mContext       = context;

        // With nothing stored the default empty string is parsed, and Gson returns null for it,
        // which the check below handles by leaving userId at 0.
        String json         = PreferenceManager.getDefaultSharedPreferences(this.mContext).getString("mUser", "");
        Type type           = new TypeToken<User>() {}.getType();
        User userObject     = new Gson().fromJson(json, type);

        if (userObject != null && userObject.getId() != null) {
            this.userId     = userObject.getId();
        }
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // View Inflate row item
        View view           = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_contester, parent, false);

        // Initialize Variables
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // Initialize Object
        final Contester c   = list.get(position);

        // Set Position in Challenge
        holder.contesterNumber.setText(String.format(Locale.getDefault(),"%d", position + 1));

        // Set Background
        if (position % 2 != 0) {
            // Odd positions (the second, fourth, … rows) get the grey stripe; even rows clear it
            // so a reused holder does not keep the grey of its last item.
            holder.contesterLayout.setBackgroundColor(this.mContext.getResources().getColor(R.color.colorGreyLight));
        } else {
            holder.contesterLayout.setBackground(null);
        }

        // Set Medal
        if (position == 0) {
            // Positions 0, 1 and 2 are first, second and third place: gold, silver and bronze.
            holder.contesterCup.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.cup_gold));
        }

        if (position == 1) {
            holder.contesterCup.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.cup_silver));
        }

        if (position == 2) {
            holder.contesterCup.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.cup_bronze));
        }

        if (position > 2) {
            // From position 3 the cup is cleared, or a reused top-three row would keep its cup.
            holder.contesterCup.setImageDrawable(null);
        }

        // Set Active Player
        if (c.getUser().getId().equals(this.userId)) {
            // Runs after the stripe step, so yellow replaces any grey on the active player's row;
            // userId is boxed to an Integer for the equals check.
            holder.contesterLayout.setBackgroundColor(this.mContext.getResources().getColor(R.color.colorYellow));
            holder.contesterName.setTypeface(holder.contesterName.getTypeface(), Typeface.BOLD);
        } else {
            // Derives a non-bold face from the current one, so a reused row that was bold for the
            // active player is made normal again.
            holder.contesterName.setTypeface(Typeface.create(holder.contesterName.getTypeface(), Typeface.NORMAL));
        }

        // Set Player Name
        if (c.getUser().getFirstname() != null && c.getUser().getLastname() != null) {
            // The full name is used when both parts exist, else whichever part exists, else the
            // nickname. If all four are null, the name is empty.
            holder.contesterName.setText(String.format("%s %s", c.getUser().getFirstname(), c.getUser().getLastname()));
        } else if (c.getUser().getFirstname() != null) {
            holder.contesterName.setText(c.getUser().getFirstname());
        } else if (c.getUser().getLastname() != null) {
            holder.contesterName.setText(c.getUser().getLastname());
        } else if (c.getUser().getNickname() != null) {
            holder.contesterName.setText(c.getUser().getNickname());
        } else {
            holder.contesterName.setText("");
        }

        // Set Points
        if (c.getPoints() != null) {
            // A null points value clears the text instead of leaving a reused row's old score.
            holder.contesterPoints.setText(String.format(Locale.getDefault(),"%d", c.getPoints()));
        } else {
            holder.contesterPoints.setText("");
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

    /**
     * Caches the row's views once per inflated layout so binding needs no lookups.
     */
    class MyView extends RecyclerView.ViewHolder {
        private TextView                contesterNumber;
        private TextView                contesterName;
        private TextView                contesterPoints;
        private RelativeLayout          contesterLayout;
        private ImageView               contesterCup;

        private MyView(View view) {
            super(view);

            // Assign Variables
            this.contesterNumber    = view.findViewById(R.id.grid_contester_number);
            this.contesterName      = view.findViewById(R.id.grid_contester_name);
            this.contesterPoints    = view.findViewById(R.id.grid_contester_point);
            this.contesterLayout    = view.findViewById(R.id.grid_contester_layout);
            this.contesterCup       = view.findViewById(R.id.grid_contester_image);
        }
    }
}
