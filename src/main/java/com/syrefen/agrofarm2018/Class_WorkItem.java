/*
 * Holds one work record with its field, category, program, date and a list of worker ids, and
 * derives its month and year from the millisecond date on each call.
 */
package com.syrefen.agrofarm2018;

import java.util.ArrayList;
import java.util.Calendar;

public class Class_WorkItem 
{	
	public int list_type;
	
	public String 	Name;
	public String 	Description;
	public int 		ID;
	public int 		Field_ID;
	public long 	Date;
	public int 		Category_ID;
	public int 		Program_ID;
	public String 	info;
	
	public ArrayList<Integer> workers_list_int;	
	
	public Class_WorkItem(int ID, String Name, String Description, int Field_ID, int Category_ID,
						  long Date, int Program_ID, ArrayList<Integer> workers_list_int,
						  String info)
	{
		// Every new item starts with list_type 0; callers can change the public field afterwards.
		this.list_type = 0;
		
		this.ID = ID;
		this.Name = Name;
		this.Description = Description;
		this.Field_ID = Field_ID;
		this.Category_ID = Category_ID;
		this.Date = Date;	
		this.Program_ID = Program_ID;
		// The list reference is stored as given, so later changes to the caller's list show here.
		this.workers_list_int = workers_list_int;
		this.info = info;
	}		
	
    @Override
    public String toString() 
    {
        return Name;
    }
    
    
    public int get_month()
    {
	   Calendar calendar = Calendar.getInstance();
	   calendar.setTimeInMillis(Date);
	   return calendar.get(Calendar.MONTH);
    }
    
    public int get_year()
    {
	   Calendar calendar = Calendar.getInstance();
	   calendar.setTimeInMillis(Date);
	   return calendar.get(Calendar.YEAR);
    }
    
    
    
}
