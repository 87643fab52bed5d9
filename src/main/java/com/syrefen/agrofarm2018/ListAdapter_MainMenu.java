/*
 * Shows the main menu as a list, binding each Class_MainMenuItem's name, comment and icon resource
 * to one row. getView inflates a row only when the list supplies no recycled view. It caches the
 * row's three child views in a ViewHolder stored as the view's tag, so later binds skip the
 * findViewById lookups.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_MainMenu extends BaseAdapter
{
    Resources res;
    Controller_Database controller = null;
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    private Context mcontext;

    public ListAdapter_MainMenu(Context context, ArrayList arraylist)
    {
        listData = arraylist;
        layoutInflater = LayoutInflater.from(context);
        mcontext = context;
        controller = new Controller_Database(mcontext);
        res = context.getResources();
    }

    public int getCount()
    {
        return listData.size();
    }

    public Object getItem(int i)
    {
        return listData.get(i);
    }

    public long getItemId(int i)
    {
        // The row id is just the position, so ids shift whenever items are added or removed before
        // it.
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        Class_MainMenuItem my_entry = (Class_MainMenuItem) listData.get(position);

        // A recycled view already carries its ViewHolder in the tag; a new row is inflated and
        // tagged so the next reuse can fetch it.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_main_menu, null);
            holder.TV_name = (TextView)convertView.findViewById(R.id.title);
            holder.TV_comment = (TextView)convertView.findViewById(R.id.reporter);
            holder.IV_icon = (ImageView)convertView.findViewById(R.id.listicon);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // All three fields are set on every bind, so nothing from a previous row stays on a
        // recycled view.
        holder.TV_name.setText(my_entry.name);
        holder.TV_comment.setText(my_entry.comment);
        holder.IV_icon.setImageResource(my_entry.iconID);

        return convertView;
    }

    static class ViewHolder
    {
        TextView TV_name;
        TextView TV_comment;
        ImageView IV_icon;
    }
}
