/*
 * Describes one item by name, string id, numeric code text and icon index. getFieldIcon maps the
 * code and the icon index to a drawable through one of three Activity_Main image arrays, and
 * setFieldCodeString looks up a name in Activity_Main.fieldnamebycode.
 */
package com.syrefen.agrofarm2018;

public class Class_FieldItem {
	
	private String fname="";
	private String idx="-1";
	private String code="-1";
	private String CodeString;
	public String description="";
	private int icon_index=-1;

	
	public int getIconIndex() {
		return icon_index;
	}
	
	public void setIconIndex(int index) {
		// Negative indexes are clamped to 0, but an item that never calls this keeps -1.
		if (index<0)
			index=0;
		icon_index=index;		
	}
	
	public String getIdx() {
		return idx;
	}

	public void setIdx(String stmp) {
		idx=stmp;
	}

	
	public String getFieldName() {
		return fname;
	}

	public void setFieldName(String stmp) {
		fname=stmp;
	}

	
	/**
	 * Code text that does not parse counts as 0. Codes 0, 1 and 2 index fieldImageIds,
	 * machineImageIds and farmImageIds with icon_index, which must then be in that array's range;
	 * any other code gives icon_allfarm.
	 */
	public int getFieldIcon() {
		int ret=0;
		try {
			ret=Integer.parseInt(code);
		} catch (NumberFormatException e) {}
		
		if (ret==0)
			return Activity_Main.fieldImageIds[icon_index];
		else if (ret==1)
			return Activity_Main.machineImageIds[icon_index];
		else if (ret==2)
			return Activity_Main.farmImageIds[icon_index];				
		else 
			return R.drawable.icon_allfarm;				
	}
	
	
	/**
	 * Returns -1 when idx is not a number.
	 */
	public int getID() {
		int ret=-1;
		try {
			ret=Integer.parseInt(idx);
		} catch (NumberFormatException e) {}
		
		return ret;
	}
	
	public String getCodeString(String text) {
		return CodeString;
	}



	/**
	 * code must parse and index fieldnamebycode; this stores the looked-up name and leaves the
	 * code field untouched.
	 */
	public void setFieldCodeString(String code) {
		CodeString=Activity_Main.fieldnamebycode[Integer.parseInt(code)];
	}

	public String getFieldCodeString() {
		return CodeString;
	}

	public void setFieldCode(String codestring) {
			code = codestring;
	}

	public String getFieldCode() {
			return code;
	}

	/**
	 * Throws NumberFormatException unless code is numeric; the default "-1" gives -1.
	 */
	public int getFieldCodeInt() {
		return Integer.valueOf(code);
	}

	
	@Override
	public String toString() {
		return "fieldname="+fname+", idx="+idx;
	}
}
