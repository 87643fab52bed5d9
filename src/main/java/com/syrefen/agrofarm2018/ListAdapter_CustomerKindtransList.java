/*
 * Turns a flat list of Class_NewsItem, with header items already placed among the transactions,
 * into two kinds of rows. getItemViewType tells the ListView which recycled row fits which item,
 * and getView picks its layout by the same test, so the two must stay in step. Category and
 * customer names come from Controller_Database lookups made while each transaction row is bound.
 * Month names come from the month string array, loaded once in the constructor.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the transactions list: a month header (item type 1) above each month, then its
 * transactions (item type 0) with kind, category, date, amount (green for revenues, red for
 * expenses), quantity times unit price, customer and the pending mark.
 */
public class ListAdapter_CustomerKindtransList extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Class_NewsItem> listData;
    private Controller_Database controller;
    private String[] month;

    public ListAdapter_CustomerKindtransList(Context context, ArrayList<Class_NewsItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        // One controller serves every lookup that getView makes while rows scroll in.
        controller = new Controller_Database(context);
        Resources res = context.getResources();
        // Indexed by get_month(), so the array needs an entry at every month value the header
        // items carry, counting from 0.
        month = res.getStringArray(R.array.month);
    }

    @Override
    public int getCount() {
        return listData.size();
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
    public int getViewTypeCount() {
        // Two layouts: the ListView keeps a separate recycle pool for each, so a header view is
        // never handed back to bind a transaction.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every nonzero item type maps to 1, matching the test in getView, so any nonzero type
        // draws as a header.
        return listData.get(position).get_item_type() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class_NewsItem item = listData.get(position);
        // Header rows show only the month title and return early; none of the transaction fields
        // below apply to them.
        if (item.get_item_type() != 0) {
            if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            // Set on every bind, because a recycled header view may carry another color.
            title.setTextColor(Color.parseColor("#000000"));
            // Shows the name at the month index followed by a space and the year.
            title.setText(month[item.get_month()] + " " + item.get_year());
            return convertView;
        }
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_layout_month, null);
        // Code 1 is a revenue; every other code, 0 included, draws as an expense with red text and
        // the expense icon.
        boolean revenue = item.get_reveunes_exprenses_code() == 1;
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getHeadline());
        ((TextView) convertView.findViewById(R.id.entries)).setText(
                controller.GetCategory_name(Integer.valueOf(item.getGategory_idx())) + "  "
                        + Activity_Main.TheDateFormat.format(item.getnumDate()));
        TextView value = (TextView) convertView.findViewById(R.id.value);
        // The stored final price is shown as it is. The next line shows its makeup as quantity x
        // unit price, such as 3 x 2.50.
        value.setText(Activity_Main.defult_DecimalFormat.format(item.get_FinalPrice()));
        value.setTextColor(revenue ? Color.parseColor("#006400") : Color.RED);
        ((TextView) convertView.findViewById(R.id.valueR)).setText(Activity_Main.decimalFormat.format(item.getQuantity())
                + " x " + Activity_Main.defult_DecimalFormat.format(item.getUnitPrice()));
        ((TextView) convertView.findViewById(R.id.valueE)).setText(
                item.customer_idx > 0 ? controller.getOneCustomerMiniData(item.customer_idx).name : "");
        ((ImageView) convertView.findViewById(R.id.listicon)).setImageResource(revenue ? R.drawable.icon_revenues : R.drawable.icon_expenses);
        // A customer index of 0 or below skips the database lookup and leaves the customer column
        // empty; the pending mark keeps its space when hidden.
        convertView.findViewById(R.id.pending_imageView).setVisibility(item.getPending() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
