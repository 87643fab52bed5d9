/*
 * Shows the notes of one field, or of all fields, for the period chosen in a spinner, newest
 * first, with a month-end entry added for each month that has notes. onCreate picks the starting
 * field, then setup_spinner loads that field's periods, and its selection listener calls
 * set_items_to_list, which fetches notes through Controller_Database, adds the month entries and
 * sorts them. temp_field_idx and selected_period are the shared state: the field dialog changes
 * temp_field_idx and reruns setup_spinner, and the list is reloaded on resume so edits made in
 * Activity_NoteEdit show. Tapping a note or the add icon opens Activity_NoteEdit with a note id
 * and the field id.
 */
package com.syrefen.agrofarm2018;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

public class Activity_Notes extends ListActivity {
	Button add_Note_button;
	Controller_Database controller = null;
	/**
	 * Period id kept as a string; "0" is the reset value that onBackPressed returns to, paired
	 * with spinner position 0.
	 */
	String selected_period="0";
	Spinner  period_spinner;
	
    ImageView IV_field_icon;
    TextView TV_active_field_name;
    int fieldsCount;
	/**
	 * Field whose periods and notes are shown; -1 stands for the all-fields entry, and only values
	 * above 0 allow adding a note.
	 */
	int temp_field_idx=0;
	
	int the_idx;
	String the_name;
	
	Intent intent;
	
	 //sort notes by date, newest first
	public static Comparator<Class_NoteItem> Notes_Comparator = new Comparator<Class_NoteItem>() {
	    @Override
	    public int compare(Class_NoteItem o1, Class_NoteItem o2) {
	    	// Arguments are swapped so later timestamps sort first; Long.compare avoids the
	    	// overflow that subtracting two longs could hit.
	    	return Long.compare(o2.getlongDate(), o1.getlongDate());
	    }
	};
	
	 //sort fields by code
	public static Comparator<Class_FieldItem> Field_Comparator = new Comparator<Class_FieldItem>() {
	    @Override
	    public int compare(Class_FieldItem o1, Class_FieldItem o2) {
	    	// Codes are compared as integers, so "10" sorts after "9"; a non-numeric code makes
	    	// Integer.valueOf throw NumberFormatException.
	    	return Integer.compare(Integer.valueOf(o1.getFieldCode()), Integer.valueOf(o2.getFieldCode()));
	    }
	};
	
	// adds one month-end entry for every month that has notes
	public ArrayList<Class_NoteItem> getListWithMonthEntries( ArrayList<Class_NoteItem> InputList) {
		// The result starts as a copy of the notes, so month entries are added alongside them
		// rather than replacing them.
		ArrayList<Class_NoteItem> OutputList = new ArrayList<Class_NoteItem>(InputList);
		
		ArrayList<Class_NoteItem> MonthList = new ArrayList<Class_NoteItem>();
		// First pass keeps one entry per distinct month and year pair: ten notes in the same month
		// yield a single entry, because every later note in that month sets found.
		for (int i=0; i<InputList.size(); i++) {
			Class_NoteItem myItem=InputList.get(i);
			
			boolean found = false;
			for(int j=0; j<MonthList.size(); j++) {
				if ((MonthList.get(j).get_month() == myItem.get_month()) & (MonthList.get(j).get_year() == myItem.get_year())) {
					found = true;
				}
			}
			
			if (!found) {
				Class_NoteItem tempNoteItem = new Class_NoteItem();
				tempNoteItem.setnoteData_as_month(myItem.getlongDate());
				MonthList.add(tempNoteItem);
			}
		}
		
		for (int i=0; i<MonthList.size(); i++) {
			Class_NoteItem myItem = MonthList.get(i);
			Class_NoteItem  newItem = new Class_NoteItem();
			
			Calendar c = Calendar.getInstance();
			// Day is set to 1 before month and year so that a current day of 31 cannot roll a
			// 30-day target month over into the next month; only then is the day moved to the
			// month's real last day.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.MONTH, myItem.get_month()); 
			c.set(Calendar.YEAR, myItem.get_year());
			c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DAY_OF_MONTH));
			// The entry is stamped at 23:59:59 on the last day (a 30-day month gets day 30), so
			// under the newest-first sort it lands ahead of that month's notes and after every
			// note of the following month.
			c.set(Calendar.HOUR_OF_DAY,23);
			c.set(Calendar.MINUTE,59);
			c.set(Calendar.SECOND,59);
			newItem.setnoteData_as_month(c.getTimeInMillis());
			
