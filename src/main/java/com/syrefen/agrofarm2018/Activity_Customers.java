/*
 * Shows customers from Controller_Database, sorted newest first and narrowed by a category spinner
 * and a search box, and acts on a tap according to the "return_code" extra. With code 0 it opens
 * the customer's revenues and expenses screen; with 1 or 2 it hands the customer ID back through a
 * static field of the calling screen and finishes. onCreate wires the views, and onResume rebuilds
 * the spinner and the list each time the screen comes back. The static inserted_customer_ID lets a
 * newly added customer be returned at once. The rows currently in the list can be exported to an
 * .xls file on external storage with jxl.
 */
package com.syrefen.agrofarm2018;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Activity_Customers extends ListActivity {
	/**
	 * Static so it can be set while this screen is paused; it is set to 0 in onResume,
	 * onBackPressed and showAddForm, so an old value can never select a customer on a later
	 * resume.
	 */
	public static int inserted_customer_ID;
	
	Controller_Database controller = null;
	ImageView IV_add_customer;
	Intent intent;
	String the_name;
	int the_idx;
	Spinner customers_category_spinner;
	ImageView IV_group;
	/**
	 * temporary_group holds the selected category idx (-1 for the "all" spinner entry), and
	 * temporary_search_text holds the last typed search; onResume replays both so the list keeps
	 * its filter.
	 */
	int temporary_group = 0;
	int temporary_customer_type = 0;
	String temporary_search_text = "";
	TextView TV_select_customer_intro;
	TextView TV_line2;
	TextView TV_add_customer;
	/**
	 * Taken from the "return_code" extra: 0 browses, 1 returns the customer to
	 * Activity_EditTransaction, 2 returns it to Activity_Customer_Revenues_Expenses; the tap
	 * switch has no default, so any other value makes taps do nothing.
	 */
	int return_customer_ID = 0;
	
	/**
	 * Relative to the external storage root; the export dialog shows it and exportToEXCEL writes
	 * to it.
	 */
	String excel_backup_folder = "/agrofarm_data/excel/";
	
	/**
	 * Swapping the arguments to Long.compare gives descending dates: for items dated 100 and 200,
	 * compare(item100, item200) = Long.compare(200, 100) = 1, so the item dated 200 sorts first.
	 */
	public static Comparator<Class_CustomerItem> Customers_Comparator = new Comparator<Class_CustomerItem>() {
		public int compare(Class_CustomerItem item1, Class_CustomerItem item2) {
			// newest first
			return Long.compare(item2.getlongDate(), item1.getlongDate()); }};

	/**
	 * The adapter is cleared before the query, so when no customer matches the list stays empty
	 * and no click listener is attached.
	 */
	public void set_items_to_list(final int group_idx, String search_text) { // group_idx = -1 (ALL categories)
		ListView lstview = this.getListView(); 
		lstview.setAdapter(null);
		
		// get all Customers from database		
		ArrayList<Class_CustomerItem> values = controller.getAllCustomers(group_idx, search_text);
		Collections.sort(values, Customers_Comparator); // sort the list
		
		if(values.size() != 0) {
		ListAdapter_CustomersList adapter = new ListAdapter_CustomersList(this, values);
		lstview.setAdapter(adapter); 
		// -------------------------------------------------------- BEGIN Customer ITEM Click --------------------------------------------------------
		lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     public void onItemClick(AdapterView<?> parent,final View view, 
		    		 final int position, long id) {
		    	 // the_idx and the_name are fields and are overwritten on every tap.
		    	 Class_CustomerItem obj_itemDetails = (Class_CustomerItem)getListView().getItemAtPosition(position);
		    	 the_idx = obj_itemDetails.idx;
		    	 the_name = obj_itemDetails.name;
		    	 switch(return_customer_ID) {
		    	 case 0: 
		    		 // The transactions screen needs at least one field; with none, only an info
		    		 // dialog is shown.
		    		 int my_field_count = controller.get_database_count("fields");
		    		 if(my_field_count > 0) {
		    			 // if so, go to transactions
		    		
		    			 Activity_Main.search_category = 0;
		    			 Activity_Main.tab_bar_state = 1;
		    			 Activity_Main.search_payment_method = -1;
		    			 Activity_Main.search_pending = 0;
		    			 Activity_Main.search_payment_method = -1;
		    			 
		    			 String my_field_ID;
		    			 // With several fields, "-1" asks for transactions of all fields; with
		    			 // exactly one, that field's idx string is used.
		    			 if (my_field_count > 1) {
		    				 my_field_ID = "-1"; } // if more than one fields, show ALL transactions
		    			 else { // if only one field
		    				 my_field_ID = controller.get_one_FieldItem(-1).getIdx(); // get THE ONLY ONE AVAILABLE field's ID
		    			 }
		    			 int my_field_idx = -1;
		    		    	// If the ID is not numeric, my_field_idx stays -1, which is the same
		    		    	// as asking for all fields.
		    		    	try {
		    		    		my_field_idx   = Integer.parseInt(my_field_ID);} 
		    		      	catch(NumberFormatException nfe)  {}

		    				Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
		    				intent.putExtra("FIELD_ID", my_field_idx);
		    				intent.putExtra("CUSTOMER_ID", the_idx);
		    				startActivity(intent); 
		    			 }
		    		 
		    		 else {
		    			 PublicVoids.showInfoDialog(Activity_Customers.this, getResources().getString(R.string.no_fields_info)); // no fields
		    		 }
		    		 
	    			 break;
		    		 
		    	 // Hands the ID to Activity_EditTransaction through its static field; finish()
		    	 // lets that screen resume and read it.
		    	 case 1:
			    	 Activity_EditTransaction.the_returned_customer_ID = obj_itemDetails.idx;
			    	 finish();
	    			 break;
	    			 
		    	 // Same hand-back as case 1, but into
		    	 // Activity_Customer_Revenues_Expenses.activeCustomerID.
		    	 case 2:
		    		 Activity_Customer_Revenues_Expenses.activeCustomerID = the_idx; // the selected customer's ID
		    		 finish();
	    			 break;
		    	 }
		     }}); 
		// -------------------------------------------------------- END Customer ITEM Click ----------------------------------------------------------
		} 
	} // end set_items_to_list
	
	/**
	 * A synthetic entry with idx -1 is put at position 0, so choosing it passes -1 ("all
	 * categories") to set_items_to_list. onResume rebuilds the spinner, so categories added on the
	 * categories screen show up on return.
	 */
	public void setupCustomerscategoriesSpinner() {
		ArrayList<Class_CustomersCategoryItem> my_customer_categories = controller.getAllCustomersCategories(0);
		my_customer_categories.add(0, new Class_CustomersCategoryItem(-1, getResources().getString(R.string.Customers_spinner_all_text), "", "", -1, 0.0, 0.0, "", 0L, 0)); // add ALL to pos 0
		ListAdapter_CustomersCategoriesList_spinner adapter = new ListAdapter_CustomersCategoriesList_spinner(this, my_customer_categories);
		customers_category_spinner.setAdapter(adapter);
		// ------------------------------ spinner item selected listener
		customers_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View v,int id, long lid) {
					// The parameter named id is the position in the spinner; the category's own
					// idx becomes the new filter.
					Class_CustomersCategoryItem obj = (Class_CustomersCategoryItem)customers_category_spinner.getItemAtPosition(id);
					temporary_group = obj.idx;
			 		set_items_to_list(temporary_group, temporary_search_text);
		} public void onNothingSelected(AdapterView<?> arg0) { }
			} ); // end onItemSelectedListener
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customers);
		Intent intent = getIntent();
		// Without the extra the default 0 means plain browsing.
		return_customer_ID = intent.getIntExtra("return_code", 0);
		controller = new Controller_Database(this); // get database
		customers_category_spinner = (Spinner) findViewById(R.id.spinner_customer_category);
		final EditText	ET_customer_search = (EditText)findViewById(R.id.ET_customer_search); // the search enter field
		TV_select_customer_intro = (TextView)findViewById(R.id.TV_select_customer_intro);
		TV_line2 = (TextView)findViewById(R.id.TV_line2);
		
		// The intro lines are shown only when a customer is being picked for another screen
		// (return codes above 0).
		if(return_customer_ID > 0) { TV_select_customer_intro.setVisibility(View.VISIBLE); TV_line2.setVisibility(View.VISIBLE); }
		
		// ------------------ autoupdate category spinner 
		setupCustomerscategoriesSpinner(); // setup spinner with all the customer categories
		
		// ------------------ type in the search field -------------------------------------------------	
		ET_customer_search.addTextChangedListener(new TextWatcher() { // do things for the search-text change event
			@Override public void onTextChanged(CharSequence sequence, int start,int before, int count) {
				// Only changes made while the field has focus reload the list; the typed text is
				// kept so onResume and the spinner can reuse it.
				if(ET_customer_search.isFocused()) {
					temporary_search_text = sequence.toString();
					set_items_to_list(temporary_group, temporary_search_text);
			}}
			@Override public void afterTextChanged(Editable arg0) { }
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}});
		
		ImageView IV_group = (ImageView)findViewById(R.id.IV_group);	
		IV_group.setOnTouchListener(PublicVoids.imageViewTouchListener);
 		// Opens the categories screen; on return onResume rebuilds the spinner with any changes.
 		IV_group.setOnClickListener(new View.OnClickListener() {
  			@Override 	public void onClick(View v) {
 				showCustomerCategories();
 			}});
 		ImageView IV_back = (ImageView)findViewById(R.id.IV_back);	
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
 		IV_back.setOnClickListener(new View.OnClickListener() {
  			@Override 	public void onClick(View v) {
 				finish(); // go back
 			}});

		// Opens the customer form with -1, which the form receives as a new customer.
		ImageView IV_add_customer = (ImageView)findViewById(R.id.IV_add_customer);	
		IV_add_customer.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_add_customer.setOnClickListener(new View.OnClickListener() {
 			@Override 	public void onClick(View v) {
 				showAddForm();
 			}});
		
	    ImageView IV_excel = (ImageView) findViewById(R.id.IV_export);
	    IV_excel.setOnTouchListener(PublicVoids.imageViewTouchListener); 
	    IV_excel.setOnClickListener(new View.OnClickListener() { // export list items to .xls
	        @Override
	        public void onClick(View arg0) { dialogExportListToEXCEL(); }});
		}// end onCreate
