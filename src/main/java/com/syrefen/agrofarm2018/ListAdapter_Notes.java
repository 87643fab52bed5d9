/*
 * Shows a notes list that mixes note rows and month headers, both from Class_NoteItem entries.
 * getitemtype() picks the layout: 0 inflates the note row with title, date and text, and any other
 * value inflates the month-info header, which has only a title. The adapter reports two view types
 * and returns that item type for each position. The list therefore hands back only a recycled view
 * built for the same type, so the holder fields that type uses are always filled.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Notes extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    private String[] month;

    public ListAdapter_Notes(Context context, ArrayList arraylist)
    {
        listData = arraylist;
        layoutInflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        month = res.getStringArray(R.array.month);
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
        return i;
    }

    @Override
    public int getViewTypeCount()
    {
        // With two layouts, getItemViewType must stay within 0 and 1, the range the list's view
        // recycler expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Class_NoteItem my_entry = (Class_NoteItem) listData.get(position);
        return my_entry.getitemtype();
    }

    @Override
    public boolean isEnabled(int position)
    {
        return super.isEnabled(position);
    }

    public View getView(int i, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        Class_NoteItem my_entry = (Class_NoteItem) listData.get(i);

            if (convertView == null)
            {
                holder = new ViewHolder();

                if(my_entry.getitemtype() == 0)
                {
                    convertView = layoutInflater.inflate(R.layout.list_row_layout_notes, null);
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                    holder.note_date = (TextView)convertView.findViewById(R.id.noteDate_textView);
                    holder.note_text = (TextView)convertView.findViewById(R.id.notesText_TextView);
                }
                else
                {
                    convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                }
                convertView.setTag(holder);
               } else
            {
                holder = (ViewHolder)convertView.getTag();
            }

        // The type is checked again because a recycled view skips the inflate branch above, yet
        // its fields must still be rebound.
        if(my_entry.getitemtype() == 0)
        {
            holder.title.setText(my_entry.getnoteName());
            holder.note_date.setText(my_entry.getnoteDate());
            holder.note_text.setText(my_entry.getnoteText());
        }
        else
        {
            // Headers show the month name at index get_month() plus the year in black; that index
            // must fall inside the month array.
            holder.title.setTextColor(Color.BLACK);
            holder.title.setText(month[my_entry.get_month()] + " " + my_entry.get_year());
        }

        return convertView;
    }

    static class ViewHolder
    {
        TextView title;
        TextView note_date;
        TextView note_text;
    }
}
