/*
 * Binds a TextView to a list of strings: tapping the view opens an untitled dialog listing them,
 * and picking one dismisses it, stores the position in index, may write the string into the view,
 * and reports the position to the callback. The constructor shows the starting entry at once, and
 * select chooses an entry from code with the same text update and callback.
 */
package com.syrefen.agrofarm2018;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorText {

	/**
	 * Only MODE_INGNORE_TEXT is checked: with it a dialog pick leaves the text unchanged, while
	 * any other value, including MODE_CHANGE_TEXT, writes the picked string.
	 */
	public static int MODE_CHANGE_TEXT=0;
	public static int MODE_INGNORE_TEXT=1;
	
	
	public interface TextSelectorCallbackInterface {
		public void onSelect(int selectedIndex);
	}
	
	int index=0;
	TextView textView;
	ArrayList<String> textList=null;
	TextSelectorCallbackInterface callBack;

	public ClassSelectorText(final Context context,int defaultIndex, TextView textViewL, ArrayList<String> textListL,final int mode,TextSelectorCallbackInterface callbackIn) {
		callBack=callbackIn;
		textView=textViewL;
		textList=textListL;
		
		// With a null list nothing is shown and no listeners are attached, so taps do nothing and
		// select returns early too.
		if (textList==null)
			return;
		
		index=defaultIndex;
		
		// An out-of-range default such as -1, or one equal to the list size, shows empty text
		// instead of throwing.
		if ((index>=0) & (index<textList.size()))
			textView.setText(textList.get(index));			
		else 
			textView.setText("");
	      
		textView.setOnTouchListener(PublicVoids.textViewTouchListener);
		
		textView.setOnClickListener(new View.OnClickListener() {		
			
		      @Override
		      public void onClick(View v) {
		        // custom dialog
		        final Dialog dialogSelect = new Dialog(context);
		        
		        // Android requires window features to be requested before setContentView, so these
		        // two calls must stay in this order.
		        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialogSelect.setContentView(R.layout.dialog_list_no_title);

		        final ListView lv_list=(ListView)dialogSelect.findViewById(R.id.LV_list);
		        lv_list.setAdapter(new ListAdapterText(context, textList));
		        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {		        	
		        	@Override
		        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        		dialogSelect.dismiss();
		        		// The adapter is built from textList itself, so the clicked position
		        		// indexes the same list.
		        		index=position;
		        		if (mode!=MODE_INGNORE_TEXT)
		        			textView.setText(textList.get(index));
		        		
		        		if (callBack!=null) {
		        			callBack.onSelect(index);	   			        			
		        		}
		        	}
		        });
		        		        
		        dialogSelect.show();
		
		      }
		    });		
		
	}
	
	
	/**
	 * selectedIndex goes straight to get, so it must be a valid position; the text is set whatever
	 * the mode, and the callback fires as for a dialog pick.
	 */
	public void select(int selectedIndex) {
		if (textList==null)
			return;
		index=selectedIndex;
		textView.setText(textList.get(index));
		if (callBack!=null)
			callBack.onSelect(index);	   			        			
		
	}
}
