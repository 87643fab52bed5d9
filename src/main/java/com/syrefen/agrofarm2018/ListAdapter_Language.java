/*
 * Shows each Class_Language of a caller's list as its flag icon beside its name and code. Count,
 * item and id come straight from that list, with the position as id.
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
 * Adapter for the language list of Activity_Settings: the flag and the name of each language.
 */
public class ListAdapter_Language extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Class_Language> listData;

    public ListAdapter_Language(Context context, ArrayList<Class_Language> listData) {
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
        // Reuses the recycled row when there is one; both the icon and the text are set again on
        // every call.
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_icon_spinner, null);
        Class_Language item = listData.get(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.image_text)).setText(item.text + " (" + item.textID + ")");
        return convertView;
    }
}
