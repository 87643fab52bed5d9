/*
 * Lists Class_KindItem_new entries with the kind's name, its current stock and its category name,
 * querying Controller_Database while each row is drawn. The stock shown is the item's own stock
 * plus controller.getKindStock for its ID and date, and the category label comes from
 * GetCategory_name. When the public showEditButton flag is on, an edit icon appears, and a tap
 * asks the hosting Activity_Kinds to open its kind dialog for that item; with any other host
 * context the tap does nothing.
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

public class ListAdapter_Kind_Buttons_new extends BaseAdapter {
	 
	/**
	 * Read on every getView call, so a change takes effect only when the rows are drawn again.
	 */
	public boolean showEditButton=false;
	private LayoutInflater layoutInflater;
	private ArrayList listData;	
	private Context mcontext;
	Resources res;
	/**
	 * Created per adapter from the given context and queried twice in every getView call, so
	 * database reads happen each time a row is drawn.
	 */
	Controller_Database controller=null; 
 	
    public ListAdapter_Kind_Buttons_new(Context context, ArrayList listData) {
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
        return position;
    }
 
    @Override
    public View getView(final int position,  View container, ViewGroup parent) {
       View convertView=container;
         
        ViewHolder holder;
        // Elements must be Class_KindItem_new, since this cast fails for any other type.
        final Class_KindItem_new kItem = (Class_KindItem_new) listData.get(position);
        
        if (container == null) {
        convertView = layoutInflater.inflate(R.layout.list_row_layout_kind_buttons_new, null);
        holder = new ViewHolder();
        
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.entries = (TextView) convertView.findViewById(R.id.entriesView);
        holder.comment = (TextView) convertView.findViewById(R.id.comment);        
        holder.IV_edit_kind=(ImageView) convertView.findViewById(R.id.imageView2); 
      
        convertView.setTag(holder);
        }else {
        	holder = (ViewHolder) container.getTag();
        }
        
        holder.title.setText(kItem.name);
        // The inner parentheses add the numbers before they join the string: stock 10 and
        // getKindStock returning -3 show ": 7", whereas without them the text would read "10-3".
        holder.entries.setText(res.getString(R.string.Dialog_kind_stock)+": "+(kItem.stock+controller.getKindStock(kItem.ID, kItem.date))    );
        
        holder.comment.setText(controller.GetCategory_name(kItem.categoryID)  );
        
        // Visibility is set in both branches because a recycled row may have been drawn under the
        // other setting.
        if (showEditButton) {
        holder.IV_edit_kind.setVisibility(View.VISIBLE);
        
        	 holder.IV_edit_kind.setOnClickListener(new View.OnClickListener() {
 	        	    @Override
			    public void onClick(View v) {
				if (kItem!=null) {
					// The instanceof check avoids a ClassCastException when the adapter is used
					// with a context other than Activity_Kinds.
					if (mcontext instanceof Activity_Kinds)
	 	        	    	((Activity_Kinds) mcontext).showKindDialog(kItem.ID);
					
				}
			    }
         });
        	 
        }else {
        	holder.IV_edit_kind.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
    
    
    static class ViewHolder {
        TextView title;   
        TextView comment;        
        TextView entries; 
        ImageView IV_edit_kind;
        int idx;
        int pos;
        ImageView IV_category_icon;        
        
    }
}
