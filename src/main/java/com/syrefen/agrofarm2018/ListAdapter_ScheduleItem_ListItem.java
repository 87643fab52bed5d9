/*
 * Binds the work items of one month, each a Class_WorkItem, into the rows of the nested list that
 * ListAdapter_ScheduleItem places under that month. Each row shows the item's name and its day of
 * month, taken from the Date timestamp. When ActivityWork.showComments is set it also shows the
 * item's description. Tapping the name opens Activity_WorkForm for that item, passing its work,
 * field and program ids as extras.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter_ScheduleItem_ListItem extends BaseAdapter
{
    Resources res;
    Controller_Database controller = null;
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    Context the_context;

    public ListAdapter_ScheduleItem_ListItem(Context context, ArrayList arraylist)
    {
        listData = arraylist;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        controller = new Controller_Database(context);
        the_context = context;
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
    public boolean isEnabled(int position)
    {
        return super.isEnabled(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        final Class_WorkItem my_entry = (Class_WorkItem) listData.get(position);

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_schedule_list_of_listitem, null);
            holder.TV_text = (TextView)convertView.findViewById(R.id.TV_text);
            holder.TV_day = (TextView)convertView.findViewById(R.id.TV_day);
            holder.TV_comment = (TextView)convertView.findViewById(R.id.TV_comment);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.TV_text.setText(my_entry.Name);

        // The day comes from a Calendar in the device's default time zone, so a timestamp near
        // midnight can fall on different days in different zones.
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(my_entry.Date);
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        holder.TV_day.setText(""+day);

        // The item whose ID equals ActivityWork.hightLightWorkID is drawn blue. Every other row is
        // reset to the normal text color, so a recycled row drops an old highlight.
        if(ActivityWork.hightLightWorkID == my_entry.ID)
        {
            holder.TV_text.setTextColor(Color.BLUE);
        }
        else
        {
            holder.TV_text.setTextColor(res.getColor(R.color.txtcolor));
        }

        if(ActivityWork.showComments)
        {
            holder.TV_comment.setText(my_entry.Description);
        }
        else
        {
            // GONE removes the comment's space, matching the shorter 21dp rows the outer adapter
            // sizes for when comments are off.
            holder.TV_comment.setVisibility(View.GONE);
        }

        // Set again on each bind, so the listener captures this row's holder and item rather than
        // those of an earlier use of the view.
        holder.TV_text.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view1)
            {
                // Tints the tapped name before the form opens, marking the row that was chosen.
                holder.TV_text.setBackgroundColor(Color.parseColor("#F5D0A9"));

                Log.d("error", "item.name="+my_entry.Name);

                Intent intent = new Intent(the_context, Activity_WorkForm.class);

                intent.putExtra("WORK_ID", my_entry.ID);
                intent.putExtra("FIELD_ID", my_entry.Field_ID);
                intent.putExtra("PROGRAM_ID", my_entry.Program_ID);
                the_context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        TextView         TV_text;
        TextView         TV_comment;
        TextView         TV_day;
    }
}
