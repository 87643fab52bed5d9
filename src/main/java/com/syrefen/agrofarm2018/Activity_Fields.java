/*
 * Lists field records from Controller_Database, sorted by field code, and opens the revenues and
 * expenses screen for a tapped one after resetting shared state in Activity_Main.
 * set_items_to_list rebuilds the whole adapter from two filters kept in fields: temp_fieldcode
 * from the type spinner and temp_searchtext from the search box. It runs again on every resume, so
 * changes made in Activity_EditField appear on return. The filters are visible only when
 * screen_mode is 1 and there are more than three records. The add button opens Activity_EditField
 * with a FIELD_ID of -1.
 */
package com.syrefen.agrofarm2018;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Activity_Fields extends ListActivity{

	/* SCREEN MODE */
	int screen_mode = 0;
	
	/* Screen Controllers */
	Button IB_add;

	TextView TV_listTitle;
	ListView lv1;
	
	Spinner SP_field_types;
	EditText ET_search_fields;
	
	Intent intent;
	Controller_Database controller = new Controller_Database(this);
	
	/**
	 * Type filter passed to getAllFields as a string; it equals the spinner position minus one, so
	 * -1 comes from the first "all" entry and 0..2 from the three type entries.
	 */
	int temp_fieldcode = -1;
	String temp_searchtext = "";
	
	/**
	 * Makes the search watcher skip its first focused text change instead of reloading the list.
	 */
	boolean first_time = true;
	
	public void set_items_to_list()
	{
		TV_listTitle.setText(Activity_Main.AppResources.getString(R.string.lg_field_katalod_title_text));
		
		/* GET FIELD'S LIST */
		ArrayList<Class_FieldItem> values = controller.getAllFields("" + temp_fieldcode,temp_searchtext);
		// Sorting happens in memory after the query, in Field_Comparator's numeric field code
		// order.
		Collections.sort(values, Activity_Fields.Field_Comparator );
		
		// Shows the record count as a short toast whenever five or more fields are listed.
		if(values.size() >= 5)
		{
			Toast.makeText(getApplicationContext(), values.size() + "", Toast.LENGTH_SHORT).show();
		}
		
		lv1 = getListView();
		lv1.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		
		/* INITIALIZE ITEM ADAPTER */
		ListAdapter_FieldList adapter = new ListAdapter_FieldList(Activity_Fields.this, values);
		adapter.showEditIcon = true;
		
		lv1.setAdapter(adapter);
		
		/* HIGHLIGHT THE SET ACTIVE ITEM */
		highlightListViewItem(Activity_Main.activefieldID);
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> av, View view,int arg2, long arg3) 
			{
				/* ZERO vars for Main Activity*/
				Activity_Main.tutorial_idx = 0;
				
				Activity_Main.lastposition = arg2;
	       		Activity_Main.search_category = 0;
	       		Activity_Main.tab_bar_state = 1;
	       		Activity_Main.search_payment_method = -1;
	       		Activity_Main.search_pending = 0;
	       		
	       		/* SELECTED FARM FIELD FROM LIST */
	       		Activity_Main.activefieldID = ((Class_FieldItem)lv1.getItemAtPosition(arg2)).getIdx();
	       		
	       		Activity_Main.show_older_period_tutorial = false;
	       		
		   		lv1.setItemChecked(arg2, true);
		   		
				/* OPEN WALLET ACTIVITY */
				Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
				
				// The id is passed on as an int extra; an idx that is not numeric leaves it at -1.
				int fieldID = -1;
				try{
					fieldID = Integer.parseInt(Activity_Main.activefieldID);
				}catch(NumberFormatException e){}
				
				intent.putExtra("FIELD_ID", fieldID);
				startActivity(intent);
			}
		});
		
		/* VISIBLE OR NOT FILTERS */
		int find_rec_counter = controller.get_database_count("fields");
		// Requires more than three records in the fields table, e.g. 4 shows the filters and 3
		// hides them, and screen_mode must also be 1.
		boolean fil_1 = find_rec_counter > 3 ? true : false;
		boolean fil_2 = screen_mode == 1 ? true : false;
		
		if(fil_1 & fil_2)
		{
			SP_field_types.setVisibility(View.VISIBLE);
			ET_search_fields.setVisibility(View.VISIBLE);
		}
		else
		{
			SP_field_types.setVisibility(View.GONE);
			ET_search_fields.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fields);
		
		/* INITIALIZE SCREEN CONTROLLERS */
		SP_field_types = (Spinner) findViewById(R.id.spinner1);
		ET_search_fields = (EditText) findViewById(R.id.editText1);
		
		TV_listTitle = (TextView)findViewById(R.id.textView5);
		
		temp_fieldcode = -1;
		
		/*************************************************************************** 
		   Prepare spinner items and load into SP_field_types(dropdown menu)
		***************************************************************************/
		ArrayList<Class_icon_list_item> field_icon_list = new ArrayList<Class_icon_list_item>();
		
		field_icon_list.add(new Class_icon_list_item(Activity_Main.AppResources.getString(R.string.Main_spinner_all_item),Activity_Main.allFarmIcon));
		field_icon_list.add(new Class_icon_list_item(Activity_Main.AppResources.getString(R.string.lg_crop_text),R.drawable.icon_plant_1));
		field_icon_list.add(new Class_icon_list_item(Activity_Main.AppResources.getString(R.string.lg_agricultural_machine_text),R.drawable.tractor_1));
		field_icon_list.add(new Class_icon_list_item(Activity_Main.AppResources.getString(R.string.lg_farm_text),R.drawable.icon_farm_3));

		ListAdapter_IconList adaper = new ListAdapter_IconList(Activity_Fields.this, field_icon_list);
		
		SP_field_types.setAdapter(adaper);
		SP_field_types.setSelection(temp_fieldcode);
		
		SP_field_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
					// Position 0 is the "all" entry, so subtracting one maps positions 0..3 to
					// codes -1..2; the search text is also cleared before the reload.
					temp_fieldcode = arg2 - 1;
					temp_searchtext = "";
					
					ET_search_fields.setText(temp_searchtext);
					
					set_items_to_list();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		/*************************************************************************** 
		   Filter fields list by the search text
		***************************************************************************/
		ET_search_fields.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Changes made while the box lacks focus, such as the reset in the spinner
				// listener, do not touch the filter.
				if (ET_search_fields.isFocused()) 
				{
					temp_searchtext = s.toString();
					
					// The first focused change only stores temp_searchtext and clears first_time;
					// each later change also reloads the list.
					if(first_time == false) set_items_to_list();
					else { first_time = false;}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		// BACK BUTTON
		ImageView backView = (ImageView) findViewById(R.id.IV_back);
		backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
    	backView.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
    	
    	// ADD BUTTON
    	ImageView addView = (ImageView) findViewById(R.id.IV_add);
    	addView.setOnTouchListener(PublicVoids.imageViewTouchListener);
    	addView.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				showAddForm();
			}
		});
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reloading here picks up inserts, updates and deletes made on other screens.
		set_items_to_list();
	}
	
	/* FORM FOR ADD NEW FIELD */
	public void showAddForm()
	{
		Intent intent = new Intent(getApplicationContext(), Activity_EditField.class);
		// -1 marks a new field and is sent as an int extra.
		intent.putExtra("FIELD_ID", -1);
		startActivity(intent);
	}
	
	// When user press on back button
	@Override
	public void onBackPressed() 
	{
		finish();
	}
	
	/* -- HIGHTLIGHT ACTIVE ITEM FROM LISTVIEW THAT IS CURRENTLY SELECT -- */
	public void highlightListViewItem(String idx)
	{
		ListView listView = this.getListView();
		
		int listItem = -1;
		
	    // The last matching row wins; with no match listItem stays -1.
	    for (int iCount = 0; iCount < listView.getCount(); iCount++)
	    {
	    	String idx_search = ((Class_FieldItem)lv1.getItemAtPosition(iCount)).getIdx();
	    	
	        if(idx.equalsIgnoreCase(idx_search))
	    	{
	        	listItem = iCount;
	    	}
	    }
	    
	    // Aims two rows above the match so it does not sit at the very top, e.g. a match at row 10
	    // scrolls to row 8; for rows 0 and 1, or when nothing matches, the target is negative.
	    listView.setSelection(listItem-2);
	    listView.smoothScrollToPosition(listItem - 2);
	}
	
	public static Comparator<Class_FieldItem> Field_Comparator = new Comparator<Class_FieldItem>() 
	{
		public int compare(Class_FieldItem field1, Class_FieldItem field2) 
		{
			// Orders by field code ascending as integers; equal codes compare as 0, and because
			// Collections.sort is stable they keep the order the query returned.
			int field1code = Integer.valueOf(field1.getFieldCode());
			int field2code = Integer.valueOf(field2.getFieldCode());
			
			if(field1code < field2code) return -1;
			else if(field1code > field2code) return 1;
			else return 0;
		}
	};
}
