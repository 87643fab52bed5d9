package com.syrefen.agrofarm2018;

import java.util.ArrayList;

/**
 * Groups the work items for one month and year with a text label for that month; workList starts
 * empty.
 */
public class Class_ItemMonthSchedule {
int month;
int year;
String monthText;
int list_type=0;
ArrayList<Class_WorkItem> workList=new ArrayList<Class_WorkItem>();

public Class_ItemMonthSchedule(int m, int y, String date_as_String) {
	month=m;
	year=y;
	monthText=date_as_String;
}

}
