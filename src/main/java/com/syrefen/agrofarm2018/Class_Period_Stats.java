/*
 * Plain holder of a period label and three Double totals, package-visible.
 */
package com.syrefen.agrofarm2018;

public class Class_Period_Stats 
{
	String 	Period;
	Double 	Sum;
	Double 	Exoda;
	Double	Esoda;
}
