/*
 * Pairs a display text with an int icon value, read through package-private getters.
 */
package com.syrefen.agrofarm2018;

public class Class_icon_list_item 
{	
	  String 	text;
	  int 		icon;	
	  
	  public Class_icon_list_item(String text, int icon)
	  {
		  this.text = text;
		  this.icon = icon;			  
	  }
	  
	  int get_icon()
	  {	
		  return 	icon;
	  }
	  
	  String get_text ()
	  {
		  return 	text;
	  }		
}
