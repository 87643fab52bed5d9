/*
 * Shows a form for adding a new work record, or for viewing and editing an existing one, read from
 * and written back through Controller_Database. onCreate reads WORK_ID, FIELD_ID and PROGRAM_ID
 * from the intent. A positive work id that finds a record loads it and locks the fields until the
 * unlock icon is tapped; otherwise the form opens editable for a new entry. Text watchers set the
 * shared changes flag, which onBackPressed checks before offering to save. The year, month and day
 * fields hold the chosen date: setCurrentDateOnView and the date picker write them, and save reads
 * them.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_WorkForm extends Activity {

    EditText ET_workName, ET_comment, ET_information;
    /**
     * Request code passed to showDialog. onCreateDialog builds the date picker only for this id
     * and returns null for any other id.
     */
    static final int DATE_DIALOG_ID = 999;
    TextView editDate;
    Resources res;

    Class_WorkItem mem_WorkItem;
    /**
     * work_ID is positive for an existing record and -1 for a new one. field_code is the field's
     * code parsed as a number, or -1 when it is not numeric; it selects the icon set and filters
     * the category and name lookups.
     */
    int work_ID, field_ID, schedule_ID, field_code;
    RelativeLayout RL_unlock;
    int the_returned_customer_ID;
    /**
     * Set to true by any text change in the three watched fields or by picking a kind. It is
     * cleared after the initial load and on unlock, and onBackPressed asks to save only while it
     * is true.
     */
    boolean changes;

    int tutorial_step = 0;
    ImageView IV_search_kind_1, IV_search_kind_2, IV_search_kind_3;
    /**
     * Category chosen in the showSelectKindDlg_ spinner, reused by that dialog's search box so
     * filtering stays inside the selected category.
     */
    int temp_category_ID;

    /**
     * Date parts in Calendar's convention, so month is zero-based (0 is January). They are passed
     * unchanged to DatePickerDialog and Calendar.set.
     */
    private int year, month, day;
    /**
     * Backing list of the adapter built in set_names_to_list; each call clears it and refills it.
     */
    ArrayList<String> names_list = new ArrayList<>();

    private final DatePickerDialog.OnDateSetListener datePickerListener = new
            DatePickerDialog.OnDateSetListener() {

                // when dialog box is closed, below method will be called.
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    Calendar c = Calendar.getInstance();
                    // Calendar.set(y, m, d) keeps the current time of day. Only the date matters
                    // here, because only the formatted date is shown.
                    c.set(selectedYear, selectedMonth, selectedDay);

                    editDate.setText(Activity_Main.TheDateFormat.format(c.getTime()));
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;
                }
            };

    /**
     * Splits a millisecond timestamp into the year, month and day fields and shows the formatted
     * date. onCreate calls it with the current time for a new work, or with the stored date for an
     * existing one.
     */
    public void setCurrentDateOnView(Long timeMilis) {

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMilis);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        editDate.setText(Activity_Main.TheDateFormat.format(c.getTime()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog di = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                di = new DatePickerDialog(this,datePickerListener,     year, month, day);
                break;
        }
        return di;
    }

    /**
     * Built in a field initializer with this activity as its context; every database read and
     * write in the form goes through it.
     */
    Controller_Database controller = new Controller_Database(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_form);
        TextView titleView =  findViewById(R.id.TextView_title);
        TextView programView =  findViewById(R.id.TV_program);
        ET_workName = findViewById(R.id.animalName);
        ET_comment = findViewById(R.id.ET_work_comment);
        editDate = findViewById(R.id.editDate);
        ET_information = findViewById(R.id.ET_information);
        ImageView fieldIcon = findViewById(R.id.IV_field_icon);
        IV_search_kind_1 = findViewById(R.id.IV_search_kind_1);
        IV_search_kind_2 = findViewById(R.id.IV_search_kind_2);
        IV_search_kind_3 = findViewById(R.id.IV_search_kind_3);
        TextView TV_sch_name = findViewById(R.id.TV_schedule_name);

        // Defaults before the intent is read; -1 means "none" for each id.
        work_ID = -1;
        field_ID = -1;
        schedule_ID = -1;
        field_code = 0;
        temp_category_ID = -1;
        // Placeholder so mem_WorkItem is not null before a lookup. It is replaced when an existing
        // work is loaded.
        mem_WorkItem = new Class_WorkItem(-1, "","", -1, -1, 0l, -1, null, "");
        the_returned_customer_ID = -1;
        changes = false;

        res = getResources();
        // needed in edit form
        Intent intent = getIntent();
        // A missing extra gives -1, which makes the form add a new work.
        work_ID = intent.getIntExtra("WORK_ID", -1);
        field_ID = intent.getIntExtra("FIELD_ID", -1);
        schedule_ID = intent.getIntExtra("PROGRAM_ID", -1);
        Calendar calendar = Calendar.getInstance();
        // Defaults to the current time; for an existing work it is overwritten with the stored
        // date.
        long date = calendar.getTimeInMillis();

        // The program name is looked up only for a positive schedule id; otherwise a default name
        // from resources is shown.
        if(schedule_ID > 0) TV_sch_name.setText(controller.getOneProgram(schedule_ID).Name);
        else TV_sch_name.setText(res.getString(R.string.Activity_work_defult_schedule_name));

        // set all for edit state
        ET_workName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    IV_search_kind_1.setVisibility(View.VISIBLE);
                else
                    IV_search_kind_1.setVisibility(View.INVISIBLE);

            }
        });

        ET_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    IV_search_kind_2.setVisibility(View.VISIBLE);
                else
                    IV_search_kind_2.setVisibility(View.INVISIBLE);

            }
        });

        ET_information.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    IV_search_kind_3.setVisibility(View.VISIBLE);
                else
                    IV_search_kind_3.setVisibility(View.INVISIBLE);

            }
        });

        RL_unlock = findViewById(R.id.RL_unlock);
        // Tapping the overlay that covers the locked fields explains how to unlock them.
        RL_unlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInfoDialog(res.getString(R.string.lg_unlock_to_edit));
            }
        });

        final ImageView backView =  findViewById(R.id.IV_back);
        backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView IV_save =  findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // save button
                save();
            }
        });

        // remove button
        ImageView IV_del = findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeWork();
            }
        });

        // Unlocking enables the fields, swaps the unlock icon for the save and delete icons, and
        // hides the overlay. changes is reset so that unlocking does not count as an edit.
        final ImageView IV_unlock = findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // unlock fields for editing
                setClickable(true);
                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                RL_unlock.setVisibility(View.INVISIBLE);
                changes = false;
            }
        });

        // read only state
        if(work_ID>0){
            mem_WorkItem = controller.getOneWork(work_ID);
            if (mem_WorkItem != null) {
                ET_workName.setText(mem_WorkItem.Name);
                ET_comment.setText(mem_WorkItem.Description);
                ET_information.setText(mem_WorkItem.info);
                date = mem_WorkItem.Date;
                field_ID = mem_WorkItem.Field_ID;
                schedule_ID = mem_WorkItem.Program_ID;
                // work for hight light
                ActivityWork.hightLightWorkID = work_ID;
                setClickable(false);
            }
            // The buttons are put in the read-only state even when no record was found; the check
            // below then switches them back to the add state.
            IV_unlock.setVisibility(View.VISIBLE);
            IV_save.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        }
        // A failed lookup is treated as a new work. The next block then shows the editable add
        // state, and save inserts instead of updating. setClickable(false) ran only when the
        // record was found, so the fields stay enabled.
        if (mem_WorkItem == null) this.work_ID = -1;
        if (this.work_ID == -1) {
            RL_unlock.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
            IV_save.setVisibility(View.VISIBLE);
            IV_unlock.setVisibility(View.INVISIBLE);

        }

        // The field is looked up by field_ID, taken from the intent or, for an existing work, from
        // the record.
        Class_FieldItem item = controller.get_one_FieldItem(field_ID);
        if (item != null) {

            programView.setText(item.getFieldName());
            int iconID = item.getIconIndex();
            String code_str = item.getFieldCode();
            int nCode = -1;
            try {
                // A non-numeric code leaves nCode at -1, which falls through to the default icon.
                // For example, code "1" picks machineImageIds[iconID].
                nCode = Integer.parseInt(code_str);
            } catch (NumberFormatException ignored) {
            }
            field_code = nCode;
            switch (nCode) {
                case 0:
                    fieldIcon.setImageResource(Activity_Main.fieldImageIds[iconID]);
                    break;
                case 1:
                    fieldIcon.setImageResource(Activity_Main.machineImageIds[iconID]);
                    break;
                case 2:
                    fieldIcon.setImageResource(Activity_Main.farmImageIds[iconID]);
                    break;
                default:
                    fieldIcon.setImageResource(Activity_Main.allFarmIcon);

            }
        }

        ET_workName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable mEdit) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                changes = true;
            }
        });

        // Cleared once more. No watched field's text is set from here to the end of onCreate, so
        // the form starts unchanged.
        changes = false;
        ET_comment.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable mEdit) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                changes = true;
            }
        });
        Log.d("error", "--------------------6");
        ET_information.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable mEdit) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                changes = true;
            }
        });
        // Shows the initial date: the current day for a new work, or the stored date for an
        // existing one.
        setCurrentDateOnView(date);

        if (work_ID > 0) titleView.setText(res.getString(R.string.WorkForm_title_edit));
        else titleView.setText(res.getString(R.string.WorkForm_title_add));

        // Step 1 is chosen when the work table has no rows; otherwise step 0 is used.
        if (controller.get_database_count("work") == 0) showTutorial(1);
        else showTutorial(0);
        Activity_Main.addBuddiz_counter++;
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Hides the soft keyboard through the focused view, and does nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Enables or disables the children of RL_contents and their direct children, which is only two
     * levels. Views nested deeper keep their current state.
     */
    private void setClickable(boolean state) {

        RelativeLayout myGroup = findViewById(R.id.RL_contents);
        for (int i=0; i<myGroup.getChildCount(); i++) {

            View child = myGroup.getChildAt(i);

            child.setEnabled(state);

            if (child instanceof ViewGroup) {

                ViewGroup subGroup = (ViewGroup)child;

                for (int cnt=0; cnt<subGroup.getChildCount(); cnt++) {
                    subGroup.getChildAt(cnt).setEnabled(state);
                }
            }
        }
    }

    public void save() {

        hideKeyboard();
        // The name is required. A blank or whitespace-only name only shows a toast, and nothing is
        // saved.
        if (ET_workName.getText().toString().trim().length() == 0) {
            Toast.makeText(getBaseContext(), res.getString(R.string.lg_empty_title_text),
                    Toast.LENGTH_SHORT).show();

        } else {
            Calendar calendar = Calendar.getInstance();
            // An existing work starts from its stored timestamp, so its time of day is kept and
            // only the date is replaced. For example, 14:30 on 3 March with 5 March picked becomes
            // 14:30 on 5 March. A new work takes the current time of day.
            if(work_ID>0) calendar.setTimeInMillis(mem_WorkItem.Date);
            calendar.set(year, month, day);
            long dateTime = calendar.getTimeInMillis();

            // The item carries work_ID (-1 for a new work), the three trimmed texts, and the field
            // and schedule ids.
            Class_WorkItem item = new Class_WorkItem(work_ID, ET_workName.getText().toString().trim(),
                    ET_comment.getText().toString().trim(), field_ID, -1, dateTime, schedule_ID, null,
                    ET_information.getText().toString().trim());
            // savedId holds the existing id, or the id returned by insertWork. It is narrowed to
            // int for ActivityWork.hightLightWorkID.
            long savedId = work_ID;
            if (work_ID > 0) {
                // update record
                controller.updateWork(item);

            } else {
                // new record
                savedId = controller.insertWork(item);
            }
            ActivityWork.hightLightWorkID = (int) savedId;
            finish();

            String toastStr = res.getString(R.string.WorkForm_toast_saved);
            Toast.makeText(getBaseContext(), toastStr, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The record is deleted only for a positive id. For an unsaved work nothing is deleted, but
     * the toast and finish still happen. The delete icon is hidden in the add state and shown only
     * after unlocking.
     */
    public void remove() {

        if (work_ID > 0) {
            controller.deleteWork(work_ID);
        }
        Toast.makeText(Activity_WorkForm.this, res.getString(R.string.WorkForm_toast_deleted),
                Toast.LENGTH_LONG).show();
        // go to main
        finish();
    }

    /**
     * Asks for confirmation and names the current work in the message. Yes calls remove; No only
     * closes the dialog.
     */
    public void removeWork() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(res.getString(R.string.WorkForm_dialog_delete_title));

        // set dialog message
        alertDialogBuilder.setMessage(res.getString(R.string.WorkForm_dialog_delete_intro) + " " + ET_workName.getText().toString());
        alertDialogBuilder.setPositiveButton(res.getString(R.string.lg_yes_button),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        remove();
                    }
                });
        alertDialogBuilder.setNegativeButton(res.getString(R.string.lg_no_button),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialogBuilder.show();
    }

    private void showTutorial(int step) {
    }

    public void View_Help(View view) {
        tutorial_step = 1;
        showTutorial(tutorial_step);
    }

    /**
     * Opens the date picker through onCreateDialog with DATE_DIALOG_ID.
     */
    public void ShowDatePicker(@SuppressWarnings("UnusedParameters") View v) {
        showDialog(DATE_DIALOG_ID);

    }

    @Override
    public void onBackPressed(){
        // With unsaved changes the user is asked first: No closes the form without saving. Without
        // changes the form closes at once.
        if(changes) {
            Resources res = getResources();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(res.getString(R.string.WorkForm_dialog_back_title));
            alertDialogBuilder.setMessage(res.getString(R.string.WorkForm_dialog_back_intro));
            alertDialogBuilder.setPositiveButton(res.getString(R.string.lg_yes_button),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // save() closes the form itself; with an empty name it only shows its
                            // toast, and the form stays open.
                            save();
                        }
                    });
            // user reject saving
            alertDialogBuilder.setNegativeButton(res.getString(R.string.lg_no_button),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            alertDialogBuilder.show();
        }
        else finish();
    }

    /**
     * Fetches all names for field_code and the category, keeps those that contain text_to_find
     * ignoring case, and lists them. An empty search text keeps every name; for example, "ro"
     * matches "Rotate".
     */
    public void set_names_to_list(ListView lstView, int  category, String text_to_find) {

        if (names_list != null ) names_list.clear();
        ArrayList<String> names_list_all = controller.getAllNames(field_code, category);
        for(int i =0 ; i<names_list_all.size() ;i++) {
            String s = names_list_all.get(i);
            if (s.toUpperCase().contains(text_to_find.toUpperCase())) {
                names_list.add(s);
            }
        }
        lstView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                names_list));
        names_list_all.clear();
    }

    /**
     * Name picker: the spinner chooses a category, the search box filters its names, and the
     * tapped name is inserted with a space on each side into the focused form field.
     */
    public void showSelectKindDlg_(View v) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_kind_selector);

        EditText ET_search = dialog.findViewById(R.id.ET_search);
        final ListView LV_kindtrans_names =  dialog.findViewById(R.id.LV_kindtrans_names);
        final Spinner SP_categories = dialog.findViewById(R.id.SP_payments);

        ArrayList<Class_CategoryItem> categories = controller.getAllCategories(field_code, field_ID, null, -1, 1, "");

        ArrayAdapter adapter_for_categories = new ArrayAdapter(this,R.layout.spinner_item_editanimal_form, categories);
        SP_categories.setAdapter(adapter_for_categories);
        SP_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                Class_CategoryItem chosenCat = (Class_CategoryItem) SP_categories.getItemAtPosition(position);
                temp_category_ID = chosenCat.getIdx();
                set_names_to_list(LV_kindtrans_names, temp_category_ID, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Selecting position 0 lets the spinner listener fill the list for the first category.
        SP_categories.setSelection(0);
        ET_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable mEdit) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Filters within the category last chosen in the spinner.
                set_names_to_list(LV_kindtrans_names, temp_category_ID , s.toString());
            }
        });

        LV_kindtrans_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Object o = l.getItemAtPosition(position);
                String s = o.toString();

                // add to text to the proper edit text
                addTextToFocus_EditText(" " + s + " ");

                dialog.dismiss();
            }
        });
        dialog.show();

    }


    // methods for dialog to search and select kind
    ArrayList<Class_KindItem_new> kindsListDialogSelector = new ArrayList<>();
    int categoryDialogSelector = 0;
    // show DIALOG KIND SELECTOR
    public void showSelectKindDlg(View v) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_kind_selector);

        TextView TV_title = dialog.findViewById(R.id.TV_title);
        final Spinner SP_categories = dialog.findViewById(R.id.SP_payments);
        EditText ET_search = dialog.findViewById(R.id.ET_search);
        TV_title.setText(getResources().getString(R.string.editanimal_select_kind));
        ListView LV_mainlist =  dialog.findViewById(R.id.LV_kindtrans_names);

        ArrayList<Class_CategoryItem> categories = controller.getAllCategories(field_code, field_ID, null, -1, 1, "");
        Class_CategoryItem all_cat_item = new Class_CategoryItem();
        all_cat_item.setCategoryName(getResources().getString(R.string.Kinds_all_kinds_text));
        all_cat_item.setIdx(0);
        all_cat_item.farmType = field_code;
        categories.add(0, all_cat_item);
        ArrayAdapter adapter_for_categories = new ArrayAdapter(this,R.layout.spinner_item_editanimal_form, categories);

        if(categories.size() != 0) SP_categories.setAdapter(adapter_for_categories);
        SP_categories.setSelection(0);
        dialog.show();

        // spinner category selected
        SP_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                Class_CategoryItem chosenCat = (Class_CategoryItem) SP_categories.getItemAtPosition(position);


                categoryDialogSelector = chosenCat.getIdx();
                kindsListDialogSelector.clear();
                // An empty search text fetches every kind in the chosen category.
                kindsListDialogSelector = controller.getAllKinds("", categoryDialogSelector, field_code);

                ListAdapter_Kind_Buttons_new adapter_kind_list = new ListAdapter_Kind_Buttons_new(Activity_WorkForm.this, kindsListDialogSelector);
                LV_mainlist.setAdapter(adapter_kind_list);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        /* OnItemClickListener for main list */
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>l, View v, int position, long id) {
                // get clicked item in the list
                Class_KindItem_new chosen_kind = (Class_KindItem_new) LV_mainlist.getItemAtPosition(position);
                // add to text to the proper edit text
                addTextToFocus_EditText(" " + chosen_kind.name + " ");
                changes = true;
                dialog.dismiss();
            }
        });

        ET_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The list is queried only while the search box has focus.
                if(ET_search.isFocused()) {
                // search by letters
                kindsListDialogSelector.clear();
                kindsListDialogSelector = controller.getAllKinds(s.toString(), categoryDialogSelector, field_code);

                ListAdapter_Kind_Buttons_new adapter_kind_list = new ListAdapter_Kind_Buttons_new(Activity_WorkForm.this, kindsListDialogSelector);
                LV_mainlist.setAdapter(adapter_kind_list);
            }
            }
        });
    }

    // add text to selected edit text fields
    public void addTextToFocus_EditText(String str) {
        EditText ET_to = null;
        if(ET_workName.isFocused()) ET_to = ET_workName;
        if(ET_comment.isFocused()) ET_to = ET_comment;
        if(ET_information.isFocused()) ET_to = ET_information;
        if(ET_to != null) {
            int start = Math.max(ET_to.getSelectionStart(), 0);
            int end   = Math.max(ET_to.getSelectionEnd(), 0);
            ET_to.getText().replace(Math.min(start, end), Math.max(start, end), str,
                    0, str.length() );
        }
    }

    /**
     * Shows the message parsed as HTML in a dialog without a title; the OK icon closes it.
     */
    public void showInfoDialog(String alert) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);

        TextView body = dialog.findViewById(R.id.body);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_ok);

        body.setText(Html.fromHtml(alert));
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }
}
