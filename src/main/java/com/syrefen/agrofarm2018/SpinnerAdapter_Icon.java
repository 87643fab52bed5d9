/*
 * A spinner adapter whose closed view and drop-down rows both show the item text beside an icon
 * picked by position from one of Activity_Main's image-id arrays. The static
 * the_selected_view_icon_array selects the array and is shared by every instance, so callers must
 * set it before the spinner draws.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapter_Icon extends ArrayAdapter<String>
{
    /**
     * 0 selects field icons, 1 machine icons and 2 farm icons. Any other value makes every row use
     * icon_plant_1.
     */
    public static int the_selected_view_icon_array;
    private LayoutInflater layoutInflater;
    
    public SpinnerAdapter_Icon(Context context, int textViewResourceId, String[] objects)
    {
        super(context, textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt)
    {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call; convertView is not reused.
        View mySpinner = layoutInflater.inflate(R.layout.list_row_icon_spinner, parent, false);

        TextView main_text = (TextView) mySpinner.findViewById(R.id.image_text);
        main_text.setText(getItem(position));

        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.image);
        // Fallback when the position is past the end of the chosen array. For example, position 5
        // with a four-element array keeps calc.
        int iconId = R.drawable.calc;
        switch (the_selected_view_icon_array)
        {
            case 0:// field icons
                if (position < Activity_Main.fieldImageIds.length)
                {
                    iconId = Activity_Main.fieldImageIds[position];
                }
                break;
            case 1:// machine icons
                if (position < Activity_Main.machineImageIds.length)
                {
                    iconId = Activity_Main.machineImageIds[position];
                }
                break;
            case 2: // farm icons
                if (position < Activity_Main.farmImageIds.length)
                {
                    iconId = Activity_Main.farmImageIds[position];
                }
                break;
            // Unlike the three cases above, an unknown selector ignores position entirely.
            default:
                iconId = R.drawable.icon_plant_1;
                break;
        }
        left_icon.setImageResource(iconId);
        return mySpinner;
    }
}