/**
 * The spinner and list are rebuilt first; then, in return mode 1, a customer inserted while this
 * screen was paused is handed back as the chosen one.
 */
@Override
	public void onResume() {
		super.onResume();	
		setupCustomerscategoriesSpinner(); // setup spinner with all the customer categories
		set_items_to_list(temporary_group, temporary_search_text);
		controller.get_database_count("customers");
		
	// Uses non-short-circuit &, so both sides are always evaluated; neither has side effects, so
	// the result matches &&.
	if(return_customer_ID == 1 & Activity_Customers.inserted_customer_ID > 0 ) { // a new customer was added
		Activity_EditTransaction.the_returned_customer_ID = Activity_Customers.inserted_customer_ID;
		finish();
		}
		// Runs even after finish(), because finish() does not return early, so the value is
		// cleared in both paths.
		Activity_Customers.inserted_customer_ID = 0;
		}
@Override
	public void onBackPressed() {
		// Cleared so a customer added earlier is not mistaken for a new pick later.
		Activity_Customers.inserted_customer_ID = 0;
		finish();
		}
	
/**
 * The static ID is cleared first, so only an ID set after this form opens counts as newly inserted
 * in onResume.
 */
public void showAddForm() { // -------------------------------------------------------- ADD CUSTOMER FORM ---------------------------------
	Activity_Customers.inserted_customer_ID = 0;
	Intent intent = new Intent(getApplicationContext(), Activity_CustomerForm.class);
	intent.putExtra("customerIdx", -1); // new customer
	startActivity(intent); 
	}
