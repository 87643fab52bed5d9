/*
 * Shows Class_icon_list_item entries as rows of list_row_icon_spinner, each a line of text beside
 * an icon resource taken from the item. Rows are recycled through a ViewHolder kept in the view
 * tag, and getView sets both the text and the image on every call, so a reused row never keeps the
 * previous item's content.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_IconList extends BaseAdapter {
 
	private LayoutInflater layoutInflater;
	 
	/**
	 * Elements must be Class_icon_list_item, since getView casts each one to that type.
	 */
	private ArrayList listData;
	private String[] month;
 
    public ListAdapter_IconList(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        month=context.getResources( ).getStringArray(R.array.month);
      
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
        // The position serves as the id.
        return position;
    }
    
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    
    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
       
        
        }

    
 
    @Override
    public View getView(final int position,  View container, ViewGroup parent) {
       
        
        final Class_icon_list_item item = (Class_icon_list_item) listData.get(position);
               
       View convertView=container;
       
       ViewHolder holder;
       
        // Inflates and looks up the children only when there is no row to recycle; otherwise the
        // cached holder comes from the tag.
        if (container == null) {
        	 holder = new ViewHolder();
        		 
        		 convertView = layoutInflater.inflate(R.layout.list_row_icon_spinner, null);
        		 
        	        holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
                    holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
        	
        	convertView.setTag(holder);
   		
       }else {
       	holder = (ViewHolder) container.getTag();
       }
       
               
        holder.TV_text.setText(item.get_text()); 
        
        
        // get_icon must return a drawable resource id, because it is passed to setImageResource.
        holder.IV_icon.setImageResource(item.get_icon());
        
        return convertView;
    }
   

    }
