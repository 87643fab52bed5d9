/*
 * Shows a form for adding a new customer or viewing and editing an existing one, and writes the
 * result through Controller_Database. onCreate binds the views, fills the country, category and
 * icon spinners, then reads the customerIdx intent extra: -1 opens an editable blank form, and any
 * other value loads that customer into a locked form that must be unlocked before it can be edited
 * or deleted. setFormData copies a record into the widgets and resets the changes flag that the
 * text watchers raise. onBackPressed combines that flag with spinner comparisons against
 * oldCustomer to decide whether to offer saving, and SaveCustomer inserts or updates and then
 * closes the screen.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Activity_CustomerForm extends Activity
{
	/**
	 * Built with the activity as its context when the instance is created; every database read and
	 * write in this form goes through it.
	 */
	Controller_Database controller = new Controller_Database(this);
	Resources res;

	EditText ET_customer_name, ET_customer_proffesion, ET_customer_address, ET_customer_city, ET_customer_code,
			ET_customer_state, ET_customer_pincode, ET_customer_phone1, ET_customer_phone2, ET_customer_phone3,
			ET_customer_phone4, ET_customer_fax, ET_customer_email, ET_customer_site, ET_customer_vat_reg_number,
			ET_customer_competent_tax_office, ET_customer_info;
	
	TextView TV_customer_phone2,TV_customer_phone3,TV_customer_phone4;
	
	Spinner country_spinner,spinner_icon,spinner_customer_group;
	
	Button BT_plus1,BT_plus2,BT_plus3;
	
	/**
	 * customerIdx is -1 for a new customer and otherwise the index taken from the intent.
	 * edit_mode is 1 while an existing customer is shown locked and 0 once the form is editable;
	 * onBackPressed runs its unsaved-changes check only when it is 0.
	 */
	int customerIdx = -1,edit_mode=0;
	
	/**
	 * RL_unlock is hidden for new customers and when the form is unlocked, and while it is shown a
	 * tap on it only raises a toast; RL_base holds the fields that setClickable enables or
	 * disables.
	 */
	RelativeLayout RL_unlock,RL_base;
	
	ImageView IV_check_code;
	
	/**
	 * This blank record is the baseline for a new customer. Back-press comparisons read its
	 * icon_index, country and category, and SaveCustomer reads its idx and date.
	 */
	Class_CustomerItem oldCustomer= new Class_CustomerItem(0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0L, 1,1);

	/**
	 * Set by every text edit and cleared at the end of setFormData, so filling the fields from a
	 * record does not count as a user change.
	 */
	boolean changes = false;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_form);

		res = getResources();

		TextView TV_title = (TextView) findViewById(R.id.TextView_title);
		ET_customer_name = (EditText) findViewById(R.id.customer_name);
		ET_customer_proffesion = (EditText) findViewById(R.id.customer_proffesion);
		ET_customer_code = (EditText) findViewById(R.id.customer_code);
		ET_customer_address = (EditText) findViewById(R.id.customer_address);
		ET_customer_city = (EditText) findViewById(R.id.customer_city);
		ET_customer_state = (EditText) findViewById(R.id.customer_state);
		ET_customer_pincode = (EditText) findViewById(R.id.customer_pincode);
		ET_customer_phone1 = (EditText) findViewById(R.id.editText_phone1);
		ET_customer_phone2 = (EditText) findViewById(R.id.editText_phone2);
		ET_customer_phone3 = (EditText) findViewById(R.id.editText_phone3);
		ET_customer_phone4 = (EditText) findViewById(R.id.editText_phone4);
		ET_customer_fax = (EditText) findViewById(R.id.editText_fax);
		ET_customer_email = (EditText) findViewById(R.id.editText_email);
		ET_customer_site = (EditText) findViewById(R.id.editText_site);
		ET_customer_vat_reg_number = (EditText) findViewById(R.id.editText_vat_reg_number);
		ET_customer_competent_tax_office = (EditText) findViewById(R.id.editText_competent_tax_office);
		ET_customer_info = (EditText) findViewById(R.id.editText_info);
		IV_check_code = (ImageView) findViewById(R.id.IV_check_code);
		
		TV_customer_phone2 = (TextView) findViewById(R.id.textView_phone2);
		TV_customer_phone3 = (TextView) findViewById(R.id.textView_phone3);
		TV_customer_phone4 = (TextView) findViewById(R.id.textView_phone4);
		
		BT_plus1 = (Button) findViewById(R.id.button_plus1);
		BT_plus2 = (Button) findViewById(R.id.button_plus2);
		BT_plus3 = (Button) findViewById(R.id.button_plus3);
		RL_base = (RelativeLayout)findViewById(R.id.RL_base);
		
		ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		// Unlike the system back key, this button closes the form at once without the
		// unsaved-changes prompt in onBackPressed.
		IV_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				finish();
			}
		});		
		
		final ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				SaveCustomer();
			}
		});
		
		final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				deleteCustomer();
			}
		});

		final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);
		IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
		// Unlocking enables the fields, swaps the unlock icon for save and delete, and sets
		// edit_mode to 0 so back presses start checking for changes; delete is only reachable
		// through this path, because onCreate hides it in both branches.
		IV_unlock.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				setClickable(RL_base, true);
				IV_unlock.setVisibility(ImageView.INVISIBLE);
				IV_save.setVisibility(ImageView.VISIBLE);
				IV_del.setVisibility(ImageView.VISIBLE);
				edit_mode = 0;
				RL_unlock.setVisibility(View.INVISIBLE);
			}
		});
		
		// Assigning RL_unlock after the unlock listener above still works, because that listener
		// reads the field only when it is clicked.
		RL_unlock = (RelativeLayout)findViewById(R.id.RL_unlock);
		RL_unlock.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(getApplicationContext(),res.getString(R.string.lg_unlock_to_edit), Toast.LENGTH_SHORT).show();				
			}
		});
		
		// The extra phone rows are revealed one at a time: each plus button shows the next phone
		// field and label plus the next plus button, then hides itself, so phone4 needs three
		// taps.
		BT_plus1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BT_plus2.setVisibility(View.VISIBLE);
				ET_customer_phone2.setVisibility(View.VISIBLE);
				TV_customer_phone2.setVisibility(View.VISIBLE);
				BT_plus1.setVisibility(View.INVISIBLE);
			}
		});

		
		BT_plus2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BT_plus3.setVisibility(View.VISIBLE);
				ET_customer_phone3.setVisibility(View.VISIBLE);
				TV_customer_phone3.setVisibility(View.VISIBLE);
				BT_plus2.setVisibility(View.INVISIBLE);
			}
		});
		
		BT_plus3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ET_customer_phone4.setVisibility(View.VISIBLE);
				TV_customer_phone4.setVisibility(View.VISIBLE);
				BT_plus3.setVisibility(View.INVISIBLE);
			}
		});
		
		// Marks the code icon wrong when the field is empty or when the controller reports the
		// code as existing for the given customerIdx, and right otherwise. The icon is only a
		// hint: SaveCustomer does not consult it.
		ET_customer_code.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				changes = true;
				if (s.length() > 0)
				{
					if (controller.isCustomerCodeExist(ET_customer_code.getText().toString(), customerIdx))
					{
						IV_check_code.setImageResource(R.drawable.icon_wrong);
					} else
					{
						IV_check_code.setImageResource(R.drawable.icon_right);
					}
				} else
				{
					IV_check_code.setImageResource(R.drawable.icon_wrong);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// One shared watcher only raises the changes flag; it never resets it, so undoing an edit
		// by hand still counts as a change.
		TextWatcher Watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				changes = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		ET_customer_code.addTextChangedListener(Watcher);
		ET_customer_name.addTextChangedListener(Watcher);
		ET_customer_proffesion.addTextChangedListener(Watcher);
		ET_customer_code.addTextChangedListener(Watcher);
		ET_customer_address.addTextChangedListener(Watcher);
		ET_customer_city.addTextChangedListener(Watcher);
		ET_customer_state.addTextChangedListener(Watcher);
		ET_customer_pincode.addTextChangedListener(Watcher);
		ET_customer_phone1.addTextChangedListener(Watcher);
		ET_customer_phone2.addTextChangedListener(Watcher);
		ET_customer_phone3.addTextChangedListener(Watcher);
		ET_customer_phone4.addTextChangedListener(Watcher);
		ET_customer_fax.addTextChangedListener(Watcher);
		ET_customer_email.addTextChangedListener(Watcher);
		ET_customer_site.addTextChangedListener(Watcher);
		ET_customer_vat_reg_number.addTextChangedListener(Watcher);
		ET_customer_competent_tax_office.addTextChangedListener(Watcher);
		ET_customer_info.addTextChangedListener(Watcher);
		
		country_spinner = (Spinner) findViewById(R.id.spinner_language);
		final ArrayList<Country_item> Countries = new ArrayList<Country_item>();

		// One entry per ISO country code, each showing the country name in the device's language
		// and keeping the two-letter code for storage and matching.
		for (String country : Locale.getISOCountries())
		{
			Locale locale = new Locale("", country);
			Countries.add(new Country_item(locale.getDisplayCountry(), locale.getCountry()));
		}

		ArrayAdapter adapter = new ArrayAdapter<Country_item>(this, R.layout.spinner_item_editanimal_form, Countries);
		country_spinner.setAdapter(adapter);
		
		spinner_customer_group = (Spinner)findViewById(R.id.spinner_customer_group);
		// The adapter's order decides the spinner positions that setFormData searches and that
		// SaveCustomer reads the category idx from.
		ArrayList<Class_CustomersCategoryItem> list = controller.getAllCustomersCategories(-1);
		ListAdapter_CustomersCategoriesList_spinner spinner_customer_group_adapter = new ListAdapter_CustomersCategoriesList_spinner(this, list);
		spinner_customer_group.setAdapter(spinner_customer_group_adapter);
		
		spinner_icon = (Spinner)findViewById(R.id.spinner_customer_icon);
		String names[] = getResources().getStringArray(R.array.customer_icon_names);
		ArrayList<Class_icon_list_item> icons = new ArrayList<Class_icon_list_item>();
		int i;
		// Pairs each icon name with the image id at the same index in
		// Activity_Main.customerImageIds, so that array must be at least as long as the names
		// array; the spinner position later becomes the stored icon_index.
		for (i = 0;i<names.length;i++)
			icons.add(new Class_icon_list_item(names[i], Activity_Main.customerImageIds[i]));		
		
		ListAdapter_IconList spinner_adapter = new ListAdapter_IconList(this, icons);
		spinner_icon.setAdapter(spinner_adapter);
		
		
		customerIdx = getIntent().getIntExtra("customerIdx", -1);
		// -1 means the intent carried no customer, so the form opens editable and is filled from
		// the blank oldCustomer to set the default spinner selections.
		if (customerIdx == -1)
		{
			edit_mode = 0;
			RL_unlock.setVisibility(View.INVISIBLE);
			IV_del.setVisibility(ImageView.GONE);
			IV_unlock.setVisibility(ImageView.INVISIBLE);
			IV_save.setVisibility(ImageView.VISIBLE);
			TV_title.setText(res.getString(R.string.CustomerForm_window_title_add));
			setFormData(oldCustomer);			
		} 
		else
		{
			edit_mode = 1;
			TV_title.setText(res.getString(R.string.CustomerForm_window_title_edit));
			setClickable(RL_base, false);
			IV_unlock.setVisibility(ImageView.VISIBLE);
			IV_save.setVisibility(ImageView.INVISIBLE);
			IV_del.setVisibility(ImageView.GONE);
			// If the lookup returns null, setFormData is not called, so the fields stay empty and
			// oldCustomer stays the blank record while the form remains locked.
			Class_CustomerItem customer = controller.getOneCustomerData(customerIdx);
			if (customer != null)
			{
				oldCustomer = customer;
				setFormData(customer);
			}
		}
	}

	/**
	 * Fills every widget from a record and also adjusts oldCustomer's country and, for new
	 * customers, its category, so that the baseline matches what the spinners actually show.
	 */
	public void setFormData(Class_CustomerItem data)
	{
		ET_customer_name.setText(data.name);
		ET_customer_proffesion.setText(data.proffesion);
		ET_customer_code.setText(data.code);
		ET_customer_address.setText(data.address);
		ET_customer_city.setText(data.city);
		ET_customer_state.setText(data.state);
		ET_customer_pincode.setText(data.pin_code);
		ET_customer_phone1.setText(data.phone1);
		ET_customer_phone2.setText(data.phone2);
		ET_customer_phone3.setText(data.phone3);
		ET_customer_phone4.setText(data.phone4);
		ET_customer_fax.setText(data.fax);
		ET_customer_email.setText(data.email);
		ET_customer_site.setText(data.site);
		ET_customer_vat_reg_number.setText(data.vat_reg_number);
		ET_customer_competent_tax_office.setText(data.compentent_tax_office);
		ET_customer_info.setText(data.info);

		// new customers default to the device's country
		String country = getResources().getConfiguration().locale.getCountry();
		if (customerIdx > -1)
			country = data.country;

		// Scans the whole list and keeps the last matching index; if no code matches, position 0
		// is kept. For example, with a device country of DE and no customer, the entry whose code
		// is DE is selected.
		int selected = 0;
		for (int i = 0; i < country_spinner.getCount(); i++)
			if (country.equalsIgnoreCase(((Country_item) country_spinner.getItemAtPosition(i)).get_country_code()))
				selected = i;
			
		// Storing the selected code back into the baseline means an unknown or empty stored
		// country, which falls back to the first entry, is not later seen as a change on back
		// press.
		oldCustomer.country = ((Country_item) country_spinner.getItemAtPosition(selected)).get_country_code();
		
		country_spinner.setSelection(selected);
		
		if (customerIdx == -1)
		{
			// A new customer starts with the first icon and first category. The first category's
			// idx becomes the baseline, and it stays 0 when the list is empty and
			// getItemAtPosition returns null.
			spinner_icon.setSelection(0);
			spinner_customer_group.setSelection(0);
			Class_CustomersCategoryItem item = (Class_CustomersCategoryItem)spinner_customer_group.getItemAtPosition(0);
			if (item!=null)
				oldCustomer.category = item.idx;
			
		}
		else
		{
			// icon_index is used directly as a spinner position. Categories are matched by idx
			// rather than position, with position 0 as the fallback when none matches.
			spinner_icon.setSelection(data.icon_index);
			selected = 0;
			for (int i = 0;i<spinner_customer_group.getCount();i++)
			{				
				Class_CustomersCategoryItem item = (Class_CustomersCategoryItem)spinner_customer_group.getItemAtPosition(i);
				if (data.category == item.idx)
					selected = i;
			}
			spinner_customer_group.setSelection(selected);
		}
		
		// Must come last, because each setText above fires the text watchers and sets changes to
		// true.
		changes = false;
	}

	
	private void hideKeyboard()
	{
		// Nothing is hidden when no view has focus.
		View view = this.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Shows the phone rows that already hold text, since they start hidden; the checks run
		// from phone4 down, so a filled higher slot also reveals the lower ones. For example, with
		// phone3 filled and phone4 empty, rows 2 and 3 appear and plus3 stays visible for adding
		// phone4.
		if (!ET_customer_phone4.getText().toString().equalsIgnoreCase(""))
		{
			ET_customer_phone4.setVisibility(View.VISIBLE);
			TV_customer_phone4.setVisibility(View.VISIBLE);
			BT_plus3.setVisibility(View.INVISIBLE);
			
			ET_customer_phone3.setVisibility(View.VISIBLE);
			TV_customer_phone3.setVisibility(View.VISIBLE);
			BT_plus2.setVisibility(View.INVISIBLE);
			
			ET_customer_phone2.setVisibility(View.VISIBLE);
			TV_customer_phone2.setVisibility(View.VISIBLE);
			BT_plus1.setVisibility(View.INVISIBLE);
		}
		else if (!ET_customer_phone3.getText().toString().equalsIgnoreCase(""))
		{
			BT_plus3.setVisibility(View.VISIBLE);
			ET_customer_phone3.setVisibility(View.VISIBLE);
			TV_customer_phone3.setVisibility(View.VISIBLE);
			BT_plus2.setVisibility(View.INVISIBLE);
			
			ET_customer_phone2.setVisibility(View.VISIBLE);
			TV_customer_phone2.setVisibility(View.VISIBLE);
			BT_plus1.setVisibility(View.INVISIBLE);
			
		}
		else if (!ET_customer_phone2.getText().toString().equalsIgnoreCase(""))
		{
			ET_customer_phone2.setVisibility(View.VISIBLE);
			TV_customer_phone2.setVisibility(View.VISIBLE);
			BT_plus1.setVisibility(View.INVISIBLE);
			BT_plus2.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Goes only two levels deep: direct children of the layout and their direct children are
	 * enabled or disabled, while anything nested further keeps its state.
	 */
	private void setClickable(RelativeLayout layout,boolean mode)
	{		
		View child;
		ViewGroup child_vg;
		for(int i = 0; i < layout.getChildCount(); i++)
		{
			child = layout.getChildAt(i);
			child.setEnabled(mode);
			if (child instanceof ViewGroup)
			{
				child_vg =(ViewGroup) child;
				for (int j = 0;j<child_vg.getChildCount();j++)
					child_vg.getChildAt(j).setEnabled(mode);
			}
		}
	}
	
	/**
	 * Nothing is saved while the name is empty; a toast is shown and the form stays open.
	 */
	public void SaveCustomer()
	{
		hideKeyboard();	
		// Edits keep the stored creation time, while a new customer gets the current time in
		// milliseconds.
		long date = oldCustomer.date;
		if (ET_customer_name.getText().toString().length() == 0)
			Toast.makeText(getBaseContext(), res.getString(R.string.CustomerForm_toast_empty_name_text), Toast.LENGTH_SHORT).show();
		else
		{
			if (customerIdx == -1)
					date = Calendar.getInstance().getTimeInMillis();
			
			String country = ((Country_item) country_spinner.getSelectedItem()).get_country_code(); 

			// Category 0 is written when the category spinner has no entries.
			int category_id = 0;
			if (spinner_customer_group.getCount()>0)
			{
				Class_CustomersCategoryItem item = (Class_CustomersCategoryItem)spinner_customer_group.getSelectedItem();
				category_id = item.idx;
			}
			
			int iconIndex = spinner_icon.getSelectedItemPosition();
			// oldCustomer.idx is the loaded record's index when editing, and the blank record's 0
			// for a new customer.
			Class_CustomerItem customer = new Class_CustomerItem(
					oldCustomer.idx,
					ET_customer_name.getText().toString(),
					ET_customer_proffesion.getText().toString(),
					ET_customer_address.getText().toString(),
					ET_customer_city.getText().toString(),
					ET_customer_state.getText().toString(),
					ET_customer_pincode.getText().toString(), 
					country,
					ET_customer_phone1.getText().toString(),
					ET_customer_phone2.getText().toString(),
					ET_customer_phone3.getText().toString(),
					ET_customer_phone4.getText().toString(),
					ET_customer_fax.getText().toString(),
					ET_customer_email.getText().toString(), 
					ET_customer_site.getText().toString(),
					ET_customer_vat_reg_number.getText().toString(),
					ET_customer_competent_tax_office.getText().toString(),
					ET_customer_info.getText().toString(),
					ET_customer_code.getText().toString(), 
					iconIndex,
					category_id,
					date, 1,1);
			

			
			// The new row id from insertCustomer is narrowed to int and left in
			// Activity_Customers.inserted_customer_ID for that screen to read.
			if (customerIdx > -1)
			{
				controller.updateCustomer(customer);
			} else
				Activity_Customers.inserted_customer_ID = (int) controller.insertCustomer(customer);
			
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// A locked existing customer cannot have been edited, so only an editable form, new or
		// unlocked, builds a snapshot and may prompt.
		if (edit_mode==0)
		{
		String country = ((Country_item) country_spinner.getSelectedItem()).get_country_code();
		int category_id = 0;
		if (spinner_customer_group.getCount()>0)
		{
			Class_CustomersCategoryItem item = (Class_CustomersCategoryItem)spinner_customer_group.getSelectedItem();
			category_id = item.idx;
		}
		
		int iconIndex = spinner_icon.getSelectedItemPosition();
		long date = oldCustomer.date;
		
		// The -1 idx is never stored; this record exists only to compare spinner values against
		// oldCustomer.
		Class_CustomerItem currentData = new Class_CustomerItem(
				-1,
				ET_customer_name.getText().toString(),
				ET_customer_proffesion.getText().toString(),
				ET_customer_address.getText().toString(),
				ET_customer_city.getText().toString(),
				ET_customer_state.getText().toString(),
				ET_customer_pincode.getText().toString(), 
				country,
				ET_customer_phone1.getText().toString(),
				ET_customer_phone2.getText().toString(),
				ET_customer_phone3.getText().toString(),
				ET_customer_phone4.getText().toString(),
				ET_customer_fax.getText().toString(),
				ET_customer_email.getText().toString(), 
				ET_customer_site.getText().toString(),
				ET_customer_vat_reg_number.getText().toString(),
				ET_customer_competent_tax_office.getText().toString(),
				ET_customer_info.getText().toString(),
				ET_customer_code.getText().toString(), 
				iconIndex,
				category_id,
				date, 1,1);
		
		// Spinner selections do not trigger the text watchers, so icon, country and category are
		// compared against the baseline here.
		if (currentData.icon_index!=oldCustomer.icon_index)
			changes = true;
			
		if (!currentData.country.equals(oldCustomer.country))
			changes = true;
			
		if (currentData.category!=oldCustomer.category)
			changes = true;
		
		if (changes)
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(Activity_CustomerForm.this);
			dlg.setTitle(res.getString(R.string.CustomerForm_dialog_exit_msg_dialog_title));
			dlg.setMessage(res.getString(R.string.CustomerForm_dialog_exit_msg_dialog_text));
			dlg.setPositiveButton(res.getString(R.string.lg_yes_button),new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Answering yes with an empty name only shows a toast, and the dialog's
					// dismissal leaves the user on the form to fix it.
					if (ET_customer_name.getText().toString().length() == 0)
					{
						hideKeyboard();
						Toast.makeText(getBaseContext(), res.getString(R.string.CustomerForm_toast_empty_name_text), Toast.LENGTH_SHORT).show();
					} else
					{
						SaveCustomer();
						finish();
					}

				}
			});
			// Answering no discards the edits and closes the form.
			dlg.setNegativeButton(res.getString(R.string.lg_no_button), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					finish();
				}
			});
			dlg.show();
		} 
		else
			finish();
		}
		else
			finish();
	}
	
	/**
	 * The View parameter matches the signature Android uses for click handlers declared in layout
	 * XML. Writing the code fires the code watcher, so the check icon and the changes flag update
	 * too.
	 */
	public void ShowNextCode(View view)
	{
		long code = controller.getNextCustomerCode();
		ET_customer_code.setText(String.valueOf(code));
	}
	
	/**
	 * The customer is deleted only when controller.isCustomerEmpty returns 0. Any other result
	 * leaves the record and shows an information dialog with no buttons.
	 */
	public void deleteCustomer()
	{
		Resources res = getResources();
		if (controller.isCustomerEmpty(customerIdx) == 0)
		{
			controller.deleteCustomer(customerIdx);
			Toast.makeText(this, res.getString(R.string.CustomerForm_toast_delete_delete_toast), Toast.LENGTH_LONG).show();
			finish();
		} else
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(res.getString(R.string.CustomerForm_dialog_delete_info_title));
			dlg.setMessage(res.getString(R.string.CustomerForm_dialog_delete_info1));
			dlg.show();
		}
	}

	/**
	 * Spinner entry pairing a display name with the two-letter ISO code that is saved and
	 * compared.
	 */
	class Country_item
	{
		String name;
		String code;

		public Country_item(String name, String code)
		{
			this.name = name;
			this.code = code;
		}

		String get_country_code()
		{
			return this.code;
		}

		/**
		 * ArrayAdapter shows each item's toString, so the spinner lists country names rather than
		 * codes.
		 */
		@Override
		public String toString()
		{
			return this.name;
		}
	}
}
