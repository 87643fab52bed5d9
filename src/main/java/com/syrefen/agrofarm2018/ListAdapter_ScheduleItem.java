/*
 * Builds the schedule list, where each Class_ItemMonthSchedule is either a month row (list_type 0)
 * or a year header (any other value). A month row shows its month text on a season-colored box. It
 * also hosts a nested ListView, fed by ListAdapter_ScheduleItem_ListItem with that month's work
 * items, and this adapter sets that nested list's height itself. Sorting and row height depend on
 * the static flags ActivityWork.sortNewestFirst and ActivityWork.showComments, which are read on
 * each bind.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListAdapter_ScheduleItem extends BaseAdapter
{
    Resources res;
    Controller_Database controller = null;
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    /**
     * Puts the later Date first.
     */
    public static Comparator<Class_WorkItem> Work_Comparator = new Comparator<Class_WorkItem>() {
        @Override
        public int compare(Class_WorkItem e1, Class_WorkItem e2) {
            // Long.compare gives the sign without subtracting, so dates far apart cannot overflow.
            // Equal dates return 0, and because Collections.sort is stable they keep their list
            // order.
            return Long.compare(e2.Date, e1.Date);    //DESCENDING ORDER
        }
    };
    Context the_context;
    ViewHolder  holder;

    public ListAdapter_ScheduleItem(Context context, ArrayList arraylist)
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
    public int getViewTypeCount()
    {
        // getItemViewType returns list_type, so list_type must be 0 or 1 to fit this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Class_ItemMonthSchedule my_entry = (Class_ItemMonthSchedule) listData.get(position);
        return my_entry.list_type;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return super.isEnabled(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Class_ItemMonthSchedule my_entry = (Class_ItemMonthSchedule) listData.get(position);

        if (convertView == null)
        {
            holder = new ViewHolder();

            if(my_entry.list_type == 0)
            {
                convertView = layoutInflater.inflate(R.layout.list_row_layout_schedule_list, null);
                holder.TV_month = (TextView)convertView.findViewById(R.id.TV_month);
                holder.LV_itemList = (ListView)convertView.findViewById(R.id.LV_itemList);
                holder.RL_left_box = (RelativeLayout)convertView.findViewById(R.id.RL_left_box);
            }
            else
            {
                convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);
                holder.headlineView = (TextView)convertView.findViewById(R.id.title);
            }
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        if(my_entry.list_type == 0)
        {
            holder.TV_month.setText(my_entry.monthText);

            // Months run from 0 to 11 here: 11, 0 and 1 are winter, then each season takes the
            // next three. A value outside 0 to 11 matches no branch and leaves the box color as it
            // was.
            if(my_entry.month == 11 ||my_entry.month == 0 ||my_entry.month == 1)
            {
                holder.RL_left_box.setBackgroundColor(Color.parseColor("#DAF1F5"));      // Winter
            }
            else
            {
                if(my_entry.month == 2 || my_entry.month == 3 || my_entry.month == 4)   // Spring
                {
                    holder.RL_left_box.setBackgroundColor(Color.parseColor("#BEF781"));
                }
                else
                {
                    if(my_entry.month == 5 || my_entry.month == 6 || my_entry.month == 7) // Summer
                    {
                        holder.RL_left_box.setBackgroundColor(Color.parseColor("#F3E2A9"));
                    }

                    else
                    {
                        if(my_entry.month == 8 || my_entry.month == 9 || my_entry.month == 10) // Autumn
                        {
                            holder.RL_left_box.setBackgroundColor(Color.parseColor("#F5D0A9"));
                        }
                    }
                }
            }

            ViewGroup.LayoutParams params = holder.LV_itemList.getLayoutParams();
            // Starts at 20dp, so a month with no work items still shows a short empty list.
            params.height = dpToPx(20);

            // Clears any adapter left from a recycled row before deciding whether this month has
            // items.
            holder.LV_itemList.setAdapter(null);

            if(my_entry.workList.size() > 0)
            {
                if(ActivityWork.sortNewestFirst)
                {
                    // Sorts the entry's own workList in place, so the new order stays in the data
                    // and not just on screen.
                    Collections.sort(my_entry.workList, Work_Comparator);
                }

                holder.LV_itemList.setAdapter(new ListAdapter_ScheduleItem_ListItem(the_context, my_entry.workList));

                // Inner list is sized to fit all its rows (plus 1px divider each)
                if(ActivityWork.showComments)
                {
                    // The height is the row count times a fixed row height, plus one pixel per
                    // divider. E.g. 3 items at density 2.0 with comments on give 3*68 + 3 = 207
                    // px, and with comments off 3*42 + 3 = 129 px.
                    params.height = (my_entry.workList.size() * dpToPx(34)) + my_entry.workList.size();
                }
                else
                {
                    params.height = (my_entry.workList.size() * dpToPx(21)) + my_entry.workList.size();
                }
            }
            // The 1-pixel divider matches the one pixel per row added to the height above.
            holder.LV_itemList.setDividerHeight(1);
            holder.LV_itemList.setLayoutParams(params);
        }
        else
        {
            // Concatenating with "" turns the numeric year into text for setText.
            holder.headlineView.setText("" + my_entry.year);

            // The listener does nothing; it only makes the year header clickable.
            holder.headlineView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view1)
                {
                }
            });
        }

        return convertView;
    }

    /**
     * Converts dp to whole pixels using the system display density and truncates; at density 1.5,
     * 21dp is 31.5 and returns 31.
     */
    public static int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    static class ViewHolder
    {
        RelativeLayout   RL_left_box;
        TextView         TV_month;
        ListView         LV_itemList;
        TextView headlineView;
    }
}
