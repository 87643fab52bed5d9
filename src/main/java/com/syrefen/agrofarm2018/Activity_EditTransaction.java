/*
 * Lets the user create a farm income or expense transaction, or view a stored one, and writes it
 * through Controller_Database. onCreate reads the intent extras, loads the record when the id is
 * positive (opening it locked until unlocked), fills the fields and takes the old_* snapshot that
 * is_changes later compares against. PlayPrice ties quantity, unit price, tax and final price
 * together: editing any of the first three recomputes the final price, and editing the final price
 * recomputes the unit price. The autoPlayprices flag stops those writes from firing the watchers
 * again. Customer and category choices arrive through the static the_returned_* fields, which
 * onResume reads and resets. save() inserts or updates the record, first creating a kind when none
 * is selected, moves some static filter state of other screens, and closes the form.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One screen serves both modes: kindTransID greater than 0 means an existing record shown locked,
 * and -1 means a new record. Most UI state lives in fields that the listeners built in onCreate
 * read and write.
 */
public class Activity_EditTransaction extends Activity {

	/**
	 * Passed to showDialog by ShowDatePicker and matched in onCreateDialog to build the date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 999;

	/**
	 * The picked date in Calendar terms, so month is zero-based (January is 0); save() rebuilds
	 * the stored time from these three fields rather than from the date text.
	 */
	private int year;
	private int month;
	private int day;
	TextView TV_category,editDate;
	ImageView IV_kind_search,IV_kind_cancel,IV_customer_suplier_worker,IV_x_symbol;
	TextView TV_customer_suplier_worker;
	ListView LV_kinds;
	CheckBox pending_checkbox;
	ImageView TV_RV_icon;
	TextView TV_RV_intro;
	RelativeLayout RL_kind_frame,RL_unlock;
	Spinner SP_payments;
	DecimalFormat decimalFormat;
	EditText editComments;
	AutoCompleteTextView animalName,ET_quantity,ET_taxes_persent,ET_unit_price,editKind;
	/**
	 * Suggestions for the unit-price dropdown, reloaded from the database each time that field is
	 * touched.
	 */
	ArrayList<String> prices_list=null;
	/**
	 * Unit price last worked out by PlayPrice. save() stores it, and recomputes it from the final
	 * price when it is still 0.0.
	 */
	Double temp_unit_price=0.0;
	/**
	 * Customer id the screen started with, from the intent or the loaded record; save() compares
	 * the final customer against it.
	 */
	int startCustomerID=-1;
	/**
	 * Field id parsed from the FIELD_ID extra (or from the record's fieldCode), and the code the
	 * controller maps it to; both filter the category and kind lists.
	 */
	int ItemFieldCode,ItemFieldID;
	Resources res;
	Class_CustomerItem temporary_Customer=null;
	/**
	 * Record type, 1 for revenue and 0 for expense; it drives the icon and text and is saved with
	 * the record.
	 */
	int temp_RE_code=0;
	/**
	 * Static hand-off slots; -1 means nothing pending. onResume applies any positive value and
	 * then resets it to -1, so the value is applied only once.
	 */
	public static int the_returned_category_ID=-1;
	public static int the_returned_customer_ID=-1;
	/**
	 * Set by watchers and selections for edits that is_changes cannot see through its direct field
	 * comparisons; onCreate clears it at the end because filling the form fires those same
	 * watchers.
	 */
	boolean changes=false;
	/**
	 * The payments spinner reports its first selection after setup; that first call is skipped so
	 * that the pending state loaded from the record is kept.
	 */
	boolean first_run=true;
	String old_name,old_date,num_String;
	int old_category,old_pending,old_payment_method,old_RV_code;
	int activeKindID=-1;//מזהה מין בעת עריכת רשומה
	int activeCategoryID=0;//מזהה קטגוריה
	int kindTransID=-1;//מזהה פעולה לעריכה
	/**
	 * Price watchers run PlayPrice only while this is true; it stays false during onCreate and
	 * inside PlayPrice and setKind, so programmatic setText calls do not cascade.
	 */
	boolean autoPlayprices=false;
	/**
	 * Once the user flips revenue/expense by hand, setKind stops replacing temp_RE_code with the
	 * kind's last stored code.
	 */
	boolean RE_code_is_changed_by_user=false;
	/**
	 * Kinds currently listed, either in the inline LV_kinds list or in the selectKind dialog; each
	 * refresh replaces it with a new list from the controller.
	 */
	ArrayList<Class_KindItem_new> kindsListDialogSelector=new ArrayList<Class_KindItem_new>();
	int categoryDialogSelector,num;
	/**
	 * Created with this activity as its context when the instance is constructed, before onCreate
	 * runs.
	 */
	Controller_Database controller = new Controller_Database(this);
	/**
	 * Original stored time of the record being edited; save() starts from it so that changing only
	 * the date keeps the original time of day.
	 */
	Long old_date_long;

