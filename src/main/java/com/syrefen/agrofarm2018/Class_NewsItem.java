/*
 * Holds one entry's fields, mostly as text, and converts them to numbers on demand with fixed
 * fallbacks instead of errors. Prices and quantity are kept as strings and parsed by the getters;
 * the unit price falls back to the final price and the quantity to 1. Setting the numeric date
 * also derives the month and year, so those two stay in step with it unless set_month or set_year
 * overwrite them later.
 */
package com.syrefen.agrofarm2018;

import java.util.Calendar;

public class Class_NewsItem 
{
	public String idx;
	
	public int 		payment_method;
	public int 		customer_idx;
	private int 	month;
	private int 	year;	
	
	
	public Double 	taxes_persent;	
	public Double 	taxes;
	
	private String 	headline;
	private String 	final_price;	
	private String 	category_idx;
	
	private String	quantity;
	private String	unit_price;
	
	private String 	date;    
	private Long 	numdate;
	private int 	pending_id;	
	public String 	field_ID;
	public int 		field_code;
	private int 	reveunes_exprenses_code;
	private int 	item_type;
	public int 		kindID;
	
	public Class_NewsItem()
	{
		pending_id = 0;
		payment_method = 0;
		taxes_persent = 0.0;
		taxes = 0.0;
		// -1 marks a field code that has not been assigned; the other numeric defaults are 0.
		field_code = -1;
	}

	//////////////////////////////////////////////////////////////////////////////
		
	public String getIdx() 
	{
		return idx;		
	}
	
	public int getIntID()
	{
		// Text that is not an integer, such as "12a", yields -1 rather than throwing.
		int int_id = -1;
		try {
			int_id = Integer.parseInt(idx);			
		} catch ( NumberFormatException e) { }																		


		return int_id;		
	}
	
	public void setPending(int pending_id)
	{
		this.pending_id = pending_id; 
	}
	
	public int getPending()
	{
		return pending_id; 
	}
	
	
	public void setQuantity(String quantity)
	{
		
		if (quantity == null)
			this.quantity = "1";
		else
			this.quantity = quantity;
	}
	
	public Double getQuantity() 								
	{									
		// Both locals start at 1.0, so unparsable text gives 1.0, and a parsed 0 is also replaced
		// by 1.0; "2.5" gives 2.5.
		Double quantity = 1.0;			
		Double value = 1.0;								
		try {	
			quantity = Double.parseDouble(this.quantity);
			if (quantity != 0)
				value =  quantity;				
		} catch ( NumberFormatException e) { }																		
	
		return value;		
	}	
	////////////
	public void setUnitPrice(String unit_price)
	{
		// A null or "" unit price falls back to final_price, which get_FinalPrice reads as a
		// number.
		if ((unit_price == null) || (unit_price == ""))
			this.unit_price = final_price;
		else
			this.unit_price = unit_price;
		
	}
	
	public Double getUnitPrice() 								
	{									
		// The final price is the fallback, replaced only when unit_price parses, so "3.20" gives
		// 3.2 whatever the final price is. A fallback set by setUnitPrice copies final_price as it
		// stood at that call.
		Double value = get_FinalPrice();								
		
		try {			
			value = Double.parseDouble(this.unit_price);
		} catch ( NumberFormatException e) { }																		
	
		return value;		
	}
	/////////////
	public void setIdx(String idx) 						
	{	
		this.idx = idx;
	}
	
	
	public int get_reveunes_exprenses_code()
	{
		return reveunes_exprenses_code;
	}
	
	public void set_reveunes_exprenses_code(int  reveunes_exprenses_code)  				
	{
		this.reveunes_exprenses_code = reveunes_exprenses_code;		
	}
	
	public int get_month()
	{
		return month;		
	}
	
	public void set_item_type(int item_type)
	{
		this.item_type = item_type;		
	}
	
	public int get_item_type()
	{
		return item_type;		
	}	
	
	public void set_month(int month)  				// 0 - 11
	{
		this.month = month;		
	}
	
	public int get_year()
	{
		return year;		
	}
	
	public void set_year(int year) 						
	{
		this.year = year;		
	}
	
	
	public String getHeadline() {
		return headline;		
	}
	
	public void setHeadline(String headline) {
		this.headline = headline;		
	}
	
	public String get_FinalPriceText() 					
	{	
		return final_price;
	}
	
	/**
	 * Reads final_price as a number. Unparsable text gives 0.0.
	 */
	public Double get_FinalPrice() 								
	{									
		Double value = 0.0;								
		try {								
			value =  Double.valueOf(final_price);				
		} catch ( NumberFormatException e) { }																		
	
		return value;		
	}

	
	public void setFinalPrice(String final_price) 
	{
		this.final_price = final_price;		
	}
	
	public String getGategory_idx()
	{
		return category_idx;
	}
	
	public void setGategory(String category_idx)
	{
		this.category_idx = category_idx;
	}
	
	public long getnumDate()
	{
		// With no stored date the current time is returned fresh on each call and is not saved, so
		// two calls can differ.
		if (numdate != null)
			return numdate;
		else // return to current date
		{
			Calendar calendar = Calendar.getInstance(); 
			return calendar.getTimeInMillis();			
		}		
	}
	///////////////////////////////////////////////////
	public void setnumDate(Long lg_numdate)
	{
		Calendar calendar = Calendar.getInstance(); 
		// Month (0-11) and year come from the device's default time zone, so the same millisecond
		// value can fall in a different month on another device near a month boundary.
		calendar.setTimeInMillis(lg_numdate);
	    
	    month	= calendar.get(Calendar.MONTH);	   
	    year 	= calendar.get(Calendar.YEAR);			
		
		numdate = lg_numdate;
	}
	
    @Override
    public String toString() 
    {
       return  "[ " + "headline=" + headline + ", final price=" + final_price +  " ]";
    }
	
	
	
}
