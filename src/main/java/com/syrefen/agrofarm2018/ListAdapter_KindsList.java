/*
 * Shows Class_KindsItemStats rows with up to three blocks of figures, each giving a quantity, an
 * overage price, a total without tax, the tax and a sum. Block RL_1 shows when R_code is set, RL_2
 * when E_code is set, and RL_3, which holds the figures from the item's get_ methods, only when
 * both are set. Every amount is formatted with Activity_Main.defult_DecimalFormat. For each row
 * the kind and its category name are fetched from Controller_Database by the item's ID, so the
 * name columns come from the database and not from the stats item.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_KindsList extends BaseAdapter{
private LayoutInflater layoutInflater;
private ArrayList listData;
private String[] month;
/**
 * Created once per adapter; getView calls getOneKind and GetCategory_name on it for every row
 * drawn.
 */
private Controller_Database controller=null;


public ListAdapter_KindsList(Context context, ArrayList listData) {
    this.listData = listData;
    layoutInflater = LayoutInflater.from(context);
    controller=new Controller_Database(context);
  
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





/**
 * Holds the two name texts and the five figure fields of each of the three blocks, looked up once
 * per inflated row.
 */
static class ViewHolder {
    TextView kind_name_View;
    TextView category_name_View;
    
    RelativeLayout RL_1;
    TextView quantity_View;
    TextView overage_price_View;
    TextView TV_total_without_tax;
    TextView TV_total_tax;
    TextView sum_price_View;
    RelativeLayout RL_2;
    TextView quantity_View2;
    TextView overage_price_View2;
    TextView TV_total_without_tax2;
    TextView TV_total_tax2;
    TextView sum_price_View2;
    RelativeLayout RL_3;
    TextView quantity_View3;
    TextView  overage_price_View3;
    TextView TV_total_without_tax3;
    TextView TV_total_tax3;
    TextView sum_price_View3;
    
    
   
    }

 

@Override
public View getView(final int position,  View container, ViewGroup parent) {
   View convertView=container;
     
    ViewHolder holder;
    
	   
    // All children are inflated and looked up only when no row is recycled; a recycled row brings
    // its holder back in the tag.
    if (container == null) {
        convertView = layoutInflater.inflate(R.layout.list_row_layout_kinds, null);
        holder = new ViewHolder();
	        
	                holder.kind_name_View = (TextView) convertView.findViewById(R.id.title);
	                holder.category_name_View = (TextView) convertView.findViewById(R.id.reporter);
	        
	                holder.RL_1  = (RelativeLayout) convertView.findViewById(R.id.RL_1);
	                holder.quantity_View  = (TextView) convertView.findViewById(R.id.quantity);
	                holder.overage_price_View = (TextView) convertView.findViewById(R.id.overage);
	                holder.TV_total_without_tax =  (TextView) convertView.findViewById(R.id.TV_total_without_tax);
	                holder.TV_total_tax =  (TextView) convertView.findViewById(R.id.TV_total_tax);
	                holder.sum_price_View = (TextView) convertView.findViewById(R.id.TV_sum1);
                 
	                holder.RL_2 = (RelativeLayout) convertView.findViewById(R.id.RL_2);
	                holder.quantity_View2 = (TextView) convertView.findViewById(R.id.quantity2);
	                holder.overage_price_View2 = (TextView)convertView.findViewById(R.id.overage2);
	                holder.TV_total_without_tax2 = (TextView)convertView.findViewById(R.id.TV_total_without_tax2);
	                holder.TV_total_tax2 = (TextView)convertView.findViewById(R.id.TV_total_tax2);
                 
	                holder.sum_price_View2 = (TextView) convertView.findViewById(R.id.TV_sum2);
	                holder.RL_3 = (RelativeLayout) convertView.findViewById(R.id.RL_3);
	                holder.quantity_View3 = (TextView)convertView.findViewById(R.id.quantity3);
	                holder.overage_price_View3 = (TextView) convertView.findViewById(R.id.overage3);
	                holder.TV_total_without_tax3 = (TextView) convertView.findViewById(R.id.TV_total_without_tax3);
	                holder.TV_total_tax3 = (TextView) convertView.findViewById(R.id.TV_total_tax3);
	                holder.sum_price_View3 = (TextView) convertView.findViewById(R.id.TV_sum3);
        
            convertView.setTag(holder);  
	    }
        else {
	        	holder = (ViewHolder) container.getTag();
	     }
	
	   // Elements must be Class_KindsItemStats, since this cast fails for any other type.
	   final Class_KindsItemStats  item = (Class_KindsItemStats) listData.get(position);
	   
    // Each block's visibility is set in both branches, because a recycled row may carry the state
    // of the previous item; GONE also frees the block's space.
    if (item.R_code) {
    	holder.RL_1.setVisibility(View.VISIBLE);
    	// toString is called on kind_quantity1, so it must not be null whenever R_code is set; the
    	// same holds for kind_quantity2 under E_code.
    	holder.quantity_View.setText(item.kind_quantity1.toString());
        holder.overage_price_View.setText( Activity_Main.defult_DecimalFormat .format(item.get_kind_overage_price1()));
                    
        holder.TV_total_without_tax.setText(Activity_Main.defult_DecimalFormat.format(item.kind_up_sum1));
        holder.TV_total_tax.setText(Activity_Main.defult_DecimalFormat .format(item.kind_taxes_sum1)) ;
                    
        holder.sum_price_View.setText(Activity_Main.defult_DecimalFormat .format(item.kind_sum_price1));
    	
    	}
    else holder.RL_1 .setVisibility(View.GONE);         
        
    if (item.E_code) {  
    	holder.RL_2.setVisibility(View.VISIBLE);
         holder.quantity_View2.setText(item.kind_quantity2.toString());
         holder.overage_price_View2.setText(Activity_Main.defult_DecimalFormat .format(item.get_kind_overage_price2()));
                   
         holder.TV_total_without_tax2.setText(Activity_Main.defult_DecimalFormat .format(item.kind_up_sum2));
         holder.TV_total_tax2.setText(Activity_Main.defult_DecimalFormat .format(item.kind_taxes_sum2)) ;
                    
         holder.sum_price_View2.setText(Activity_Main.defult_DecimalFormat .format(item.kind_sum_price2));
    	
    	}
    else holder.RL_2 .setVisibility(View.GONE);     
                
    // With booleans, & evaluates both sides and is true only when both are. For example, R_code
    // true and E_code false shows RL_1, removes RL_2 with GONE and makes RL_3 INVISIBLE, so RL_3
    // still takes up its space.
    if (item.E_code &   item.R_code) {  
    	holder.RL_3.setVisibility(View.VISIBLE);
          holder.quantity_View3.setText(item.get_kind_quantity().toString());
          holder.overage_price_View3.setText(Activity_Main.defult_DecimalFormat .format(item.get_overage_price()));           
          holder.TV_total_tax3.setText(Activity_Main.defult_DecimalFormat   .format(item.get_total_tax()));
          holder.TV_total_without_tax3.setText(Activity_Main.defult_DecimalFormat .format(item.get_total_up_no_tax()));
          holder.sum_price_View3.setText(Activity_Main.defult_DecimalFormat .format(item.get_kind_sum_price())); 
    	
    	}
    else holder.RL_3.setVisibility(View.INVISIBLE);          
             
    
    // Looked up by the stats item's ID, and its name and categoryID are read straight away, so
    // getOneKind must return a kind for every ID in the list.
    final Class_KindItem_new  kitem=controller.getOneKind(item.ID);
    
    
    holder.kind_name_View.setText(kitem.name);
   
    	// The category name comes from the kind record's categoryID and not from the stats item.
    	holder.category_name_View.setText(controller.GetCategory_name(kitem.categoryID));
    

    
    return convertView;
}
    
}
