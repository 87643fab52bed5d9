package com.syrefen.agrofarm2018;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Kind name suggestions under the kind box of Activity_EditTransaction: one list_row_text row per
 * kind, showing its name.
 */
public class ListAdapter_Kind_name extends ArrayAdapter<Class_KindItem_new> {

    public ListAdapter_Kind_name(Context context, ArrayList<Class_KindItem_new> listData) {
        super(context, R.layout.list_row_text, R.id.text, listData);
    }
}
