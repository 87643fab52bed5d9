/*
 * Feeds a list of Class_FieldItem entries into rows built from list_row_layout_fieldlist, showing
 * each item's name, description and code string plus an icon chosen from the code. getView reuses
 * inflated rows through a ViewHolder kept as the view tag, so every call sets text, colour,
 * edit-icon visibility and image again, and a recycled row never keeps the previous item's look.
 * The public showEditIcon flag decides whether the edit icon shows and whether the row matching
 * Activity_Main.activefieldID is highlighted. Tapping the edit icon stores that item's id in
 * Activity_Main.activefieldID and opens Activity_EditField with the id as the FIELD_ID extra.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_FieldList extends BaseAdapter  {
	 
	private LayoutInflater layoutInflater;
	Controller_Database controller=null; 
	/**
	 * Raw list: getView casts each element to Class_FieldItem, so any other type in it throws
	 * ClassCastException when its row is drawn.
	 */
	private ArrayList listData;
	/**
	 * Read on every getView call, so a change shows only once the list redraws its rows, for
	 * example after notifyDataSetChanged.
	 */
	public boolean showEditIcon=false;
	private Context mcontext;
	Resources res;
 
    public ListAdapter_FieldList(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext=context;
        controller=new Controller_Database(mcontext);
     res=context.getResources();    } 
    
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }
 
    @Override
    public View getView(final int position,  View container, ViewGroup parent) {
       View convertView=container;
		final Class_FieldItem fItem = (Class_FieldItem) listData.get(position);
         
        ViewHolder holder;
        // A null container means there is no row to recycle, so a fresh one is inflated and its
        // child views are cached in a holder; otherwise the holder comes back from the tag set
        // below.
        if (container == null) {
        	 holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_fieldlist, null);
             
            holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            holder.reporterNameView = (TextView) convertView.findViewById(R.id.reporter);
            
            holder.reportedDateView = (TextView) convertView.findViewById(R.id.date);
            holder.fieldlisticon=(ImageView)convertView.findViewById(R.id.listicon);             
            holder.IV_edit_field=(ImageView)convertView.findViewById(R.id.IV_edit_field);
            
            // Filled only when the row is first inflated, so on a recycled row it keeps the id of
            // the item the row was built for, not the one it now shows.
            holder.idx=fItem.getIdx();
            convertView.setTag(holder);
    		
        }else {
        	holder = (ViewHolder) container.getTag();
        }
        
        holder.headlineView.setText(fItem.getFieldName());
        holder.reporterNameView.setText(fItem.description);
        holder.reportedDateView.setText(fItem.getFieldCodeString()); 
        
        
        // Both branches set the title colour, because a recycled row may still carry the highlight
        // colour from another item.
        if (showEditIcon){
        	holder.IV_edit_field.setVisibility(View.VISIBLE);
        	

					// Highlights the row whose id matches the field active in Activity_Main; the
					// comparison ignores case.
					if (Activity_Main.activefieldID.equalsIgnoreCase(fItem.getIdx())) 
	                holder.headlineView.setTextColor(res.getColor(R.color.txtcolor_list_selected));
					else 
					holder.headlineView.setTextColor(res.getColor(R.color.txtcolor));
					
				
        	}else {
        	holder.IV_edit_field.setVisibility(View.INVISIBLE);
        	holder.headlineView.setTextColor(res.getColor(R.color.txtcolor));
        }
        
        // An id of "-1" never offers editing or a highlight; this runs after the showEditIcon
        // branch, so it overrides whatever that branch set.
        if (fItem.getIdx().equalsIgnoreCase("-1")) {
        	
        	holder.IV_edit_field.setVisibility(View.INVISIBLE);
        	holder.headlineView.setTextColor(res.getColor(R.color.txtcolor));
        	
        	
        }
        
        // Starts at -1, so a code that is not a number, including null, makes parseInt throw
        // NumberFormatException, which is swallowed, and the row falls to the default icon.
        int fieldCode=-1;
        try {fieldCode= Integer.parseInt(fItem.getFieldCode());} catch (NumberFormatException e) {};

        // Code 0 picks from fieldImageIds, 1 from machineImageIds and 2 from farmImageIds; an icon
        // index past the array's end falls back to element 0, so index 7 with a 5-entry array
        // shows the first image. Any other code shows allFarmIcon.
        switch (fieldCode) {
        case 0:
        	if (fItem.getIconIndex()<Activity_Main.fieldImageIds.length) 
                holder.fieldlisticon.setImageResource(Activity_Main.fieldImageIds[fItem.getIconIndex()]);
        	      else 
                    holder.fieldlisticon.setImageResource(Activity_Main.fieldImageIds[0]);

            break;
       case 1:
        	
			if (fItem.getIconIndex()<Activity_Main.machineImageIds.length) 
                                           holder.fieldlisticon.setImageResource(Activity_Main.machineImageIds[fItem.getIconIndex()]);
			                                       else holder.fieldlisticon.setImageResource(Activity_Main.machineImageIds[0]);

			break;
       case 2:
        	
			if (fItem.getIconIndex()<Activity_Main.farmImageIds.length) 
                                        holder.fieldlisticon.setImageResource(Activity_Main.farmImageIds[fItem.getIconIndex()]);
			                        else holder.fieldlisticon.setImageResource(Activity_Main.farmImageIds[0]);

			
			break;
			default: 				
			holder.fieldlisticon.setImageResource(Activity_Main.allFarmIcon);
		        
        }
       
       
        
                    // A new listener is attached on every call, replacing the one left on a
                    // recycled row, so a click always acts on the item this row now shows.
                    holder.IV_edit_field.setOnClickListener(new View.OnClickListener() {
	        	    @Override
	        	    public void onClick(View v) {
	        	    	
	        	    	
	        	    	if (fItem!=null) {
	        	    		
	        	    		// The active id is set before the edit screen starts, so the list
	        	    		// highlights this field the next time it is drawn with showEditIcon
	        	    		// on.
	        	    		Activity_Main.activefieldID=fItem.getIdx();
	        	    	Intent selectIntent = new Intent(mcontext, Activity_EditField.class);
	        	 		selectIntent.putExtra("FIELD_ID", fItem.getIdx());	        	 		
	        	    	mcontext. startActivity(selectIntent); 	
	        	    	
	        	    	}
	        	    }
                    });
                    
        
                  

        return convertView;
    }
 
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
    	String idx;
        TextView headlineView;
        TextView reporterNameView;
        TextView reportedDateView;
        ImageView fieldlisticon;
        ImageView IV_edit_field;
        
    }
}
