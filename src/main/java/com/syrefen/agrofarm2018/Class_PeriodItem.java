/*
 * Describes a time span keyed by idx: a value above 1900 is taken as a year, 0 means all time, and
 * other values use the current year's bounds. The constructor computes the start and end
 * milliseconds, which getName and isDateInPeriod then read.
 */
package com.syrefen.agrofarm2018;

import java.util.Calendar;

public class Class_PeriodItem 
{	
	public int 		is_default;
	public String 	comment;
	public int 		idx;	
	public long 	date_start;	
	public long 	date_end;
	public int 		field_idx;
	
	public Class_PeriodItem(int idx, String comment, int is_default)
	{
		// The is_default argument is not used; the field always starts at 0.
		this.is_default = 0;
		
		this.comment  = comment;
		this.idx = idx;	
		
		Calendar calendar = Calendar.getInstance();
		
		int date_start_year = calendar.get(Calendar.YEAR);  
		
		if (idx > 1900) // not All period. e.q year
			date_start_year = idx;
		
		// Bounds run from 1 January 00:00:00 to 31 December 23:59:59 of the chosen year, in the
		// default time zone.
		calendar.set(date_start_year, Calendar.JANUARY, 1, 0, 0, 0);		
		date_start = calendar.getTimeInMillis();			
		
		int date_end_year = date_start_year;	 
	   
	    calendar.set(date_end_year, Calendar.DECEMBER, 31, 23, 59, 59);		
		date_end = calendar.getTimeInMillis();	
		
	}		
	
	public String getName()
	{
		
		// A negative idx matches no branch below and returns this empty name.
		String name = "";
		
		if (idx > 1900)
		{
			name = name + idx;			
		}
		else if (idx > 0)
		{			
			name = Activity_Main.TheDateFormat.format(date_start) + " --> " +  
				   Activity_Main.TheDateFormat.format(date_end); 		
		}
		else if (idx == 0)
		{
			name = Activity_Main.AppResources.getString(R.string.period_all);
		}
				
		return name;
	}	
	
	public int getYear()
	{
		
		return idx;
	}	
	
	public boolean isDateInPeriod(long date_time)
	{
		if (idx == 0) // All
			return true;
		
		boolean result = date_time <= date_end;
		result = result & (date_time >= date_start);
		
		return result;
	}	
	
	
	
    @Override
    public String toString() 
    {
        return getName();
    }
}
