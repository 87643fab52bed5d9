/*
 * Plain record for one contact: the constructor copies each argument into the public field of the
 * same name, and the getters return fields unchanged. isCustomer and isSupplier are separate ints,
 * so one record can carry both. toString gives a label with both name and idx rather than the bare
 * name.
 */
package com.syrefen.agrofarm2018;

public class Class_CustomerItem {
	
	public int idx;
	public String name;
	public String proffesion;
	public String address;
	public String city;
	public String state;
	public String pin_code;
	public String country;
	public String phone1;
	public String phone2;
	public String phone3;
	public String phone4;
	public String fax;
	public String email;
	public String site;
	public String vat_reg_number;
	public String compentent_tax_office;
	public String info;
	public String code;
	public int category;
	public int icon_index;
	public long date; 
	public int isCustomer;
	public int isSupplier;

	
	public int getIconIndex() {
		return icon_index;
	}
	
	/**
	 * Most arguments are Strings and are matched by position only, so callers must keep this exact
	 * order; note that icon_index comes before category here, while the fields are declared the
	 * other way round.
	 */
	public Class_CustomerItem(int idx, String name,String proffesion, String address,
			String city, String state, String pin_code, String country,
			String phone1, String phone2, String phone3, String phone4,
			String fax, String email, String site, String vat_reg_number,
			String compentent_tax_office, String info, String code,
			int icon_index, int category, long date, int isCustomer,
			int isSupplier) {
		super();
		this.idx = idx;
		this.name = name;
		this.proffesion=proffesion;
		this.address = address;
		this.city = city;
		this.state = state;
		this.pin_code = pin_code;
		this.country = country;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.phone3 = phone3;
		this.phone4 = phone4;
		this.fax = fax;
		this.email = email;
		this.site = site;
		this.vat_reg_number = vat_reg_number;
		this.compentent_tax_office = compentent_tax_office;
		this.info = info;
		this.code = code;
		this.icon_index = icon_index;
		this.category = category;
		this.date = date;
		this.isCustomer = isCustomer;
		this.isSupplier = isSupplier;
	}

	
	public int getIdx() {
		return idx;
	}

	/**
	 * Returns the name field; there is no separate company field.
	 */
	public String getCompanyName() {
		return name;
	}
	
	public long getlongDate() {
		return date;
	}
	
	@Override
	public String toString() {
		return "Customer name="+name+", idx="+idx;
	}
	
}
