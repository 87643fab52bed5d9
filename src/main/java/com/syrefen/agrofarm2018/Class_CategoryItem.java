/*
 * Holds one category's id, name, pending flag and code, plus two running totals fed by addvalue,
 * whose difference get_Totalvalue_Double reports.
 */
package com.syrefen.agrofarm2018;

public class Class_CategoryItem {
private int idx;
private String name;
private int is_pending;
public int farmType=-1;
public int CodeString;
public int entriesCount=0;
/**
 * Totals start at zero, so addvalue can add to them without a null check.
 */
private Double total_value_R=0.00 ;
private Double total_value_E=0.00;
public Double taxes;

public int getIdx() {
	return idx;
}

public String getCategoryName() {
	return name;
}


public int getPending() {
	return is_pending;
}

public void setPending(int is_pending) {
	this.is_pending = is_pending;
}

public Double get_Totalvalue_Double() {
	return total_value_R-total_value_E;
}

public Double get_Totalvalue_R_Double() {
	return total_value_R;
}	

public Double get_Totalvalue_E_Double() {
	return total_value_E;
}	


/**
 * Code 1 adds to total_value_R, code 0 adds to total_value_E, and any other code is ignored; for
 * example, adding 50 with code 1 and 20 with code 0 makes get_Totalvalue_Double return 30.
 */
public void addvalue(Double valueToAdd,int code) {
	if (code==1)
		total_value_R = total_value_R +valueToAdd;
	else if (code==0)
		total_value_E = total_value_E +valueToAdd;
}	






public int getCodeString() {
	return CodeString;
}

public void setIdx(int idx) {
	this.idx = idx;
}

public void setCategoryName(String name) {
	this.name = name;
}


public void setCategoryCodeString(int code) {
	CodeString=code;
}


@Override
public String toString() {
	return name;
}

}
