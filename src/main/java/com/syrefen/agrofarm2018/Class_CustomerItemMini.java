/*
 * Small customer record with only idx, name and icon index, set by the constructor; toString uses
 * the same label format as the full customer record.
 */
package com.syrefen.agrofarm2018;

public class Class_CustomerItemMini {
	
	public int idx;
	public String name;
	public int icon_index;

	
	public Class_CustomerItemMini(int idx, String name, int icon_index) {
		super();
		this.idx = idx;
		this.name = name;
		this.icon_index = icon_index;

	}

	
	
	@Override
	public String toString() {
		return "Customer name="+name+", idx="+idx;
	}
	
}
