/*
 * Creates a new field record from a name, an info text, a category radio button and an icon chosen
 * in a spinner, then stores it through Controller_Database. Choosing a category reloads the
 * spinner with that category's icon set and records the choice in the static
 * SpinnerAdapter_Icon.the_selected_view_icon_array. When the fields table is empty, a hint
 * sequence is driven by tutorial_step: each listener advances it only when it holds the step that
 * listener expects, and showTutorial shows the matching hint layout. Edits set the changes flag,
 * which decides whether the back key offers to save before closing.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_NewField extends Activity {

	/**
	 * Database access, used both to count existing fields when the screen opens and to insert the
	 * new one.
	 */
	Controller_Database controller = new Controller_Database(this);
	EditText  fieldName;
	EditText  fieldInfo;
	RadioGroup kategory_radiogroup;
	/**
	 * Tutorial position: 0 means no hint is active, 1 to 3 show one hint layout each, and 4 hides
	 * all hints while waiting for the info field to be touched.
	 */
	int tutorial_step = 0;
	/**
	 * Set by a name edit or a category choice; onBackPressed reads it to decide whether to offer
	 * saving.
	 */
	boolean changes = false;
	
	 
	
		/**
		 * type 0 selects field icons, 1 machine icons and 2 farm icons; any other value keeps field
		 * icons. A new adapter is set on every call.
		 */
		public void set_icon_list(int type){
			Integer[] icons = Activity_Main.fieldImageIds;
			switch (type) {
			case 0:
				icons = Activity_Main.fieldImageIds;
				break;
			case 1:
				icons = Activity_Main.machineImageIds;
				break;
			case 2:
				icons = Activity_Main.farmImageIds;
				break;
			}
			 Spinner spinner = (Spinner) findViewById(R.id.spinner1);
			 ListAdapter_FarmsIcons adapter = new ListAdapter_FarmsIcons(Activity_NewField.this, 
					 																					 R.layout.list_row_icon_spinner, 
					 																					 0,
					 																					 icons);
			  spinner.setAdapter(adapter);
			  // Resets the shared selection index to 0 on every call, so a caller that wants 1 or
			  // 2 must assign it after calling this method, as the radio listener does.
			  SpinnerAdapter_Icon.the_selected_view_icon_array = 0;
			  
			  spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
					// Choosing an icon during step 3 moves to step 4, which hides every hint
					// layout.
					if(tutorial_step == 3){
						tutorial_step++;
						showTutorial(tutorial_step);
					}
	
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					if(tutorial_step == 3){
						tutorial_step++;
						showTutorial(tutorial_step);
					}
				}
			});
		}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_new_field);
	        
	        
	        /////////////////// Find edit texts ////////////////
	        fieldName = (EditText) findViewById(R.id.editfieldname);
	        fieldInfo = (EditText) findViewById(R.id.editfieldinfo);
	        /////////////////// Radio buttons ////////////////
	        kategory_radiogroup =(RadioGroup)findViewById(R.id.radioGroup1);

	       

	        /////////////////////////////////////////////////////
	        /////  For controll changes
	        fieldName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Typing a name during step 2 moves to step 3, the icon hint.
					if(tutorial_step == 2){
						tutorial_step++;
						showTutorial(tutorial_step);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
					// The edit flag is raised here, before the text changes; onTextChanged only
					// drives the tutorial.
					changes = true;
				}
				@Override
				public void afterTextChanged(Editable arg0) {
					}});
			kategory_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					changes = true;
					// Picking a category during step 1 moves to step 2, the name hint.
					if(tutorial_step == 1){
						tutorial_step++;
						showTutorial(tutorial_step);
					}
					// checkedId is -1 when the group's selection is cleared; that case falls back
					// to field icons like the default branch.
					if(checkedId != -1){
							switch(checkedId){
							case R.id.radio0:
								
								SpinnerAdapter_Icon.the_selected_view_icon_array = 0;
								set_icon_list(0);
								break;
							case R.id.radio1:
								// Assigned after the call because set_icon_list resets the index
								// to 0; swapping these two lines would leave 0 for machine icons.
								set_icon_list(1);
								SpinnerAdapter_Icon.the_selected_view_icon_array = 1;
								break;
							case R.id.radio2:
								set_icon_list(2);
								SpinnerAdapter_Icon.the_selected_view_icon_array = 2;
								break;
							default:
								SpinnerAdapter_Icon.the_selected_view_icon_array = 0;
								set_icon_list(0);
								break;
							    }
					}else{
						SpinnerAdapter_Icon.the_selected_view_icon_array = 0;
						set_icon_list(0);
					}
				}
			});
			RadioButton radiobutton = (RadioButton) findViewById(R.id.radio0);
			// A checked-change event fires only when the checked id changes, so a tap on radio0
			// while it is already checked is caught here to still raise the flag and advance step
			// 1.
			radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changes = true;
				if(tutorial_step == 1){
					tutorial_step++;
					showTutorial(tutorial_step);
				}
			}});
			if(tutorial_step == 1){
				tutorial_step++;
				showTutorial(tutorial_step);
			}
