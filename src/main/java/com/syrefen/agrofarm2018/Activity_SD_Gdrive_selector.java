/*
 * Offers the database backup and restore actions: picking a .db file through ActivityLoadSave,
 * writing a backup copy, sharing a backup through a chooser, and opening the file list in
 * Activity_SD_Backup_Restore. A file picked in ActivityLoadSave comes back in onActivityResult and
 * goes to RestoreDB, which checks that it is an Agrofarm database and then copies it byte for byte
 * over the app's live database file. When a restore done on the list screen sets
 * Activity_Main.restartApp_restoreDB, onResume here finishes as well. Storage permission is
 * checked on creation for API 23 and up.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Comparator;

public class Activity_SD_Gdrive_selector extends Activity {
	/**
	 * Request code that ties the picker launched by LoadDatabase to its result in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_FILENAME = 5555;
	Controller_Database controller= new Controller_Database(this);
	Controller_Backup_Restore backup_controller;
	
	//sort backup files by date, newest first
	public static Comparator<Class_FileList_item> Filelist_Comparator = new Comparator<Class_FileList_item>() {
	    @Override
	    public int compare(Class_FileList_item o1, Class_FileList_item o2) {
	    	if (o1.getnumDate()<o2.getnumDate()) return 1;
	    	else if (o1.getnumDate()==o2.getnumDate()) return 0;
	    	else return -1;
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore_selector);

    	if (Build.VERSION.SDK_INT >= 23){
 	    	if (!Activity_Main.doesUserHavePermission()) {
 	            PublicVoids.showToast(this, "No permission");
 	    		Activity_Main.makePermitionRequest(Activity_Main.appContext);
 	    	}
    	} 
    	Activity_Main.createdDirs();
	}
	
	  @Override 
	  public void onBackPressed() {
	      finish();
  	 }

	@Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data){

        Log.e("errorTag", "======================onActivityResult   resultCode=" + resultCode);
        // Checking RESULT_OK first means a cancelled picker, which may return no Intent, never
        // reaches data.getExtras(); the value under the filename extra is shown as a toast and
        // then restored.
        if (requestCode == REQUEST_CODE_FILENAME && resultCode==RESULT_OK) {
            String filename=data.getExtras().getString("filename");
            PublicVoids.showToast(this, filename);
            RestoreDB(this, filename);
        }
    }
    
    //Load Database
    public void LoadDatabase(View v) {
        Intent intent = new Intent(Activity_Main.appContext, ActivityLoadSave.class);
        // TYPE 0 and the .db extension are passed as extras to the picker, which answers under
        // REQUEST_CODE_FILENAME.
        intent.putExtra("TYPE", 0);
        intent.putExtra("EXTENTION", ".db");
        startActivityForResult(intent, REQUEST_CODE_FILENAME);
 
    }
    
    //Copy Database
    public void CopyDatabase(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_restore_dialog_backup_question_title);
        builder.setMessage(R.string.activity_restore_dialog_backup_question_intro);
        
        builder.setPositiveButton(R.string.lg_yes_button, new DialogInterface.OnClickListener() {
               @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    new Controller_Backup_Restore(getApplicationContext()).Save_User_Backup();
                }
        });
        
        builder.setNegativeButton(R.string.lg_no_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		return;
        	}
        });
        builder.show();
    }


    //Share Database
    public void ShareDatabase(View v) {
        // A backup file is written under a generated name, and only a non-null result is offered
        // for sharing.
        File backup_file= Controller_Backup_Restore.SaveBackupFile(this,Controller_Backup_Restore.Get_Name_of_BackupFile());
        if (backup_file != null) {
            Log.e("backupTag", "===F!=null   file="+ backup_file.getAbsolutePath());
            shareFile(this, backup_file.getAbsolutePath());
        } else  Log.e("backupTag", "===f=null");
    }

    private void shareFile(Context context,String filePath)
    {
        Log.e("backupTag","===shareFile");
        File file = new File(filePath);
        Log.e("backupTag","===  fileToShare="+file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Nothing is shared when the file does not exist at that path.
        if(file.exists())
        {
            Log.e("backupTag","===1");
            // FileProvider turns the file into a content URI; the authority string must match the
            // one declared for the provider, or getUriForFile throws IllegalArgumentException.
            Uri uri1 = FileProvider.getUriForFile(context,"com.javapapers.android.agrofarmlitetrial.provider", file);
            Log.e("backupTag","=== uri="+uri1);
            intent.putExtra(Intent.EXTRA_STREAM, uri1);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_SUBJECT, getPackageName());
            intent.putExtra(Intent.EXTRA_TEXT, "Sharing File: " + file.getName());
            // The grant flags let the app picked in the chooser open the content URI; setFlags
            // replaces any flags already on the intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share File"));
        }
    }

    
    //Read SD Files
    public void Read_SD_Files(View v) {
        Intent intent = new Intent(getApplicationContext(), Activity_SD_Backup_Restore.class);
        startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A restore completed elsewhere leaves restartApp_restoreDB set, so returning here closes
        // this screen as well.
        if (Activity_Main.restartApp_restoreDB) finish();
    }
    
    /**
     * Finishes the activity x seconds later through a Handler: timeWait(3) posts a delay of 3000
     * ms.
     */
    private void timeWait(int x) {
    	final int delayTime=x;
    	new Handler().postDelayed(new Runnable() {
    		public void run() {
    			doStuff();
    		}
    	}, delayTime * 1000);
    }
    
    private void doStuff() {
    	finish();
    }
    
	public void ShowHelpDialog(View v){ 
		Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_help);
	    TextView textView_information=(TextView)dialog.findViewById(R.id.textview_help_text);
	  
	    // The help string resource is rendered as HTML, so its markup shows as formatting in the
	    // dialog.
	    textView_information.setText(Html.fromHtml( getString (R.string.activity_restore_selector_important_help ) ) );
	    dialog.show();
   }
	
	 public void showInfoDialog(String title, String body) {
		final Dialog dialog = new Dialog(this);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.dialog_info_ok);
       
       TextView TV_title=(TextView)dialog.findViewById(R.id.title);
       TextView TV_body=(TextView)dialog.findViewById(R.id.body);
       ImageView IV_ok=(ImageView)dialog.findViewById(R.id.IV_OK);
      
       IV_ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
           }
       });
       
       TV_title.setText(title);
       TV_body.setText(body);
       dialog.show();
   }

   /**
    * The candidate is validated by opening it through Controller_Database with the given filename;
    * when it is not accepted, only a toast is shown and the live database is left untouched.
    */
   public static void RestoreDB(Context context, String filename){
       Controller_Database controller_db;
       controller_db=new Controller_Database(context,filename );

       boolean validData=controller_db.isAgrofarmDatabase();
       if (!validData) {//incorrect database selected
           PublicVoids.showToast(context, context.getResources().getString(R.string.no_valid_database) );
       } else {
           String database_path=Controller_Database.dbfilename;
           // The live database file, where the SQLiteOpenHelper keeps it.
           String currentDBPath = context.getDatabasePath(database_path).getPath();
           Log.e("backupTag","=====filename=" + filename);
           Log.e("backupTag","=====currentDBPath=" + currentDBPath);
           try {
               File sd= Environment.getExternalStorageDirectory();

               // Copying goes ahead only when the external storage root reports itself writable;
               // otherwise a toast is shown and nothing is copied.
               if (sd.canWrite()) {
                   File  currentDB_file = new File(currentDBPath);
                   File backupDB_file = new File(filename);
                   // If no file exists under the given name, the copy falls back to a file named
                   // like the live database in the external storage root.
                   if (backupDB_file.exists() == true ) {} //connect with file
                   else backupDB_file = new File(sd, Controller_Database.dbfilename); //connect with default file
                   
                   // FileOutputStream truncates the live database file before the copy, then
                   // transferFrom writes src.size() bytes from position 0; try-with-resources
                   // closes both channels even when the copy fails.
                   try (FileChannel src = new FileInputStream(backupDB_file).getChannel();
                        FileChannel dst = new FileOutputStream(currentDB_file).getChannel()) {
                       dst.transferFrom(src, 0, src.size());
                   }
                   Toast.makeText(context, R.string.lg_after_restore_text, Toast.LENGTH_SHORT).show();
               } else {
                   Toast.makeText(context, R.string.lg_no_read_SD, Toast.LENGTH_SHORT).show();
               }
           } catch (Exception e) {
               // Any failure, such as a missing fallback file, is logged and reported with a
               // restore-error toast.
               Log.e("backupTag","=====error="+e.getMessage());
               Toast.makeText(context,  R.string.lg_restore_error_text,Toast.LENGTH_SHORT).show();
           }
       }
   }
    
}
