/*
 * Adapts a caller's list of Class_CategoryItem to a ListView. getCount, getItem and getItemId
 * answer straight from that list, and getView fills one recycled row per position from the item's
 * getters. The list is kept by reference, not copied, so later changes to it show once the adapter
 * is told its data changed.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Category rows of the categories tab of Activity_Customer_Revenues_Expenses: name, number of
 * entries, net total (red when negative), revenues in green and expenses in red, and the pending
 * mark; the same row as ListAdapter_Months.
 */
public class ListAdapter_Category extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Class_CategoryItem> listData;

    public ListAdapter_Category(Context context, ArrayList<Class_CategoryItem> listData) {
        // The caller's list itself is stored, and its size at each call bounds the positions that
        // getView and getItem may be asked for.
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so a row's id changes when rows are added or removed
        // above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView has none to recycle. A recycled row keeps its
        // old texts, colors and icon, which is why every field below is set again on each call.
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_layout_month, null);
        Class_CategoryItem item = listData.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getCategoryName());
        ((TextView) convertView.findViewById(R.id.entries)).setText(String.valueOf(item.entriesCount));
        TextView value = (TextView) convertView.findViewById(R.id.value);
        value.setText(Activity_Main.defult_DecimalFormat.format(item.get_Totalvalue_Double()));
        // A zero total counts as not negative, so it shows in dark green with the revenue icon. A
        // total of -12.5 gives red text and the expense icon.
        boolean negative = item.get_Totalvalue_Double() < 0;
        value.setTextColor(negative ? Color.RED : Color.parseColor("#006400"));
        ((ImageView) convertView.findViewById(R.id.listicon)).setImageResource(negative ? R.drawable.category_exprenses_icon : R.drawable.icon_revenues);
        TextView valueR = (TextView) convertView.findViewById(R.id.valueR);
        valueR.setText(Activity_Main.defult_DecimalFormat.format(item.get_Totalvalue_R_Double()));
        // The revenue and expense columns keep fixed colors whatever their sign; only the net
        // total changes color.
        valueR.setTextColor(Color.parseColor("#006400"));
        TextView valueE = (TextView) convertView.findViewById(R.id.valueE);
        valueE.setText(Activity_Main.defult_DecimalFormat.format(item.get_Totalvalue_E_Double()));
        valueE.setTextColor(Color.RED);
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are pending.
        convertView.findViewById(R.id.pending_imageView).setVisibility(item.getPending() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
