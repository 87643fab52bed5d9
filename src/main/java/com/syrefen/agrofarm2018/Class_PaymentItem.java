/*
 * Holds a payment entry's id, name, description and state as public fields set by the constructor,
 * with toString giving the name.
 */
package com.syrefen.agrofarm2018;

public class Class_PaymentItem 
{	
	public String 	Name;
	public String 	Description;
	public int 		ID;	
	public int 		State;	
	
	public Class_PaymentItem(int ID, String Name, String Description, int State)
	{		
		this.ID = ID;
		this.Name = Name;
		this.Description = Description;
		this.State = State;
	}		
	
    @Override
    public String toString() 
    {
        return Name;
    }
}