			OutputList.add(newItem);
		}
		
		// Both the caller's list and the working month list are emptied, so the list passed in
		// must not be reused after this call.
		InputList.clear();
		MonthList.clear();
		return OutputList;
	}
	
	public void set_items_to_list(String period_idx) {
		final ListView myListView = getListView();
		// Clearing the adapter first keeps old rows from staying on screen when no notes are
		// found.
		myListView.setAdapter(null);

		// Notes are read for the current field and for whatever period the spinner has selected at
		// this moment.
		ArrayList<Class_NoteItem> notes = controller.getAllNotes(temp_field_idx, ( Class_PeriodItem)period_spinner.getSelectedItem());
		ArrayList<Class_NoteItem> notes_with_month_entries = getListWithMonthEntries(notes);
		Collections.sort(notes_with_month_entries, Notes_Comparator);
		
		// With an empty result no adapter and no click listener are set, so the list stays blank.
		if (notes_with_month_entries.size() != 0) {
			ListAdapter_Notes myAdapter = new ListAdapter_Notes(this, notes_with_month_entries);
			myListView.setAdapter(myAdapter);
	
			myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   public void onItemClick(AdapterView<?> folder, View v, int position, final long id) {
						// The tapped row's id and the current field go to Activity_NoteEdit as
						// noteId and FIELD_ID.
						Class_NoteItem myChild =(Class_NoteItem) getListView().getItemAtPosition(position);
						the_idx = myChild.getIdx();
						the_name = myChild.getnoteName();

						Intent intent = new Intent(getApplicationContext(), Activity_NoteEdit.class);
						intent.putExtra("noteId", the_idx);
						intent.putExtra("FIELD_ID", temp_field_idx);
						startActivity(intent);
				   }
			});
		} 
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes);
		
		controller = new Controller_Database(this);

		//////////////////////////////////////////////////////////////////////
		IV_field_icon =(ImageView)findViewById(R.id.activelisticon);
		TV_active_field_name =(TextView)findViewById(R.id.TV_active_field_name);
		fieldsCount = controller.get_database_count("fields");
		
		// Starts from a pseudo field labelled as all fields, with idx, icon and code of -1; when
		// the database holds exactly one field, that field replaces it so the screen opens
		// directly on it.
		Class_FieldItem FieldItem = new Class_FieldItem();
		FieldItem.setFieldName(this.getResources().getString(R.string.dialog_fieldlist_all_item_name));
		FieldItem.setIdx("-1");
		FieldItem.setIconIndex(-1);
		FieldItem.setFieldCode("-1");
		if (fieldsCount == 1) FieldItem=controller.getFirstField(-1);

		// setup_spinner has to run after temp_field_idx is set, since it loads that field's
		// periods and its listener then loads the notes.
		temp_field_idx = FieldItem.getID();
		IV_field_icon.setImageResource(FieldItem.getFieldIcon());
		TV_active_field_name.setText(FieldItem.getFieldName()); 
		setup_spinner();
		
		ImageView iv = (ImageView) findViewById(R.id.IV_back);
		iv.setOnTouchListener(PublicVoids.imageViewTouchListener);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		iv = (ImageView) findViewById(R.id.IV_add);
		iv.setOnTouchListener(PublicVoids.imageViewTouchListener);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddForm();
			}
		});
	}
	
	public void setup_spinner() {
		period_spinner=(Spinner)findViewById(R.id.spinner_period);
		// Periods depend on the current field, so this method is rerun whenever the field changes.
		ArrayList<Class_PeriodItem>  SpinnerItems = controller.getAllPeriods(temp_field_idx);
		ArrayAdapter<Class_PeriodItem> period_adapter = new ArrayAdapter<Class_PeriodItem>(this, R.layout.spinner_item_editanimal_form, SpinnerItems);
		period_spinner.setAdapter(period_adapter);	
		period_spinner.setSelection(0);
			
		// Each selection stores the period's idx in selected_period and reloads the list, so
		// choosing a period is what drives set_items_to_list.
		period_spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Class_PeriodItem item =(Class_PeriodItem) period_spinner.getItemAtPosition(position);
				selected_period = "" + item.idx;
				
				set_items_to_list(selected_period);
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {  }
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume so notes added or changed in Activity_NoteEdit appear on return.
		set_items_to_list(selected_period);
	}
	
	@Override
	 public void onRestart(){
	    super.onRestart();
	    set_items_to_list(selected_period);
	}
		
	public void showAddForm() {
		// A note needs one concrete field: the all-fields value -1, or any value up to 0, shows a
		// prompt instead; a new note is requested with noteId -1.
		if (temp_field_idx >0) { 
			Intent intent = new Intent(getApplicationContext(), Activity_NoteEdit.class);
			intent.putExtra("noteId", -1);
			intent.putExtra("FIELD_ID", temp_field_idx);
			startActivity(intent);
		} else {
            PublicVoids.showInfoDialog(this, this.getResources().getString(R.string.common_dialog_select_agriculturan_activity_first_intro));
		}
	}
	
	 @Override 
	 public void onBackPressed() {
		// The first back press on a non-default period resets to "0" and spinner position 0
		// instead of leaving; the activity finishes when the default is already selected or the
		// spinner holds a single period.
		if (!selected_period.equalsIgnoreCase("0") && period_spinner.getCount()!=1) {
			selected_period="0";
			set_items_to_list("0");
			period_spinner.setSelection(0);
		} else finish();
	}

	public void removeNote(String idx,final Dialog dialog) {
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.lg_delete_button));
		builder.setMessage(res.getString(R.string.lg_delete_prompt_text) +"---" );
		
		builder.setPositiveButton(res.getString(R.string.lg_yes_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Yes closes the dialog passed in and refreshes the list for the current period;
				// No leaves both as they are.
				dialog.dismiss();
				set_items_to_list(selected_period);
				return;
			}
		});
		builder.setNegativeButton(res.getString(R.string.lg_no_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				return;
			}
		});

		builder.show();
	}
	
	public void showSelectFieldDialog(View v) {
		final Dialog dialog = new Dialog(this);
        
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fieldlist);
        
        final ListView LV_mainlist=(ListView)dialog.findViewById(R.id.listView1);
        // All fields are loaded and sorted by numeric code, and only then is the all-fields entry
        // put at index 0, so it stays on top whatever the codes are; with one field or none it is
        // not offered.
        ArrayList<Class_FieldItem>  ListItems = controller.getAllFields("-1", "");
        
        Class_FieldItem FieldItem = new Class_FieldItem();
        FieldItem.setFieldName(this.getResources().getString(R.string.dialog_fieldlist_all_item_name));
        FieldItem.setIdx("-1");
        FieldItem.setIconIndex(-1);
        FieldItem.setFieldCode("-1");
        Collections.sort(ListItems, Field_Comparator);
        if (fieldsCount>1) ListItems.add(0, FieldItem);
        
		ListAdapter_FieldList myAdapter = new ListAdapter_FieldList(this, ListItems);
        LV_mainlist.setAdapter(myAdapter);
        
        dialog.show();
    	
		   LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   public void onItemClick(AdapterView<?> a, View v, int i, final long id) {
					Class_FieldItem myChild =(Class_FieldItem) LV_mainlist.getItemAtPosition(i);
					
					// The stored idx is a string: the all-fields entry's "-1" parses to -1, and
					// any non-numeric idx also falls back to -1.
					try { 
						temp_field_idx= Integer.parseInt(myChild.getIdx());
					} catch (NumberFormatException e) {
						temp_field_idx=-1;
					}
					
					IV_field_icon.setImageResource(myChild.getFieldIcon());
					TV_active_field_name.setText(myChild.getFieldName()); 
			    	// Rerunning setup_spinner reloads the periods of the newly chosen field, and
			    	// its selection listener then reloads the notes.
			    	setup_spinner();
			    	dialog.dismiss();
					return;
			   }
		});
	}
}
