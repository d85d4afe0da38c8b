/*
 * Shows a list of Menu objects as tappable rows in a RecyclerView. onCreateViewHolder inflates
 * grid_menu, and the MyView holder looks up its title and row views once. onBindViewHolder then
 * fills in the title and wires the tap. A tap on a menu that has rows writes the menu as JSON to
 * the default shared preferences under "mMenu", then starts VenueMenuActivity with an Intent that
 * carries no extras. The preference write therefore comes before the activity start.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.content.Intent;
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

import java.util.List;

import nl.ralnerel.pubhopper.Activities.VenueMenuActivity;
import nl.ralnerel.pubhopper.Model.Menu;
import nl.ralnerel.pubhopper.R;

public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.MyView> {

    /**
     * Backing list, held by reference; getItemCount reads its size, so it must not be null.
     */
    private List<Menu> list;
    private Context mContext;

    public MenuRecyclerAdapter(Context context, List<Menu> list) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_menu, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, final int position) {

        final Menu menu = list.get(position);

        if (menu.getTitle() != null) {
            holder.menuTitle.setText(menu.getTitle());
        }

        // Only menus with at least one row get a listener. The else branch clears it because a
        // reused holder may still carry a listener from a menu bound earlier.
        if (menu.getVenuemenurows() != null && menu.getVenuemenurows().size() > 0) {
            holder.menuRow.setOnClickListener(view -> {
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("mMenu", new Gson().toJson(menu)).apply();
                Intent intent = new Intent(mContext, VenueMenuActivity.class);
                mContext.startActivity(intent);
            });
        } else {
            holder.menuRow.setOnClickListener(null);
        }

    }

    @Override
    public void onViewRecycled(@NonNull MyView holder) {
        super.onViewRecycled(holder);
    }

    class MyView extends RecyclerView.ViewHolder {

        private ImageView menuIcon;
        private TextView menuTitle;
        private RelativeLayout menuRow;

        private MyView(@NonNull View itemView) {
            super(itemView);

            menuIcon = itemView.findViewById(R.id.grid_menu_icon);
            menuTitle = itemView.findViewById(R.id.grid_menu_title);
            menuRow = itemView.findViewById(R.id.grid_menu_row);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
