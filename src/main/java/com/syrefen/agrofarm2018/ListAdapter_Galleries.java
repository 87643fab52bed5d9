/*
 * Shows gallery rows mixed with month heading rows, choosing the row layout from each
 * Class_GalleryItem's getitemtype. Type 0 rows show the gallery name, its text, two bitmaps and a
 * line joining the image count and the creation date. Any other type is a heading that shows a
 * month name from the month string array and the year. Rows are recycled through a ViewHolder in
 * the view tag, and getItemViewType lets the list hand a recycled row only to an item of the same
 * type, so the holder always matches the layout it was built from.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Galleries extends BaseAdapter {
 
	private LayoutInflater layoutInflater;
	private Context context_;
	private ArrayList listData;
	/**
	 * Month names indexed by item.get_month() in heading rows, so that value must fall within the
	 * array's bounds.
	 */
	private String[] month;
 
    public ListAdapter_Galleries(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        month=context.getResources( ).getStringArray(R.array.month);
        
        
        // Localised labels loaded once here and joined into each gallery's info line in getView.
        created_text=context.getResources( ).getString(R.string.lg__galleries_list_adapter_text_created);
        
        images_text=context.getResources( ).getString(R.string.lg__galleries_list_adapter_text_images);
        
        context.getResources().getDisplayMetrics();
        
        context_=context;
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
        // The list requires getItemViewType to return a value from 0 to this count minus one, so
        // getitemtype may only return 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        final Class_GalleryItem item = (Class_GalleryItem) this.listData.get(position);
        return item.getitemtype();
    }
    
    

    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    
    static class ViewHolder {
        TextView title;
        TextView gallery_date;
        TextView gallery_info;
        /**
         * For gallery rows slots 1 to 3 are looked up, and getView sets bitmaps into slots 1 and
         * 2.
         */
        ImageView[] images_array = new ImageView[50];
         }

    /**
     * Field initialisers run before the constructor body wherever they sit in the class, so the
     * constructor's assignments replace these empty defaults.
     */
    private String created_text="";
    private String images_text="";
    int num_of_images;
 
    @Override
    public View getView(final int position,  View container, ViewGroup parent) {
       
        
        final Class_GalleryItem item = (Class_GalleryItem) listData.get(position);
               
       View convertView=container;
       
       ViewHolder holder;
       
        // The layout is chosen by type only for a fresh row; a recycled container already has the
        // right layout because rows of different types are never swapped.
        if (container == null) {
        	 holder = new ViewHolder();
            
        	 switch (item.getitemtype()) {
        	 
        	 
        	 case 0:
        		 
        		 convertView = layoutInflater.inflate(R.layout.list_row_layout_galleries, null);
        		 
        	        holder.title = (TextView) convertView.findViewById(R.id.title);
                       holder.gallery_date = (TextView) convertView.findViewById(R.id.galleryDate_textView);
                       holder.gallery_info = (TextView) convertView.findViewById(R.id.gallery_info_);
        	   		   
                     
                     holder.images_array[1] = (ImageView)convertView.findViewById(R.id.imageView1);
                      holder.images_array[2] = (ImageView)convertView.findViewById(R.id.imageView2);
                      holder.images_array[3] = (ImageView)convertView.findViewById(R.id.imageView3);
 
              
                        
        		 break;
        		 
        	 default: 
        		 convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);
        		 
        		   
        		 holder.title = (TextView) convertView.findViewById(R.id.title);
                      
        		 break;
        		 
        	 }
        	
        	convertView.setTag(holder);
   		
       }else {
       	holder = (ViewHolder) container.getTag();
       }
       
       
        if (item.getitemtype()==0) {
        	holder.title.setText(item.getgalleryName()); 
        	 holder.gallery_info.setText(item.getgalleryText()); 
        	
        	// The item's bitmaps at indices 0 and 1 go into holder slots 1 and 2.
        	holder.images_array[1].setImageBitmap(item.get_bitmap(0));
        	holder.images_array[2].setImageBitmap(item.get_bitmap(1));
        	
        	
        	
                // Joins images_text, the image count, created_text and the date, with two spaces
                // before created_text.
                holder.gallery_date.setText(images_text+" "+item.num_of_images()+"  "+created_text+" "+item.getgalleryDate()); 
                
          
        }    else
            {
        	// The title colour is set to opaque black every time a heading row is drawn.
        	holder.title.setTextColor(Color.parseColor("#000000") ); 
        	holder.title.setText(month[item.get_month()]+" "+item.get_year());

            }
        
        return convertView;
    }
   

    }
