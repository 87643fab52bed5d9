/*
 * Shows one note for reading and editing, or an empty form for a new note, depending on the noteId
 * extra. A loaded note opens locked: its text fields cannot take focus, a tap on the overlay
 * explains how to unlock, and the unlock icon makes them editable and reveals save and delete.
 * Saving updates the existing row or inserts a new one stamped with the current time and the
 * FIELD_ID extra. Text watchers set is_changed, which the back key uses to decide whether to ask
 * about saving.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class Activity_NoteEdit extends Activity
{
	/**
	 * Assigned in onCreate; the dialogs and doSaveNote read strings through it, so they rely on
	 * onCreate having run.
	 */
	Resources res;
	RelativeLayout RL_unlock;
	int edit_mode = 0;
	int old_spinner_idx;
	boolean is_changed = false;
	EditText note_text;
	EditText note_title;
	/**
	 * Id of the note being edited, or -1 from the intent default when creating one; values above 0
	 * select the update path.
	 */
	int note_id;
	Controller_Database controller = new Controller_Database(this);
	/**
	 * Field the note belongs to, from the FIELD_ID extra; a new note stores it as text, so a
	 * missing extra stores "-1".
	 */
	int temp_field_idx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_note);
		res = getResources();
		note_text = (EditText)findViewById(R.id.editText1);
		note_title = (EditText) findViewById(R.id.edit_note_title);
		TextView TV_date = (TextView)findViewById(R.id.textView1);
		RL_unlock = (RelativeLayout)findViewById(R.id.RL_unlock);
		// While the lock overlay is visible, a tap on it only shows a hint to unlock; the unlock
		// handler hides it.
		RL_unlock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showInfoDialog(res.getString(R.string.lg_unlock_to_edit));
			}
		});
		//////////// Back ////////////////////
		ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					onBackPressed();
				}
			});
		////////// Save //////////////////////////
		final ImageView 	IV_save = (ImageView) findViewById(R.id.IV_save);
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doSaveNote();
				}
			});
		////////// Delete //////////////////////////
		final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_del.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				deleteNote();
				}
			});
		///////////// unLock ///////////////////
		final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);
		IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_unlock.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		/////////////////// Make edittexts editble ///////////////////
				note_text.setFocusable(true);
				note_text.setFocusableInTouchMode(true);
				note_text.setLongClickable(true);
				note_title.setFocusable(true);
				note_title.setFocusableInTouchMode(true);
				note_title.setLongClickable(true);
				//////////////////////////////////////////////////////
				IV_unlock.setVisibility(View.INVISIBLE);
				IV_save.setVisibility(View.VISIBLE);
				IV_del.setVisibility(View.VISIBLE);
				RL_unlock.setVisibility(View.INVISIBLE);
			}});
			// The date line stays empty unless an existing note is loaded below.
			TV_date.setText("");
			//////////////////// ///////////////////////
			Intent thisIntent = this.getIntent();
			temp_field_idx = thisIntent.getIntExtra("FIELD_ID", -1);
			note_id = thisIntent.getIntExtra("noteId", -1);
			//////////////////// ///////////////////////
			if(note_id > 0)
			{
				// A missing row leaves the fields empty, but the screen is still locked as below.
				Class_NoteItem noteItem = controller.get_one_NoteItem(note_id);
				if(noteItem != null){
					note_text.setText(noteItem.getnoteText());
					note_title.setText(noteItem.getnoteName());
					// The note's stored millisecond date is formatted with the shared
					// Activity_Main.TheDateFormat.
					TV_date.setText(res.getString(R.string.editnoteactivity_note_season) + " "+Activity_Main.TheDateFormat.format(noteItem.getlongDate()));
					}
				///////////// Lock it ///////////////////
				note_text.setFocusable(false);
				note_text.setFocusableInTouchMode(false);
				note_text.setLongClickable(false);
				note_title.setFocusable(false);
				note_title.setFocusableInTouchMode(false);
				note_title.setLongClickable(false);
				////////////////////////////////////////////
				IV_unlock.setVisibility(View.VISIBLE);
				IV_save.setVisibility(View.INVISIBLE);
				// Delete is GONE here and becomes visible only through the unlock handler, so it
				// can only be reached for a loaded note.
				IV_del.setVisibility(View.GONE);

			}
			else
			{
				// A new note starts editable, with only the save icon shown.
				IV_unlock.setVisibility(View.INVISIBLE);
				IV_del.setVisibility(View.INVISIBLE);
				IV_save.setVisibility(View.VISIBLE);
				RL_unlock.setVisibility(View.INVISIBLE);
			}
		////////// changes controller //////////////////////////
		note_text.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {is_changed = true;}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		note_title.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {is_changed = true;}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}
	//////////////////////////////////

	public int doSaveNote(){
		/////////////////////////////////////////////////////////////////////
		String note_title_str = note_title.getText().toString();
		String note_text_str = note_text.getText().toString();
		// A blank or whitespace-only title is replaced by a default resource string, so a note
		// with text still saves; e.g. title "  " and text "abc" saves under the default title.
		if(note_title_str .trim().length() == 0)
			{note_title_str = res.getString(R.string.editnoteactivity_window_title);}
		int return_int = -1;
		// When saving is refused the method returns -1, shows a toast for the empty part and
		// leaves the screen open.
		if( ((note_text_str.length() > 0) & (note_title_str.length() > 0)) )
		{
			if(note_id > 0){
				return_int = controller.UpdateNote(note_id,note_title_str , note_text_str);
			}else{
				Calendar c = Calendar.getInstance();
				long longDate = c.getTimeInMillis();
				// A new note gets the current time in milliseconds and the field index as a
				// string.
				return_int = controller.insertNote(note_title_str, note_text_str, longDate,temp_field_idx + "");
			}
			// The activity closes right after the write, whatever value the controller returned.
			finish();
		}else{
			if(note_text_str.length() == 0) {Toast.makeText(getBaseContext(), R.string.editnoteactivity_note_without_text, Toast.LENGTH_SHORT).show();}
			if(note_title_str.length() == 0) {Toast.makeText(getBaseContext(), R.string.editnoteactivity_note_without_title, Toast.LENGTH_SHORT).show();}
		}
		////////////////////////////////////////////////////////////////////////////////
		return return_int;
	}

