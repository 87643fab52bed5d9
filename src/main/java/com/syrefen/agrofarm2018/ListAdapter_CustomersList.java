/*
 * Binds a caller's list of Class_CustomerItem to rows. Each row's group name is read from
 * Controller_Database by the customer's category value at bind time, and its edit icon calls back
 * into the hosting Activity_Customers with the customer's idx. The position serves as the item id.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Customer rows of Activity_Customers: icon, name, code and group name, plus an edit icon that
 * opens the customer form.
 */
public class ListAdapter_CustomersList extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Class_CustomerItem> listData;
    private Context mcontext;
    private Controller_Database controller;

    public ListAdapter_CustomersList(Context context, ArrayList<Class_CustomerItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        // Kept only for the edit click; with a context that is not an Activity_Customers the click
        // does nothing.
        mcontext = context;
        // One controller serves the group name lookup made for every row that is bound.
        controller = new Controller_Database(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every text, the icon and the click listener are set again below, since a recycled row
        // still shows the customer it last held.
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_layout_fieldlist, null);
        // Final so the listener created below captures this bind's customer, not the one the
        // recycled row first showed.
        final Class_CustomerItem item = listData.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.reporter)).setText(item.code);
        ((TextView) convertView.findViewById(R.id.date)).setText(controller.getCustomerCategoryName(item.category));
        ((ImageView) convertView.findViewById(R.id.listicon)).setImageResource(Activity_Main.customerImageIds[item.icon_index]);
        convertView.findViewById(R.id.IV_edit_field).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the stored idx, not the row position, so the form opens the right
                // customer whatever the list order.
                if (mcontext instanceof Activity_Customers) ((Activity_Customers) mcontext).showEditForm(item.idx);
            }
        });
        return convertView;
    }
}
