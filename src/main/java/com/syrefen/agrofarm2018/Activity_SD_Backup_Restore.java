/*
 * Lists the .db backup files in the backup folder on external storage, newest first, and restores
 * the tapped one after a Yes/No confirmation. The add icon asks for confirmation, writes a fresh
 * backup through Controller_Backup_Restore and then rebuilds the list. On API 23 and up the
 * listing is skipped when storage permission is missing, and a permission request is made instead.
 * A confirmed restore sets Activity_Main.restartApp_restoreDB and finishes, and the selector
 * screen's onResume also finishes when it sees that flag.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Activity_SD_Backup_Restore extends Activity {
	Controller_Database controller= new Controller_Database(this);
	Controller_Backup_Restore backup_controller;
	
	//sort backup files by date, newest first
	public static Comparator<Class_FileList_item> Filelist_Comparator = new Comparator<Class_FileList_item>() {
	    @Override
	    public int compare(Class_FileList_item o1, Class_FileList_item o2) {
	    	// Larger getnumDate values come first, giving newest-first order; equal dates compare
	    	// as 0.
	    	if (o1.getnumDate()<o2.getnumDate()) return 1;
	    	else if (o1.getnumDate()==o2.getnumDate()) return 0;
	    	else return -1;
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_backup_restore);
		
		backup_controller = new Controller_Backup_Restore(getApplicationContext());
		
        boolean isPermision=true;
    	// Below API 23 permissions are granted at install time, so isPermision stays true and the
    	// list is built at once.
    	if (Build.VERSION.SDK_INT >= 23){
 	    	if (!Activity_Main.doesUserHavePermission()) {
 	    		isPermision=false;
 	            PublicVoids.showToast(this, "No permission");
 	    		Activity_Main.makePermitionRequest(Activity_Main.appContext);
 	    	}
    	} 
		
		if (isPermision) set_files_list();

		//read files , do backup on dir , do restore to sd
		ImageView iv =(ImageView)findViewById(R.id.IV_back);
		iv.setOnTouchListener(PublicVoids.imageViewTouchListener);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv =(ImageView)findViewById(R.id.IV_add);
		iv.setOnTouchListener(PublicVoids.imageViewTouchListener);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    BackupDB_alert_dialog(null);
			}
		});
	}
	
	 public void set_files_list() {
		// The folder path is the external storage root followed by the backup folder name held in
		// Controller_Backup_Restore.
		File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Controller_Backup_Restore.database_backup_folder);
		final ListView listView=(ListView)findViewById(R.id.listView1);
	
		File list[]=null;
		// When the folder is missing or is not a directory, no adapter is set and the list stays
		// empty.
		if (sd.isDirectory()) {
			ArrayList<Class_FileList_item> saved_files_list= new ArrayList<Class_FileList_item>();
			
		    	// Any exception while listing, including a null array from listFiles, is
		    	// swallowed; files gathered before it stay, so the list may end up empty or
		    	// partial.
		    	try {
			    	list = sd.listFiles();
	
			    	for (int i = 0; i<list.length; i++) {
			    		String filename = list[i].getName();
			    		// Only names ending in .db are listed; other files in the folder are
			    		// ignored.
			    		if (filename.endsWith(".db")) {
			    			Date lastModDate = new Date(list[i].lastModified());
			    			String date_as_string=Activity_Main.TheDateFormat.format(lastModDate.getTime());
			    			saved_files_list.add(new Class_FileList_item(list[i]));
			    		}
			    	}
			    } catch (Exception e) {
	
			    }
		
		    	Collections.sort(saved_files_list, Filelist_Comparator);
		    	ListAdapter_FileList adapter = new ListAdapter_FileList(this, saved_files_list);
			    listView.setAdapter(adapter);
	
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					   public void onItemClick(AdapterView<?> folder, View v, int position, final long id) {
						   Class_FileList_item myChild =(Class_FileList_item) listView.getItemAtPosition(position);
						   // Only the file's name, not its full path, is handed to the restore
						   // dialog.
						   RestoreDB_alert_dialog(myChild.filename.getName());
				    }
				});
				
				// Stops the enclosing scrolling parent from intercepting touches so the list can
				// scroll inside it; returning false keeps normal list handling, including item
				// clicks.
				listView.setOnTouchListener(new View.OnTouchListener() {
			        // Setting on Touch Listener for handling the touch inside ScrollView
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			            // Disallow the touch request for parent scroll on touch of child view
			            v.getParent().requestDisallowInterceptTouchEvent(true);
			            return false;
			    }
		    });
	  }
	 }
	 
	
	public void RestoreDB_alert_dialog(final String filename){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_restore_title);
        builder.setMessage( R.string.lg_before_restore_text);
        
        builder.setPositiveButton(R.string.lg_yes_button, new DialogInterface.OnClickListener() {
        	@Override
       		public void onClick(DialogInterface arg0, int arg1) {
				backup_controller.RestoreDB(filename);
				// After restoring, the active field is reset to "-1" and restartApp_restoreDB is
				// set before finishing, so screens that check the flag close too.
				Activity_Main.activefieldID= "-1";
				Activity_Main.restartApp_restoreDB=true;
				finish();
        	}
        });
        builder.setNegativeButton(R.string.lg_no_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		return;
        	}
        });
        builder.show();
	}

    @Override 
    public void onBackPressed() {
		 finish();
	 }


	public void BackupDB_alert_dialog(View v){
	       AlertDialog.Builder builder = new AlertDialog.Builder(this);
	       builder.setTitle(R.string.activity_restore_dialog_backup_question_title);
	       builder.setMessage(R.string.activity_restore_dialog_backup_question_intro);
	       
	       builder.setPositiveButton(R.string.lg_yes_button, new DialogInterface.OnClickListener() {
	       	@Override
	     		public void onClick(DialogInterface arg0, int arg1) {
	          		// The backup is written first and the list rebuilt afterwards, so the new file
	          		// shows at the top.
	          		new Controller_Backup_Restore(getApplicationContext()).Save_User_Backup();
	          		set_files_list();
	          	}
	       });
	       builder.setNegativeButton(R.string.lg_no_button, new DialogInterface.OnClickListener() {
	       	public void onClick(DialogInterface dialog, int whichButton) {
	       		return;
	       	}
	       });
	       builder.show();
	   }
}
