/*
 * Holds one customer category's identity, state, code, parent, VAT, discount, info, date and icon,
 * plus a running total built with resetTotalvalue and addvalue. The no-argument constructor and
 * the full constructor both leave total_value null, so resetTotalvalue must run before addvalue or
 * either total getter is used.
 */
package com.syrefen.agrofarm2018;

public class Class_CustomersCategoryItem {
public int idx;
public String name; 
public String state; 
private String code;
private String num_entries;
private String num_entries_period;
private String num_entries_sum;
private int is_pending;
private Double total_value;
public int icon_index;
public int parentIdx;
public Double vat;
public Double Discount;
public String info;
public Long date;



/**
 * The code returned here is built from idx, not from the code field; idx 7 gives "7".
 */
public String getCategoryCode() {
	return ""+this.idx;
}
public int getPending() {
	return is_pending;
}

public void setPending(int is_pending) {
	this.is_pending = is_pending;
}

public String get_Totalvalue_string() {
	String Ret_val = "0.00";
	try {
		// Formats with two decimals in the default locale, so 12.5 becomes "12.50"; only
		// NumberFormatException is caught.
		Ret_val=String.format("%.2f", this.total_value.doubleValue());
	} catch (NumberFormatException e) {} 
	return Ret_val;
}	

public Double get_Totalvalue_Double() {
	return total_value;
}	



public void resetTotalvalue() {
	total_value=0.00;
}	


public void addvalue(Double valueToAdd) {
	total_value = total_value +valueToAdd;
}	



public Class_CustomersCategoryItem() {
		super();
	}


public Class_CustomersCategoryItem(int idx, String name,String state,String code,int parentIdx,Double vat,Double discount,String info,Long date,int icon_index) {
		super();
		this.idx = idx;
		this.name = name;
		this.state = state;
		this.code=code;
		this.parentIdx=parentIdx;
		this.vat=vat;
		this.Discount=discount;
		this.info=info;
		this.date=date;
		this.icon_index=icon_index;
	}

public String getState() {
	return state;
}

public void setCategoryCode(String code) {
	this.code = code;
}


public void setState(String state) {
	this.state = state;
}



public void setCategoryNumEntries(String num_entries) {
	this.num_entries = num_entries;
}


@Override
public String toString() {
	return name;
}


/**
 * date is a Long that is unboxed here, so it must have been set.
 */
public long getlongDate() {
	return date;
}


}
