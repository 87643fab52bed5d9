/*
 * Holds a program's id, name, description, field id and millisecond date as public fields set by
 * the constructor; toString returns the name.
 */
package com.syrefen.agrofarm2018;

public class Class_ProgramItem 
{	
	public String 	Name;
	public String 	Description;
	public int 		ID;
	public int 		Field_ID;
	public long 	Date;
	
	
	public Class_ProgramItem(int ID, String Name, String Description, int Field_ID, long Date)
	{		
		this.ID = ID;
		this.Name = Name;
		this.Description = Description;
		this.Field_ID = Field_ID;
		this.Date = Date;
	}		
	
    @Override
    public String toString() 
    {
        return Name;
    }
}
