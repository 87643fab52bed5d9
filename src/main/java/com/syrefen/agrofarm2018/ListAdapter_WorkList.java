/*
 * Backs a work list that mixes two kinds of rows, chosen by each Class_WorkItem's list_type: 0 is
 * a work entry and any other value is a month headline. Declaring two view types makes ListView
 * hand recycled views back only to rows of the same type, so the holder taken from the tag matches
 * the layout being bound. Work rows look up their field and program by ID through
 * Controller_Database at bind time and format the date with Activity_Main.TheDateFormat.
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
import java.util.Calendar;

public class ListAdapter_WorkList extends BaseAdapter
{
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    Resources res;
    Controller_Database controller = null;
    /**
     * Month names from R.array.month, indexed by item.get_month(). The array must cover every
     * value that get_month returns.
     */
    private String[] month;

    public ListAdapter_WorkList (Context context, ArrayList listData)
    {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        controller = new Controller_Database(context);
        month = context.getResources().getStringArray(R.array.month);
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
    public int getViewTypeCount ()
    {
        // Two layouts: work entries and month headlines.
        return 2;
    }

    @Override
    public int getItemViewType (int pos)
    {
        // list_type is returned directly as the view type, so it must be 0 or 1 to stay within the
        // count of 2.
        final Class_WorkItem item = (Class_WorkItem) listData.get(pos);
        return item.list_type;
    }

    @Override
    public boolean isEnabled (int position)
    {
        return super.isEnabled (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final Class_WorkItem item = (Class_WorkItem) listData.get(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            // The layout is chosen by list_type. A recycled view always comes from a row of the
            // same type, so the holder's fields already match.
            if (item.list_type == 0)
            {
                convertView = layoutInflater.inflate(R.layout.list_row_layout_work_list, null);
                holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
                holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
                holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
                holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
                holder.TV_schedule = (TextView) convertView.findViewById(R.id.TV_schedule);
            }else
            {
                convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);
                holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            }
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item.list_type == 0)
        {
            holder.TV_text.setText(item.Name);
            holder.TV_description.setText(item.Description);
            // Stays empty when no field is linked. For example, with no field and no program, the
            // schedule text becomes " / " plus the default schedule name.
            String fieldName = "";
            if (item.Field_ID > 0)
            {
                Class_FieldItem field = controller.get_one_FieldItem(item.Field_ID);
                fieldName = field.getFieldName();
                holder.IV_icon.setImageResource(field.getFieldIcon());
            } else
            {
                // Entries with no field use the shared all-farms icon.
                holder.IV_icon.setImageResource(Activity_Main.allFarmIcon);
            }
            // A linked program is shown by name after the field name. Entries without a program
            // (Program_ID ≤ 0) get the default schedule name string.
            if (item.Program_ID > 0)
            {
                Class_ProgramItem program = controller.getOneProgram(item.Program_ID);
                if (program != null)
                {
                    holder.TV_schedule.setText(fieldName + " / " + program.Name);
                }
            } else
            {
                holder.TV_schedule.setText(fieldName + " / " + res.getString(R.string.Activity_work_defult_schedule_name));
            }
            // Dates later than now are drawn red, and all others black. The color is set in both
            // cases because rows are recycled.
            if (Calendar.getInstance().getTimeInMillis() < item.Date)
            {
                holder.TV_date.setTextColor(Color.RED);
            } else
            {
                holder.TV_date.setTextColor(Color.BLACK);
            }
            holder.TV_date.setText(Activity_Main.TheDateFormat.format(item.Date));
        }else
        {
            // The headline joins the month name at index get_month() and the year with a space.
            holder.headlineView.setText(month[item.get_month()]+" "+item.get_year());
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts. Only the fields belonging to the inflated layout are
     * filled, and the rest stay null.
     */
    static class ViewHolder
    {   //for ListViews //for each viewType in ListView: start
        TextView TV_text;
        TextView TV_description;
        TextView TV_schedule;
        TextView TV_date;
        ImageView IV_icon;
        //for ListViews //for each viewType in ListView: end
        //for seperator row tech: start
        TextView headlineView;
        //for seperator row tech: end
    }
}
