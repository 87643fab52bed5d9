package com.syrefen.agrofarm2018;

import android.util.Log;

/**
 * Accumulates statistics for one kind in two parallel sets of fields: set 1 for entries added with
 * RorE 1, and set 2 for all others. add_data splits each gross price into a pre-tax amount and a
 * tax amount, then adds them and the quantity to the chosen set, flagging R_code or E_code. Most
 * getters return per-set averages or set 1 minus set 2, but get_kind_quantity subtracts set 1 from
 * set 2.
 */
public class Class_KindsItemStats {
 public int ID;
 private String kind_name;
 private String kind_category_idx;
 private String kind_category_name;
 private int kind_entries;
 public Double kind_quantity1=0.00;
 public Double kind_taxes_sum1=0.00;
 public Double kind_up_sum1=0.00;
 public Double kind_sum_price1=0.00;
 public Double kind_quantity2=0.00;
 public  Double kind_taxes_sum2=0.00;
 public  Double kind_up_sum2=0.00;
 public Double kind_sum_price2=0.00;
 public boolean R_code=false;  
 public boolean E_code=false;
 
 public Class_KindsItemStats(int id) {
		ID=id;
		R_code=false;  
		E_code=false;
		// Entries start at 1, not 0; only set_kind_entries changes this value.
		kind_entries=1;
 }

public String get_kind_name() {
	return kind_name;
}

public String get_kind_category_idx() {
	return kind_category_idx;
}
public String get_kind_category_name() {
	return kind_category_name;
}

/**
 * The average is pre-tax sum divided by quantity, or 0 when quantity is zero; 100 over 4 units
 * gives 25.
 */
public Double get_kind_overage_price1() {
	Double Ret_val=0.00;
	
	if (kind_quantity1!=0)
		Ret_val = kind_up_sum1/kind_quantity1;
	
	return Ret_val ;
}

public Double get_kind_overage_price2() {
	Double Ret_val=0.00;
	
	if (kind_quantity2!=0) 
		Ret_val = kind_up_sum2/kind_quantity2;

	return Ret_val ;
}



public Double get_kind_sum_price() {
	return kind_sum_price1-kind_sum_price2;
}

public Double get_kind_quantity() {
	return kind_quantity2 - kind_quantity1;
}

public Double get_overage_price() {
	return get_kind_overage_price1()-get_kind_overage_price2();
}

public Double get_total_up_no_tax() {
	return kind_up_sum1-kind_up_sum2;
}

public Double get_total_tax() {
	return kind_taxes_sum1-kind_taxes_sum2;
}

public int get_kind_entries() {
	return this.kind_entries;
}

public void set_kind_name(String text) {
	this.kind_name=text;
}


public void set_kind_kategory_idx(String text) {
	this.kind_category_idx=text;
}

public void set_kind_kategory_name(String text) {
	this.kind_category_name=text;
}


public void set_kind_entries(int num) {
	this.kind_entries=num;
}




/**
 * sum_price is parsed as the gross price, and text that does not parse counts as 0. With "124" at
 * 24% tax, the pre-tax amount is 124/1.24 = 100 and the tax is 100*24/100 = 24.
 */
public void add_data(Double kind_quantityin, Double kind_quantity_buyin, Double kind_taxes_in, String sum_price,int RorE) {
	Double total_up_noTax=0.00;
	Double nTax=0.00;
	
	try {
			nTax= Double.parseDouble(sum_price);
		} catch (NumberFormatException e) {}
	
	total_up_noTax = nTax/(1+kind_taxes_in/100);
	Double total_up_Tax = total_up_noTax*kind_taxes_in/100;
	// Only RorE 1 goes to set 1; every other value, not just 0, goes to set 2.
	if (RorE==1) {
		R_code=true;
		kind_sum_price1=kind_sum_price1+nTax;		
		kind_quantity1=kind_quantity1+kind_quantityin;
		kind_taxes_sum1=kind_taxes_sum1+total_up_Tax;
		kind_up_sum1=kind_up_sum1+total_up_noTax;
		Log.d("error","kind_up_sum1="+kind_up_sum1);
	}
	else  {
		E_code=true;
		kind_sum_price2=kind_sum_price2+nTax;
		kind_quantity2=kind_quantity2+kind_quantityin;
		kind_taxes_sum2=kind_taxes_sum2+total_up_Tax;
		kind_up_sum2=kind_up_sum2+total_up_noTax;
	}
	
}

@Override
public String toString() {
	return this.kind_name;
}

}
