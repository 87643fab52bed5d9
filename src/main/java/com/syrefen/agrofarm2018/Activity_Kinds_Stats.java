/*
 * Shows a read-only list of kind statistics taken from the static
 * Activity_Customer_Revenues_Expenses.kinds_list, which must already be set when this screen is
 * created. When the list is empty the adapter stays null and nothing is listed. Tapping an item
 * does nothing.
 */
package com.syrefen.agrofarm2018;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_Kinds_Stats extends ListActivity {
	Controller_Database controller = new Controller_Database(this);
	String the_name;
	String the_idx;
	ArrayList<Class_KindsItemStats> kinds_list;


	public void set_items_to_list() {
		ListView lv = getListView();
		lv.setAdapter(null);
		// The adapter is cleared first, so an empty list leaves the view blank instead of showing
		// stale rows.
		if (kinds_list.size() != 0) {
			ListAdapter_KindsList customAdapter = new ListAdapter_KindsList(this, kinds_list);
			lv.setAdapter(customAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				}
			});

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kinds_stats);
		TextView TV_note=(TextView)findViewById(R.id.TV_note);
		TV_note.setText(Html.fromHtml(getString(R.string.Reports_kinds_note)));
		kinds_list = Activity_Customer_Revenues_Expenses.kinds_list;
		set_items_to_list();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		finish();
		Intent intent = new Intent(getApplicationContext(), Activity_Kinds_Stats.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
