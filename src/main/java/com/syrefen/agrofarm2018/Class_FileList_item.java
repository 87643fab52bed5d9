/*
 * Wraps a File and exposes its last-modified time as milliseconds and as text formatted with
 * Activity_Main.TheDateFormat.
 */
package com.syrefen.agrofarm2018;

import java.io.File;
import java.util.Date;

public class Class_FileList_item {
	File filename;

	public Class_FileList_item(File f_filename) {
	  filename=f_filename;
	}
			
	public File get_file() {
				
		return filename;
	}
	
	public long getnumDate() {
		// The Date round trip returns the same milliseconds as lastModified.
		Date d=new Date(filename.lastModified());		
		return  d.getTime();
	}
		
	@Override
	public String toString() {
		final Date d=new Date(filename.lastModified());
		return Activity_Main.TheDateFormat.format(d.getTime());
	}
}
