/*
 * Edits one field record: onCreate loads it from Controller_Database by the numeric FIELD_ID
 * extra, or starts from a blank ClassField, and fills the name, info and description inputs. A
 * text selector picks the type and, through its callback, swaps the image set shown in the icon
 * spinner. saveField builds a new ClassField from the inputs and then inserts or updates it.
 * deleteField removes the record and its extra data, asking for confirmation in a dialog first
 * when the active field is not empty. fieldID, set once in onCreate, decides between insert and
 * update and whether delete is offered.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Activity_EditField extends Activity
{
	
	/* SCREEN CONTROLLERS */
	Controller_Database controller = new Controller_Database(this);
	
	// Spinner with icons
	Spinner SP_spinner;
	
	// Input Fields
	EditText ET_name, ET_info, ET_description;
	
	// Selector Fields
	ClassSelectorText typeSelector = null; 
	
	/* VARIABLES */
	int fieldID;
	/**
	 * Icon position to restore in the spinner; it is loaded from the field and reset to 0 when it
	 * falls outside the current icon set.
	 */
	int iconHolder = 0;
	
	Resources res;
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		// declare XML
		setContentView(R.layout.activity_edit_field);
		
		// Declare input fields
		ET_name = (EditText) findViewById(R.id.ET_name);
		ET_info = (EditText) findViewById(R.id.ET_info);
		ET_description = (EditText) findViewById(R.id.ET_description);
		TextView typeView = (TextView) findViewById(R.id.TV_type);
		
		// Get resources
		res = getResources();
		
		/* General variables */
		/* Collect all the extra data from CallerActivity */
		String FIELD_ID = getIntent().getStringExtra("FIELD_ID");
		// Stays -1 when the extra is absent or not a number, because parseInt then throws and the
		// exception is swallowed; only a positive code is looked up, so 0 or -1 always leads to a
		// blank ClassField.
		int fieldcode = -1;
		
		try{ fieldcode = Integer.parseInt(FIELD_ID); }catch(NumberFormatException e){}
		
		ClassField field = null;
		
		if(fieldcode > 0) field = controller.getField(fieldcode);
		// Also covers a positive code for which the database returns no record.
		if(field == null) field = new ClassField();
		
		fieldID = field.id;
		
		ET_name.setText(field.name);
		ET_info.setText(field.info);
		ET_description.setText(field.description);
		
		/* DROP DOWN SELECTOR FOR TYPE AND ICON */
		int fieldType = field.type;
		iconHolder = field.iconID;
		
		SP_spinner = (Spinner) findViewById(R.id.SP_spinner);
		
		ArrayList<String> list = new ArrayList<String>();
		
		list.add(res.getString(R.string.lg_crop_text));
		list.add(res.getString(R.string.lg_agricultural_machine_text));
		list.add(res.getString(R.string.lg_farm_text));
		
		typeSelector = new ClassSelectorText(Activity_EditField.this, field.type, typeView, list, 
				ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() 
		{
			@Override
			public void onSelect(int selectedIndex) 
			{
				// Index 0 and any index outside 0..2 both use the crop image set.
				Integer[] images_load = Activity_Main.fieldImageIds;
				
				switch(selectedIndex)
				{
					case 0: images_load = Activity_Main.fieldImageIds; break;
					case 1: images_load = Activity_Main.machineImageIds; break;
					case 2: images_load = Activity_Main.farmImageIds; break;
				}
				
				SP_spinner.setAdapter(new ListAdapter_FarmsIcons(Activity_EditField.this , R.layout.list_row_icon_spinner, 0, images_load));
				// Shares the loaded field type with the spinner adapter through a static field.
				SpinnerAdapter_Icon.the_selected_view_icon_array = fieldType;
				
				// Keeps the restored position valid after switching to a smaller set, e.g.
				// iconHolder 6 with a 4-image set becomes 0; iconHolder is never updated from the
				// spinner, so switching back restores the stored icon unless it was reset here.
				if(iconHolder >= images_load.length) iconHolder = 0;
				SP_spinner.setSelection(iconHolder);
			}
		});
		
		// The stored type doubles as the position in the three-entry list above, since saveField
		// writes typeSelector.index back as the type: 0 is crop, 1 machine, 2 farm.
		typeSelector.select(fieldType);
		
		// The type of an existing field can't be changed
		if(fieldID > 0) { typeView.setEnabled(false); }
		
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
		
		// SAVE BUTTON
		ImageView saveView = (ImageView) findViewById(R.id.IV_save);
		saveView.setOnTouchListener(PublicVoids.imageViewTouchListener);
    	saveView.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				saveField();
			}
		});
    	
    	// DELETE BUTTON
    	ImageView deleteView = (ImageView) findViewById(R.id.IV_del);
    	
    	// A record that will be inserted on save has nothing to delete yet, so the button is
    	// removed from the layout.
    	if(fieldID == -1) 
    	{
    		deleteView.setVisibility(View.GONE);
    	}
    	else
    	{
    		deleteView.setOnTouchListener(PublicVoids.imageViewTouchListener);
    		deleteView.setOnClickListener(new View.OnClickListener() 
    		{
    			@Override
    			public void onClick(View v) {
    				deleteField();
    			}
    		});
    	}
	}
	
	// Save Field
	public void saveField()
	{
		// An empty name blocks saving and leaves the screen open; a name made only of spaces
		// passes this check.
		if(ET_name.getText().toString().length() == 0)
		{
			Toast.makeText(getBaseContext(), res.getString(R.string.lg_empty_name_text), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The adapter's item id for the selected row is stored as the icon, narrowed from long
			// to int.
			int iconID = (int) SP_spinner.getSelectedItemId();
			
			ClassField field = new ClassField();
				
			// Reusing fieldID makes updateField target the record that was opened; -1 sends the
			// record to insertField instead.
			field.id = fieldID;
			field.name = ET_name.getText().toString();
			field.description = ET_description.getText().toString();
			field.info = ET_info.getText().toString();
			field.type = typeSelector.index;
			field.iconID = iconID;
			
			if(fieldID == -1) controller.insertField(field);
			else controller.updateField(field);
			
			// Show Toast
			String msg = res.getString(R.string.lg_saved_edit_rec_toast);
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			
			finish();
		}
	}
	
	// Delete Field
	public void deleteField()
	{
		Controller_Backup_Restore RB_controller = new Controller_Backup_Restore(getApplicationContext());
		
		// When isActiveFieldEmpty reports true the field is removed at once with no dialog;
		// otherwise deletion waits for confirmation in a dialog.
		if(controller.isActiveFieldEmpty())
		{
			controller.deleteField(fieldID);
			// The extra data is looked up by the id as a string, so the int is converted by
			// concatenation.
			RB_controller.deleteFieldExtraData(fieldID + "");
			
			Toast.makeText(this, res.getString(R.string.lg_delete_item_toast), Toast.LENGTH_LONG).show();
			
			finish();
		}
		else
		{
			/* CALL Dialog */
			final Dialog dialog = new Dialog(Activity_EditField.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog.setContentView(R.layout.dialog_delete_farm);
	    	
	    	TextView TV_delete_intro = (TextView) dialog.findViewById(R.id.TV_delete_intro);
	    	
	    	final CheckBox CB_delete_wallet = (CheckBox) dialog.findViewById(R.id.CB_delete_wallet);
	    	// Appending the field name makes the confirmation name the record being deleted.
	    	CB_delete_wallet.setText(res.getString(R.string.dialog_delete_farm_checkbox_intro) + ET_name.getText().toString());
	    	
	    	/* Cancel Button */
	    	TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
	    	final TextView TV_delete = (TextView) dialog.findViewById(R.id.delete);
	    	
	    	TV_delete_intro.setText(Html.fromHtml(getString(R.string.dialog_delete_farm_intro)));
	    	
	    	cancel.setOnClickListener(new View.OnClickListener() 
	    	{
	    		@Override
	    	    public void onClick(View view) { dialog.dismiss(); }
	    	});
	    	
	    	/* OK Button */
	    	TV_delete.setOnClickListener(new View.OnClickListener() 
	    	{
	    		@Override
	    		public void onClick(View view) 
	    		{
	    			controller.deleteField(fieldID);
	    			RB_controller.deleteFieldExtraData(fieldID + "");
	    			
	    			String msg = res.getString(R.string.lg_delete_item_toast);
	    			Toast.makeText(Activity_EditField.this, msg, Toast.LENGTH_LONG).show();
	    			
	    			dialog.dismiss();
	    			
	    			finish();
	    		}
	    	});
	    	
	    	// Delete button is shown only while the confirmation box is checked
	    	CB_delete_wallet.setOnClickListener(new View.OnClickListener() 
	    	{
	    		@Override
	    		public void onClick(View arg0) {
	    			if(CB_delete_wallet.isChecked()) TV_delete.setVisibility(View.VISIBLE);
	    			else TV_delete.setVisibility(View.INVISIBLE);
	    		}
	    	});
	    	
	    	dialog.show();
		}
	}
	
	// When user press on back button
	@Override
	public void onBackPressed() 
	{
		// Closes without saving, so any unsaved edits are dropped.
		finish();
	}
}
