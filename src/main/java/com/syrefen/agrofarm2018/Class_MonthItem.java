/*
 * Accumulates the amounts of one month. Each addvalue call counts one entry and adds the value to
 * the R total when pending_id is 1, or to the E total when it is 0; any other id only raises the
 * count. The net figure is R minus E, returned as a Double or as text with two decimals.
 * set_month_data supplies the month and year, which the constructor leaves at 0.
 */
package com.syrefen.agrofarm2018;

public class Class_MonthItem 
{
	private int 		month_num;
	private int 		year;
	private Double		total_value_R, total_value_E;
	private int 		num_entries;
	/**
	 * Not set by the constructor, so it stays 0 until setPending is called.
	 */
	private int 		is_pending;
	
	public Class_MonthItem()
	{
		month_num = 0;
		year = 0;
		num_entries = 0;
		total_value_R = 0.0;
		total_value_E = 0.0;
	}

	public int get_month_num()
	{
		return month_num;
	}
	
	public int get_year_num()
	{
		return year;
	}
	
	public void set_month_data(int month_num, int year)
	{
		this.month_num = month_num;
		this.year = year;
	}
	
	public int getPending()
	{
		return is_pending;
	}
	
	public void setPending(int is_pending)
	{
		this.is_pending = is_pending;
	}
	
	public String get_Totalvalue_R_string()
	{
		String value_text = "0.00";		
		try {
			 value_text = String.format("%.2f",total_value_R);
		} catch ( NumberFormatException e) { }							
		return value_text;
	}
	
	
	public String get_Totalvalue_E_string()
	{
		String value_text =  "0.00";	
		try {
			 value_text = String.format("%.2f",total_value_E);
		} catch ( NumberFormatException e) { }							
		return value_text;
	}
	
	public String get_Totalvalue_string()

	{
		String totalvalue_text = "0.00";		
		try {
			 // With R at 150.0 and E at 40.5 this gives "109.50"; the decimal mark follows the
			 // default locale.
			 totalvalue_text = String.format("%.2f",(total_value_R-total_value_E));
		} catch ( NumberFormatException e) { }							
		return totalvalue_text;
	}
	
	public Double get_Totalvalue_R_Double()
	{
		return total_value_R;
	}
	
	public Double get_Totalvalue_E_Double()
	{
		return total_value_E;
	}
	
	
	public Double get_Totalvalue_Double()
	{
		return  (total_value_R-total_value_E);
	}
	
	public void addvalue(Double value, int pending_id)
	{
		num_entries++;
		if (pending_id == 1)
			total_value_R = total_value_R + value;
		else if (pending_id == 0)
			total_value_E = total_value_E + value;
	}
	
	public int getMonthNumEntries()
	{
		return num_entries;
	}
	
    @Override
    public String toString() 
    {
        return  String.valueOf(month_num) + "  " +  String.valueOf(year);
    }
	
	
}
