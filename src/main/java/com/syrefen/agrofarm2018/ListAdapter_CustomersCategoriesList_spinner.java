/*
 * Feeds a spinner from a caller's list of Class_CustomersCategoryItem. Each row draws the picture
 * at the item's icon_index in Activity_Main.categoriesImageIds and the item's name, and the row
 * position serves as the item id.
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
 * Customer groups with their icon (plain group, parent or child group, as
 * getSortedCustomersCategories sets icon_index) and name, in list_row_icon_spinner rows.
 */
public class ListAdapter_CustomersCategoriesList_spinner extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Class_CustomersCategoryItem> listData;

    /**
     * The list is kept by reference; its size is what getCount reports.
     */
    public ListAdapter_CustomersCategoriesList_spinner(Context context, ArrayList<Class_CustomersCategoryItem> listData) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's default getDropDownView calls getView, so this one row layout serves both
        // the closed spinner and its drop-down.
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_icon_spinner, null);
        // icon_index must be a valid index into categoriesImageIds, or binding the row throws
        // ArrayIndexOutOfBoundsException.
        Class_CustomersCategoryItem item = listData.get(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(Activity_Main.categoriesImageIds[item.icon_index]);
        ((TextView) convertView.findViewById(R.id.image_text)).setText(item.name);
        return convertView;
    }
}
