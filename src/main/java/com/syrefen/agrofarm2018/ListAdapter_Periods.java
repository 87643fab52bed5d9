/*
 * Lists Class_PeriodItem entries with their name and comment, marks the startup period with a
 * label and gives each row an edit icon. startUpPeriod is a public field set from outside. On
 * every bind it is compared with each item's idx, not with its list position. Tapping the edit
 * icon asks the hosting Activity_Customer_Revenues_Expenses to show its period dialog for that
 * item's idx. Under any other context the tap does nothing.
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

public class ListAdapter_Periods extends BaseAdapter
{
    Resources res;
    Controller_Database controller = null;
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    private Context mcontext;

    /**
     * Rows read this only while being bound, so a new value shows once the rows are redrawn.
     */
    public int  startUpPeriod = -1;  // -1 if none selected

    public ListAdapter_Periods(Context context, ArrayList<Class_PeriodItem> arraylist)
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
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_period, null);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.TV_startup = (TextView)convertView.findViewById(R.id.TV_startup);
            holder.IV_edit = (ImageView)convertView.findViewById(R.id.IV_edit);
            holder.TV_comment = (TextView)convertView.findViewById(R.id.TV_comment);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        Class_PeriodItem my_entry = (Class_PeriodItem) listData.get(position);
        holder.title.setText(my_entry.getName());

        if(startUpPeriod == my_entry.idx){
            holder.TV_startup.setText(res.getString(R.string.periodlistadapterbuttons_listentry_startup));
            holder.TV_startup.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the label's space, so every row has the same
            // layout.
            holder.TV_startup.setVisibility(View.INVISIBLE);
        }

        holder.TV_comment.setText(my_entry.comment);

        // A new listener is set on each bind, so a recycled row's icon refers to its current
        // position rather than the one it was first built for.
        holder.IV_edit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view1)
            {
                // The item is read from listData when the tap happens, so it is whatever sits at
                // that position at that moment.
                Class_PeriodItem my_entry = (Class_PeriodItem) listData.get(position);
                if (mcontext instanceof Activity_Customer_Revenues_Expenses)
                {
                    ((Activity_Customer_Revenues_Expenses) mcontext).showDialogPeriod(my_entry.idx);
                }

            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        TextView title;
        TextView TV_startup;   // "Startup View", if selected
        TextView TV_comment;
        ImageView IV_edit;
    }
}
