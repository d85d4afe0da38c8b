/*
 * Feeds MenuRow items to a ListView through a BaseAdapter, showing a title, an optional
 * description and a formatted price per row. getView inflates row_menurow only when no recycled
 * view is offered. It stores the looked-up TextViews in a ViewHolder set as the view's tag, so
 * later calls with a recycled view only rebind data.
 */
package nl.ralnerel.pubhopper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import nl.ralnerel.pubhopper.Model.MenuRow;
import nl.ralnerel.pubhopper.R;

public class MenuRowListAdapter extends BaseAdapter {

    private List<MenuRow> listData;

    private LayoutInflater layoutInflater;

    private Context mContext;

    public MenuRowListAdapter(Context mContext, List<MenuRow> listData) {
        this.listData = listData;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.row_menurow, null);

            holder.viewTitle = convertView.findViewById(R.id.row_menurow_title);
            holder.viewDescription = convertView.findViewById(R.id.row_menurow_description);
            holder.viewPrice = convertView.findViewById(R.id.row_menurow_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuRow menuRow = listData.get(position);

        if (menuRow.getTitle() != null) {
            holder.viewTitle.setText(menuRow.getTitle());
        }

        // The description uses GONE when absent, so a reused row neither shows old text nor keeps
        // space for it.
        if (menuRow.getDescription() != null) {
            holder.viewDescription.setText(menuRow.getDescription());
            holder.viewDescription.setVisibility(View.VISIBLE);
        } else {
            holder.viewDescription.setVisibility(View.GONE);
        }

        // setting Menu Price
        if (menuRow.getPrice() != null && menuRow.getCurrency() != null) {

            // The price is a numeric string. The pattern 0.00## keeps at least two and at most
            // four decimals: "12" gives 12.00, "4.5" gives 4.50 and "3.14159" gives 3.1416, using
            // the default locale's decimal separator. A non-numeric price makes parseDouble throw
            // NumberFormatException.
            String truncatedPrice = new DecimalFormat("0.00##").
                    format(Double.parseDouble(menuRow.getPrice()));

            // The currency goes before the amount with one space, e.g. EUR 4.50. If the price or
            // the currency is missing, the price text is cleared.
            holder.viewPrice.setText(String.format("%s %s", menuRow.getCurrency(), truncatedPrice));
        } else {
            holder.viewPrice.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView viewTitle;
        TextView viewDescription;
        TextView viewPrice;
    }
}
