/*
 * Holds either a note or a month marker, told apart by type. setnoteData fills every field and
 * sets type 0, while setnoteData_as_month keeps only the date, blanks the text, sets the period to
 * -1 and sets type 1. Month, year and the display date are worked out from the stored millisecond
 * date on every call.
 */
package com.syrefen.agrofarm2018;

import java.util.Calendar;

public class Class_NoteItem 
{
	private int 	noteidx;
	private String 	noteName;
	private String 	noteText;
	private Long	noteDate;
	private String  note_FieldIdx;
	private int 	notePeriod;
	private int 	type; // 0 - note, 1 - month data
	
	
	public Class_NoteItem()
	{
		
	}

	//////////////////////////////////////////////////////////////////////////////
		
	public int getIdx() 
	{
		return noteidx;		
	}	
	
	public void setIdx(int noteidx) 						
	{	
		this.noteidx = noteidx;
	}
	
	public String getnoteName()
	{
		return noteName;		
	}
	
	public int getitemtype()
	{
		return type;		
	}	
	
	public Long getlongDate()
	{				
		return noteDate;
	}
	
    public int get_month()
    {
	   Calendar calendar = Calendar.getInstance();
	   // noteDate must have been set through one of the two setters first; the month is 0-11 in
	   // the default time zone.
	   calendar.setTimeInMillis(noteDate);
	   return calendar.get(Calendar.MONTH);
    }
    
    
    public int get_year()
    {
	   Calendar calendar = Calendar.getInstance();
	   calendar.setTimeInMillis(noteDate);
	   return calendar.get(Calendar.YEAR);
    }
	
	public int get_period()
	{		
		return notePeriod;
	}
	
	public String getnoteDate()
	{
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTimeInMillis(noteDate);
		return Activity_Main.TheDateFormat.format(calendar.getTime());
	}
	
	public String getnoteText()
	{				
		return noteText;
	}
	/////////////////////////////////////////
	public void setnoteData_as_month(Long date)
	{
		// noteName is not touched here, so it keeps any earlier value and toString returns it.
		noteidx = 0;
		noteText = "";
		noteDate = date;
		note_FieldIdx="0";
		notePeriod = -1;
		type = 1;
	}
	/////////////////////////////////////////
	public void setnoteData(int noteidx, String noteName, String noteText, Long noteDate, String note_FieldIdx, int notePeriod)
	{
		this.noteidx = noteidx;
		this.noteName = noteName;
		this.noteText = noteText;
		this.noteDate = noteDate;
		this.note_FieldIdx = note_FieldIdx;
		this.notePeriod = notePeriod;
		type = 0;
	}
	
    @Override
    public String toString() 
    {        
       return noteName;
    }
}