	//--------------------------------------------
	// Sets the date fields and the date text from the given time (or now)
	public void setCurrentDateOnView(Long L_date) {
		
		// A null argument leaves the calendar at the current time, so a new record shows today's
		// date.
		final Calendar c = Calendar.getInstance();
		if(L_date!=null)
		{
			c.setTimeInMillis(L_date);
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
		 
		editDate.setText(Activity_Main.TheDateFormat.format(c.getTime()));

	}

	/**
	 * Activity.showDialog calls this the first time it is asked for an id and reuses the dialog
	 * after that, so year, month and day seed the picker only when it is first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			
		// set date picker as current date
		return new DatePickerDialog(this, datePickerListener, 
                         year, month,day);
		}
		// Any id other than DATE_DIALOG_ID gets no dialog.
		return null;
	}

	/**
	 * Updates only the date text and the year/month/day fields and does not set changes;
	 * is_changes notices the new date by comparing the date text with old_date.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {
		 
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			
			// The calendar still holds the current time of day and only its date is replaced; only
			// the date is formatted here.
			Calendar c = Calendar.getInstance();
			c.set(selectedYear, selectedMonth, selectedDay);
			
			editDate.setText(Activity_Main.TheDateFormat.format(c.getTime()));
			
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

		}
		 
	};

	/////////////////////////////////////////////////////
	public void setKindsList()
	{
		// The kinds are filtered by whatever is typed in animalName, within the active category
		// and the field code.
		kindsListDialogSelector.clear();
		//לרשימה על פי קטגוריה
		kindsListDialogSelector =controller.getAllKinds(animalName.getText().toString(), activeCategoryID,ItemFieldCode);
		// An empty result hides the list instead of showing an empty box.
		if(kindsListDialogSelector.size()>0)
		{
			ListAdapter_Kind_name kinds_adapter = new ListAdapter_Kind_name(this, kindsListDialogSelector);
			LV_kinds.setAdapter(kinds_adapter);
			LV_kinds.setVisibility(View.VISIBLE);
		}
		else
		{
			LV_kinds.setVisibility(View.INVISIBLE);
		}
	}//

	/////////////////////////////////////////////////////////
	public void setAutoCompleteTextView_List_of_prices()
	{
		// The prices come for the selected kind and the current revenue/expense code, so revenue
		// and expense prices are suggested separately; with no kind chosen, activeKindID is -1.
		if(prices_list!=null)
			prices_list.clear();
		prices_list=controller.getLastkindThreePrices(activeKindID,temp_RE_code);
		ArrayAdapter<String> prices_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, prices_list);	        	          
		ET_unit_price.setAdapter(prices_adapter);      
	}//


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction);

		TextView TV_title = (TextView) findViewById(R.id.TextView_title);
		TV_category=(TextView) findViewById(R.id.TV_category);

		animalName=(AutoCompleteTextView) findViewById(R.id.animalName);
		editKind = (AutoCompleteTextView) findViewById(R.id.editKind);//editKind תקבול-הכנסה
		editDate = (TextView) findViewById(R.id.editDate);
		editComments= (EditText) findViewById(R.id.editComments);
		TV_RV_intro = (TextView) findViewById(R.id.TV_RV_intro);
		ET_quantity = (AutoCompleteTextView) findViewById(R.id.edit_quantity);// כמות
		ET_taxes_persent = (AutoCompleteTextView) findViewById(R.id.edit_vat);// מע"מ
		ET_unit_price = (AutoCompleteTextView) findViewById(R.id.edit_unit_price);// מחיר עלות

		pending_checkbox=(CheckBox) findViewById(R.id.checkBox_pending);
		IV_customer_suplier_worker = (ImageView) findViewById(R.id.IV_customer_suplier_worker);
		TV_customer_suplier_worker = (TextView) findViewById(R.id.TV_customer_suplier_worker);
		IV_x_symbol = (ImageView) findViewById(R.id.IV_x_symbol);
		TV_RV_icon = (ImageView) findViewById(R.id.TV_RV_icon);
		SP_payments = (Spinner) findViewById(R.id.SP_payments);
		IV_kind_search = (ImageView) findViewById(R.id.IV_kind_search);
		IV_kind_cancel = (ImageView) findViewById(R.id.IV_kind_cancel);
		LV_kinds = (ListView) findViewById(R.id.LV_kinds);
		RL_kind_frame = (RelativeLayout) findViewById(R.id.RL_kind_frame);

		

		RL_unlock=(RelativeLayout) findViewById(R.id.RL_unlock);//
		// The overlay is visible only while an existing record is locked, and tapping it explains
		// that the record must be unlocked first.
		RL_unlock.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				PublicVoids.showInfoDialog(Activity_EditTransaction.this, res.getString(R.string.lg_unlock_to_edit));				
			}});

		ImageView IV_back= (ImageView)findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		// Back arrow closes the screen directly, without the unsaved-changes prompt that
		// onBackPressed shows.
		IV_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}});

		final ImageView IV_save= (ImageView)findViewById(R.id.IV_save);
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				save();								
			}});

		final ImageView IV_del= (ImageView)findViewById(R.id.IV_del);
		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_del.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				removeTransaction();								
			}});

		final ImageView IV_unlock= (ImageView)findViewById(R.id.IV_unlock);
		IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
		// Unlocking enables the inputs and swaps the unlock icon for save and delete. changes is
		// reset so that unlocking by itself does not count as an edit.
		IV_unlock.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				setEnableDisable(true);
				
				IV_unlock.setVisibility(View.INVISIBLE);
				IV_save.setVisibility(View.VISIBLE);
				IV_del.setVisibility(View.VISIBLE);
				RL_unlock.setVisibility(View.INVISIBLE);
				changes=false;

			}});
		

		///////////////////////////////////////////////////////
		// keep the parent from intercepting scroll touches on the list
		LV_kinds.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Picking a suggestion fixes the kind, its category and its last prices through setKind
		// with the price list enabled.
		LV_kinds.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v,int position, long id) 
			{
				Class_KindItem_new kind_item = (Class_KindItem_new) LV_kinds.getItemAtPosition(position);
				setKind(kind_item.ID,true);							
				LV_kinds.setVisibility(View.INVISIBLE);

			}
		});

		//----------------------------
		animalName.setOnFocusChangeListener(new OnFocusChangeListener() {  
			@Override  
			public void onFocusChange(View v, boolean hasFocus) {  
				if (!hasFocus) {   
					LV_kinds.setVisibility(View.INVISIBLE);
				}  
			}  
		});  

		//----------------------------
		//כל לחיצה על שדה מעדכן רשימה
		animalName.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				setKindsList();
				return false;
			}
		});
		//---------------------
		//הקלדה על שדה מעדכן רשימה
		animalName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setKindsList();
				changes=true;
			}
		});

		//-----------------------------------
		Intent intent = getIntent();
		// The animalId extra is the transaction id as a string; a missing or non-numeric value
		// gives a new record below.
		String myid_string;
		myid_string= intent.getStringExtra("animalId");

		activeCategoryID=intent.getIntExtra("CATEGORY_ID", 0);

		// When FIELD_ID is not numeric, ItemFieldID keeps its previous value (0 on a fresh
		// instance), while getFieldCode still receives the raw string.
		String ItemFieldID_string=intent.getStringExtra("FIELD_ID");
		try{
			ItemFieldID=Integer.parseInt(ItemFieldID_string);
		} catch (NumberFormatException e) {		
		}
		ItemFieldCode=controller.getFieldCode(ItemFieldID_string);

		// A positive CUSTOMER_ID preselects that customer; icon_index indexes
		// Activity_Main.customerImageIds for the picture.
		int customerID=intent.getIntExtra("CUSTOMER_ID",-1);
		if(customerID>0)
		{
			temporary_Customer= controller.getOneCustomerData(customerID);
			TV_customer_suplier_worker.setText(temporary_Customer.name);
			IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[temporary_Customer.icon_index]);
			IV_x_symbol.setVisibility(View.VISIBLE);
		}
		else
		{
			temporary_Customer=null;
		}
		startCustomerID=customerID;
		kindTransID=-1;	
		
		// Integer.parseInt throws NumberFormatException for null as well as for non-digits, so
		// both cases become -1, meaning a new transaction.
		try{
			kindTransID=Integer.parseInt(myid_string);
		} catch (NumberFormatException e) {		
			kindTransID=-1;
		}
		
		// res is needed by the click handlers and by save(); it is set before any of them can run.
		res=getResources();
		//-------------------------------
		if(kindTransID>0)
		{
			IV_unlock.setVisibility(View.VISIBLE);
			IV_save.setVisibility(View.INVISIBLE);
			IV_del.setVisibility(View.GONE);
			setEnableDisable(false);
					}
		else
		{
			RL_unlock.setVisibility(View.INVISIBLE);
			IV_unlock.setVisibility(View.INVISIBLE);
			IV_save.setVisibility(View.VISIBLE);
			IV_del.setVisibility(View.GONE);
		}
		decimalFormat=Activity_Main.decimalFormat;
		double temp_D;

		//---------------------------------------
		//צפיה בפעולה חדשה כמות1
		ET_quantity.setText("1");

		//---------------------------------------
		ET_quantity.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
			{
				if(autoPlayprices) {
					PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,editKind,0) ;//שינוי כמות מעדכן תקבול
					changes=true;
				}
			}
		});

		//-----------------------------------------
		ET_quantity.setOnFocusChangeListener(new OnFocusChangeListener() {  
			@Override  
			public void onFocusChange(View v, boolean hasFocus) {  
				if (autoPlayprices) {

					Double quantity = 1.0;
					try {
						quantity =Double.valueOf(ET_quantity.getText().toString());
					} 
					catch (NumberFormatException e) 
					{ 
						quantity=1.0;
						ET_quantity.setText(quantity.toString());				
					}

					if(quantity==0.0)
					{
						quantity=1.0;
						ET_quantity.setText(quantity.toString());		
					}
				}
			}  
		});  

		//-----------------------------
		ET_taxes_persent.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
			{
				if(autoPlayprices) {
					PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,editKind,0);//שינוי אחוזי מס מעדכן תקבול
					changes=true;
				}
			}
		});


		// A unit price change recomputes the final price (method 0).
		ET_unit_price.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
			{
				if(autoPlayprices) {
					PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,editKind,0);//שינוי מחיר יחידה עלות מעדכן תקבול
					changes=true;
				}
			}
		});


		// editKind holds the final price including tax, so here the direction reverses: method 1
		// derives the unit price from it. PlayPrice turns autoPlayprices off first, so writing the
		// unit price does not loop back into method 0.
		editKind.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
			{
				if(autoPlayprices) 
				{
					PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,editKind,1);//שינוי תקבול מעדכן מחירי עלות ליחידה
					changes=true;
				}
			}
		});


		//------------------------------
		ET_unit_price.setThreshold(0);
		ET_unit_price.setFocusableInTouchMode(true);
		ET_unit_price.setFocusableInTouchMode(true);

		//-----------------------------
		ET_unit_price.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				setAutoCompleteTextView_List_of_prices();//עדכון רשימה
				ET_unit_price.showDropDown();

				return false;
			}
		});
		//------------------
		Calendar cal= Calendar.getInstance();
		Long date_in_long= cal.getTimeInMillis();
		int payment_index=0;
		//-------------------------------
		if(kindTransID>0)
		{
			// animalInfo maps column names to string values; when the map is empty, the form stays
			// in its new-record defaults while still in edit mode.
			HashMap<String, String> animalInfo = controller.getAnimalInfo(myid_string);			
			if(animalInfo.size()!=0)
			{
				String myTemp_str;
				int supplier_index;

				int myTemp_int;
				activeKindID=Integer.valueOf(animalInfo.get("kindID"));
				Class_KindItem_new kind =controller.getOneKind(activeKindID);
				// The kind's category replaces the CATEGORY_ID extra, so an edited record shows
				// its own category.
				if(kind!=null)
				{
					activeCategoryID=kind.categoryID;
				}
				// The kind entry holds the final price. It is formatted through the shared
				// DecimalFormat, and anything unparseable shows as 0.
				myTemp_str=animalInfo.get("kind");
				temp_D =0.0;
				try {              
					temp_D =Double.valueOf(myTemp_str);
				} catch (Exception e) { 
					temp_D=0.0;
				}
				editKind.setText(decimalFormat.format(temp_D));

				//---------------------------
				String PaymentCode= animalInfo.get("payment_method");
				myTemp_int=0;
				try {
					myTemp_int=Integer.parseInt(PaymentCode);
				} catch (NumberFormatException e) {		
				}				
				payment_index=myTemp_int;

				//---------------------------------------------------
				//מזהה שג"מ מספר
				String ItemFieldID_string2=animalInfo.get("fieldCode");
				try{
					ItemFieldID=Integer.parseInt(ItemFieldID_string2);
				} catch (NumberFormatException e) {		
				}
				ItemFieldCode=controller.getFieldCode(""+ItemFieldID);
				//---------------------------------------------------
				myTemp_str=animalInfo.get("Date_long");
				date_in_long=Calendar.getInstance().getTimeInMillis();

				try {              
					date_in_long=Long.parseLong(myTemp_str);
				} catch (NumberFormatException ex) { 
				}
				
				old_date_long=date_in_long;
				myTemp_str = animalInfo.get("supplier_index");
				// Anything other than a parseable integer counts as expense (0).
				String str_RE_code = animalInfo.get("revenues_expenses_code");
				
				try {              
					 temp_RE_code = Integer.parseInt(str_RE_code);
				} catch (NumberFormatException e) { 
					 temp_RE_code = 0;
				}
				//--------
				supplier_index=-1;
				
				try {              
					supplier_index=Integer.parseInt(myTemp_str);
				} catch (Exception e) { 
					supplier_index=-1;
				}
				if(supplier_index>0)
				{
					temporary_Customer= controller.getOneCustomerData(supplier_index);
					TV_customer_suplier_worker.setText(temporary_Customer.name);
					IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[temporary_Customer.icon_index]);
					IV_x_symbol.setVisibility(View.VISIBLE);
					startCustomerID=temporary_Customer.idx;
				}

				//---------------------------
				//מצב אישור
				int allow_pending=0;
				try {              
					allow_pending=Integer.parseInt(animalInfo.get("pending"));
				} catch (Exception e) { 
					allow_pending=0;
				}
				if(allow_pending==1)
				{
					pending_checkbox.setChecked(true);
				}
				else
				{
					pending_checkbox.setChecked(false);
				}
				//--------------------------

				myTemp_str= animalInfo.get("quantity");
				if(myTemp_str==null||myTemp_str.isEmpty())
				{
					myTemp_str = "1";
				}
				temp_D =0.0;
				try {              
					temp_D =Double.valueOf(myTemp_str);
				} catch (Exception e) { 
					temp_D=0.0;
				}

				ET_quantity.setText(myTemp_str);


				// When the map has no unit_price entry, the final-price value under kind is shown
				// as the unit price.
				myTemp_str = animalInfo.get("unit_price");
				if(myTemp_str==null)//אולי גרסה ישנה -מחיר היחידה בעמודה מחיר ראשי
				{
					myTemp_str = animalInfo.get("kind");
				}
				temp_D =0.0;
				try {              
					temp_D =Double.valueOf(myTemp_str);
				} catch (Exception e) { 
					temp_D=0.0;
				}

				ET_unit_price.setText(""+decimalFormat.format(temp_D));
				temp_D =0.0;

				// Tax percent shown formatted; an unparseable value becomes 0.
				myTemp_str = animalInfo.get("taxes_percent");
				try {              
					temp_D =Double.valueOf(myTemp_str);
				} catch (Exception e) { 
					temp_D=0.0;
				}
				ET_taxes_persent.setText(decimalFormat.format(temp_D));

				String comments=animalInfo.get("comments");
				editComments.setText(comments);
			}
		}

		 //---------------------------------------------------------------------
		//ערכים התחלתיים
		if(activeKindID>0) 
		{
			setKind(activeKindID,false);// - false לא להביא מחירון
		}
		else
		{
			// With only a category known, a new record takes its default tax and its
			// revenue/expense type from the category: a code of 1 means revenue, anything else
			// expense.
			if(activeCategoryID>0)
			{
				Class_CategoryItem category = controller.GetCategoryOneRec(activeCategoryID);
				TV_category.setText(category.getCategoryName());	
				if(kindTransID==-1)
				{	
					
					Double taxes = 0.0;
					// A zero category tax leaves taxes at 0.0, so a tax of 0 is shown either way.
					if(category.taxes!=0)
					{
						taxes=category.taxes;
					}
					ET_taxes_persent.setText(decimalFormat.format(taxes));
					
					if(category.getCodeString()==1)//סוג רשומה -הגדרה במצב הוספת רשומה
					{
						TV_RV_intro.setTextColor(Color.parseColor("#0B610B"));
						TV_RV_intro.setText(getString(R.string.lg_RV_revenues_intro));	
						TV_RV_icon.setImageResource(R.drawable.icon_revenues);
						temp_RE_code=1;
					}
					else
					{
						TV_RV_intro.setTextColor(Color.RED);
						TV_RV_intro.setText(getString(R.string.lg_RV_expenses_intro));	
						TV_RV_icon.setImageResource(R.drawable.icon_expenses);
						temp_RE_code=0;
					}
				}
			}
			else
			{
				TV_category.setText("");
			}
		}

		//---------------------------------------------------------------------
		ArrayList PaymentsArray= controller.getAllPayments2();
		ArrayAdapter adapter = new ArrayAdapter<>(this,R.layout.spinner_item_editanimal_form,PaymentsArray);
		
		SP_payments.setAdapter(adapter);
		SP_payments.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)
			{
				// After that first callback, choosing any method other than position 0 checks
				// pending and position 0 unchecks it. Example: moving from position 0 to 2 checks
				// the box.
				if(first_run==false)
				{
					if(arg2>0)
					{
						pending_checkbox.setChecked(true);
					}
					else
					{
						pending_checkbox.setChecked(false);
					} 
				}
				else
				{
					first_run=false; 
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {			
			}
		});
		SP_payments.setSelection(payment_index);
		//---------------------------------------------------------------------
		editComments.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
			{
				changes=true;
			}
		});

		String currency;
		currency=getResources().getString(R.string.lg_cost_text);// מטבע ברירת מחדל
		TextView cost_text = (TextView) findViewById(R.id.textView3);
		cost_text.setText(currency);
		// Shows the loaded date for an existing record, or the current date (from the Calendar
		// above) for a new one.
		setCurrentDateOnView(date_in_long);
		
		
		// For existing records the kind cancel icon replaces the search icon, and the
		// revenue/expense display follows the stored code.
		if(kindTransID>0)
		{
			IV_kind_search.setVisibility(View.INVISIBLE);
			IV_kind_cancel.setVisibility(View.VISIBLE);
			
			if(temp_RE_code==1)//סוג רשומה הכנסה-הגדרה במצב עריכת/עיון ברשומה
			{
				TV_RV_intro.setTextColor(Color.parseColor("#0B610B"));
				TV_RV_intro.setText(getString(R.string.lg_RV_revenues_intro));	
				TV_RV_icon.setImageResource(R.drawable.icon_revenues);
				RL_kind_frame.setVisibility(View.VISIBLE);
				temp_RE_code=1;

			}
			else
			{
				TV_RV_intro.setTextColor(Color.RED);
				TV_RV_intro.setText(getString(R.string.lg_RV_expenses_intro));	
				TV_RV_icon.setImageResource(R.drawable.icon_expenses);
				temp_RE_code=0;

			}
		}
	
		// Snapshot compared by is_changes. The changes flag is cleared because filling the fields
		// above fired the watchers that set it.
		old_name=animalName.getText().toString();
		old_date=editDate.getText().toString();
		old_category=activeCategoryID;
		if(pending_checkbox.isChecked())
		{
			old_pending=1;
		}
		else
		{
			old_pending=0;
		}
		old_payment_method=SP_payments.getSelectedItemPosition();
		old_RV_code=temp_RE_code;
		changes=false;
		if(kindTransID>0)
		{
			TV_title.setText(res.getString(R.string.editanimal_window_title));
		}
		else
		{
			TV_title.setText(res.getString(R.string.newanimal_window_title));
		}
		//---------------------------------------------------------------------
		autoPlayprices = true;

	}//Create()


	

	/**
	 * Text inputs are disabled, while the clickable views only lose their click handling.
	 * animalName and TV_category are not touched here; setKind and cancelKind manage them.
	 */
	public void setEnableDisable(boolean SetToUnLock)
	{
		editKind.setEnabled(SetToUnLock);
		pending_checkbox.setEnabled(SetToUnLock);
		editComments.setEnabled(SetToUnLock);
		ET_quantity.setEnabled(SetToUnLock);
		ET_taxes_persent.setEnabled(SetToUnLock);
		ET_unit_price.setEnabled(SetToUnLock);
		editDate.setClickable(SetToUnLock);
		SP_payments.setClickable(SetToUnLock);
		IV_customer_suplier_worker.setClickable(SetToUnLock);
		TV_customer_suplier_worker.setClickable(SetToUnLock);
		IV_x_symbol.setClickable(SetToUnLock);
		TV_RV_icon.setClickable(SetToUnLock);
		TV_RV_intro.setClickable(SetToUnLock);
		IV_kind_cancel.setClickable(SetToUnLock);
		IV_kind_search.setClickable(SetToUnLock);
	}//


	//-------------------------------------------------
	@Override
	public void onResume()
	{
		// The static ids are reset to -1 after use, so a later resume does not apply the same
		// choice again.
		super.onResume();

		if(the_returned_customer_ID>0)
		{
			temporary_Customer= controller.getOneCustomerData(the_returned_customer_ID);
			TV_customer_suplier_worker.setText(temporary_Customer.name);
			IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[temporary_Customer.icon_index]);
			IV_x_symbol.setVisibility(View.VISIBLE);
			the_returned_customer_ID=-1;
			changes=true;
		}

		if(the_returned_category_ID>0)
		{
			// The category's tax replaces the current tax and the final price is recomputed. The
			// revenue/expense type follows the category only for new records, so an existing
			// record keeps its stored type.
			Class_CategoryItem category = controller.GetCategoryOneRec(the_returned_category_ID);
			String category_name=controller.GetCategory_name(the_returned_category_ID);	
			TV_category.setText(category_name);
			activeCategoryID=the_returned_category_ID;
			ET_taxes_persent.setText(decimalFormat.format(category.taxes));
			PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,editKind,0);//שינוי קטגוריה מעדכן תקבול
			if(kindTransID==-1)
			{
				
				if(category.getCodeString()==1)//סוג רשומה -הגדרה במצב הוספת רשומה
				{
					TV_RV_intro.setTextColor(Color.parseColor("#0B610B"));
					TV_RV_intro.setText(getString(R.string.lg_RV_revenues_intro));	
					TV_RV_icon.setImageResource(R.drawable.icon_revenues);
					temp_RE_code=1;
				}
				else
				{
					TV_RV_intro.setTextColor(Color.RED);
					TV_RV_intro.setText(getString(R.string.lg_RV_expenses_intro));	
					TV_RV_icon.setImageResource(R.drawable.icon_expenses);
					temp_RE_code=0;
				}
			}
			the_returned_category_ID=-1;
			changes=true;
		}
	}//


	//-------------------------------------------------
	public void selectCustomer(View view){
		the_returned_customer_ID=-1;
		Intent i = new Intent(getApplicationContext(),Activity_Customers.class);
		i.putExtra("SELECT_MODE", 1);
		i.putExtra("return_code", 1);
		startActivity(i);  
	}//


	//-------------------------------------------------
	// unit price before tax = sum*100 / (quantity*(100+tax)), rounded to the configured digits
	public double getUnitPriceFromFinal(double q,double t,double sum)
	{
		int numberDigitsAfterPoint=100;
		switch (Activity_Main.number_of_digits) {
		case 1:
			numberDigitsAfterPoint=10;
			break;	
		case 3:
			numberDigitsAfterPoint=1000;
			break;	
		case 4:
			numberDigitsAfterPoint=10000;
			break;	
		default:
			numberDigitsAfterPoint=100;
			break;
		}
		
		double UnitPriceCalc,tempD,divisor;
		long tempL;
		// Multiplying by 10000 here and by 100 in the divisor reduces to sum*100/((t+100)*q); for
		// example 117 with tax 17 and quantity 1 gives 100.
		UnitPriceCalc=sum*10000;
		divisor=(t+100)*q*100;
		tempD= UnitPriceCalc/divisor;
		tempD=tempD*numberDigitsAfterPoint;
		tempL = Math.round(tempD);
		tempD=Double.valueOf(tempL);
		UnitPriceCalc=tempD/numberDigitsAfterPoint;
		return UnitPriceCalc;
			
	}
	

	//------------------------------------------------------
	public void PlayPrice(AutoCompleteTextView q ,AutoCompleteTextView u ,
			AutoCompleteTextView t, AutoCompleteTextView f,int method)
	{
		// q - quantity, u - unit price, t - tax percent, f - final price
		autoPlayprices=false;

		// Each value that does not parse, including empty text, counts as 0.0, so a cleared field
		// yields a final price of 0 rather than an error.
		Double Final,UnitPriceCalc,quantity,VAT_percent;

		//---------------------------
		//מחיר סופי כולל מעמ
		try {
			Final=Double.valueOf(f.getText().toString());
		} catch (Exception e) { 
			Final=0.0;
		}

		//מחיר עלות בסיסי -לפני מעמ (ליחידה)
		try {
			UnitPriceCalc=Double.valueOf(u.getText().toString());
		} catch (Exception e) { 
			UnitPriceCalc=0.0;
		}
		//-----------------------------------------------
		//אחוזי מע"מ
		try {
			VAT_percent=Double.valueOf(t.getText().toString());
		} catch (Exception e) { 
			VAT_percent=0.0;
		}
		//-----------------------------------------------
		//כמות
		try {
			quantity=Double.valueOf(q.getText().toString());
		} catch (Exception e) { 
			quantity=0.0;
		}


		Double total,sum;

		// Example for method 0: quantity 2, unit 50 and tax 17 give sum 100 and total 117, written
		// to the final-price field. Method 1 divides the final price back through
		// getUnitPriceFromFinal. Any other method writes nothing.
		switch(method){
		//-------------------
		case 0:// final price from quantity, unit price and tax
			sum=quantity*UnitPriceCalc;
			total=sum+sum*VAT_percent/100;
			f.setText(decimalFormat.format(total));
			break;
			//---------------
		case 1:// unit price before tax from the final price
			UnitPriceCalc=getUnitPriceFromFinal(quantity,VAT_percent,Final);
			temp_unit_price=UnitPriceCalc;
			u.setText(decimalFormat.format(UnitPriceCalc));
			break;
		}
		// Every call records the unit price that was read or computed, and it is this value that
		// save() stores. The guard is then re-enabled whatever its state was on entry.
		temp_unit_price=UnitPriceCalc;
		autoPlayprices=true;
	}//

	//----------------------------------------------------
	private void hideKeyboard() {   
		View view = this.getCurrentFocus();
		if (view != null) {  								  
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	//--------------
	public void save() {
	
		// Double.valueOf throws NumberFormatException on empty or non-numeric text, so quantity
		// then falls back to 1.0.
		Double quantity,quantity_input,price,VAT_percent;
		quantity=1.0;
		try {
			quantity_input=Double.valueOf(ET_quantity.getText().toString());
		} catch (NumberFormatException e) {
			quantity_input=quantity;
		}
		
		// A quantity of 0 leaves quantity at 1 and copies the unit price text into the final price
		// field. The price watchers are off while it is copied, so the final-price watcher does not
		// work the unit price out from the zero quantity. Because of this, getUnitPriceFromFinal
		// below is never called here with a zero quantity.
		if(quantity_input==0.0)
		{
			//מחיר במקום כמות
			autoPlayprices=false;
			editKind.setText(ET_unit_price.getText().toString());
			autoPlayprices=true;
		}
		else
		{
			quantity=quantity_input;
		}

		
		// An unparseable tax counts as 0 percent.
		try {
			VAT_percent=Double.valueOf(ET_taxes_persent.getText().toString());
		} catch (NumberFormatException e) {
			VAT_percent= 0.0;
		}

		//-------------------------------------------
		//נתוני קלט תקינים


		if(animalName.getText().toString().trim().length()==0)//שם בע"ח חובה
		{		
			Toast.makeText(getBaseContext(), res.getString(R.string.lg_empty_title_text), Toast.LENGTH_SHORT).show();			
		}
		else if(activeCategoryID<1)
		{
			Toast.makeText(getBaseContext(), res.getString(R.string.lg_no_category), Toast.LENGTH_SHORT).show();			
		}		
		else
		{
			//-------------------------------
			int customer_index=-1;
			// -1 is stored when no customer is selected.
			if(temporary_Customer!=null)
			{
				customer_index=temporary_Customer.idx;
			}


			String P_date=editDate.getText().toString();
			Calendar calendar=Calendar.getInstance();
			if(kindTransID>0)// keep the original time of day when editing
			{
				calendar.setTimeInMillis(old_date_long);
			}
			// Only year, month and day are replaced. A new record keeps the current time of day
			// and an edited one keeps its stored time of day.
			calendar.set(year, month, day);
			long date_in_long=calendar.getTimeInMillis();

			String focused_year=String.valueOf(calendar.get(Calendar.YEAR));

			String comments=editComments.getText().toString();

			int selected_index=0;
			selected_index=SP_payments.getSelectedItemPosition();

			int allow_pending=0;

			if(pending_checkbox.isChecked())	//אישור
			{
				allow_pending=1;
			}
			else
			{
				allow_pending=0;
			}

			// The final price is re-read from editKind, and unparseable text counts as 0.
			try {
				price= Double.valueOf(editKind.getText().toString());
			} catch (Exception e) {
				price=0.0;
			}

			// A unit price that was never computed is derived from the final price. Example: an
			// opened record left untouched has final 117, tax 17 and quantity 1, which gives 100.
			if(temp_unit_price.equals(0.0)&!price.equals(0.0))
			{
				temp_unit_price=getUnitPriceFromFinal(quantity,VAT_percent,price);
			}

			// Double.toString gives text such as "100.0", which is stored without the display
			// format.
			String unit_price_temp_str=temp_unit_price.toString();
			double temp_final=0.0;


			//---------------------------------------------------------------------
			if(activeKindID<1) // create a new kind
			{
				Class_KindItem_new kind = new Class_KindItem_new(0, animalName.getText().toString(),activeCategoryID,"",0.0,date_in_long);

				activeKindID=(int) controller.insertKind(kind);

			}

			// Update and insert take the same argument list. The final price is passed as the
			// editKind text, while temp_final is always 0.0.
			if(kindTransID>0)
			{ 
				controller.updateTransaction(kindTransID, animalName.getText().toString(),editKind.getText().toString(),activeCategoryID,P_date,
						focused_year, comments,""+ItemFieldID,String.valueOf(date_in_long),allow_pending,
						quantity.toString(),unit_price_temp_str,VAT_percent,temp_final,selected_index,customer_index,temp_RE_code,
						ItemFieldCode,activeKindID);
			}
			else //insert
			{
				// The new row's id is handed to the list screen through its static
				// selected_list_item_ID.
				Activity_Customer_Revenues_Expenses.selected_list_item_ID=controller.insertTransaction( animalName.getText().toString(),editKind.getText().toString(),activeCategoryID,P_date,
						focused_year, comments, ""+ItemFieldID,String.valueOf(date_in_long),allow_pending,
						quantity.toString(),unit_price_temp_str,VAT_percent,temp_final,selected_index,customer_index,temp_RE_code,
						ItemFieldCode,activeKindID);
			}

			//-----------------------------------------------------------------------------------------
			if(Activity_Main.tab_bar_state==4){
				Activity_Main.search_category=activeCategoryID;
			}
			if(Activity_Main.tab_bar_state==5)
			{
				Activity_Main.search_month=month;
				Activity_Main.search_year=year;
			}

			// When the saved date falls outside the list screen's active period, that period is
			// replaced by an all-time period.
			if(!Activity_Customer_Revenues_Expenses.active_period.isDateInPeriod(date_in_long))
			{
				Activity_Customer_Revenues_Expenses.active_period=new Class_PeriodItem(0, "All", 0);
			}

			// Only when the screen started with a customer: if the saved customer differs
			// (including -1 for none), the list screen's active customer follows it.
			if(startCustomerID>0){
				if(customer_index!=startCustomerID){
					Activity_Customer_Revenues_Expenses.activeCustomerID=customer_index;
				}
			}
			//-----------------------------------------------------------------------------------------

			finish();
			//---------------------------------------------------
			String Toast_txt=res.getString(R.string.lg_saved_edit_rec_toast);
			CharSequence text = Toast_txt;
			int duration = Toast.LENGTH_LONG;

			// The toast uses the base context, so it still appears after finish() has been called.
			Toast toast = Toast.makeText(getBaseContext(), text, duration);
			toast.show();
			//---------------------------------------------------

		}//else
	}//save	

	//-------------------------------------------------
	public void remove() 
	{
		// Deletes the current kindTransID without asking; removeTransaction is the confirming
		// entry point.
		controller.deleteTransaction(kindTransID);

		String Toast_txt=res.getString(R.string.lg_delete_item_toast);
		CharSequence text = Toast_txt;
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(getBaseContext(), text, duration);
		toast.show();
		//-----------------------
		finish();
	}//remove

	///---------------------------------
	public void removeTransaction() 
	{		
		// Custom yes/no dialog whose message names the kind being deleted; only yes goes on to
		// remove().
		final Dialog dialog_yes_no = new Dialog(Activity_EditTransaction.this);			
		dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
		String Sentence=res.getString(R.string.lg_delete_prompt_text)+" "+animalName.getText().toString();
		TextView body= (TextView) dialog_yes_no.findViewById(R.id.body);
		body.setText(Sentence);
		TextView TV_YES= (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
		TextView TV_NO= (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

		//-------------------------------------------
		TV_YES.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog_yes_no.dismiss();				
				remove();								
			}});
		//-------------------------------------------
		TV_NO.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog_yes_no.dismiss();											
			}});			
		//-------------------------------------------
		dialog_yes_no.show();
	}//remove
	
	//------------------
	public void ShowDatePicker(View view) {
		// Shows the dialog built in onCreateDialog for this id.
		showDialog(DATE_DIALOG_ID);
	}//

	//-----------------------------------------
	@Override
	public void onBackPressed() 
	{
		// The first back press only closes an open suggestion list; the next one goes on to leave
		// the screen.
		if(LV_kinds.getVisibility()==View.VISIBLE)
		{
			LV_kinds.setVisibility(View.INVISIBLE);
		}
		else{
			// is_changes compares against the snapshot taken at the end of onCreate. Choosing yes
			// runs save(), which shows a toast instead of saving, and keeps the form open, when the
			// name or category is missing. save() closes the form itself when it saves.
			if(is_changes())
			{	
				
				Resources res=this.getResources();
				AlertDialog.Builder myAlert = new AlertDialog.Builder(this);
				myAlert.setTitle(res.getString(R.string.exit_msg_dialog_title));
				myAlert.setMessage(res.getString(R.string.exit_msg_dialog_text));
				myAlert.setPositiveButton(res.getString(R.string.lg_yes_button), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save();
					}
				});
				myAlert.setNegativeButton(res.getString(R.string.lg_no_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				myAlert.show();	
			}
			else{
				finish();
			}
		}
	}//

	//---------------------------------
	public boolean is_changes()
	{
		String new_date;
		int new_category;
		int new_pending;
		int new_payment_method;
		int RV_code;
		// Each check leaves the labeled block at the first difference and returns true; reaching
		// the end means nothing differs. Example: only switching revenue/expense passes every
		// check except the last one, on temp_RE_code.
		leave: 
		{

			new_date=editDate.getText().toString();
			if(!old_date.equalsIgnoreCase(new_date))
			{
				break leave;
			}

			new_category=activeCategoryID;			
			if(old_category!=new_category)
			{
				break leave;
			}

			new_pending=0;
			if(pending_checkbox.isChecked())
			{
				new_pending=1;
			}
			if(old_pending!=new_pending)
			{
				break leave;
			}

			if(changes)
			{
				break leave;
			}

			new_payment_method=SP_payments.getSelectedItemPosition();			
			if(old_payment_method!=new_payment_method)
			{
				break leave;
			}

			RV_code = temp_RE_code;			
			if(old_RV_code!=RV_code)
			{
				break leave;
			}
			return false;

		}//leave
		return true;
	}//

	//------------------------------------------------------
	public void CancelCustomer(View view)
	{
		// Also clears the list screen's static active customer. Index 0 of customerImageIds is the
		// picture shown when no customer is set.
		Activity_Customer_Revenues_Expenses.activeCustomerID=-1;

		TV_customer_suplier_worker.setText(res.getString(R.string.Customers_revenues_expenses_intro1));
		IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[0]);
		IV_x_symbol.setVisibility(View.INVISIBLE);
		temporary_Customer=null;		
	}//

	//---------------------------------------------------------------------------------------------
	public void setKind(int kindID,boolean show_price_list)
	{

		// An unknown id leaves the form unchanged.
		Class_KindItem_new kind = controller.getOneKind(kindID);
		if(kind!=null)
		{

			activeKindID=kind.ID;
			// This setText fires the animalName watcher, which refreshes and may show the
			// suggestion list and sets changes; the list is hidden again below.
			animalName.setText(kind.name);
			Class_CategoryItem category = controller.GetCategoryOneRec(kind.categoryID);
			String category_name = controller.GetCategory_name(kind.categoryID);
			TV_category.setText(category_name);
			TV_category.setBackgroundResource(R.drawable.rounded_border_only);
			animalName.setBackgroundResource(R.drawable.rounded_border_only);
			RL_kind_frame.setVisibility(View.VISIBLE);
			// Whatever category was selected before is replaced by the kind's own category.
			activeCategoryID=category.getIdx();

			IV_kind_cancel.setVisibility(View.VISIBLE);
			IV_kind_search.setVisibility(View.INVISIBLE);
			// The name and category are locked while a kind is chosen; cancelKind unlocks them.
			animalName.setEnabled(false);
			TV_category.setEnabled(false);

			LV_kinds.setVisibility(View.INVISIBLE);
			
			if(show_price_list)
			{
				changes=true;				
				
				if(!RE_code_is_changed_by_user)
				{
					// Unless the user has already toggled it, the revenue/expense type follows the
					// kind's last stored code.
					temp_RE_code = controller.getLastKindREcode(activeKindID);
					if(temp_RE_code==1)
					{
						TV_RV_intro.setTextColor(Color.parseColor("#0B610B"));
						TV_RV_intro.setText(getString(R.string.lg_RV_revenues_intro));	
						TV_RV_icon.setImageResource(R.drawable.icon_revenues);
					}
					else
					{
						TV_RV_intro.setTextColor(Color.RED);
						TV_RV_intro.setText(getString(R.string.lg_RV_expenses_intro));	
						TV_RV_icon.setImageResource(R.drawable.icon_expenses);
					}
				}
				//-----------------
				Double Price =0.0;
				
				// Turned off so that writing the price and tax does not fire the watchers;
				// PlayPrice is then called once explicitly to fill the final price.
				autoPlayprices=false;

				// The price is looked up for this kind and the current revenue/expense code, so it
				// must be set after temp_RE_code above.
				Price = controller.getLastKindPrice(activeKindID,temp_RE_code);
				ET_unit_price.setText(decimalFormat.format(Price));

				Double Taxes = controller.getLastKindTaxes(activeKindID);
				ET_taxes_persent.setText(Taxes.toString());

				PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,editKind,0);//

				autoPlayprices=true;
				//-----------------
			}
		}

	}//

	//---------------------------------------------------
	public void cancelKind(View view)
	{
		// Clearing the name fires its watcher, which marks the form changed and refreshes the
		// list. activeKindID is set to -1, so save() creates a new kind unless another one is
		// picked.
		animalName.setText("");
		IV_kind_search.setVisibility(View.VISIBLE);
		IV_kind_cancel.setVisibility(View.INVISIBLE);
		RL_kind_frame.setVisibility(View.INVISIBLE);
		TV_category.setBackgroundResource(R.drawable.border_background_selector);
		animalName.setBackgroundResource(R.drawable.border_background_selector);
		TV_category.setClickable(true);
		animalName.setEnabled(true);
		TV_category.setEnabled(true);
		activeKindID=-1;

	}//

	//--------------------------------------------------
	public void Set_RV_Code(View view)
	{
		// Toggles between expense (0) and revenue (1); any non-zero code is treated as revenue and
		// switches to expense.
		if(temp_RE_code==0)
		{
			TV_RV_intro.setTextColor(Color.parseColor("#0B610B"));
			TV_RV_intro.setText(getString(R.string.lg_RV_revenues_intro));	
			TV_RV_icon.setImageResource(R.drawable.icon_revenues);
			temp_RE_code=1;
			changes=true;
		}
		else
		{
			TV_RV_intro.setTextColor(Color.RED);
			TV_RV_intro.setText(getString(R.string.lg_RV_expenses_intro));	
			TV_RV_icon.setImageResource(R.drawable.icon_expenses);
			temp_RE_code=0;	
			changes=true;
		}
		RE_code_is_changed_by_user=true;

	}//

	//---------------------------------------------------------------
	public void selectCategory(View view)
	{
		final Dialog dialog = new Dialog(Activity_EditTransaction.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_fieldlist);	
		TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
		Resources res_local=getResources();
		TV_title.setText(res_local.getString(R.string.editanimal_select_category));
		final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);
		
		// The categories shown are limited to the current field id and code.
		final ArrayList <Class_CategoryItem> categoryList= controller.getAllCategories(ItemFieldCode,ItemFieldID,null,-1,1,"");

		ArrayAdapter<Class_CategoryItem> adapter = new ArrayAdapter<Class_CategoryItem>(this,R.layout.spinner_item_editanimal_form,categoryList);
		//---------------------------------------
		if(categoryList.size()!=0)
		{
			LV_mainlist.setAdapter(adapter);
		}

		dialog.show();
		LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v,int position, long id) 
			{
				// Only the category changes; activeKindID is left as it was. The suggestion list
				// is then refreshed for the new category using the typed name.
				Class_CategoryItem category = (Class_CategoryItem) LV_mainlist.getItemAtPosition(position);
				activeCategoryID=category.getIdx();
				TV_category.setText(category.getCategoryName());
				animalName.requestFocus();				
				setKindsList();
				changes=true;
				dialog.dismiss();
			}
		});
	}//selectCategory

	//-------------------------------------------
	public void selectKind(View view)
	{
		
		final Dialog dialog = new Dialog(Activity_EditTransaction.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_kind_selector);
		TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
		// This local spinner, in the dialog, holds categories and hides the payments field of the
		// same name.
		final Spinner SP_payments=(Spinner) dialog.findViewById(R.id.SP_payments);
		final EditText ET_search=(EditText) dialog.findViewById(R.id.ET_search);		
		Resources res_local=getResources();
		TV_title.setText(res_local.getString(R.string.editanimal_select_kind));
		final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_kindtrans_names);		
		categoryDialogSelector=activeCategoryID;
		final ArrayList <Class_CategoryItem> categoryList= controller.getAllCategories(ItemFieldCode,ItemFieldID,null,-1,1,"");

		// A pseudo-category with idx 0 is put first so that the dialog can list kinds from every
		// category.
		Class_CategoryItem all_kinds_item=new Class_CategoryItem();
		all_kinds_item.setCategoryName(getResources().getString(R.string.Kinds_all_kinds_text));
		all_kinds_item.setIdx(0);
		all_kinds_item.farmType=ItemFieldCode;
		categoryList.add(0,all_kinds_item);

		ArrayAdapter<Class_CategoryItem> adapter = new ArrayAdapter<Class_CategoryItem>(this,R.layout.spinner_item_editanimal_form,categoryList);
		//---------------------------------------
		if(categoryList.size()!=0)
		{
			SP_payments.setAdapter(adapter);
		}
		//---------------------------------------
		int selected_index=0;
		// The spinner starts on the active category, or on the all-kinds entry at 0 when no entry
		// matches.
		for (int i = 0; i < SP_payments.getCount(); i++) 
		{
			Class_CategoryItem temp_item_Category = (Class_CategoryItem) SP_payments.getItemAtPosition(i);
			if(temp_item_Category.getIdx()==categoryDialogSelector)
			{
				selected_index=i;
				break;
			}
		}//for
		SP_payments.setSelection(selected_index);	
		dialog.show();
		//--------------------------------------------------------------------------------------------
		SP_payments.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			{
				Class_CategoryItem category = (Class_CategoryItem) SP_payments.getItemAtPosition(position);
				categoryDialogSelector=category.getIdx();	

				kindsListDialogSelector.clear();
				kindsListDialogSelector =controller.getAllKinds("", categoryDialogSelector,ItemFieldCode);
				ListAdapter_Kind_Buttons_new kinds_adapter = new ListAdapter_Kind_Buttons_new(Activity_EditTransaction.this, kindsListDialogSelector);
				LV_mainlist.setAdapter(kinds_adapter);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{

			}
		}); 

		//--------------------------------------------------------------------------------------------
		LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Choosing a kind applies it with its last prices, then closes the dialog.
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{
				Class_KindItem_new kind_item = (Class_KindItem_new) LV_mainlist.getItemAtPosition(position);
				setKind(kind_item.ID,true);
				changes=true;
				dialog.dismiss();
			}
		});

		//-------------------
		ET_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only typing while the search box has focus filters the dialog list, within the
				// category selected in the spinner.
				if(ET_search.isFocused()){
					kindsListDialogSelector.clear();
					kindsListDialogSelector =controller.getAllKinds(s.toString(), categoryDialogSelector,ItemFieldCode);
					ListAdapter_Kind_Buttons_new kinds_adapter = new ListAdapter_Kind_Buttons_new(Activity_EditTransaction.this, kindsListDialogSelector);
					LV_mainlist.setAdapter(kinds_adapter);
				}
			}
		});

	}//selectKind

}//class
