package com.syrefen.agrofarm2018;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Customer groups by name only (list_row_text rows), for the parent spinner of
 * Activity_CustomerCategoryForm.
 */
public class ListAdapter_CustomersCategoriesListMini extends ArrayAdapter<Class_CustomersCategoryItem> {

    public ListAdapter_CustomersCategoriesListMini(Context context, ArrayList<Class_CustomersCategoryItem> listData) {
        super(context, R.layout.list_row_text, R.id.text, listData);
    }
}
