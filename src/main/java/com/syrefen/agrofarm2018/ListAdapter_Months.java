/*
 * Shows one row per month summary from a list of Class_MonthItem: month name and year, entry
 * count, net total, and separate revenue and expense totals. The constructor loads the month-name
 * string array once, and getView uses each item's month number directly as an index into it. Rows
 * are recycled through a ViewHolder kept in the view tag. All totals are formatted by the shared
 * Activity_Main.defult_DecimalFormat.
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

public class ListAdapter_Months extends BaseAdapter
{
    private Context the_context;
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    /**
     * Month names from R.array.month, indexed by Class_MonthItem.get_month_num(); a number outside
     * the array's range throws while the row is bound.
     */
    private String[] month;

    public ListAdapter_Months(Context context, ArrayList arraylist)
    {
        listData = arraylist;
        the_context  = context;
        layoutInflater = LayoutInflater.from(the_context);
        Resources res = the_context.getResources();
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

    public View getView(int i, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_month, null);
            holder = new ViewHolder();
            holder.headlineView = (TextView)convertView.findViewById(R.id.title);
            holder.entriesView = ((TextView)convertView.findViewById(R.id.entries));
            holder.valueView = (TextView)convertView.findViewById(R.id.value);
            holder.valueEView = (TextView)convertView.findViewById(R.id.valueE);
            holder.valueRView = (TextView)convertView.findViewById(R.id.valueR);
            holder.monthIcon = (ImageView)convertView.findViewById(R.id.listicon);
            holder.pending_imageview = (ImageView)convertView.findViewById(R.id.pending_imageView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        Class_MonthItem my_entry = (Class_MonthItem) listData.get(i);
        holder.headlineView.setText(my_entry.toString());
        // The title is the month name, a space and the year; e.g. month number 2 gives the third
        // name in the array followed by " " and the year.
        holder.headlineView.setText(month[my_entry.get_month_num()] + " " + my_entry.get_year_num());
        // The entry count is turned into text first, since setText with a bare int would be taken
        // as a string resource id.
        holder.entriesView.setText(String.valueOf(my_entry.getMonthNumEntries()));
        holder.valueView.setText(Activity_Main.defult_DecimalFormat.format(my_entry.get_Totalvalue_Double()));

        // A negative total is drawn red with the expense icon. Zero or above is dark green with the
        // revenue icon.
        if(my_entry.get_Totalvalue_Double() < 0)
        {
            holder.valueView.setTextColor(Color.RED);
            holder.monthIcon.setImageResource(R.drawable.category_exprenses_icon);
        }
        else
        {
            holder.valueView.setTextColor(Color.parseColor("#006400"));
            holder.monthIcon.setImageResource(R.drawable.icon_revenues);
        }
        // Only a pending value of exactly 1 shows the marker. Any other value hides it with
        // INVISIBLE, which keeps its space so the row layout does not shift.
        if (my_entry.getPending() == 1)
        {
            holder.pending_imageview.setVisibility(View.VISIBLE);
        } else {
            holder.pending_imageview.setVisibility(View.INVISIBLE);
        }

        // Unlike the net total, the revenue figure is always dark green and the expense figure
        // always red, whatever their sign.
        holder.valueRView.setText(Activity_Main.defult_DecimalFormat.format(my_entry.get_Totalvalue_R_Double()));
        holder.valueRView.setTextColor(Color.parseColor("#006400"));
        holder.valueEView.setText(Activity_Main.defult_DecimalFormat.format(my_entry.get_Totalvalue_E_Double()));
        holder.valueEView.setTextColor(Color.RED);

        return convertView;
    }

    static class ViewHolder
    {
        ImageView monthIcon;
        ImageView pending_imageview;
        TextView headlineView;
        TextView entriesView;
        TextView valueView;
        TextView valueRView;
        TextView valueEView;
    }
}
