/*
 * Lists the categories of one field type picked in a spinner and lets the user add, edit or delete
 * them through a form dialog; with the SELECT_MODE extra set to 1 it instead returns the tapped
 * category's ID to Activity_EditTransaction. The spinner choice is kept in temp_fieldcode, with
 * the fourth entry mapped to -1. set_items_to_list reloads the list from Controller_Database after
 * each spinner change, save or delete. In browse mode a tap sets Activity_Main.search_category and
 * opens Activity_Customer_Revenues_Expenses, choosing the FIELD_ID by how many fields of the
 * selected type exist.
 */
package com.syrefen.agrofarm2018;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Activity_Category extends ListActivity {

    /**
     * Created in onCreate and null until then, so set_items_to_list must not run before that.
     */
    Controller_Database controller = null;

    /**
     * Also supplies the farm type stored with a new or edited category unless the common box in
     * the dialog is ticked.
     */
    int temp_fieldcode = 0;
    Spinner SP_field_types;

    String the_idx;

    /**
     * Read from the SELECT_MODE extra: 1 makes a tap return the category and hides the edit
     * buttons, any other value browses.
     */
    int selectMode = 0; //may be 1

    /**
     * With no categories the adapter stays null, so the list shows nothing and no click listener
     * is attached.
     */
    public void set_items_to_list() {
        ListView lv = this.getListView();
        lv.setAdapter(null); //flush list

        // temp_fieldcode is 0, 1, 2 or -1 (field types, -1 = common categories)
        ArrayList<Class_CategoryItem> list_of_categories = controller.getAllCategories(temp_fieldcode, -1, null, -1, 1, "");

        if (list_of_categories.size() != 0) {
            ListAdapter_Category_Buttons mylist = new ListAdapter_Category_Buttons(Activity_Category.this, list_of_categories);
            // In select mode the list shows no edit buttons.
            if(selectMode != 1) mylist.show_edit_button = true;
            lv.setAdapter(mylist);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position,
                                        long id) {
                    ListView lv = getListView();
                    Class_CategoryItem selected_category =
                            (Class_CategoryItem) lv.getItemAtPosition(position);
                    int idx = selected_category.getIdx();

                    if (selectMode == 1) {
                        // Hand-off through a static field, read by the calling screen once this
                        // activity finishes.
                        Activity_EditTransaction.the_returned_category_ID = idx;
                        finish();
                    } else {
                        // Reads the spinner again instead of temp_fieldcode, with the same mapping
                        // of position 3 to -1 for common categories.
                        int spinner_category_selection = SP_field_types.getSelectedItemPosition();
                        if (spinner_category_selection == 3) {
                            spinner_category_selection = -1;
                        }

                        int number_of_fields = controller.getFieldsCount(spinner_category_selection);
                        if (number_of_fields > 1) {
                            Activity_Main.search_category = idx;

                            int field_id = -1;
                            if (spinner_category_selection != -1) {
                                // A negative FIELD_ID stands for a whole field type, not one
                                // field: position 0 gives (0+10)*-1 = -10, position 1 gives -11,
                                // position 2 gives -12, and common categories keep -1.
                                field_id = (spinner_category_selection + 10) * -1;
                            }

                            Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
                            intent.putExtra("FIELD_ID", field_id);
                            startActivity(intent);
                        } else if (number_of_fields == 1) {
                            // With exactly one field of this type, its own ID is passed instead of
                            // a type code.
                            Class_FieldItem first_field = controller.getFirstField(spinner_category_selection);
                            Activity_Main.search_category = idx;

                            Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);

                            intent.putExtra("FIELD_ID", first_field.getID());
                            startActivity(intent);
                        } else {
//                            no fields of this type
                            showInfoDialog(getResources().getString(R.string.no_fields_info));
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_category);

        SP_field_types = (Spinner) this.findViewById(R.id.SP_field_types);
        // The controller must exist before the first set_items_to_list call further down.
        controller = new Controller_Database(this);

        Resources res = getResources();

        temp_fieldcode = 0;
        selectMode = this.getIntent().getIntExtra("SELECT_MODE", 0);

        ArrayList<Class_icon_list_item> spinner_icons = new ArrayList<>();

        // The order of these four entries fixes the mapping: positions 0 to 2 are used as field
        // codes as they are, and position 3 becomes -1.
        spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_crop_text), R.drawable.icon_plant_1));
        spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_agricultural_machine_text), R.drawable.tractor_1));
        spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_farm_text), R.drawable.icon_farm_3));
        spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_common_categories), R.drawable.icon_allfarm));

        ListAdapter_IconList adapter = new ListAdapter_IconList(this, spinner_icons);
        SP_field_types.setAdapter(adapter);

        SP_field_types.setSelection(temp_fieldcode);

        SP_field_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Perform action when a value is selected from the spinner
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int selectedInt, long selectedLong) {
                // Position 3 (common categories) is stored as -1 so that queries and new
                // categories use the common code.
                temp_fieldcode = selectedInt;
                if(temp_fieldcode == 3) temp_fieldcode = -1;

                set_items_to_list();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Fills the list with the first spinner entry, field code 0.
        set_items_to_list();

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_Category.this.showAddForm();
            }
        });
    }

    /**
     * An ID of -1 makes showDialogCategory open a blank form for a new category.
     */
    public void showAddForm() {
        showDialogCategory(-1);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * IDs of zero or below are ignored, so this method never opens the add form.
     */
    public void showEditForm(int _id) {
        if(_id > 0) {
            showDialogCategory(_id);
        }
    }

    /**
     * With an ID above zero, the form loads and edits that record. Any other ID starts a blank
     * expense category with zero taxes. The final id is captured by the save, delete and checkbox
     * handlers.
     */
    public void showDialogCategory(final int id) {
        Class_CategoryItem temp_category = new Class_CategoryItem();
        if(id > 0) {
            //get category data
            temp_category = controller.GetCategoryOneRec(id);
        } else {
            temp_category.setCategoryName("");
            temp_category.taxes = 0.;
            temp_category.CodeString = 0;
        }

        final Dialog dialog = new Dialog(this);

//      requesting to turn the title OFF
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

//      setting the custom layout to the dialog
        dialog.setContentView(R.layout.dialog_category_form);

        final EditText ET_category_name = (EditText) dialog.findViewById(R.id.ET_name);
        final EditText ET_taxes = (EditText) dialog.findViewById(R.id.ET_taxes);
        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final CheckBox CB_common = (CheckBox) dialog.findViewById(R.id.CB_common);
        final RadioGroup RGroup_1 = (RadioGroup) dialog.findViewById(R.id.RGroup_1);
        RadioButton RB_expences = (RadioButton) dialog.findViewById(R.id.radio_0);
        final RadioButton RB_revenues = (RadioButton) dialog.findViewById(R.id.radio_1);

        if(id > 0)
            TV_title.setText(getResources().getString(R.string.dialog_category_form_title_edit));

        ET_category_name.setText(temp_category.getCategoryName());
        // A loaded record with null taxes shows an empty tax field.
        ET_taxes.setText((temp_category.taxes != null) ? temp_category.taxes.toString() : "");
        //check; 0 = expenditure; 1 = revenue
        if(temp_category.CodeString == 1) {
            RGroup_1.check(R.id.radio_1);
        } else {
            RGroup_1.check(R.id.radio_0);
        }

        ImageView IV_OK = (ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView IV_delete = (ImageView)dialog.findViewById(R.id.IV_delete);

        // A category that is already common (farmType -1) keeps the box ticked and locked.
        if((id > 0) & (temp_category.farmType == -1)) {
            CB_common.setChecked(true);
            CB_common.setEnabled(false);
        }

        // Delete is hidden for a new category and whenever isCategoryLast reports true for this
        // ID.
        if((id <= 0) || controller.isCategoryLast(id)) {
            IV_delete.setVisibility(View.GONE);
        }

        dialog.show();

        IV_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blank or whitespace-only name only shows a toast, and the dialog stays open.
                if(ET_category_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(Activity_Category.this, Activity_Category.this.getResources().getString(R.string.dialog_category_toast_no_name), Toast.LENGTH_LONG).show();
                } else {
                    int temp_category_type;

                    //check; 0 = expenditure; 1 = revenue
                    if(RB_revenues.isChecked()) {
                        temp_category_type = 1;
                    } else {
                        temp_category_type = 0;
                    }

                    Double temp_category_taxes = 0.;

                    try {
                        // Empty or non-numeric text, for example "" or "abc", falls back to a tax
                        // of 0.
                        temp_category_taxes = Double.valueOf(ET_taxes.getText().toString());
                    } catch (Exception e) {
                        temp_category_taxes = 0.;
                    }

                    // Read at click time, so it reflects the spinner selection current when OK is
                    // pressed.
                    int temp_field_type = temp_fieldcode;

                    if(CB_common.isChecked()) {
                        temp_field_type = -1;
                    }

                    // An update stores the trimmed name, while an insert stores the text as typed.
                    if(id > 0) {
                        controller.updateCategory(id, ET_category_name.getText().toString().trim(), temp_category_type, temp_category_taxes, temp_field_type);
                    } else {
                        controller.insertCategory(ET_category_name.getText().toString(), temp_category_type, temp_category_taxes, temp_field_type);
                        Toast.makeText(Activity_Category.this, Activity_Category.this.getResources().getString(R.string.category_category_text), Toast.LENGTH_LONG).show();
                    }

                    // The list is refreshed and the keyboard hidden before the dialog is
                    // dismissed.
                    set_items_to_list();
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ET_category_name.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });

        IV_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(id > 0) {
                    // Deletion is refused while the category still has entries in any field;
                    // the dialog stays open.
                    if(controller.getCommonCategoryEntries(id) > 0) {
                        showInfoDialog(getResources().getString(R.string.categorylistadapterbuttons_category_no_empty));
                    } else {
                        controller.deleteCategory(id);
                        set_items_to_list();
                        dialog.dismiss();
                    }
                }
            }
        });
        // Unticking is undone, with an info dialog, when canBeCategoryUncommon returns false for
        // this ID.
        CB_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CB_common.isChecked() && !controller.canBeCategoryUncommon(id)) {
                    showInfoDialog("This category can't be uncommon");
                    CB_common.setChecked(true);
                }
            }
        });
    }

    /**
     * Shows msg in a dismissable dialog, parsed as HTML so markup in string resources renders.
     */
    public void showInfoDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        //requesting to turn the title OFF
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting the custom layout to the dialog
        dialog.setContentView(R.layout.dialog_info);

        TextView body = (TextView) dialog.findViewById(R.id.body);
        ImageView IV_ok = (ImageView)dialog.findViewById(R.id.IV_ok);

        // Html.fromHtml(String) is the single-argument form, deprecated from API 24 on.
        body.setText(Html.fromHtml(msg));

        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
