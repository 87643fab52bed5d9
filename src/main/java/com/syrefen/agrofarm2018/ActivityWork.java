/*
 * Shows an agricultural work screen with three list modes chosen by list_type, and exports a
 * program's works to an Excel sheet. The mode is 1 for a field's programs, 3 for a selected
 * program's month-by-month schedule and 0 for a flat, month-grouped work list. set_items_to_list
 * reads the shared state (list_type, temp_field_idx, temp_program_idx, activeFarmID) and rebuilds
 * the ListView, then setStatusLine shows or hides the toolbar icons. Clicks on programs, on fields
 * in the picker dialog and on the back button change that state and then call set_items_to_list
 * again. onResume draws the first list, after onCreate has found every view.
 */
package com.syrefen.agrofarm2018;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ActivityWork extends ListActivity {

	/**
	 * Not read or assigned anywhere in this class; showAddWorkForm declares its own local intent.
	 */
	Intent intent;
	Controller_Database controller = null;
	ImageView IV_field_icon,IV_addWork ,IV_addSchedule, IV_dual_list,IV_sort_list;

	TextView TV_active_field_name, TV_list_title;

	/**
	 * temp_field_idx is the field picked by the user (-1 for all fields), and temp_program_idx is
	 * the opened program (-1 for none). activeFarmID is only set from the Field_ID of a clicked
	 * program, so it stays -1 until one is opened.
	 */
	int temp_field_idx = 0, temp_program_idx = 0 , activeFarmID = -1;

	/**
	 * list_type selects the branch of set_items_to_list: 0 is the work list, 1 is programs and 3
	 * is a program's month schedule.
	 */
	int 
	list_type = 1 ,  fieldsCount ;	
	String [] monthArray;
	
	/**
	 * Static, so both flags keep their value across new instances of this activity within the same
	 * process; the toggle methods below flip them.
	 */
	public static boolean showComments, sortNewestFirst;
	public static int hightLightWorkID=-1;
	/**
	 * Appended to the external storage root path, both to build the export path and to show it in
	 * the export dialog.
	 */
	String excel_backup_folder = "/agrofarm_data/excel/";


	/**
	 * Orders works by Date descending, so the newest work comes first.
	 */
	public static Comparator<Class_WorkItem> Work_Comparator = new Comparator<Class_WorkItem>() {
		public int compare(Class_WorkItem s1, Class_WorkItem s2) {

			return Long.compare(s2.Date, s1.Date);
		}
	};

	/**
	 * Builds a month key of year*12+month and puts larger keys first. Example: March 2019 with
	 * month 2 gives 24230 and December 2018 gives 24227, so the comparator returns -1 and 2019
	 * comes first.
	 */
	public static Comparator<Class_ItemMonthSchedule> work_ComparatorNewerFirst = new Comparator<Class_ItemMonthSchedule>() {
		public int compare(Class_ItemMonthSchedule s1, Class_ItemMonthSchedule s2) {

			int key1 = s1.year*12+s1.month;
			int key2 = s2.year*12+s2.month;
			if(key1 < key2)
				return 1;
			else 
				return -1;
		}
	};



	/**
	 * Field codes are parsed with Integer.valueOf, so every code must be a numeric string; fields
	 * sort by ascending numeric code.
	 */
	public static Comparator<Class_FieldItem> Field_Comparator = new Comparator<Class_FieldItem>() {
		public int compare(Class_FieldItem s1, Class_FieldItem s2) {

			int code1 = Integer.valueOf(s1.getFieldCode());
			int code2 = Integer.valueOf(s2.getFieldCode());
			return Integer.compare(code1, code2);
		}
	};

 
	/**
	 * Orders programs by Date descending; new programs get the current time, so the latest one
	 * tops the list.
	 */
	public static Comparator<Class_ProgramItem> Programs_Comparator = new Comparator<Class_ProgramItem>() {
		public int compare(Class_ProgramItem s1, Class_ProgramItem s2) {

			return Long.compare(s2.Date, s1.Date);
		}
	};

	/********************************************************************/

	public void set_items_to_list(){


		if(list_type == 0){

			// The adapter is cleared first so an empty result leaves a blank list instead of the
			// previous mode's rows.
			ListView LV_main = getListView();
			LV_main.setAdapter(null);
			ArrayList<Class_WorkItem>  allList = controller.getAllWorks(temp_program_idx,  activeFarmID);

			// A toast shows the raw count whenever 50 or more works are loaded.
			if(allList.size() >= 50 )
				Toast.makeText(getApplicationContext(), ""+allList.size(),Toast.LENGTH_SHORT).show();

			ArrayList<Class_WorkItem> listWithHeaders = getListWithMonthEntriesNew(allList);

			if(listWithHeaders.size() != 0){
		
				ListAdapter_WorkList dataAdapter = new ListAdapter_WorkList(this,listWithHeaders);
				LV_main.setAdapter(dataAdapter);

				/********************************************************************/
				/*						WORK.OnItemClickListener                    */
				/********************************************************************/

				LV_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position,long id) {

						// Header rows built by getListWithMonthEntriesNew are also Class_WorkItem
						// objects with ID -100, so a click on one sends WORK_ID -100.
						Class_WorkItem work = (Class_WorkItem) getListView().getItemAtPosition(position);

							Intent workForm = new Intent(getApplicationContext(), Activity_WorkForm.class);
							workForm.putExtra("WORK_ID", work.ID);
							workForm.putExtra("FIELD_ID", temp_field_idx);
							workForm.putExtra("PROGRAM_ID", temp_program_idx);
							startActivity(workForm);
					}

				});	
			}
			
		}

		/********************************************************************/
		/*						PROGRAMS			                     */
		/********************************************************************/


		if(list_type == 1){

			final ListView LV_main = getListView();
			LV_main.setAdapter(null);
			// Programs belong to the selected field; Programs_Comparator puts the newest first.
			ArrayList<Class_ProgramItem>  allList = controller.getAllPrograms(temp_field_idx);	
			Collections.sort(allList, Programs_Comparator);

			if(allList.size() != 0){

				ListAdapter_Schedules dataAdapter = new ListAdapter_Schedules(this, allList);
				LV_main.setAdapter(dataAdapter);

				/********************************************************************/
				/*							Program.OnItemClickListener            */
				/********************************************************************/

				LV_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							// Opening a program switches to mode 3 and adopts the program's field
							// as activeFarmID. The header is updated and the list is rebuilt by a
							// nested call.
							Class_ProgramItem program = (Class_ProgramItem) LV_main.getItemAtPosition(position);
							TV_list_title.setText(program.Name);			
							temp_program_idx = program.ID;						
							list_type = 3;
							activeFarmID = program.Field_ID;
							setActiveFarm(activeFarmID);
							set_items_to_list();
					}
				});	
			}
		}

		/********************************************************************/
		/*						Works Of SELECTED PROGRAM        	        */
		/********************************************************************/


			
			if(list_type == 3){


				ListView LV_main = getListView();
				LV_main.setAdapter(null);
				
				// Months come out in ascending order (year outer, month inner); the optional sort
				// reverses them to newest first.
				ArrayList <Class_ItemMonthSchedule>   monthsList =  getScheduleMonthsItems();
				

				
				if(sortNewestFirst){
					Collections.sort(monthsList, work_ComparatorNewerFirst );
				}

				// Year headers are inserted after sorting, since they mark each place where the
				// year changes in the final order.
				ArrayList<Class_ItemMonthSchedule> listWithHeaders = getListWithYearEntries(monthsList);
			
				
				if(listWithHeaders.size() != 0){
					
					ListAdapter_ScheduleItem   dataAdapter = new ListAdapter_ScheduleItem(this, listWithHeaders);
					LV_main.setAdapter(dataAdapter);

					/********************************************************************/
					/*							MonthContol.OnItemClickListener         */
					/********************************************************************/
					LV_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// Month rows have no click action here.
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						}
					});	
				}
			}
		
		// Runs for every mode, so the icons always match the list just built.
		setStatusLine();
	}



	public void setActiveFarm(int activeFarmID){
		// Any ID of 0 or below means "all fields" and shows the generic label and icon instead of
		// loading a field.
		if(activeFarmID > 0){
			Class_FieldItem oneField = controller.get_one_FieldItem(activeFarmID);
			IV_field_icon.setImageResource(oneField.getFieldIcon());
			TV_active_field_name.setText(oneField.getFieldName());				
		}
		else{
			TV_active_field_name.setText(getResources().getString(R.string.dialog_fieldlist_all_item_name));
			IV_field_icon.setImageResource(Activity_Main.allFarmIcon);				
		}
	}
	public void setStatusLine(){

		// Programs mode offers only add-program; the work modes show add-work, dual-list and sort
		// instead. The title is set here only in mode 1; in mode 3 the program click handler sets
		// it.
		if(list_type == 1 ){
			IV_addSchedule.setVisibility(View.VISIBLE);
			IV_addWork.setVisibility(View.INVISIBLE);
			TV_list_title.setText(getResources().getString(R.string.menu1_work_programs));
			IV_dual_list.setVisibility(View.INVISIBLE);
			IV_sort_list.setVisibility(View.INVISIBLE);	
			
		} else {
			IV_addSchedule.setVisibility(View.INVISIBLE);
			IV_addWork.setVisibility(View.VISIBLE);
			IV_dual_list.setVisibility(View.VISIBLE);
			IV_sort_list.setVisibility(View.VISIBLE);	
		}
	}
	/********************************************************************/
	/*								onCreate							*/
	/********************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
		
		controller = new Controller_Database(this);

		IV_field_icon = (ImageView) findViewById(R.id.activelisticon);
		TV_active_field_name = (TextView) findViewById(R.id.TV_active_field_name); 
		TV_list_title = (TextView) findViewById(R.id.TV_list_title);
		IV_dual_list = (ImageView) findViewById(R.id.IV_dual_list);
		IV_sort_list = (ImageView)findViewById(R.id.IV_sort);
		// Month names are indexed 0 to 11 in getScheduleMonthsItems, so this array needs at least
		// 12 entries.
		monthArray = getResources().getStringArray(R.array.month_3char);
		
		temp_field_idx = -1;
		fieldsCount = controller.get_database_count("fields");
		// With exactly one field, that field is preselected so the user never has to pick it.
		if(fieldsCount == 1)
			temp_field_idx = controller.getFirstField(-1).getID();
		
		// IV_field_icon and TV_active_field_name are already bound above, which setActiveFarm
		// needs. The add icons used by setStatusLine are bound later, which is fine because the
		// list is first drawn in onResume.
		setActiveFarm(temp_field_idx);
		temp_program_idx = -1;
		list_type = 1;

		/********************************************************************/
		/*						    Back button                             */
		/********************************************************************/

		ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});


		/********************************************************************/
		/*						  AddNewWork button                         */
		/********************************************************************/


		IV_addWork = (ImageView) findViewById(R.id.IV_addWork);
		IV_addWork.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_addWork.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddWorkForm();
			}
		});

		/********************************************************************/
		/*						  AddSchedule button                        */
		/********************************************************************/



		IV_addSchedule= (ImageView) findViewById(R.id.IV_addSchedule);
		IV_addSchedule.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_addSchedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddProgramForm();
			}
		});

		/********************************************************************/
		/*						  Export button                             */
		/********************************************************************/

		ImageView IV_export= (ImageView) findViewById(R.id.IV_export);
		IV_export.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_export.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogExportListToEXCEL();
				}
		});				
	}


	
	
	
	@Override
	public void onResume() {
        super.onResume();
        
        // Rebuilding on every resume shows works that were added or edited in Activity_WorkForm.
        set_items_to_list();
	}

	/********************************************************************/
	/*								setOnClick(Views)						*/
	/********************************************************************/
	
	

	public void changeListLines(View v){
		if(showComments){
			showComments = false;
			
		} else {
			showComments = true;
			
		}
		set_items_to_list();
	}
	
	/**
	 * Flips the month order used in mode 3 and redraws the list.
	 */
	public void sortListLines(View v){
		if(sortNewestFirst){
			sortNewestFirst = false;
			
		} else {
			sortNewestFirst = true;
			
		}
		set_items_to_list();
	}
	
	public void showAddProgramForm(){
		
		// A new program is stored under temp_field_idx, so a specific field must be selected
		// first.
		if (temp_field_idx> 0){
			showDialogProgram(-1);
		}else{
			PublicVoids.showInfoDialog(ActivityWork.this,	getResources().getString(R.string.common_dialog_select_agriculturan_activity_first_intro));
		}
	}

	

	/********************************************************************/
	/*								onBackPressed.	                    */
	/********************************************************************/

	@Override
	public void onBackPressed() {

		// Back from a program's schedule returns to the programs list and restores the header to
		// the picked field (or "all").
		if (list_type == 3){

			list_type = 1;
			setActiveFarm(temp_field_idx);
			set_items_to_list();
		}else {			
				boolean isFarmActive = false;
				if ( temp_field_idx > 0)
					isFarmActive = true;
				boolean isMoreThanOneField = false;
				if (controller.get_database_count("fields")  > 1)
					isMoreThanOneField = true;		
				
				// Back first widens a single-field view to "all fields" when more than one field
				// exists. Otherwise it closes the screen; with exactly one field it closes at
				// once, since that field was preselected.
				if (isFarmActive & isMoreThanOneField){
					list_type = 1;
					temp_field_idx = -1;
					temp_program_idx = -1;
					setActiveFarm(-1);
					set_items_to_list();
					
				}else{
					finish();
					}
		}
	}

	/********************************************************************/
	/*							   removeProgram()	                   */
	/********************************************************************/
	public void removeProgram(String iD, final Dialog previousDialog){
		Resources resource = getResources(); 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resource.getString(R.string.lg_delete_button)); 
		builder.setMessage(resource.getString(R.string.lg_delete_prompt_text) +"---");
		builder.setPositiveButton(resource.getString(R.string.lg_yes_button),

				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				previousDialog.dismiss();
				set_items_to_list();
			}
		});

		builder.setNegativeButton(resource.getString(R.string.lg_no_button),

				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/********************************************************************/
	/*							   showDialog()		                   */
	/********************************************************************/

	public void showSelectFieldDialog(View view){

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		dialog.setContentView(R.layout.dialog_fieldlist);

		final ListView LV_mainlist = (ListView)dialog.findViewById(R.id.listView1);
		String farmFilter = "-1";
		String searchText = "";
		ArrayList<Class_FieldItem> allMainItems = controller.getAllFields(farmFilter, searchText);

		// The "All" pseudo-item (index and code "-1") is added only when there is more than one
		// field. It goes at position 0 after sorting, so Field_Comparator never parses its code.
		if(allMainItems.size() > 1){

			Collections.sort(allMainItems, Field_Comparator);

			Class_FieldItem allFieldsItem = new Class_FieldItem();
			allFieldsItem.setFieldName(getResources().getString(R.string.dialog_fieldlist_all_item_name));
			allFieldsItem.setIdx("-1");
			allFieldsItem.setIconIndex(-1);			
			allFieldsItem.setFieldCode("-1");

			allMainItems.add(0, allFieldsItem);
		}

		ListAdapter_FieldList  dataAdapter = new ListAdapter_FieldList(this, allMainItems);
		LV_mainlist.setAdapter(dataAdapter);
		dialog.show();

		/********************************************************************/
		/*							Field.OnItemClickListener               */
		/********************************************************************/

		LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Class_FieldItem farm = (Class_FieldItem) LV_mainlist.getItemAtPosition(position);

					// Choosing a field, including "All", resets to the programs list with no
					// program open.
					temp_field_idx =   farm.getID();
					setActiveFarm(temp_field_idx);

					ArrayList<Class_ProgramItem>  allList = controller.getAllPrograms(temp_field_idx);	
					Collections.sort(allList, Programs_Comparator);
					

					
					list_type = 1;
					temp_program_idx = -1;
					set_items_to_list();
					dialog.dismiss();
			}
		});		
	}


	/********************************************************************/
	/*								hideKeyboard()                          */
	/********************************************************************/

	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so it works no matter which view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}


	/********************************************************************/
	/*								showEditDialog()                        */
	/********************************************************************/


	public void showEditDialog_Program(View v){
		// Opens the program form in edit mode for the currently open program.
		showDialogProgram(temp_program_idx);
	}

	public void showDialogProgram(final int program_idx){
		
		
		// Loaded before the form opens; it is only used when program_idx > 0, meaning an edit
		// rather than a new program.
		Class_ProgramItem oldProgram = controller.getOneProgram(program_idx); 
		

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		dialog.setContentView(R.layout.dialog_program_form);


		final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
		final EditText ET_description = (EditText)  dialog.findViewById(R.id.ET_description);


		TextView TV_ProgramTitle = (TextView) dialog.findViewById(R.id.TV_title);

		if (program_idx > 0){
			TV_ProgramTitle.setText(getResources().getString(R.string.dialog_program_form_title_edit));
			ET_name.setText(oldProgram.Name);
			ET_description.setText(oldProgram.Description);
		}

		Button b = (Button) dialog.findViewById(R.id.set);
		dialog.show();

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String txt_str = ET_name.getText().toString().trim();
				int txt_len = txt_str.length();
				// An empty or whitespace-only name shows a toast and keeps the dialog open.
				if(txt_len == 0 ){
					Toast.makeText(ActivityWork.this,getResources().getString(R.string.dialog_program_toast_no_name) , Toast.LENGTH_LONG).show();
				}else{
					

					if(program_idx > 0){

						// Editing keeps the program's original field and creation Date, so its
						// place in the date-sorted list does not change.
						Class_ProgramItem program = new Class_ProgramItem(program_idx,
								ET_name.getText().toString().trim(),
								ET_description.getText().toString().trim(),
								oldProgram.Field_ID,
								oldProgram.Date);

						controller.updateProgram(program);
					} else {

						// A new program takes the selected field and the current time as its Date.
						Class_ProgramItem program = new Class_ProgramItem(program_idx,
								ET_name.getText().toString().trim(),
								ET_description.getText().toString().trim(),
								
								temp_field_idx,
								Calendar.getInstance().getTimeInMillis() );

						controller.insertProgram(program);
						
					}
					set_items_to_list();
					dialog.dismiss();	
					hideKeyboard();
				}				
			}
		});
	}

	/********************************************************************/
	/*								showAddWorkForm()                       */
	/********************************************************************/

	public void showAddWorkForm(){

		// activeFarmID is only positive after a program has been opened, so new works can be added
		// only from a program's view. WORK_ID -1 opens the form for a new work.
		if (activeFarmID > 0){
			Intent intent = new Intent(getApplicationContext(), Activity_WorkForm.class);
			intent.putExtra("WORK_ID", -1);
			intent.putExtra("FIELD_ID", activeFarmID);
			intent.putExtra("PROGRAM_ID", temp_program_idx);
			startActivity(intent);		 
		}else{
			PublicVoids.showInfoDialog(ActivityWork.this,	getResources().getString(R.string.Activity_customers_revenues_expenses_info1));
		}
	}

	

	/********************************************************************/
	/*								getListWithMonthEntriesNew              */
	/********************************************************************/

	public ArrayList<Class_WorkItem>  getListWithMonthEntriesNew(	ArrayList<Class_WorkItem>  oldList)	{

		ArrayList<Class_WorkItem> newList = new ArrayList<Class_WorkItem>() ;
		
		int lastMonth = -1, lastYear = -1 ;
		
		for (int i = 0; i < oldList.size(); i++) {
			
			Class_WorkItem work = oldList.get(i);
			
			
			if((work.get_month() != lastMonth) || (work.get_year() != lastYear) ) {
				
				Calendar dateToShow = Calendar.getInstance() ;			
				// Day 1 is set before the month changes so a current day such as the 31st cannot
				// roll into the next month when set to a shorter month.
				dateToShow.set(Calendar.DAY_OF_MONTH, 1) ;
				dateToShow.set(Calendar.MONTH,work.get_month()) ;
				dateToShow.set(Calendar.YEAR, work.get_year()) ;
				// The header date is the last second of the month. Example: a work in February
				// 2020 gives 29 February 2020 23:59:59, which still sorts with that month's works.
				dateToShow.set(Calendar.DAY_OF_MONTH ,dateToShow.getActualMaximum(Calendar.DAY_OF_MONTH)) ;
				dateToShow.set(Calendar.HOUR_OF_DAY, 23);
				dateToShow.set(Calendar.MINUTE, 59);
				dateToShow.set(Calendar.SECOND, 59);

				// month header row placed before the first work of each month
				Class_WorkItem header = new Class_WorkItem(-100,"","",-1,-1, dateToShow.getTimeInMillis(),-1, null,"");
				// list_type 1 marks the row as a header, and ID -100 sets it apart from stored
				// works.
				header.list_type = 1;
				
				newList.add(header);
				lastMonth = header.get_month();
				lastYear = header.get_year();
			}

			newList.add(work);
		}
		return newList;
	}
	
	
	/**
	 * Works like the month version but per year. Each header copies the first month's month and
	 * year, has an empty name and list_type 1, while month rows keep list_type 0.
	 */
	public ArrayList<Class_ItemMonthSchedule>  getListWithYearEntries(	ArrayList<Class_ItemMonthSchedule>  oldList)	{

		ArrayList<Class_ItemMonthSchedule> newList = new ArrayList<Class_ItemMonthSchedule>() ;
		int lastYear = -1 ;
		
		for (int i = 0; i < oldList.size(); i++) {
			
			Class_ItemMonthSchedule monthItem = oldList.get(i);
			
			
			if (monthItem.year != lastYear){
				// year header row placed before the first month of each year
				Class_ItemMonthSchedule header = new Class_ItemMonthSchedule(monthItem.month, monthItem.year, "");
			    header.list_type = 1;
			    newList.add(header);
			    lastYear = header.year;
			    
				}
			newList.add(monthItem);
			}

		return newList;
	}


	/********************************************************************/
	/*								getScheduleMonthsItems                  */
	/********************************************************************/

	public ArrayList<Class_ItemMonthSchedule> getScheduleMonthsItems(){
		
		ArrayList<Class_ItemMonthSchedule> monthsList = new ArrayList<Class_ItemMonthSchedule> ();
		Calendar cal = Calendar.getInstance();
		
		cal.setTimeInMillis(controller.getProgramStartDate(temp_program_idx));
		int fromYear = cal.get(Calendar.YEAR);
		cal.setTimeInMillis(controller.getProgramEndDate(temp_program_idx));
		int toYear = cal.get(Calendar.YEAR);
		
		for (int i = fromYear; i <= toYear; i++) {
			
			for (int j = 0; j <= 11 ; j++) {
				Class_ItemMonthSchedule itemMonth = new Class_ItemMonthSchedule(j, i, monthArray[j]);
				// Works are filtered by the program and by activeFarmID, the field taken from the
				// opened program.
				itemMonth.workList = controller.getMonthWorks(temp_program_idx, activeFarmID, j, i);
				itemMonth.list_type = 0;				
				monthsList.add(itemMonth);	
			}
		}
		
		
		return monthsList;		
	}
	
	public void dialogExportListToEXCEL() {
		final Dialog dialog = new Dialog(ActivityWork.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_excel);
		
		ImageView IV_OK = (ImageView)dialog.findViewById(R.id.IV_OK);
		final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
		TextView TV_folderName = (TextView) dialog.findViewById(R.id.TV_folderName);
		String fullpath = Environment.getExternalStorageDirectory().getAbsolutePath() + excel_backup_folder;
		TV_folderName.setText(getResources().getString(R.string.csv_storage_folder)  +"\n"+ fullpath);
		
		dialog.show();
		
		IV_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String filename = ET_filename.getText().toString().trim();
				// The non-short-circuit & runs isValidFilename even for an empty name; both checks
				// must pass.
				if (filename.length() > 0 & PublicVoids.isValidFilename(filename)){
					
					
					try {
						PublicVoids.hideKeyboard(ActivityWork.this, ET_filename);
						// The .xls extension is always appended, so the user enters only the base
						// name.
						exportToEXCEL(filename + ".xls");
						dialog.dismiss();
					} catch (IOException e) {
						dialog.dismiss();
						e.printStackTrace();
						Toast.makeText(ActivityWork.this, getResources().getString(R.string.activity_backup_no_write_SD), Toast.LENGTH_LONG).show();
					}			
                     catch (RowsExceededException e) {
						dialog.dismiss();
						e.printStackTrace();
						Toast.makeText(ActivityWork.this, getResources().getString(R.string.activity_backup_no_write_SD), Toast.LENGTH_LONG).show();
					}			
                     catch (WriteException e) {
						dialog.dismiss();
						e.printStackTrace();
						Toast.makeText(ActivityWork.this, getResources().getString(R.string.activity_backup_no_write_SD), Toast.LENGTH_LONG).show();
					}							
				} else{
					PublicVoids.showInfoDialog(ActivityWork.this,"The filename you specified is not valid");		
				}
			}
		});
	}
	
	/**
	 * Writes the works of the open program to external storage. If storage is not writable,
	 * nothing is written and no error is raised. Layout: the field name goes in row 0 and the
	 * program label and current title in row 1. Column headers fill row 2, columns 1 to 4, and
	 * column 0 stays empty.
	 */
	public void exportToEXCEL(String fileName) throws IOException, RowsExceededException, WriteException{
		
		
		File sd = Environment.getExternalStorageDirectory();
		
		
		if (sd.canWrite()) {
			String fullpath = sd.getAbsolutePath()+excel_backup_folder ;
			
			File dir = new File(fullpath);
            // Creates the export folder on first use so that creating the workbook does not fail
            // on a missing directory.
            if (!dir.exists())
                dir.mkdirs();
		String  outFileName =sd.getPath() + excel_backup_folder + fileName;

		WritableWorkbook workbook = Workbook.createWorkbook(new File(outFileName));
		WritableSheet sheet = workbook.createSheet("First Sheet", 0);
		
		Resources res = getResources();
		String fieldName = controller.get_one_FieldItem(activeFarmID).getFieldName();
		sheet.addCell(new Label(1, 0, fieldName));
		sheet.addCell(new Label(1, 1, res.getString(R.string.menu1_work_programs)));
		sheet.addCell(new Label(2, 1, TV_list_title.getText().toString()));

		String fields[] = new String[]{
				res.getString(R.string.lg_date_text),
				res.getString(R.string.WorkForm_name_intro),
				res.getString(R.string.WorkForm_comment_intro),
				res.getString(R.string.WorkForm_information_intro)};
		
		for (int i = 0; i < fields.length; i++) {
			sheet.addCell(new Label(i+1 , 2, fields[i]));
		}
		ArrayList<Class_WorkItem> mainItemList = controller.getAllWorks(temp_program_idx, activeFarmID);
		int rowStart = 2;
		// Work j goes to row 3+j (rowStart 2 plus 1), so the first work lands directly under the
		// headers in row 3. The order is as returned by getAllWorks, without month headers.
		for (int j = 0; j < mainItemList.size() ; j++) {
			Class_WorkItem mainItem = mainItemList.get(j);
			String date = Activity_Main.TheDateFormat.format(mainItem.Date);
			String name = mainItem.Name;
			String description = mainItem.Description;
			String info = mainItem.info;
			
			sheet.addCell(new Label(1 , rowStart+j+1, date));
			sheet.addCell(new Label(2 , rowStart+j+1, name));
			sheet.addCell(new Label(3 , rowStart+j+1, description));
			sheet.addCell(new Label(4 , rowStart+j+1, info));
			
		}
			
		// write must come before close, or the workbook is not saved to the file.
		workbook.write();
		workbook.close();
		mainItemList.clear();
		
		
		}
	}
}
