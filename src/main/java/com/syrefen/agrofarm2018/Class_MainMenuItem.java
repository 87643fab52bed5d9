package com.syrefen.agrofarm2018;

/**
 * Main menu entry with id, name, comment and icon id set by the constructor; toString returns the
 * name.
 */
public class Class_MainMenuItem {
 public int ID;
 public String name="";	
 public String comment="";	
 public int iconID=0;

 
public Class_MainMenuItem(int ID,String name, String comment,int iconID) {
	this.ID=ID;
	this.name=name;
	this.comment=comment;	
	this.iconID=iconID;	
}


@Override
public String toString() {
	return this.name;
}

}
