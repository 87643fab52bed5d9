/*
 * Shows Class_FileList_item entries as rows with the file's name and a creation text, and offers a
 * delete icon only for files more than 31 days old. getView recycles rows through a ViewHolder
 * kept in the view tag and works out the age again on each call from the item's getnumDate value
 * in milliseconds. The icon opens a confirmation AlertDialog. On confirm the file on disk is
 * deleted, and only if that succeeds is the item removed from the list and the adapter told to
 * refresh.
 */
package com.syrefen.agrofarm2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter_FileList extends BaseAdapter {
    /**
     * Holds the reference the caller passed in, so removals after a deletion also shrink the
     * caller's list.
     */
    private ArrayList<Class_FileList_item> listData;
 
    private LayoutInflater layoutInflater;
    Resources res;
 
    public ListAdapter_FileList(Context context, ArrayList<Class_FileList_item> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        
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
    public int getViewTypeCount() {
        return 2;
    }

    
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    	
    @Override
    public View getView(final int position,  View container, ViewGroup parent) {
       View convertView=container;
		final Class_FileList_item list_item = listData.get(position);
         
        ViewHolder holder;
        if (container == null) {
        	 holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist_, null);
        	
            holder.TV_filename = (TextView) convertView.findViewById(R.id.textview_filename);
            holder.TV_created = (TextView) convertView.findViewById(R.id.textview_created); 
            holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.imageView1);
           
    		convertView.setTag(holder);
    		
        }else {
        	holder = (ViewHolder) container.getTag();
        }
        
        holder.TV_filename.setText(list_item.filename.getName());
        // The creation text after the label comes from the item's toString.
        holder.TV_created.setText("Created: "+list_item.toString());
        
        Calendar now_date=Calendar.getInstance();
        
        // Age in whole days by integer division, so 40.5 days in milliseconds gives 40. The icon
        // shows only when the result exceeds 31, so a file 31 days and 23 hours old still gets no
        // icon.
        long age_millis=now_date.getTimeInMillis()-list_item.getnumDate();
        long diff=age_millis/DateUtils.DAY_IN_MILLIS;
        
        // only files older than 31 days can be deleted
        if (diff>31) holder.IV_delbutton.setVisibility(View.VISIBLE);
        else holder.IV_delbutton.setVisibility(View.INVISIBLE);
        
        
        // Set again on every getView call, so a recycled row's listener refers to this row's
        // position and not to the one it showed before.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Class_FileList_item  item=listData.get(position);
                   

				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			    builder.setTitle(res.getString(R.string.lg_delete_title_alertdialog));
			    builder.setMessage(res.getString(R.string.activity_restore_dialog_delete_intro)+" "+item .filename.getName())   ;

			    builder.setPositiveButton(res.getString(R.string.lg_delete_button), new DialogInterface.OnClickListener() {

			        public void onClick(DialogInterface dialog, int which) {
			        	 try {
                			   // File.delete returns false rather than throwing when the file
                			   // cannot be removed, and the list changes only on true, so the row
                			   // stays if deletion fails; any exception is ignored.
                			   if (item .filename.delete()){
                				   listData.remove(position);
                				   // Needed so the list redraws, since every item after the
                				   // removed one has moved down one position.
                				   ListAdapter_FileList.this.notifyDataSetChanged();
                				   	               		}
			        	 }catch(Exception e) {};
			        }
			    });

			    // Cancelling only dismisses the dialog and leaves both file and list as they are.
			    builder.setNegativeButton(res.getString(R.string.lg_cancel_button), new DialogInterface.OnClickListener() {

			        public void onClick(DialogInterface dialog, int which) {

			            // Do nothing
			        }
			    });

			    builder.show();     
				
			}
		});
        
        return convertView;
    }
    
    
    static class ViewHolder {
        TextView TV_filename;
        TextView TV_created;
        ImageView IV_delbutton;
        
    }
}