//////////////////////////////////////////////
	public void deleteNote(){
		// Asks in a custom yes/no dialog; only Yes deletes the row by note_id and closes the
		// screen, No just dismisses.
		final Dialog dialog_yes_no = new Dialog(this);
		dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
		TextView body = (TextView)dialog_yes_no.findViewById(R.id.body);
		body.setText(res.getString(R.string.lg_delete_question));
		TextView tv_yes = (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
		TextView tv_no = (TextView)dialog_yes_no.findViewById(R.id.TV_NO);
				tv_yes.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						dialog_yes_no.dismiss();
						controller.deleteNote(note_id);
						finish();
					}
				});
				tv_no.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						dialog_yes_no.dismiss();
					}
				});
		dialog_yes_no.show();
	}
////////////////////////////////////////////////	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed()
	{
		    // Without edits back closes at once; with edits, Yes saves through doSaveNote and No
		    // discards. A refused save keeps the screen open.
		    if(is_changed)
		    {
		    	
		    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_NoteEdit.this);
    				alertDialogBuilder.setTitle(res.getString(R.string.exit_msg_dialog_title));
    				alertDialogBuilder.setMessage(res.getString(R.string.exit_msg_dialog_text));
    				
    				alertDialogBuilder.setPositiveButton(res.getString(R.string.lg_yes_button),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(doSaveNote() > 0){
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
	
	public void showInfoDialog(String msg){
		final Dialog dialog = new Dialog(Activity_NoteEdit.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_info);
			TextView tv_body = (TextView)dialog.findViewById(R.id.body);
			ImageView iv_ok = (ImageView)dialog.findViewById(R.id.IV_ok);
			// The message is rendered as HTML, so tags in msg show as formatting.
			tv_body.setText(Html.fromHtml(msg));
			iv_ok.setOnClickListener(new View.OnClickListener(){@Override
				public void onClick(View v) {dialog.dismiss();}
			});
		dialog.show();
	}
	
}
