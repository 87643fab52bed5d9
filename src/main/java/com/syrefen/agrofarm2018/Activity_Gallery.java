/*
 * Shows the photo galleries for one chosen field, or a placeholder header when none is chosen,
 * filtered by a period picked in a spinner. onCreate reads the field id from the launching intent,
 * fills the header name and icon, and builds the spinner; onResume and later spinner changes call
 * set_items_to_list. set_items_to_list loads galleries from Controller_Database, inserts one month
 * marker per month, sorts newest first and binds them to the list. Tapping a row, or adding a new
 * gallery, opens Activity_GalleryForm with a gallery id. temp_field_idx and first_time are shared
 * by all of these paths.
 */
package com.syrefen.agrofarm2018;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class Activity_Gallery extends ListActivity {

	/**
	 * Orders by getlongDate descending, because it returns 1 when s1 is earlier: for dates 100 and
	 * 200, compare(100, 200) gives 1, so 200 is placed first.
	 */
	public static Comparator<Class_GalleryItem> gallery_Comparator = new Comparator<Class_GalleryItem>() {
		@Override
		public int compare(Class_GalleryItem s1, Class_GalleryItem s2) {
			int output = 0;
			if (s1.getlongDate() < s2.getlongDate()) {
				output = 1;
		    } else {
		    	output = -1;
		    }
		    return output;
	    }
	};
	
	/**
	 * Sorts ascending by field code parsed as an int; Integer.valueOf throws NumberFormatException
	 * if a code is not numeric.
	 */
	public static Comparator<Class_FieldItem> Field_Comparator = new Comparator<Class_FieldItem>() {
		@Override
		public int compare(Class_FieldItem s1, Class_FieldItem s2) {
			return Integer.compare(Integer.valueOf(s1.getFieldCode()), Integer.valueOf(s2.getFieldCode()));
	    }
	};
	
	Controller_Database controller = null;
	Intent intent;
	Button add_Gallery_button;
	
	/**
	 * Holds the spinner's period idx as text, although the list query reads
	 * period_spinner.getSelectedItem() directly.
	 */
	String selected_period = "0";
	
	ImageView IV_field_icon;
	TextView TV_active_field_name;
	Spinner period_spinner;
	
	/**
	 * Id of the active field: -1 when none could be parsed, and only values above 0 allow adding a
	 * gallery.
	 */
	int temp_field_idx = 0;
	/**
	 * Lets the spinner listener skip its first callback and leave the initial load to onResume; it
	 * is never set back to true.
	 */
	boolean first_time = true;
	
	/**
	 * the_name and the_idx are overwritten on each row tap.
	 */
	String the_name;
	int the_idx;
	
	//return list with month entries
	public ArrayList<Class_GalleryItem> getListWithMonthEntries(ArrayList<Class_GalleryItem> input_list) {
		// Returns a copy of the input plus one marker item per distinct month and year, dated the
		// last second of that month, and empties input_list itself. For entries on 3 and 20 March,
		// one marker dated 31 March 23:59:59 is added; under the descending sort it lands above
		// both entries.
		ArrayList<Class_GalleryItem> return_list = new ArrayList<Class_GalleryItem>(input_list);
		ArrayList<Class_GalleryItem> temp_list_of_montentries = new ArrayList<Class_GalleryItem>();
		Class_GalleryItem temp_galleryItem = null;
		Calendar temp_cal = Calendar.getInstance();
		
		//first find out month enties
		for (int i = 0; i < input_list.size(); i++) {
			Class_GalleryItem entry = input_list.get(i);
			boolean add_to_list = true;
			// Linear scan of the months found so far, so a month is recorded only on its first
			// occurrence.
			for (int m = 0; m < temp_list_of_montentries.size(); m++) {
				Class_GalleryItem month_entry = temp_list_of_montentries.get(m);
				if ((month_entry.get_month() == entry.get_month()) & (month_entry.get_year() == entry.get_year())) {
					add_to_list = false;
				}
			}
			if (add_to_list) {
				temp_galleryItem = new Class_GalleryItem();
				// Only get_month and get_year are read later from this temporary item; its full
				// date is replaced by the month-end value below.
				temp_galleryItem.setgalleryData_as_month(entry.getlongDate());
				temp_list_of_montentries.add(temp_galleryItem);
			}
		}
		
		//then create month entry (last second of the month) and add it to list
		for (int i = 0; i < temp_list_of_montentries.size(); i++) {
			Class_GalleryItem month_entry = temp_list_of_montentries.get(i);
			temp_galleryItem = new Class_GalleryItem();
			temp_cal = Calendar.getInstance();

			// The day is set to 1 before month and year, so a current day such as 31 cannot roll a
			// shorter month into the next one; getActualMaximum then gives that month's last day,
			// e.g. 28 or 29 for February.
			temp_cal.set(Calendar.DAY_OF_MONTH, 1);
			temp_cal.set(Calendar.MONTH, month_entry.get_month());
			temp_cal.set(Calendar.YEAR, month_entry.get_year());
			temp_cal.set(Calendar.DAY_OF_MONTH, temp_cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			// MILLISECOND is left at the current time's value, so the marker falls somewhere
			// within the month's final second.
			temp_cal.set(Calendar.HOUR_OF_DAY, 23);
			temp_cal.set(Calendar.MINUTE, 59);
			temp_cal.set(Calendar.SECOND, 59);
				
			temp_galleryItem.setgalleryData_as_month(temp_cal.getTimeInMillis());
			return_list.add(temp_galleryItem);
		}

		//clear temp lists
		input_list.clear();
		temp_list_of_montentries.clear();
		
		//return list with Month entries
		return return_list;
	}
	
	/**
	 * pPeriod is not used; the period comes from the spinner's current item and the field from
	 * temp_field_idx, sent as text such as "-1" when no field is active.
	 */
	public void set_items_to_list(String pPeriod) {
		ListView LV_galleries = getListView();
		// Clears the adapter first, so an empty result leaves the list blank and no click listener
		// is attached.
		LV_galleries.setAdapter(null);
		
		ArrayList<Class_GalleryItem> galleries = controller.getAllGalleries("" + temp_field_idx, (Class_PeriodItem) period_spinner.getSelectedItem());
		galleries = getListWithMonthEntries(galleries);
		Collections.sort(galleries,gallery_Comparator);
		
		if (galleries.size() != 0) {
	    	ListAdapter_Galleries adapter = new ListAdapter_Galleries(this, galleries);
			LV_galleries.setAdapter(adapter);
			
			LV_galleries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					ListView LV_galleries = getListView();
					// Positions refer to the sorted list, which includes the month markers as well
					// as real galleries.
					Class_GalleryItem selected_item = (Class_GalleryItem) LV_galleries.getItemAtPosition(position);

					the_idx = selected_item.getIdx();
					the_name = selected_item.getgalleryName();
					
					Intent i = new Intent(getApplicationContext(), Activity_GalleryForm.class);
					i.putExtra("galleryId", the_idx);
		        	startActivity(i);
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galleries);
		controller = new Controller_Database(this);

		IV_field_icon = (ImageView) findViewById(R.id.activelisticon);
		TV_active_field_name = (TextView) findViewById(R.id.TV_active_field_name);
		
		// A missing or non-numeric FIELD_ID makes parseInt throw NumberFormatException, which
		// leaves temp_field_idx at -1.
		String field_id = getIntent().getStringExtra("FIELD_ID");
		temp_field_idx = -1;
		try {temp_field_idx = Integer.parseInt(field_id);} catch (NumberFormatException e) {};
		if (temp_field_idx > 0) {//0 means that Field selection is not activated.
    		Class_FieldItem selected_field = controller.get_one_FieldItem(temp_field_idx);
    		TV_active_field_name.setText(selected_field.getFieldName());
    		int temp_fieldCode = -1;
    		try {temp_fieldCode = Integer.parseInt(selected_field.getFieldCode());} catch (NumberFormatException e) {};
    		// Field code 0, 1 or 2 picks the field, machine or farm icon array, indexed by
    		// getIconIndex; any other code, including -1 from an unparseable one, uses
    		// allFarmIcon.
    		switch(temp_fieldCode) {
	    		case 0:
	    			IV_field_icon.setImageResource(Activity_Main.fieldImageIds[selected_field.getIconIndex()]);
	    			break;
	    		case 1:
	    			IV_field_icon.setImageResource(Activity_Main.machineImageIds[selected_field.getIconIndex()]);
	    			break;
	    		case 2:
	    			IV_field_icon.setImageResource(Activity_Main.farmImageIds[selected_field.getIconIndex()]);
	    			break;
	    		default:
	    			IV_field_icon.setImageResource(Activity_Main.allFarmIcon);
	    			break;
    		}
		} else {
			// With no active field, the header shows the field-list title and the all-farm icon.
			TV_active_field_name.setText(getResources().getString(R.string.dialog_fieldlist_title));
			IV_field_icon.setImageResource(Activity_Main.allFarmIcon);
		}

		// ================================================================= PERIOD SPINNER
		setup_spinner();
		
    	ImageView BackButton = (ImageView) findViewById(R.id.IV_back);
		BackButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		BackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
		ImageView addButton = (ImageView) findViewById(R.id.IV_add);
		addButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddForm();
			}
	    });
	}
	
	public void setup_spinner() {
		// ================================================================= PERIOD SPINNER
		period_spinner = (Spinner) findViewById(R.id.spinner_period);
		ArrayList<Class_PeriodItem> array_periods_spinner = null;
		// The periods depend on the current field, which is why showSelectFieldDialog calls this
		// method again after a field change.
		array_periods_spinner = controller.getAllPeriods(temp_field_idx);
		// Application of the Array to the Spinner
		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_item_editanimal_form, array_periods_spinner);
		period_spinner.setAdapter(spinnerArrayAdapter);
	
		// Every rebuild starts at the first period.
		period_spinner.setSelection(0);
	
		period_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			@Override
			public void onItemSelected(AdapterView<?> arg0,	View arg1, int arg2, long arg3) {
				Class_PeriodItem selected_item = (Class_PeriodItem) period_spinner.getItemAtPosition(arg2);
				selected_period = "" + selected_item.idx;
			
				// After the first callback, every selection, including those from a spinner
				// rebuilt by a field change, reloads the list.
				if (!first_time) {
					set_items_to_list(selected_period);
				} else {
					first_time = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		set_items_to_list(selected_period);
	}
	
	/**
	 * Creates the database row before opening the form, using a resource title, an empty second
	 * text, the current time and the field id, then passes the returned id to the form.
	 */
	public void showAddForm() {
		Resources res = getResources();
		
		if (temp_field_idx > 0) {
			Calendar c = Calendar.getInstance();
			int gallery_idx = controller.insertGallery(res.getString(R.string.activity_gallery_form_window_title),"",c.getTimeInMillis(),"" + temp_field_idx);
			
			Intent i = new Intent(getApplicationContext(), Activity_GalleryForm.class);
			i.putExtra("galleryId", gallery_idx);
			startActivity(i);
		} else {
			// Without an active field, nothing is inserted and an explanatory dialog is shown
			// instead.
			showInfoDialog(res.getString(R.string.common_dialog_select_agriculturan_activity_first_intro));	
		}
	}
	
	public void showInfoDialog(String pInfoText) {
		final Dialog dialog = new Dialog(Activity_Gallery.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_info);
		
		TextView info = (TextView) dialog.findViewById(R.id.body);
		ImageView ok_icon = (ImageView) dialog.findViewById(R.id.IV_ok);
		
		// The text is parsed with Html.fromHtml, so resource strings passed here may contain HTML
		// markup.
		info.setText(Html.fromHtml(pInfoText));
		
		ok_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void GoBack(View v) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Lists all fields sorted by code; picking one changes the active field, header and period
	 * spinner, and leaves reloading the gallery list to the spinner listener.
	 */
	public void showSelectFieldDialog(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_fieldlist);

		final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);
		ArrayList<Class_FieldItem> array_fields = controller.getAllFields("-1","");
		Collections.sort(array_fields,Field_Comparator);
		ListAdapter_FieldList adapter = new ListAdapter_FieldList(this, array_fields);
		LV_mainlist.setAdapter(adapter);
		dialog.show();
		
		LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Class_FieldItem selected_field = (Class_FieldItem) LV_mainlist.getItemAtPosition(position);
				// An unparseable field idx sets temp_field_idx to -1, which turns adding off.
				try {temp_field_idx = Integer.parseInt(selected_field.getIdx());} catch (NumberFormatException e) {temp_field_idx = -1;};
				TV_active_field_name.setText(selected_field.getFieldName());
				
				int temp_fieldCode = -1;
				try {temp_fieldCode = Integer.parseInt(selected_field.getFieldCode());} catch (NumberFormatException e) {};
	    		switch(temp_fieldCode) {
	    			case 0:
	    				IV_field_icon.setImageResource(Activity_Main.fieldImageIds[selected_field.getIconIndex()]);
	    				break;
	    			case 1:
	    				IV_field_icon.setImageResource(Activity_Main.machineImageIds[selected_field.getIconIndex()]);
	    				break;
	    			case 2:
	    				IV_field_icon.setImageResource(Activity_Main.farmImageIds[selected_field.getIconIndex()]);
	    				break;
	    			default:
	    				IV_field_icon.setImageResource(Activity_Main.allFarmIcon);
	    				break;
	    		}
				// The spinner is rebuilt before the dialog is dismissed, so its periods match the
				// newly chosen field.
				setup_spinner();
				dialog.dismiss();
			}
		});
	}
}
