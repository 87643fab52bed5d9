/*
 * Binds each Class_CategoryItem to a row and wires that row's edit icon back to the hosting
 * Activity_Category through the context given at construction. The public flag show_edit_button is
 * read on every getView, so the host must set it and then refresh the list before a change shows.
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
 * Category rows of Activity_Category: name, number of entries and revenue or expense, plus an
 * edit button that opens the category dialog.
 */
public class ListAdapter_Category_Buttons extends BaseAdapter {

    /**
     * Starts false, so rows bound before the host sets it hide the edit icon.
     */
    public boolean show_edit_button = false;
    private LayoutInflater layoutInflater;
    private ArrayList<Class_CategoryItem> listData;
    private Context mcontext;

    public ListAdapter_Category_Buttons(Context context, ArrayList<Class_CategoryItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        // Kept only so an edit click can reach the host screen; with any other kind of context the
        // click does nothing.
        mcontext = context;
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
        // A recycled row arrives with another item's texts and listener, so all of them are
        // replaced below.
        if (convertView == null) convertView = layoutInflater.inflate(R.layout.list_row_layout_kind_buttons_new, null);
        final Class_CategoryItem item = listData.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getCategoryName());
        ((TextView) convertView.findViewById(R.id.entriesView)).setText(String.valueOf(item.entriesCount));
        ((TextView) convertView.findViewById(R.id.comment)).setText(item.CodeString == 1 ? R.string.lg_reveunes : R.string.lg_exprenses);
        ImageView IV_edit = (ImageView) convertView.findViewById(R.id.imageView2);
        // Read at draw time: the edit button shows only outside select mode.
        IV_edit.setVisibility(show_edit_button ? View.VISIBLE : View.INVISIBLE);
        // A fresh listener on every bind makes a recycled row edit the item now at its position,
        // not the one it first showed.
        IV_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the category's idx rather than the row position, so the right stored
                // category opens even when the list order differs from the database.
                if (mcontext instanceof Activity_Category) ((Activity_Category) mcontext).showEditForm(item.getIdx());
            }
        });
        return convertView;
    }
}
