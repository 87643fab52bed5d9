/*
 * Adapts a list of strings to a list view, one list_row_text row per string. Rows are recycled: a
 * new row is inflated only when convertView is null, and its TextView is cached in a ViewHolder
 * tag so later reuse skips findViewById. Positions double as item ids.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterText extends BaseAdapter 
{       
            private ArrayList<String> listData;
            private LayoutInflater layoutInflater;
                 
            static class ViewHolder 
            {            	
                TextView TV_text;                
            }
                 
            public ListAdapterText (Context context, ArrayList<String> listData) 
            {
                // The list is kept by reference, so changes made by the caller appear after
                // notifyDataSetChanged.
                this.listData = listData;
                layoutInflater = LayoutInflater.from(context);                                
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
            public boolean isEnabled(int position)
            {                
                return super.isEnabled(position);
            }
                 
            @Override
            public long getItemId(int position) 
            {
                return position;
            }
                 
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {            	
                ViewHolder holder;                              
                String my_text = listData.get(position);
                if (convertView == null) 
                {
                    holder = new ViewHolder();                    
                    // Inflated with no parent, so the layout parameters of the row's XML root are
                    // not applied.
                    convertView = layoutInflater.inflate(R.layout.list_row_text, null);                    
                    holder.TV_text = (TextView) convertView.findViewById(R.id.text); 
                    convertView.setTag(holder);
                } 
                else 
                {
                    // A recycled row already carries the holder set in the branch above.
                    holder = (ViewHolder) convertView.getTag();
                }                   
                
                // A null entry clears the text so a recycled row does not keep its previous
                // string.
                if (my_text != null)
                	holder.TV_text.setText(my_text);
                else
                	holder.TV_text.setText("");
                	
                return convertView;
            }           
            
        }