public void showCustomerCategories() { // -------------------------------------------------------------------------------------------
	Intent intent = new Intent(getApplicationContext(), Activity_Customers_Categories.class);
	startActivity(intent); 
	}

/**
 * Opens the same customer form with an existing customer's idx instead of -1.
 */
public void showEditForm(int update_idx) { // ------------------------------- EDIT CUSTOMER FORM
	Intent intent = new Intent(getApplicationContext(), Activity_CustomerForm.class);
	intent.putExtra("customerIdx", update_idx);
	startActivity(intent); 
	}

/**
 * Shows the target folder and asks for a file name. A valid name gets ".xls" appended and is
 * passed to exportToEXCEL. Each of the three export exceptions closes the dialog with a failure
 * toast; an empty or invalid name keeps the dialog open and shows an info dialog.
 */
public void dialogExportListToEXCEL() { // ------------------------------ EXPORT LIST TO EXCEL
	final Dialog dlg = new Dialog(this);
    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // disable title
    dlg.setContentView(R.layout.dialog_excel); // use our custom layout for this dialog
    ImageView IV_OK = (ImageView)dlg.findViewById(R.id.IV_OK); 
    final EditText ET_filename = (EditText)dlg.findViewById(R.id.ET_filename);
    TextView TV_folderName = (TextView)dlg.findViewById(R.id.TV_folderName);
    // get the storage folder
	String external_parent_folder = Environment.getExternalStorageDirectory().getAbsolutePath();
	String excelPath = external_parent_folder + excel_backup_folder;
	TV_folderName.setText(getResources().getString(R.string.csv_storage_folder) + "\n" + excelPath);
     dlg.show(); 
         // IMAGE-VIEW OK CLICK ------------------------------------------------------------
         IV_OK.setOnClickListener(new View.OnClickListener() {
      	     public void onClick(View v) { 
      	    	 String my_filename = ET_filename.getText().toString().trim();
                	// Uses &, so isValidFilename runs even for an empty name; the result is the
                	// same as with &&. For example, "crops" is saved as "crops.xls".
                	if( my_filename.length() > 0 & PublicVoids.isValidFilename(my_filename)) { // export to .xls file
                		try {
        					PublicVoids.hideKeyboard(Activity_Customers.this, ET_filename);
        					exportToEXCEL(my_filename + ".xls");
        					dlg.dismiss();
        				} catch (IOException e) {
        					dlg.dismiss();
        					Toast.makeText(Activity_Customers.this, getResources().getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				} catch (RowsExceededException e) {
        					dlg.dismiss();
        					Toast.makeText(Activity_Customers.this, getResources().getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				} catch (WriteException e) {
        					dlg.dismiss();
        					Toast.makeText(Activity_Customers.this, getResources().getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
        					e.printStackTrace();
        				}
 
                	} else { 
                		PublicVoids.showInfoDialog(Activity_Customers.this, "The filename you specified is not valid");
                	}
      	     }});} 

/**
 * Throws IOException when the storage root cannot be written, and creates the export folder if it
 * is missing. jxl Labels take (column, row) counted from 0. Headers fill row 1 and data fills rows
 * from 2 on, both in columns 1 to 20, so row 0 and column 0 stay empty.
 */
public void exportToEXCEL (final String filename) throws IOException, RowsExceededException, WriteException {
		File Root = Environment.getExternalStorageDirectory();
		PublicVoids.getDecimalSeparatorChar();
		// Storage that can't be written gives no file and an IOException.
		if(!Root.canWrite()) { throw new IOException("External storage is not writable"); } 
		else { // create the export folder if missing
		String external_parent_folder = Root.getAbsolutePath();
		String full_folder_path = external_parent_folder + excel_backup_folder;
		File export_folder = new File(full_folder_path);
		if (!export_folder.exists() ) { export_folder.mkdirs(); }} 
	      String just_file_path =  Root.getPath() + excel_backup_folder; // the path string for one file
	      String file_to_backup_path = just_file_path + filename; // the full path string for this file
	      File file_to_backup_file = new File (file_to_backup_path);
	      //=================================================================================================
	     	 WritableWorkbook workbook = Workbook.createWorkbook(file_to_backup_file);
	        // =================================================================================================
	     	WritableSheet sheet = workbook.createSheet("First Sheet", 0); // create a new sheet
	    int cell_idx = 0;
	    Resources res = getResources();
 		// Twenty headers in column order: a blank one over the row number, the name, then "-" over
 		// the category and icon columns, then the customer detail fields.
 		String[] headers ={"",res.getString(R.string.CustomerForm_editname_hint), "-", "-", 
 						  res.getString(R.string.CustomerForm_textview_code), 
 						  res.getString(R.string.CustomerForm_textview_address_info),
 						  res.getString(R.string.CustomerForm_edit_pin_code_hint),
 						  res.getString(R.string.CustomerForm_edit_city_hint),
 						  res.getString(R.string.CustomerForm_edit_state_hint),
 						  res.getString(R.string.CustomerForm_edit_country_hint),
 						  res.getString(R.string.CustomerForm_textview_phone1),
 						  res.getString(R.string.CustomerForm_textview_phone2),
 						  res.getString(R.string.CustomerForm_textview_phone3),
 						  res.getString(R.string.CustomerForm_textview_phone4),
 						  res.getString(R.string.CustomerForm_textview_fax),
 						  res.getString(R.string.CustomerForm_textview_email),
 						  res.getString(R.string.CustomerForm_textview_site),
 						  res.getString(R.string.CustomerForm_edit_vat_reg_number_hint),
 						  res.getString(R.string.CustomerForm_edit_competent_tax_office_hint),
 						  res.getString(R.string.CustomerForm_textview_info)};
 		for(int index=0; index<headers.length; index++) { // fill out the first row with headers
 			// cell_idx + 1 shifts the headers to columns 1 to 20, matching the data columns
 			// written below.
 			sheet.addCell(new Label(cell_idx+1, 1, headers[index])); cell_idx++;  }
 		//====================================== get and display data rows =======================
 		ArrayList<Class_CustomersCategoryItem> my_customer_categories = controller.getAllCustomersCategories(-1); // ALL data
 		String[] icon_names = getResources().getStringArray(R.array.customer_icon_names); // all the array names
 		// Exports exactly what the list shows now, with the current filter and order; each
 		// customer is then re-read from the database by idx to get every detail field.
 		ListView mListView = this.getListView(); // the list items
 		// Starts on the header row and is incremented before writing, so the first customer goes
 		// to row 2 with number "1" and the third to row 4 with number "3".
 		int current_row = 1; // the start
 		for (int i = 0; i < mListView.getCount(); i++) {
			Class_CustomerItem obj_temp = (Class_CustomerItem) mListView.getItemAtPosition(i);
			int myCustomerID = obj_temp.idx;
			Class_CustomerItem obj_customer = controller.getOneCustomerData(myCustomerID); // the current customer object
			String category = "";
			for (int j = 0; j < my_customer_categories.size(); j++) { // find the customer category
				Class_CustomersCategoryItem obj_customer_category = my_customer_categories.get(j);
				if(obj_customer.category == obj_customer_category.idx) {
					category = obj_customer_category.name; break; } 
				}
			// icon_index is used directly as an index into the customer_icon_names string array.
			String icon_name = icon_names[obj_customer.icon_index];
			// get the customer details
			String number = current_row  + "";
			String name = obj_customer.name;
			String code =obj_customer.code;
			String address = obj_customer.address;
			String pin_code =obj_customer.pin_code;
			String city = obj_customer.city;
			String state = obj_customer.state;
			String country =obj_customer.country;
			String phone1 = obj_customer.phone1;
			String phone2 =obj_customer.phone2;
			String phone3 = obj_customer.phone3;
			String phone4 = obj_customer.phone4;
			String fax =obj_customer.fax;
			String email = obj_customer.email;
			String site =obj_customer.site;
			String vat_reg_number = obj_customer.vat_reg_number;
			String compentent_tax_office =obj_customer.compentent_tax_office;
			String info = obj_customer.info;
			current_row++; // update
			 sheet.addCell(new Label(1, current_row, number));
			 sheet.addCell(new Label(2, current_row, name));
			 sheet.addCell(new Label(3, current_row, category));
			 sheet.addCell(new Label(4, current_row, icon_name));
			 sheet.addCell(new Label(5, current_row, code));
			 sheet.addCell(new Label(6, current_row, address));
			 sheet.addCell(new Label(7, current_row, pin_code));
			 sheet.addCell(new Label(8, current_row, city));
			 sheet.addCell(new Label(9, current_row, state));
			 sheet.addCell(new Label(10, current_row, country));
			 sheet.addCell(new Label(11, current_row, phone1));
			 sheet.addCell(new Label(12, current_row, phone2));
			 sheet.addCell(new Label(13, current_row, phone3));
			 sheet.addCell(new Label(14, current_row, phone4));
			 sheet.addCell(new Label(15, current_row, fax));
			 sheet.addCell(new Label(16, current_row, email));
			 sheet.addCell(new Label(17, current_row, site));
			 sheet.addCell(new Label(18, current_row, vat_reg_number));
			 sheet.addCell(new Label(19, current_row, compentent_tax_office));
			 sheet.addCell(new Label(20, current_row, info));
		 }
 		// All cells are collected first and written to the file in a single write() before the
 		// workbook is closed.
 		workbook.write(); // write to file
 		workbook.close();
} }
