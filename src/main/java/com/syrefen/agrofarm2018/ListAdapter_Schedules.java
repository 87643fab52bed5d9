/*
 * Backs a list of program items, each row showing the program's name and description, a calendar
 * icon and, when a field is linked, that field's icon and name read from the database. Rows are
 * recycled through a ViewHolder kept in the view's tag. The per-row edit icon opens a form dialog.
 * Saving updates or inserts the program through Controller_Database and also patches the in-memory
 * list entry. Deleting asks for confirmation, then removes the entry from the list and the row
 * from the database.
 */
package com.syrefen.agrofarm2018;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter_Schedules extends BaseAdapter
{
    /**
     * Holds Class_ProgramItem objects; getView casts every entry, so any other type throws
     * ClassCastException. This is the caller's list object, so removals and name edits made in the
     * dialogs change it directly.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    Resources res;
    /**
     * Used for the per-row field lookup and for inserting, updating and deleting programs.
     */
    Controller_Database controller = null;
    /**
     * Kept so the click listeners can build the dialog, show toasts and reach the input-method
     * service.
     */
    Context context;

    public ListAdapter_Schedules(Context context, ArrayList listData)
    {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        controller = new Controller_Database(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the ID, so an item's ID shifts when an entry before it is
        // removed.
        return position;
    }

    @Override
    public boolean isEnabled (int position)
    {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Both position and item are final so the click listeners created below can capture them.
        final Class_ProgramItem item = (Class_ProgramItem) listData.get(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflation happens only when no recycled row is offered. Storing the holder as the
            // tag lets later calls skip the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_programs_list, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);
            holder.TV_farmName = (TextView) convertView.findViewById(R.id.TV_farmName);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            holder.IV_icon2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.IV_edit_schedule = (ImageView) convertView.findViewById(R.id.IV_edit_schedule);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_text.setText(item.Name);
        holder.TV_description.setText(item.Description);
        holder.IV_icon.setImageResource(R.drawable.icon_calendar);
        // The field icon and name are shown only when a field is linked (Field_ID > 0); otherwise
        // they are cleared, as a recycled row may still show another program's field.
        if (item.Field_ID > 0)
        {
            Class_FieldItem field = controller.get_one_FieldItem(item.Field_ID);
            holder.IV_icon2.setImageResource(field.getFieldIcon());
            holder.TV_farmName.setText(field.getFieldName());
        } else
        {
            holder.IV_icon2.setImageDrawable(null);
            holder.TV_farmName.setText("");
        }
        // The edit icon shows only for saved programs (ID > 0). INVISIBLE, unlike GONE, keeps the
        // icon's space in the row layout.
        if (item.ID > 0)
        {
            holder.IV_edit_schedule.setVisibility(View.VISIBLE);
        } else
        {
            holder.IV_edit_schedule.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every bind, so a recycled row acts on its current item and
        // position, not on the one it showed before.
        holder.IV_edit_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Unless the program is saved, it keeps the
                // title and empty fields from the layout.
                final Dialog dialog = new Dialog (context);
                dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_program_form);
                final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
                final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);
                final ImageButton delete_button = (ImageButton) dialog.findViewById(R.id.IB_delete);
                TextView title = (TextView) dialog.findViewById(R.id.TV_title);
                // For a saved program, the edit title is shown and both fields are prefilled with
                // the current values.
                if (item.ID > 0) {
                    title.setText(res.getString(R.string.dialog_program_form_title_edit));
                    ET_name.setText(item.Name);
                    ET_description.setText(item.Description);
                }
                final Button ok_button = (Button) dialog.findViewById(R.id.set);
                delete_button.setVisibility(View.VISIBLE);
                dialog.show();
                delete_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Reads the entry again at the captured position when delete is confirmed,
                        // to get the name for the message and the ID to delete.
                        final Class_ProgramItem pItem = (Class_ProgramItem) listData.get(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle(res.getString(R.string.dialog_delete_program_title));
                        builder.setMessage(res.getString(R.string.dialog_delete_program_intro1)+" "+pItem.Name+res.getString(R.string.dialog_delete_program_intro2));
                        builder.setPositiveButton(res.getString(R.string.lg_delete_button),new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The list entry is removed and the view refreshed before the
                                // database row is deleted. The form dialog is closed last, while
                                // the confirmation dialog closes on its own.
                                listData.remove(position);
                                notifyDataSetChanged();
                                controller.deleteProgram(pItem.ID);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(res.getString(R.string.lg_cancel_button),new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                //Do nothing
                            }
                        });
                        builder.show();
                    }
                }); // end of button delete
                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The keyboard is hidden on every tap, including when the name is
                        // rejected.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ET_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // A name is required. Whitespace-only input counts as empty, so a toast is
                        // shown and the dialog stays open.
                        if (ET_name.getText().toString().trim().length() == 0)
                        {
                            Toast.makeText(context, res.getString(R.string.dialog_program_toast_no_name), Toast.LENGTH_LONG).show();
                        } else
                        {
                            // Saved programs keep their original Date. A new program gets the
                            // current time in milliseconds as its Date and is passed to
                            // insertProgram with its existing ID.
                            if(item.ID>0)
                            {
                                Class_ProgramItem program = new Class_ProgramItem(item.ID,
                                        ET_name.getText().toString().trim(),
                                        ET_description.getText().toString().trim(),
                                        item.Field_ID,
                                        item.Date);
                                controller.updateProgram(program);
                            }else
                            {
                                Class_ProgramItem program = new Class_ProgramItem(item.ID,
                                        ET_name.getText().toString().trim(),
                                        ET_description.getText().toString().trim(),
                                        item.Field_ID,
                                        Calendar.getInstance().getTimeInMillis());
                                controller.insertProgram(program);
                            }
                            // Copies the trimmed name and description into the list entry, so the
                            // row shows the change without reloading from the database. The
                            // entry's Field_ID and Date are left as they were.
                            Class_ProgramItem listItem = (Class_ProgramItem) listData.get(position);
                            listItem.Name = ET_name.getText().toString().trim();
                            listItem.Description = ET_description.getText().toString().trim();
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                }); // end of ok_button
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views so rebinding avoids repeated lookups. There is one holder per inflated
     * row.
     */
    static class ViewHolder
    {
        TextView TV_text;
        TextView TV_description;
        TextView TV_farmName;
        ImageView IV_icon;
        ImageView IV_icon2;
        ImageView  IV_edit_schedule;
    }
}
