package com.syrefen.agrofarm2018;

/**
 * Record for one kind with id, name, category id, info, stock and date set by the constructor;
 * code is not a constructor argument, so it stays empty. toString returns the name.
 */
public class Class_KindItem_new {
 public int ID;
 public String name="";	
 public int categoryID=-1;
 public String code="";	
 public String info="";
 public long date=0;
 public Double stock=0.0;
 
public Class_KindItem_new(int id,String name, int categoryID, String info,Double stock,long date) {
	this.ID=id;
	this.name=name;
	this.categoryID=categoryID;	
	this.info=info;	
	this.stock=stock;
	this.date = date;
}


@Override
public String toString() {
	return this.name;
}

}
