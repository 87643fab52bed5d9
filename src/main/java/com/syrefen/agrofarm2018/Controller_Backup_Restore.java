/*
 * Copies the app's SQLite file to and from a backup folder on external storage, names dated
 * backups, and tidies files there. SaveBackupFile does the copy out and is used by the monthly,
 * user and demo saves. check_month_backup calls Save_Month_Backup only when no dated backup was
 * modified in the current month, and Delete_old_backups_ drops the oldest when more than six
 * exist. RestoreDB copies a named backup over the live file. A per-field photo folder on the same
 * storage can be counted or deleted recursively.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Controller_Backup_Restore 
{
	
	Context myContect;
	
	public static String database_backup_folder = "/agrofarm_data/database/";
	public static String filename_extention = ".db";
    public static String filename_of_month_buckup_database = "agrofarm_database";
    /**
     * The plain name without a date; files ending in database.db are skipped by the monthly check
     * and the cleanup, which look only at dated backups.
     */
    public String filename_of_buckup_database = "agrofarm_database.db"; 
	
	/**
	 * Keeps the context for database paths, strings and toasts used by the instance methods.
	 */
	public Controller_Backup_Restore(Context context)
	{		
	   myContect = context;		
	}
    
    public void RestoreDB(String backup_filename)
    {
        // The live database file, where the SQLiteOpenHelper keeps it.
        String data_path = myContect.getDatabasePath(Controller_Database.dbfilename).getPath();
       
        try 
        {
            File sd = Environment.getExternalStorageDirectory();

            // Restore proceeds only when external storage is writable; otherwise the no-read
            // message is shown.
            if (sd.canWrite()) 
            {                
            	String backupDBPath = Environment.getExternalStorageDirectory().getPath() + database_backup_folder + backup_filename;                

                File currentDB = new File(data_path);
                File backupDB = new File(backupDBPath);
                
                // When the named backup is missing, a file with the database's own name at the
                // storage root is used instead. If that is also missing, the stream fails and the
                // error toast is shown.
                if (backupDB.exists() == false)
                	backupDB = new File(sd, Controller_Database.dbfilename);                               
                
                // Opening the output stream truncates the live file before copying, and
                // try-with-resources closes both channels even when the copy throws.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    // Copies all src.size() bytes into the destination from position 0.
                    dst.transferFrom(src, 0, src.size());
                }
                
                Toast.makeText(myContect,myContect.getString(R.string.lg_after_restore_text), Toast.LENGTH_SHORT).show();
            }
            else
            {
            	Toast.makeText(myContect,myContect.getString(R.string.lg_no_read_SD), Toast.LENGTH_SHORT).show();
            }
        } 
        catch (Exception e) 
        {
        	Toast.makeText(myContect,myContect.getString(R.string.lg_restore_error_text), Toast.LENGTH_SHORT).show();
        }
    }	
	
	////////////////////////////////////////////////////////////////////////////////////////
	public static  File SaveBackupFile(Context mycontext, String backup_filename)
    {		
        
        Log.e("agro_dev", "----------------- SaveBackupFile 1");
        
        try 
        {
            File sd = Environment.getExternalStorageDirectory();
            
            Log.e("agro_dev", "----------------- SaveBackupFile 2");
            
            // The data directory is only logged; the source path comes from getDatabasePath below.
            File data = Environment.getDataDirectory();  
            
            Log.e("agro_dev", "----------------- SaveBackupFile data=" + data);
            
            Log.e("agro_dev", "----------------- SaveBackupFile sd.canWrite()=" + sd.canWrite());
            if (sd.canWrite()) 
            {
            	
            	Log.e("agro_dev", "----------------- SaveBackupFile sd.canWrite()=" + sd.canWrite());            	            	
            	
            	String backupPath = sd.getAbsolutePath() + database_backup_folder;
            	
            	File Backup_Dir = new File(backupPath);
            	// Creates the whole backup folder chain on first use.
            	if (Backup_Dir.exists() == false)            		
            		Backup_Dir.mkdirs();             		   	            		
            	
                String backupDBPath = Environment.getExternalStorageDirectory().getPath() + database_backup_folder + backup_filename;                                
                
                File currentDB = mycontext.getDatabasePath(Controller_Database.dbfilename);                
                File backupDB = new File(backupDBPath);                               
                
                
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                
                Toast.makeText(mycontext,mycontext.getString(R.string.activity_backup_after_backup_text), Toast.LENGTH_SHORT).show();
                
                // Returns the written file on success; every other path ends with null after a
                // toast.
                return backupDB;
            }
            else
            {
            	Toast.makeText(mycontext,mycontext.getString(R.string.activity_backup_no_write_SD), Toast.LENGTH_SHORT).show();
            }
        } 
        catch (Exception e) 
        {
        	Toast.makeText(mycontext,mycontext.getString(R.string.activity_backup_error_text), Toast.LENGTH_SHORT).show();
        }
        
        return null;
    }
	
	
	public void Save_Month_Backup()
	{
		Calendar calendar = Calendar.getInstance();		
	    String backup_filename = filename_of_month_buckup_database;	    
	  
	    int date_part = 0;	    	    
	    
	    date_part = calendar.get(Calendar.YEAR);
	    
	    // Name pieces are zero-padded, so month index 2 becomes _03 and day 7 becomes _07, giving
	    // agrofarm_database_<year>_03_07.db.
	    backup_filename = backup_filename + "_" +  date_part;	    	   	     
	    
	    date_part = calendar.get(Calendar.MONTH) + 1;
	    
	    if (date_part < 10)  
	    	backup_filename = backup_filename + "_0" + date_part ;
	    else	   
	    	backup_filename = backup_filename + "_" + date_part ;
	    
	    date_part = calendar.get(Calendar.DAY_OF_MONTH); 		
	    
	    if (date_part < 10)  
	    	backup_filename = backup_filename + "_0" + date_part ;
	    else	    	
	    	backup_filename = backup_filename + "_" + date_part ;
	    
	    backup_filename = backup_filename + filename_extention;
	    
	   
	    SaveBackupFile(myContect, backup_filename);				
	}		
	
	/**
	 * Builds the same dated name as Save_Month_Backup without saving, so both write to the same
	 * file when run on the same day.
	 */
	public static String Get_Name_of_BackupFile()
	{

	    Calendar calendar = Calendar.getInstance();		
	    String backup_filename = filename_of_month_buckup_database;	    
	  
	    int date_part = 0;	    	    
	    
	    date_part = calendar.get(Calendar.YEAR);
	    
	    backup_filename = backup_filename + "_" +  date_part;	    	   	     
	    
	    date_part = calendar.get(Calendar.MONTH) + 1;
	    
	    if (date_part < 10)  
	    	backup_filename = backup_filename + "_0" + date_part ;
	    else	   
	    	backup_filename = backup_filename + "_" + date_part ;
	    
	    date_part = calendar.get(Calendar.DAY_OF_MONTH); 		
	    
	    if (date_part < 10)  
	    	backup_filename = backup_filename + "_0" + date_part ;
	    else	    	
	    	backup_filename = backup_filename + "_" + date_part ;    
	    
	    backup_filename = backup_filename + filename_extention;
	    
	    return backup_filename;		
	}
	
	public void Save_User_Backup()
	{
		String backup_filename = Get_Name_of_BackupFile(); 
	   
	    SaveBackupFile(myContect, backup_filename);
	   
	}
	
	public void Save_Demo_Backup()
	{
		String backup_filename;
		   
		    // Writes ten copies of the live database whose names end _00.db through _09.db, since
		    // i is appended after a fixed _0.
		    for (int i = 0; i < 10; i++)
		    {	    	
			    backup_filename = filename_of_month_buckup_database + "_2014_03_0" +  String.valueOf(i) + ".db";		   
			    SaveBackupFile(myContect, backup_filename);
		    }	  
		   
	}
	
	public void check_month_backup()
	{
		Calendar calendar = Calendar.getInstance();
		
		try {

	        File sd = Environment.getExternalStorageDirectory();
	        File file = new File(sd.getAbsolutePath() + database_backup_folder);
	        
	        // When the backup folder does not exist nothing is saved; any exception below is
	        // caught and ignored.
	        if (file.isDirectory())
	        {
	        	File list[] = file.listFiles();
	        	
	        	boolean finded = false;
	        	
	        	for (int i = 0; i < list.length; i++)	        		
	        	{	
	        		// Only dated backups count; a modification in the current month and year marks
	        		// one as found.
	        		if (list[i].getName().endsWith("database.db") == false)
	        		{
	        			Date last_modifide = new Date(list[i].lastModified());
	        			// Date.getMonth is 0-based like Calendar.MONTH, and Date.getYear counts
	        			// from 1900, hence the added 1900.
	        			if ((calendar.get(Calendar.MONTH) == last_modifide.getMonth()) & (calendar.get(Calendar.YEAR) == (last_modifide.getYear() + 1900)))	
	        				finded = true;
	        			
	        		}	        		
	        		
	        	}
	        	
	        	if (finded == false)
	        	{
	        		Save_Month_Backup();
	        	}
	        	
	        }
			
		} catch (Exception e) { }
		
	}
	
	public void Delete_old_backups_()
	{
		 File sd = Environment.getExternalStorageDirectory();
	     
	     File file = new File(sd.getAbsolutePath() + database_backup_folder);	     
	        
	        if (file.isDirectory())
	        {	        	
	        	File[] list = file.listFiles();
	        	
	        	ArrayList<File> dbfiles = new ArrayList<File>();	        		 
	        	
	        	for (int i = 0; i < list.length; i++)	        		
	        	{
	        		// Collects dated .db backups, leaving out the plain database.db file and any
	        		// non-.db files.
	        		if ((list[i].getName().endsWith("database.db") == false) & (list[i].getName().endsWith(".db")))
	        		{
	        			if (list[i].getName().endsWith(".db"))
	        			{
	        				dbfiles.add(list[i]);	        			        				
	        			}	        		
	        		}	        		
	        	}	        	
	        	
	        	// newest first, so the last entry is the oldest backup
	            Collections.sort(dbfiles, Filelist_Comparator_by_Date);	        	
	        	
	        	// Only the single oldest file is removed per call, so with 8 backups two calls are
	        	// needed to get down to 6.
	        	if (dbfiles.size() > 6) 
	        	{
	        		
	        		File lastAccessedFile = dbfiles.get(dbfiles.size() -1);
	        		  
	        	       deleteFile(lastAccessedFile.getAbsolutePath());
	        	}
	        	
	        }
	   }
	
	
   public static Comparator<File> Filelist_Comparator_by_Date = new Comparator<File>()
    {
        @Override
        public int compare(File file1, File file2) 
        {         	
           // Returning 1 when file1 is older puts older files later, which gives the newest-first
           // order the cleanup relies on.
           if (file1.lastModified() < file2.lastModified()) 
        		   return 1;
           else if (file1.lastModified() == file2.lastModified())
        		   return 0;
           else 	           
             return -1; 
        }
    };   
   
   private boolean deleteFile(String filename)
	{
		try {
		       
			File f = new File(filename);
		       // The boolean from File.delete is ignored, so true means only that no exception was
		       // thrown.
		       f.delete();
		       return true;
		      } catch (Exception e) {
		       Log.e("tag", e.getMessage());
		      }
		      return false;
	}
   
   public void deleteFieldExtraData(String field_idx)
   {
	   File sd = Environment.getExternalStorageDirectory();	   
	   String field_extra_info_folder = "/agrofarm_data/photos/";	    
	   // Each field has its own photo folder, named by its idx, under /agrofarm_data/photos/.
	   String current_updir_path = sd.getAbsolutePath() + field_extra_info_folder + field_idx + "/";
	   File updir = new File(current_updir_path);	   
	   DeleteRecursive(updir);  	   	  
   }
   
   void DeleteRecursive(File fileOrDirectory) 
   {
       // Children are deleted first because File.delete only removes a directory once it is empty.
       if (fileOrDirectory.isDirectory())       
           for (File child : fileOrDirectory.listFiles()) 
           {
               DeleteRecursive(child);
           }       

       fileOrDirectory.delete();
   }
   
   /**
    * Returns a count rather than a flag; 0 means the field's photo folder is empty or missing.
    */
   public int isPhotoPathEmpty(String current_field_idx)
   {
	           int items_number = 0;
		        // Getting files on updir path
		                
		        File sd = Environment.getExternalStorageDirectory();
		        
		        String field_extra_info_folder = "/agrofarm_data/photos/";
		       
		        String current_updir_path = sd.getAbsolutePath() + field_extra_info_folder + current_field_idx + "/";
		        
		        File updir = new File(current_updir_path);
		        
		       if (updir.isDirectory())	       
		       {
		    	    
		    	    File[] list = updir.listFiles();
		    	    
		    	    for (int i = 0; i < list.length; i++)
		            {		    	    	
		                if(list[i].isFile()) 
		                {
		                	items_number = items_number + 1;
		                }		                
		                else if(list[i].isDirectory())
		                {
		                	// Every entry one level down is counted, whether file or folder, so 3
		                	// photos plus a subfolder of 3 thumbnails gives 6; deeper levels are
		                	// not walked.
		                	File[] thumbnails = list[i].listFiles();
		                	
		                	   for (int k = 0; k < thumbnails.length; k++)
                               {
		                              	items_number = items_number + 1;
                               }	
		                }
		            }		    	    
		       }
		       
		       return items_number;
   }
}
