package com.syrefen.agrofarm2018;

/**
 * Holds a text id, its text and an icon id, set by the constructor.
 */
public class Class_Language {

String textID;	
String text;
int icon;

public Class_Language(String textID,String text,int icon) {
	this.textID=textID;
	this.text=text;
	this.icon=icon;
}

}
