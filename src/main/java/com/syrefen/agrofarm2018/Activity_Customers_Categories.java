/*
 * Lists customer categories from Controller_Database and opens Activity_CustomerCategoryForm,
 * either for a tapped category (passing its idx) or, through the add button, for a new one
 * (passing -1). The list is reloaded in onResume, so changes made in the form appear on return.
 */
package com.syrefen.agrofarm2018;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class Activity_Customers_Categories extends ListActivity {
	Controller_Database controller = null;
	Intent intent;
	String the_name;
	int the_idx;
	String last_search_text = "";
	
	/**
	 * The adapter is cleared before the query, so when there are no categories the list stays
	 * empty and has no click listener.
	 */
	public void set_items_to_list(final int customer_category_idx, String search_text) {
		ListView lstview = this.getListView(); 
		lstview.setAdapter(null);
		
		// get all customers categories from database		
		ArrayList<Class_CustomersCategoryItem> values = controller.getAllCustomersCategories(customer_category_idx);
		
		if(values.size() != 0) {
		ListAdapter_CustomersCategoriesList_spinner adapter = new ListAdapter_CustomersCategoriesList_spinner(this, values);
		lstview.setAdapter(adapter); 
		// -------------------------------------------------------- BEGIN CustomerCategory ITEM Click --------------------------------------------------------
		lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     public void onItemClick(AdapterView<?> parent,final View view, 
		    		 final int position, long id) {
		    	 Class_CustomersCategoryItem obj_customerCategoryItem = (Class_CustomersCategoryItem)getListView().getItemAtPosition(position);
		    	 // Kept in fields and overwritten on every tap; only the idx goes to the form.
		    	 the_idx = obj_customerCategoryItem.idx;
		    	 the_name = obj_customerCategoryItem.name;

	 		 		Intent intent = new Intent(getApplicationContext(), Activity_CustomerCategoryForm.class);
	 				intent.putExtra("categoryIdx", the_idx); 
	 				startActivity(intent); 

		     }}); 
		// -------------------------------------------------------- END CustomersCategoryItem ITEM Click ----------------------------------------------------------
		} 
	} // end set_items_to_list
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_categories);
		controller = new Controller_Database(this); // get database
		
		ImageView IV_back = (ImageView)findViewById(R.id.IV_back);	IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
 		IV_back.setOnClickListener(new View.OnClickListener() {
  			@Override 	public void onClick(View v) {
 				finish(); }});
		
		ImageView IV_add_group = (ImageView)findViewById(R.id.IV_add_group);	IV_add_group.setOnTouchListener(PublicVoids.imageViewTouchListener); IV_add_group.setOnClickListener(new View.OnClickListener() {
 			@Override 	public void onClick(View v) { showAddForm();}});

		}// end onCreate
@Override
	public void onResume() {
		super.onResume(); 
		// Reloading here, not in onCreate, picks up categories added or edited in the form.
		set_items_to_list(0, last_search_text);
		controller.get_database_count("customerscategories");
		}
	
public void showAddForm() { // -------------------------------------------------------------------------------------------
	// open the customer category form for a new category
	Intent intent = new Intent(getApplicationContext(), Activity_CustomerCategoryForm.class);
 		// -1 marks a new category, like customerIdx -1 in Activity_Customers.
 		intent.putExtra("categoryIdx", -1); 
 		startActivity(intent); } // end showAddForm

}
