package com.syrefen.agrofarm2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Spinner adapter drawing the icons it is given (drawable ids) in the list_row_icon_spinner row,
 * for the closed spinner and its drop-down alike. The item id stays the position, which the
 * field forms store as the icon index.
 */
public class ListAdapter_FarmsIcons extends ArrayAdapter<Integer> {

    private LayoutInflater layoutInflater;
    private int resource;

    public ListAdapter_FarmsIcons(Context context, int resource, int textViewResourceId, Integer[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.resource = resource;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = layoutInflater.inflate(resource, parent, false);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(getItem(position));
        ((TextView) convertView.findViewById(R.id.image_text)).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
