/*
 * Form screen that creates a customer category or, when given a categoryIdx extra, shows an
 * existing one read-only until the unlock icon enables editing. The parent spinner lists the other
 * categories behind a leading "no parent" entry with idx -1, and it is disabled while the category
 * has child categories. oldCategory holds the loaded record, or a blank placeholder with idx -1,
 * and serves as the baseline that the back button compares against. Saves and deletes go through
 * Controller_Database and then close the activity.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Activity_CustomerCategoryForm extends Activity {

    /**
     * Container whose children and grandchildren setClickable enables or disables to switch
     * between view and edit states.
     */
    RelativeLayout RL_base;
    EditText ET_customer_category_name,
            ET_customer_category_discount,
            ET_customer_category_info;
    Spinner SP_customer_category_parent;

    ImageButton BT_delete;

    /**
     * Built with the activity as its context when the instance is created, before onCreate runs.
     */
    Controller_Database controller = new Controller_Database(this);

    Resources res;
    /**
     * Set to 1 when the show_tutorial extra is true.
     */
    int tutorial_step = 0;
    /**
     * Stays -1 when adding, and SaveCategory then inserts instead of updating.
     */
    int categoryIdx = -1;
    /**
     * onBackPressed looks for unsaved changes only in mode 0.
     */
    int edit_mode = 0;//0 = edit, 1 - view only
    ArrayList<Class_CustomersCategoryItem> categoriesList = null;
    /**
     * Blank placeholder with idx -1, kept as the baseline for a new category or when the database
     * lookup returns null.
     */
    Class_CustomersCategoryItem oldCategory = new Class_CustomersCategoryItem(-1, "", "", "", -1, 0., 0., "", 0L, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_category_form);

        res = getResources();

        TextView TextView_title = (TextView) this.findViewById(R.id.TextView_title);
        ET_customer_category_name = (EditText) this.findViewById(R.id.ET_customer_category_name);
        ET_customer_category_discount = (EditText) this.findViewById(R.id.ET_customer_category_discount);
        SP_customer_category_parent = (Spinner) this.findViewById(R.id.SP_customer_category_parent);
        ET_customer_category_info = (EditText) this.findViewById(R.id.ET_info);

        RL_base = (RelativeLayout) findViewById(R.id.RL_base);

        final ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveCategory();
            }
        });

        final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteCategory();
            }
        });

        final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlocking enables the form, swaps the unlock icon for save and delete, and
                // switches to edit mode.
                setClickable(RL_base, true);

                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                edit_mode = 0;

                // The spinner is disabled again here because setClickable has just re-enabled
                // every child, including it.
                if(controller.hasCustomersCategoryChild(oldCategory.idx)) {
                    SP_customer_category_parent.setEnabled(false);
                }
            }
        });

        //get category idx from intent if exists
        final Intent intent = getIntent();
        boolean tutorial = intent.getBooleanExtra("show_tutorial", false);

        if(tutorial) tutorial_step = 1;

        // A missing extra yields -1, which means add mode.
        categoryIdx = intent.getIntExtra("categoryIdx", -1);
        if(categoryIdx == -1) {
            edit_mode = 0;
            TextView_title.setText(res.getString(R.string.CustomerCategoryForm_window_title_add));
            IV_save.setVisibility(View.VISIBLE);
            IV_unlock.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        } else {
            edit_mode = 1;
            TextView_title.setText(res.getString(R.string.CustomerCategoryForm_window_title_edit));
            // An existing category opens read-only, with delete hidden until it is unlocked.
            setClickable(RL_base, false);
            IV_unlock.setVisibility(View.VISIBLE);
            IV_save.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);

            Class_CustomersCategoryItem category = controller.getOneCustomersCategoryData(categoryIdx);
            // A null lookup keeps the placeholder, so the form shows empty fields.
            if(category != null) oldCategory = category;
        }

        categoriesList = controller.getAllCustomersCategories(100);

        //remove the edited category from the parent list
        for(int i = 0; i < categoriesList.size(); i ++) {
            if(categoriesList.get(i).idx == categoryIdx) {
                categoriesList.remove(i);
                break;
            }
        }

        // The "no parent" entry goes first with idx -1, which both parentIdx -1 and the fallback
        // in setFormData select.
        Class_CustomersCategoryItem root = new Class_CustomersCategoryItem(-1, res.getString(R.string.CustomerCategoryForm_spinner_entry_no_parent), "", "", -1, 0., 0., "", 0L, 0);
        categoriesList.add(0, root);

        ListAdapter_CustomersCategoriesListMini spinnerAdapterParentCategory = new ListAdapter_CustomersCategoriesListMini(this, categoriesList);
        SP_customer_category_parent.setAdapter(spinnerAdapterParentCategory);
        SP_customer_category_parent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Class_CustomersCategoryItem item = (Class_CustomersCategoryItem) SP_customer_category_parent.getItemAtPosition(i);
                String str = "";
                if(item.idx > -1) {
                    str = item.idx + ".";
                }

                if(oldCategory.idx > -1) {
                    int oldIdx = oldCategory.idx;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Must run after the adapter is set, because it searches the spinner items for the parent.
        setFormData(oldCategory);

//        check if has children
        if(oldCategory.idx > -1) {
            if(controller.hasCustomersCategoryChild(oldCategory.idx)) {
                SP_customer_category_parent.setEnabled(false);
            }
        }

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Selects the spinner item whose idx equals parentIdx. For example, a parentIdx of 7 held by
     * the item at position 3 selects position 3. If no item matches, position 0, "no parent", is
     * selected. Discount must be non-null for toString. Each call increments
     * Activity_Main.addBuddiz_counter.
     */
    public void setFormData(Class_CustomersCategoryItem category) {
        ET_customer_category_name.setText(category.name);
        ET_customer_category_info.setText(category.info);
        ET_customer_category_discount.setText(category.Discount.toString());
        int pos = 0;
        for(int i = 0; i < SP_customer_category_parent.getCount(); i ++) {
            Class_CustomersCategoryItem item = (Class_CustomersCategoryItem) SP_customer_category_parent.getItemAtPosition(i);
            if (category.parentIdx == item.idx) {
                pos = i;
                break;
            }
        }
        SP_customer_category_parent.setSelection(pos);
        Activity_Main.addBuddiz_counter ++;
    }

    /**
     * Does nothing when no view has focus.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Covers only two levels: direct children and their children. Views nested deeper keep their
     * state.
     */
    private void setClickable(RelativeLayout RL_base, boolean _enabled) {
        for (int i = 0; i < RL_base.getChildCount(); i++) {
            View child = RL_base.getChildAt(i);
            child.setEnabled(_enabled);
            if (child instanceof ViewGroup) {
                ViewGroup innerRelativeLayoutGroup=(ViewGroup)child;
                for (int i1 = 0; i1<innerRelativeLayoutGroup.getChildCount();i1 ++) {
                    View innerViewChild=innerRelativeLayoutGroup.getChildAt(i1);
                    innerViewChild.setEnabled(_enabled);
                }
            }
        }
    }

    public void SaveCategory() {
        // Only a zero-length name is refused, so a name of spaces passes.
        if(ET_customer_category_name.getText().toString().length() == 0) {
            Toast.makeText(getBaseContext(), res.getString(R.string.CustomerCategoryForm_toast_empty_name_text), Toast.LENGTH_SHORT).show();
        } else {
            Double tempCategoryDiscount = 0.0;
            try {
                // Empty or non-numeric discount text is saved as 0.
                tempCategoryDiscount = Double.valueOf(ET_customer_category_discount.getText().toString());
            } catch (Exception e) {
                tempCategoryDiscount = 0.;
            }
            // The "no parent" entry yields -1.
            int NewParentIdx = ((Class_CustomersCategoryItem) SP_customer_category_parent.getSelectedItem()).idx;

            // Reuses oldCategory.idx, which is -1 for a new category.
            Class_CustomersCategoryItem category = new Class_CustomersCategoryItem(oldCategory.idx, ET_customer_category_name.getText().toString(), "", "", NewParentIdx, 0., tempCategoryDiscount, ET_customer_category_info.getText().toString(), 0L, 0);
            if(categoryIdx > -1) {
                controller.updateCustomersCategory(category);
            } else {
                controller.insertCustomers_Category(category);
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In view-only mode, or for an unlocked form with no edits, back closes without asking.
        if(edit_mode == 0) {
            Double tempCategoryDiscount = 0.0;
            try {
                // Parsed the same way as in SaveCategory, so empty text compares as 0.
                tempCategoryDiscount = Double.valueOf(ET_customer_category_discount.getText().toString());
            } catch (Exception e) {
                tempCategoryDiscount = 0.;
            }

            boolean dataChanged = false;

            // Name and info are compared exactly, so a change in letter case alone also brings the
            // save prompt.
            if(!ET_customer_category_name.getText().toString().equals(oldCategory.name)) dataChanged = true;
            if(!ET_customer_category_info.getText().toString().equals(oldCategory.info)) dataChanged = true;
            int NewParentIdx = ((Class_CustomersCategoryItem) SP_customer_category_parent.getSelectedItem()).idx;
            if(oldCategory.parentIdx != NewParentIdx) dataChanged = true;
            // Compares by value, so typing "10" for a stored 10.0 does not count as a change.
            if(oldCategory.Discount.compareTo(tempCategoryDiscount) != 0) dataChanged = true;

            if(dataChanged) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(res.getString(R.string.CustomerCategoryForm_dialog_exit_msg_dialog_title));
                builder1.setMessage(res.getString(R.string.CustomerCategoryForm_dialog_exit_msg_dialog_text));
                builder1.setPositiveButton(res.getString(R.string.lg_yes_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // An empty name leaves the form open with a toast after the dialog
                                // closes, and the keyboard is hidden first so the toast is
                                // visible.
                                if(ET_customer_category_name.getText().toString().length() == 0) {
                                    hideKeyboard();
                                    Toast.makeText(getBaseContext(), res.getString(R.string.CustomerCategoryForm_toast_empty_name_text), Toast.LENGTH_SHORT).show();
                                } else {
                                    SaveCategory();
                                    finish();
                                }
                            }
                        });

                builder1.setNegativeButton(res.getString(R.string.lg_no_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // "No" discards the edits.
                                finish();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Deletion is allowed only if no customers are in the category, it has no child categories,
     * and it is not the only category left. Otherwise an info dialog is shown and the form stays
     * open.
     */
    public void deleteCategory() {
        int customer_count = controller.getCustomersCategoryNumOfCustomers(categoryIdx);
        boolean deleteBlocked = false;
        if(customer_count > 0) deleteBlocked = true;

        // Child categories would otherwise be left with a parent that no longer exists.
        if(controller.hasCustomersCategoryChild(categoryIdx)) deleteBlocked = true;

        // the last remaining category can't be deleted
        if(controller.getCustomersCategoriesNumOfEntries() == 1) deleteBlocked = true;

        if(deleteBlocked) {
            PublicVoids.showInfoDialog(this, res.getString(R.string.CustomerCategoryForm_dialog_no_delete_info_intro2));
        } else {
            // categoryIdx is the loaded ID here, since the delete icon appears only after
            // unlocking an existing category.
            controller.deleteCustomersCategory(categoryIdx);
            finish();
        }
    }
}