//////////////////

			fieldInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Touching the info field during step 4 ends the tutorial: step 0 hides every
					// hint layout.
					if(tutorial_step == 4){
						tutorial_step = 0;
						showTutorial(tutorial_step);
					}
				}
			});
			fieldInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus reaching the info field ends the tutorial the same way a click does.
					if(hasFocus){
						if(tutorial_step == 4){
							tutorial_step = 0;
							showTutorial(tutorial_step);
						}
					}
				}
			});
			
	     // Field icons are loaded first so the spinner has content before any category is picked;
	     // the tutorial starts only when the fields table holds no rows yet.
	     set_icon_list(0);
	     if(controller.get_database_count("fields") == 0){
			tutorial_step = 1;
	    	showTutorial(tutorial_step);
	    }    
	}
	private void hideKeyboard(){
		// Check if a view has focus:
		View view = this.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the keyboard is left as it is.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void showTutorial(int step){
		
		RelativeLayout infoLayout1 = (RelativeLayout) findViewById(R.id.infoLayout1);
		RelativeLayout infoLayout2 = (RelativeLayout) findViewById(R.id.infoLayout2);
		RelativeLayout infoLayout3 = (RelativeLayout) findViewById(R.id.infoLayout3);
		TextView info_textView = (TextView) findViewById(R.id.info_textView);
		TextView info_textView2 = (TextView) findViewById(R.id.info_textView2);
		TextView info_textView3 = (TextView) findViewById(R.id.info_textView3);
		
		// The hint texts are reloaded from HTML string resources on every call.
		info_textView.setText(Html.fromHtml(this.getString(R.string.tutorial_newfield_activity1)));
		info_textView2.setText(Html.fromHtml(this.getString(R.string.tutorial_newfield_activity2)));
		info_textView3.setText(Html.fromHtml(this.getString(R.string.tutorial_newfield_activity3)));
		
		// All three layouts are hidden first so at most one hint is visible; steps 0 and 4 fall to
		// the default case and leave all of them hidden.
		infoLayout1.setVisibility(View.INVISIBLE);
		infoLayout2.setVisibility(View.INVISIBLE);
		infoLayout3.setVisibility(View.INVISIBLE);
		
		RelativeLayout current_infoLayout = null;
		
		switch(step){
		case 1:
			infoLayout1.setVisibility(View.VISIBLE);
			current_infoLayout = infoLayout1;
			break;
		case 2: 
			infoLayout2.setVisibility(View.VISIBLE);
			current_infoLayout = infoLayout2;
			break;
		case 3:
			infoLayout3.setVisibility(View.VISIBLE);
			current_infoLayout = infoLayout3;
			break;
		default:
			break;
		}
		
		if(current_infoLayout != null){
			// Tapping the visible hint moves to the next step; the listener is reattached on each
			// call, and once the step passes 4 it also sets Activity_Main.tutorial_idx to 2.
			current_infoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					hideKeyboard();
					tutorial_step++;
					if(tutorial_step > 4){
						Activity_Main.tutorial_idx = 2;
						}
					showTutorial(tutorial_step);
					
					
				}
			});
		}
	}
	/////////////////////////////////////////////////////////////////////
		public void AddField(View view) {
			// The screen closes only when saveField reports a positive id; an empty name returns
			// -1 and keeps it open.
			if(saveField() > 0){
				finish();
			}
		}
		/////////////////////////////////////////////////////////////////
		public int saveField() {
			
			
			hideKeyboard();
			Resources res = getResources();

			// Only an empty name is refused; any other text, spaces included, passes.
			if (fieldName.getText().toString().length() == 0) {
				Toast toast = Toast.makeText(getBaseContext(), res.getString(R.string.lg_empty_name_text), Toast.LENGTH_SHORT);toast.setGravity(Gravity.CENTER, 0, 0);toast.show();
				return -1;
			}

			RadioGroup rG = kategory_radiogroup;
			int selectedRadioId = rG.getCheckedRadioButtonId();
			ClassField field = new ClassField();
			field.name = fieldName.getText().toString();
			field.info = fieldInfo.getText().toString();
			// type is the checked button's position among the group's children, e.g. 1 for the
			// second button, not its view id.
			field.type = rG.indexOfChild(findViewById(selectedRadioId));
			// iconID is the adapter's item id for the selected spinner row.
			field.iconID = (int) ((Spinner) findViewById(R.id.spinner1)).getSelectedItemId();
			// insertField's result becomes this method's result; callers treat values above 0 as
			// success.
			int idx = controller.insertField(field);
			
			String message = res.getString(R.string.lg_saved_add_rec_toast) + ": "
					+fieldName.getText().toString();
			
			Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);toast.setGravity(Gravity.CENTER, 0, 0);toast.show();
			return idx;
			
			
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onBackPressed() {
			    // Without edits the screen closes at once. With edits a dialog offers to save: Yes
			    // closes only if saving succeeds, No closes without saving, and closing the dialog
			    // any other way keeps the screen open.
			    if(changes){
			    	final Resources res = getResources();
			    	
			    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_NewField.this);
	    				alertDialogBuilder.setTitle(res.getString(R.string.exit_msg_dialog_title));
	    				alertDialogBuilder.setMessage(res.getString(R.string.exit_msg_dialog_text));
	    				
	    				alertDialogBuilder.setPositiveButton(res.getString(R.string.lg_yes_button),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(saveField() > 0){
									finish();
								}

							}
						});
	    				
						alertDialogBuilder.setNegativeButton(res.getString(R.string.lg_no_button),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			    	alertDialogBuilder.show();
			    	
			    }else{
			    	finish();
			    }
		}
	
}
