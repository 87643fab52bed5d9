/*
 * Lists the revenue and expense transactions of one field, of all fields, or of all fields of one
 * type, within a chosen period. The user can narrow them by customer, kind name, category, month,
 * search text, payment method and pending state. Most filter state is static: the tab, category,
 * month, text, payment and pending filters live in Activity_Main, and the customer, period and
 * selection live in this class, so they outlast each instance. Click handlers, dialogs and
 * onBackPressed change that state and then call set_items_to_list, which rebuilds the one ListView
 * as a transaction, category or month list and ends in setup_navigation_bar and setStatusLine.
 * onCreate runs set_periods before onResume, which reads active_period. Totals, kind statistics,
 * bulk delete and the CSV and XLS exports all work from the transaction rows already loaded into
 * the list.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * This is a ListActivity, so getListView is the one list that every view and export works on.
 * set_items_to_list swaps its adapter and item click listener for each view. The row type depends
 * on the view: Class_NewsItem in the transaction view, Class_CategoryItem in the category list and
 * Class_MonthItem in the month list.
 */
public class Activity_Customer_Revenues_Expenses extends ListActivity {

    /**
     * Customer filter passed to every transaction, category and month query: a value above 0 picks
     * one customer and -1 means none. onCreate overwrites it from the CUSTOMER_ID extra and
     * CancelCustomer resets it. Because it is static and public, onResume re-reads it each time
     * the screen comes back to the front.
     */
    public   static int activeCustomerID=-1;


    /**
     * Id of the transaction last opened from the list; set_items_to_list scrolls back to it when
     * it is above 0. Every change of filter, period, field or tab sets it to -1, so the reloaded
     * list starts from the top.
     */
    public    static int selected_list_item_ID=-1;


    /**
     * Newest first by getnumDate. Equal dates return 0.
     */
    public   static Comparator<Class_NewsItem> Date_Comparator = new Comparator<Class_NewsItem>() {
        public int compare(Class_NewsItem one, Class_NewsItem other) {

            // The arguments are swapped to get descending order. With items dated 200 and 100
            // passed in that order, Long.compare(100, 200) returns -1, so the 200 item sorts
            // first.
            return Long.compare(other.getnumDate(), one.getnumDate());
        }};



    /**
     * Newest month first: a later year sorts ahead of an earlier one whatever the months, and
     * within one year the higher month number sorts first, so month 7 comes before month 3.
     * set_items_to_list applies it to the month list after the query.
     */
    public   static Comparator<Class_MonthItem> Month_Comparator = new Comparator<Class_MonthItem>() {
        public int compare(Class_MonthItem one, Class_MonthItem other) {

            if (one.get_year_num() < other.get_year_num()) {
                return 1;
            }

            if (one.get_year_num() > other.get_year_num()) {
                return -1;
            }

            if (one.get_month_num() > other.get_month_num()) {
                return -1;
            } else {
                return 1;
            }


        }};




    /**
     * Ascending by numeric field code. Equal codes return 0.
     */
    public   static Comparator<Class_FieldItem> Field_Comparator = new Comparator<Class_FieldItem>() {
        public int compare(Class_FieldItem one, Class_FieldItem other) {

            // Field codes are strings parsed with Integer.valueOf, so a code that is not a whole
            // number makes the sort throw NumberFormatException. showSelectFieldDialog sorts the
            // real fields before it adds its synthetic entries, which carry the codes -1, 0, 1 and
            // 2.
            int one_code=Integer.valueOf(one.getFieldCode()).intValue();
            int other_code=Integer.valueOf(other.getFieldCode()).intValue();

            return Integer.compare(one_code, other_code);
        }};




    /**
     * Points at the list inside the period dialog and is set each time showSelectPeriodDialog
     * opens it. The period form's save and delete handlers reload this list, so they rely on that
     * dialog having been opened first.
     */
    ListView  LV_periods;
    /**
     * Period passed to every list query and shown in TV_period_selector. set_periods sets it
     * whenever the field changes, and a click in the period dialog replaces it. It is static, so
     * it keeps its value between instances of this screen.
     */
    public   static Class_PeriodItem   active_period;

    ImageView     report_View,search_View,IV_field_icon,IV_customer_icon,IV_x_symbol,IV_calc,IV_icon_categories,IV_add;
    TextView      tab_line_text,Category_Info_TextView,TV_customer_suplier_worker,TV_active_field_name,TV_edit_categories,TV_period_selector,TV_start_date,TV_end_date;
    Button        category_button,all_entries_button,months_button;



    /**
     * Every database read and write of this screen goes through this one controller, which is
     * built with this activity.
     */
    Controller_Database controller=new Controller_Database(this);
    ArrayList<String> search_names_list=new ArrayList<String>();
    int tutorial_step =0;
    Resources res=null;

    /**
     * Copy of the transaction list taken before the month header rows are inserted, so the totals
     * dialog sums only real transactions. It is null until the transaction view has loaded once,
     * and it keeps the last loaded list while the category or month view is shown.
     */
    ArrayList  calculate_list=null;
    boolean  firstRun=true;
    ArrayList<Class_PeriodItem>   periodList = null;
    ArrayAdapter<Class_PeriodItem> periodMyArrayAdapter = null;
    int periodsCount=0;
    /**
     * True while transaction rows are shown. In the category and month tabs it stays false until
     * the user picks an entry. set_items_to_list reads it together with
     * Activity_Main.tab_bar_state to choose the view, and the delete and export menu items act
     * only when it is true.
     */
    boolean  showListitems=true;
    /**
     * Per-kind statistics that ReportDlg builds from the current list right before it starts
     * Activity_Kinds_Stats. They are public and static, so they stay reachable outside this
     * instance.
     */
    public   static ArrayList<Class_KindsItemStats> kinds_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_revenues_expenses);

        IV_field_icon= (ImageView) findViewById(R.id.activelisticon);
        TV_active_field_name=(TextView)findViewById(R.id.listtitle);
        IV_customer_icon=(ImageView) findViewById(R.id.IV_customer_icon);
        TV_customer_suplier_worker=(TextView)findViewById(R.id.TV_active_customer_name);
        TV_period_selector=(TextView)findViewById(R.id.TV_period_selector);
        tab_line_text=(TextView)findViewById(R.id.tab_line_textView);
        search_View=(ImageView) findViewById(R.id.imageViewSearch_);
        report_View=(ImageView) findViewById(R.id.imageViewCalc);
        IV_x_symbol=(ImageView)findViewById(R.id.IV_x_symbol);
        Category_Info_TextView=(TextView)findViewById(R.id.category_info_textview);
        IV_calc=(ImageView)findViewById(R.id.IV_calc);
        category_button=(Button)findViewById(R.id.category_button);
        months_button=(Button)findViewById(R.id.months_button);
        all_entries_button=(Button)findViewById(R.id.all_entries_button);
        TV_edit_categories=(TextView)findViewById(R.id.TV_edit_categories);
        IV_icon_categories=(ImageView)findViewById(R.id.IV_icon_categories);
        IV_icon_categories.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add=(ImageView) findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddForm();
            }
        });


        res=getResources();

        // Reads the FIELD_ID, KIND_NAME and CUSTOMER_ID extras. Missing ints default to -1, so a
        // launch without extras shows all fields and no customer.
        Intent intent = getIntent();
        activeFieldID = intent.getIntExtra("FIELD_ID", -1);
        activeKindName= intent.getStringExtra("KIND_NAME");
        activeCustomerID = intent.getIntExtra("CUSTOMER_ID", -1);

        // Later code calls equals and equalsIgnoreCase on activeKindName, so a missing KIND_NAME
        // extra becomes the empty string, which means no kind filter.
        if (activeKindName==null){ activeKindName=""; }


        // Ids -1, -10, -11 and -12 are not database rows. Id -1 builds an entry for all fields
        // with code "-1"; ids -10, -11 and -12 build entries for all fields with codes "0", "1"
        // and "2". showSelectFieldDialog builds the same entries, and set_items_to_list turns an
        // id from -10 to -12 back into its code.
        if(activeFieldID==-1) {
            activeField= new Class_FieldItem();
            activeField.setFieldName(res.getString(R.string.dialog_fieldlist_all_item_name));
            activeField.setIdx("-1");
            activeField.setIconIndex(-1);
            activeField.setFieldCode("-1");
        } else  if(activeFieldID==-10) {
            activeField= new Class_FieldItem();
            activeField.setFieldName(res.getString(R.string.lg_all_crops));
            activeField.setIdx("-10");
            activeField.setIconIndex(-1);
            activeField.setFieldCode("0");
        } else  if(activeFieldID==-11) {
            activeField= new Class_FieldItem();
            activeField.setFieldName(res.getString(R.string.lg_all_machinery));
            activeField.setIdx("-11");
            activeField.setIconIndex(-1);
            activeField.setFieldCode("1");
        } else     if(activeFieldID==-12) {
            activeField= new Class_FieldItem();
            activeField.setFieldName(res.getString(R.string.lg_all_farms));
            activeField.setIdx("-12");
            activeField.setIconIndex(-1);
            activeField.setFieldCode("2");
        } else if (activeFieldID>0) {
            activeField =controller.get_one_FieldItem(activeFieldID);
        }


        // The header shows the chosen field's icon and name; the search and totals dialogs later
        // copy both from these views.
        IV_field_icon.setImageResource(activeField.getFieldIcon());
        TV_active_field_name.setText(activeField.getFieldName());


        // Kept equal to activeCustomerID. showAddForm passes it to the edit screen, and the totals
        // dialog checks it to decide whether to show the customer name.
        temp_active_customer_ID=activeCustomerID;




        // Categories tab: clears the search text, kind name, category, payment, pending and month
        // filters. Because showListitems is false in tab 2, set_items_to_list then builds the
        // category list.
        category_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Main.tab_bar_state=2; //Show categories view
                Activity_Main.search_category=0;
                Activity_Main.sName="";
                activeKindName="";
                Activity_Main.search_payment_method=-1;
                Activity_Main.search_pending=0;
                Activity_Main.search_month=-1;
                showListitems=false;
                selected_list_item_ID=-1;

                set_items_to_list();


            }
        });



        // All-entries tab: clears the same filters as the categories tab and shows the transaction
        // list for the whole period.
        all_entries_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Main.tab_bar_state=1; //Show all items view
                Activity_Main.search_category=0;
                Activity_Main.sName="";
                activeKindName="";
                Activity_Main.search_payment_method=-1;
                Activity_Main.search_pending=0;
                Activity_Main.search_month=-1;
                showListitems=true;
                selected_list_item_ID=-1;
                set_items_to_list();
            }
        });



        // Months tab: clears the text, payment, pending and month filters. The category filter is
        // kept while a kind name is active and cleared otherwise, and the month list is built
        // next.
        months_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Main.tab_bar_state=3; /// Show list of available month
                Activity_Main.sName="";
                Activity_Main.search_payment_method=-1;
                Activity_Main.search_pending=0;
                Activity_Main.search_month=-1;
                showListitems=false;
                selected_list_item_ID=-1;

                if(activeKindName.equals("")){
                     Activity_Main.search_category=0;

                }
                set_items_to_list();
            }
        });



        // The export icon opens a popup built from the same menu1 resource as the options menu and
        // forwards the chosen item to onOptionsItemSelected, so both menus share one handler.
        final ImageView IV_export=(ImageView)findViewById(R.id.IV_export);
        IV_export.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(Activity_Customer_Revenues_Expenses.this, IV_export);
                popup.getMenuInflater().inflate(R.menu.menu1, popup.getMenu());


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onOptionsItemSelected(item);
                        return true;
                    }
                });
                popup.show();
            }
        });


        // Picks the startup period for the launched field. It must run here because onResume,
        // which Android calls after onCreate, reads active_period.getName().
        set_periods(activeFieldID);

        registerForContextMenu(getListView());
    }

    int   temp_active_customer_ID;
    @Override
    public void onResume() {

           int customerID=activeCustomerID;

            if(customerID>0) {
                Class_CustomerItem item = controller.getOneCustomerData(customerID);
                TV_customer_suplier_worker.setText(item.name);
                TV_customer_suplier_worker.setTextColor(Color.parseColor("#2E2EFE"));
                // customerImageIds is indexed by the customer's icon_index.
                IV_customer_icon.setImageResource(Activity_Main.customerImageIds[item.icon_index]);
                temp_active_customer_ID = activeCustomerID;
                IV_x_symbol.setVisibility(View.VISIBLE);
            } else {
                // Passing null tells CancelCustomer not to reload the list, since
                // set_items_to_list runs at the end of this method anyway.
                CancelCustomer(null);
            }

        TV_period_selector.setText(res.getString(R.string.spinner_period) + ": " + active_period.getName());

        // With a category filter, the shown name is the field-type label from GetFarmTypeName
        // followed directly by the category name; without one it is empty.
        String labelParent=  controller.GetFarmTypeName(activeFieldID);

        if(Activity_Main.search_category>0){
            String catego_name=controller.GetCategory_name(Activity_Main.search_category);
            activeCategoryName=labelParent+catego_name;
        }else {
            activeCategoryName="";
        }

        set_items_to_list();
        super.onResume();
    }

    /**
     * Steps back one level of filtering per press and finishes only when there is nothing left to
     * undo. An active kind name clears the kind, text, payment, pending and category filters.
     * Text, payment or pending filters are cleared next. If neither step applied, a transaction
     * list inside the category or months tab returns to that tab's list. Otherwise the category or
     * months tab switches to all entries. Example: in tab 2 with a category chosen and a search
     * text, four presses clear the text, return to the categories, switch to tab 1 and then
     * finish.
     */
    @Override
    public void onBackPressed() {

        boolean passed=false;


        if (!activeKindName.equals("")){
            Activity_Main.sName="";
            Activity_Main.search_payment_method=-1;
            Activity_Main.search_pending=0;
            activeKindName="";
            Activity_Main.search_category=0;
            selected_list_item_ID=-1;
            passed=true;
        }


        if (!Activity_Main.sName.equals("") || Activity_Main.search_payment_method>-1 || Activity_Main.search_pending==1){
            Activity_Main.sName="";
            Activity_Main.search_payment_method=-1;
            Activity_Main.search_pending=0;
            activeKindName="";
            passed=true;
        }



        // Single & is used here, but every operand is a plain boolean with no side effects, so it
        // behaves like &&.
        if ( !passed & (showListitems) & (Activity_Main.tab_bar_state==2)){
            showListitems=false;
            passed=true;
            Activity_Main.search_category=0;
            selected_list_item_ID=-1;
        }

        // The month filter is dropped so that the months list is shown again for the whole period.
        if ( !passed & (showListitems) & (Activity_Main.tab_bar_state==3)){
            showListitems=false;
            passed=true;
            Activity_Main.search_month=-1;
        }

        if ( !passed &  ((Activity_Main.tab_bar_state==2)|(Activity_Main.tab_bar_state==3)  )   ){
            Activity_Main.tab_bar_state=1;
            showListitems=true;
            passed=true;
        }


        // Every branch that undid something reloads the list from the top instead of leaving the
        // screen.
        if(!passed){
            finish();
        } else{
            selected_list_item_ID=-1;
            set_items_to_list();

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu1, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String temp;

        // Bulk delete works only in the transaction view, and only after a yes/no confirmation.
        if (item.getItemId() == R.id.menu_transactions_delete) {

            if (showListitems) {

                final Dialog dialog_yes_no = new Dialog(this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);


                TextView body  = (TextView) dialog_yes_no.findViewById(R.id.body);

                temp=Activity_Customer_Revenues_Expenses.this.getResources().
                        getString(R.string.Activity_customers_revenues_expenses_delete_view_intro);

                body.setText(temp);


                TextView BT_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView BT_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                BT_yes.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ListView listView = getListView();
                        int iCount = listView.getCount();
                        Class_NewsItem list_item;

                        // With an empty list, YES does nothing and the confirmation stays open.
                        // Otherwise the list is rebuilt after the deletions and the dialog closes.
                        if(iCount>0) {

                            // Every transaction row in the current list is deleted, so the
                            // filters in force decide what goes; month header rows are skipped.
                            for(int i=0; i<iCount; i++) {

                                list_item = (Class_NewsItem) listView.getItemAtPosition(i);
                                if (list_item.get_item_type() == 0) controller.deleteTransaction(list_item.getIntID());


                            }

                            set_items_to_list();
                            dialog_yes_no.dismiss();
                        }


                    }
                });


                BT_no.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog_yes_no.dismiss();

                    }
                });

                dialog_yes_no.show();

            }


        }



        // Both exports read the list rows as Class_NewsItem, which holds only in the transaction
        // view, so they run only while showListitems is true.
        if (item.getItemId() == R.id.menu_transactions_exportCSV) {

            if(showListitems) {

                dialogExportListToCSV();
            }

        }





        if (item.getItemId() == R.id.menu_transactions_exportEXCEL) {

            if(showListitems) {

                dialogExportListToEXCEL();
            }

        }

        // Returns true for every item, marking it handled whether or not an action ran.
        return true;
    }



    /**
     * Opens Activity_Category from the application context.
     */
    public void ShowCategoriesActivity(View view) {
        startActivity( new Intent(this.getApplicationContext(), Activity_Category.class));
    }


    /**
     * Active field: -1 for all fields; -10, -11 and -12 for all fields of codes 0, 1 and 2; or a
     * positive database id. It is set from the intent and by the field dialog.
     */
    int activeFieldID=-1;

    /**
     * Start and end dates of the period being edited, with months 0-based as in Calendar.
     * showDialogPeriod seeds them, the date pickers update them, and the form's OK button turns
     * them into timestamps.
     */
    private int month_start ;
    private int day_start ;
    private int year_start ;
    private int month_end ;
    private int day_end ;
    private int year_end ;



    /**
     * Ids for the deprecated showDialog and onCreateDialog mechanism that builds the two date
     * pickers.
     */
    static final int DATE_DIALOG_START_ID = 998;
    static final int DATE_DIALOG_END_ID = 999;

    /**
     * Startup period id of the active field, loaded when the period dialog opens. The period form
     * updates it when the default changes and sets it to 0 after the default is cleared. The list
     * adapters use it to mark the startup entry.
     */
    private int startUpPeriodTemp;

    /**
     * Exact kind name filter passed to the transaction and month queries; empty means no kind
     * filter. activeCategoryName below is only the display name of the category filter, used in
     * the headers and the status line.
     */
    String  activeKindName="";
    String  activeCategoryName="";

    /**
     * Field whose icon and name are shown. Its field code picks categories and months; for the
     * synthetic entries it carries the type code.
     */
    Class_FieldItem  activeField=null;


    /**
     * The search dialog applies a search in one of two ways. SET stores the typed text in
     * Activity_Main.sName, while tapping a name in the suggestion list makes that name
     * activeKindName instead. Both also store the payment and pending choices and reload the list.
     */
    public  void  DoSearchDlg(View v){


        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search2);

        final EditText   search_text=(EditText)dialog.findViewById(R.id.ET_search);
        final ListView   LV_kindtrans_names=(ListView)dialog.findViewById(R.id.LV_kindtrans_names);
        final Spinner    SP_payments=(Spinner)dialog.findViewById(R.id.SP_payments);
        final  CheckBox  CB_pending=(CheckBox)dialog.findViewById(R.id.checkBox1);

        TextView   agriculturalActivityView=(TextView)dialog.findViewById(R.id.TV_agricultural_activity);
        ImageView  fieldIconView=(ImageView)dialog.findViewById(R.id.TV_field_icon);


        // The dialog header repeats the field name and, with a category filter, " / " followed by
        // the category name.
        String categoryPart="";
        if(Activity_Main.search_category>0){
            categoryPart=" / "+activeCategoryName;
        }
        agriculturalActivityView.setText(TV_active_field_name.getText()+categoryPart);
        fieldIconView.setImageDrawable(IV_field_icon.getDrawable());



        TextView TV_period=(TextView)dialog.findViewById(R.id.TV_dlg_period);
        IV_field_icon= (ImageView)findViewById(R.id.activelisticon);

        String m1="";
        String m2="";
        // search_month is a 0-based index into the month names array and is -1 without a month
        // filter, in which case only the period name is shown.
        if(Activity_Main.search_month>-1){
            String[] monthsArray = getResources().getStringArray(R.array.month);
            m1="  ("+monthsArray[Activity_Main.search_month];
            m2= " "+Activity_Main.search_year +")";
        }

        TV_period.setText(res.getString(R.string.spinner_period) + ": " + active_period.getName()+m1+m2);


        // The payment list gets an extra first entry with id -1 for all methods, so spinner
        // position p maps to payment index p-1. Position 0 gives -1, meaning no filter; position 3
        // gives index 2 of getAllPayments2.
        ArrayList<Class_PaymentItem>  payments =  controller.getAllPayments2();
        payments.add(0,new Class_PaymentItem (-1,res.getString(R.string.payments_all),"",0));
        ArrayAdapter<Class_PaymentItem> spinner1Adapter = new ArrayAdapter<Class_PaymentItem>(this, R.layout.spinner_item_editanimal_form, payments);

        SP_payments.setAdapter(spinner1Adapter);

        SP_payments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {


                // Choosing a specific payment method ticks the pending box and choosing all clears
                // it; the user can still change the box afterwards.
                if(arg2>0){  CB_pending.setChecked(true); } else  {CB_pending.setChecked(false);}

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        SP_payments.setSelection(0);





        // Each keystroke rebuilds the suggestion list from the headlines of the transaction rows
        // currently loaded in the main list.
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                set_kindtrans_names_to_list(LV_kindtrans_names,s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });



        Button set=(Button)dialog.findViewById(R.id.set);


        dialog.show();

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty text means no text filter, because onBackPressed, setStatusLine and the
                // totals dialog all treat "" as none.
                Activity_Main.sName=search_text.getText().toString();
                Activity_Main.search_payment_method=SP_payments.getSelectedItemPosition()-1;

                if (CB_pending.isChecked()) {  Activity_Main.search_pending=1; } else {Activity_Main.search_pending=0;}

                dialog.dismiss();
                selected_list_item_ID=-1;
                set_items_to_list();



            }
        });



        LV_kindtrans_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


                // The tapped name becomes the kind filter. The typed text is not stored, so sName
                // keeps its previous value.
                Object item = arg0.getItemAtPosition(position);
                activeKindName=item.toString();

                Activity_Main.search_payment_method=SP_payments.getSelectedItemPosition()-1;

                if (CB_pending.isChecked()) {  Activity_Main.search_pending=1; } else {Activity_Main.search_pending=0;}

                dialog.dismiss();
                set_items_to_list();

            }
        });


    }


    /**
     * Does nothing until a transaction view has loaded calculate_list; after that it totals that
     * copy.
     */
    public void  Show_revenues_expenses_results_Dlg(View v) {

        if(calculate_list!=null){
            calculateTotalResult2(calculate_list,1);
        }

    }


    /**
     * Only d == 1 does anything. Items with revenue code 1 go to the revenue sums and any other
     * code goes to expenses. Pending items are also added to a per-payment-method slot. The dialog
     * shows net, tax and gross columns plus a paid/pending breakdown for each side.
     */
    public void   calculateTotalResult2( ArrayList list , int d){

        if (d==1) {

            Double r_sum = 0.0;
            Double e_sum = 0.0;

            Double r_no_taxes = 0.0;
            Double e_no_taxes = 0.0;

            Double r_taxes_sum = 0.0;
            Double e_taxes_sum = 0.0;

            Double pending_sum = 0.0;

            // One slot for each payment_method value from 0 to 5; they fill the rows l1 to l6 of
            // each breakdown column.
            final Double[] pending_r = {0.0,0.0,0.0,0.0,0.0,0.0};
            Double pending_r_sum = 0.0;

            final Double[] pending_e = {0.0,0.0,0.0,0.0,0.0,0.0};
            Double pending_e_sum = 0.0;


            int code = 0;
            Double finalPrice = 0.0;
            Double item_no_taxes = 0.0;
            Double taxes_sum = 0.0;

            // Every entry is read as Class_NewsItem; calculate_list is copied before month headers
            // are added, so it holds only transactions.
            for (int i = 0; i < list.size(); i++) {
                Class_NewsItem list_item = (Class_NewsItem) list.get(i);

                code = 1;
                if (list_item.get_reveunes_exprenses_code() != 1) {
                    code = -1;
                }

                finalPrice = list_item.get_FinalPrice();
                // Each final price is taken as tax-inclusive: net = final / (1 + rate/100) and tax
                // = net * rate/100. Example: a final price of 121 at rate 21 gives net 121 / 1.21
                // = 100 and tax 100 * 0.21 = 21. A rate of 0 gives net equal to final and no tax.
                item_no_taxes = finalPrice / (1+(list_item.taxes_persent/100) );
                taxes_sum = item_no_taxes*(list_item.taxes_persent/100);


                if (code == 1) {
                    r_sum = r_sum + finalPrice;
                    r_no_taxes = r_no_taxes + item_no_taxes;
                    r_taxes_sum = r_taxes_sum + taxes_sum;

                    // Pending amounts remain part of r_sum; the dialog later shows r_sum minus
                    // pending_r_sum as the settled part.
                    if (list_item.getPending() == 1) {

                        pending_r_sum=pending_r_sum + finalPrice;

                        pending_r[list_item.payment_method]  = pending_r [list_item.payment_method]+finalPrice;

                    }
                }

                else {
                    e_sum = e_sum + finalPrice;
                    e_no_taxes = e_no_taxes + item_no_taxes;
                    e_taxes_sum = e_taxes_sum + taxes_sum;

                    if (list_item.getPending() == 1) {

                        pending_e_sum=pending_e_sum + finalPrice;

                        pending_e[list_item.payment_method]  = pending_e [list_item.payment_method]+finalPrice;

                    }
                }

            }



            // The dialog header mirrors the search dialog: field, optional category, period and
            // optional month.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_revenues_expenses_results2);


            TextView   agriculturalActivityView=(TextView)dialog.findViewById(R.id.TV_agricultural_activity);
            ImageView  fieldIconView=(ImageView)dialog.findViewById(R.id.TV_field_icon);


            String categoryPart="";
            if(Activity_Main.search_category>0){
                categoryPart=" / "+activeCategoryName;
            }
            agriculturalActivityView.setText(TV_active_field_name.getText()+categoryPart);
            fieldIconView.setImageDrawable(IV_field_icon.getDrawable());

            TextView TV_period=(TextView)dialog.findViewById(R.id.TV_dlg_period);
            IV_field_icon= (ImageView)findViewById(R.id.activelisticon);

            String m1="";
            String m2="";
            if(Activity_Main.search_month>-1){
                String[] monthsArray = getResources().getStringArray(R.array.month);
                m1="  ("+monthsArray[Activity_Main.search_month];
                m2= " "+Activity_Main.search_year +")";
            }

            TV_period.setText(res.getString(R.string.spinner_period) + ": " + active_period.getName()+m1+m2);


            TextView search_status_text=(TextView)dialog.findViewById(R.id.TV_search_status);
            String s="";
            // The search status line joins the text, payment and pending filters with " / " and
            // becomes visible only when at least one of them is set.
            if (!Activity_Main.sName.equalsIgnoreCase("")) {
                s=""+Activity_Main.sName;
                search_status_text.setVisibility(View.VISIBLE);
            }

            if(Activity_Main.search_payment_method>-1){
                if (!s.equalsIgnoreCase("")) {
                    s=s+" / ";
                }

                // search_payment_method indexes the list from getAllPayments2 directly. This lines
                // up because the search dialog subtracts one from the spinner position for its
                // extra first entry.
                ArrayList<Class_PaymentItem> payments2 =  controller.getAllPayments2();
                s=s+payments2.get(Activity_Main.search_payment_method).Name;
                search_status_text.setVisibility(View.VISIBLE);
            }

            if(Activity_Main.search_pending>0){
                if (!s.equalsIgnoreCase("")) {
                    s=s+" / ";
                }

                s=s+res.getString(R.string.dialog_all_pending_row_3);
                search_status_text.setVisibility(View.VISIBLE);
            }

            search_status_text.setText(s);


            IV_field_icon= (ImageView)findViewById(R.id.activelisticon);

            // The customer name is shown only while a customer filter is active.
            if(temp_active_customer_ID>0){
                TextView customer_name_view=(TextView)dialog.findViewById(R.id.TV_customer_name);
                customer_name_view.setVisibility(View.VISIBLE);
                customer_name_view.setText(TV_customer_suplier_worker.getText());
            }



            TextView TV_r_no_taxes=(TextView)dialog.findViewById(R.id.TV_revenues_no_taxes);
            TextView TV_r_tax=(TextView)dialog.findViewById(R.id.TV_revenues_taxes);
            TextView TV_r_sum=(TextView)dialog.findViewById(R.id.TV_revenues_sum_with_taxes);

            TextView TV_e_no_taxes=(TextView)dialog.findViewById(R.id.TV_expenses_no_taxes);
            TextView TV_e_tax=(TextView)dialog.findViewById(R.id.TV_expenses_taxes);
            TextView TV_e_sum=(TextView)dialog.findViewById(R.id.TV_expenses_sum_with_taxes);

            TextView TV_sum_no_taxes=(TextView)dialog.findViewById(R.id.TV_total_no_taxes);
            TextView TV_total_tax=(TextView)dialog.findViewById(R.id.TV_total_taxes);
            TextView TV_total_sum=(TextView) dialog.findViewById(R.id.TV_total_sum_with_taxes);



            TV_r_no_taxes.setText(Activity_Main.defult_DecimalFormat.format(r_no_taxes));
            TV_r_tax.setText(Activity_Main.defult_DecimalFormat.format(r_taxes_sum));
            TV_r_sum.setText(Activity_Main.defult_DecimalFormat.format(r_sum));

            TV_e_no_taxes.setText(Activity_Main.defult_DecimalFormat.format(e_no_taxes));
            TV_e_tax.setText(Activity_Main.defult_DecimalFormat.format(e_taxes_sum));
            TV_e_sum.setText(Activity_Main.defult_DecimalFormat.format(e_sum));

            // Each total is revenue minus expenses; for example, revenue 500 and expenses 320 show
            // 180. A total of zero or more gets the highlight colour, and a negative one keeps the
            // layout's colour.
            TV_sum_no_taxes.setText(Activity_Main.defult_DecimalFormat.format(r_no_taxes-e_no_taxes));
            TV_total_tax.setText(Activity_Main.defult_DecimalFormat.format(r_taxes_sum-e_taxes_sum));
            TV_total_sum.setText(Activity_Main.defult_DecimalFormat.format(r_sum-e_sum));

            if((r_sum-e_sum)>=0){

                TV_total_sum.setTextColor(Color.parseColor("#7FFF00"));

            }

            if((r_no_taxes-e_no_taxes)>=0){

                TV_sum_no_taxes.setTextColor(Color.parseColor("#7FFF00"));

            }

            if((r_taxes_sum-e_taxes_sum)>=0){

                TV_total_tax.setTextColor(Color.parseColor("#7FFF00"));

            }




            TextView TV_line_total_2=(TextView)dialog.findViewById(R.id.TV_line_total_2);
            TextView TV_line_total_3=(TextView)dialog.findViewById(R.id.TV_line_total_3);

            TextView TV_line_pending_2=(TextView)dialog.findViewById(R.id.TV_line_paying_2);
            TextView TV_line_pending_3=(TextView)dialog.findViewById(R.id.TV_line_paying_3);

            TextView TV_line_rest_2=(TextView)dialog.findViewById(R.id.TV_line_rest_2);
            TextView TV_line_rest_3=(TextView)dialog.findViewById(R.id.TV_line_rest_3);


            TextView TV_l1_2=(TextView)dialog.findViewById(R.id.TV_l1_2);
            TextView TV_l1_3=(TextView)dialog.findViewById(R.id.TV_l1_3);

            TextView TV_l2_2=(TextView)dialog.findViewById(R.id.TV_l2_2);
            TextView TV_l2_3=(TextView)dialog.findViewById(R.id.TV_l2_3);

            TextView TV_l3_2=(TextView)dialog.findViewById(R.id.TV_l3_2);
            TextView TV_l3_3=(TextView)dialog.findViewById(R.id.TV_l3_3);

            TextView TV_l4_2=(TextView)dialog.findViewById(R.id.TV_l4_2);
            TextView TV_l4_3=(TextView)dialog.findViewById(R.id.TV_l4_3);

            TextView TV_l5_2=(TextView)dialog.findViewById(R.id.TV_l5_2);
            TextView TV_l5_3=(TextView)dialog.findViewById(R.id.TV_l5_3);

            TextView TV_l6_2=(TextView)dialog.findViewById(R.id.TV_l6_2);
            TextView TV_l6_3=(TextView)dialog.findViewById(R.id.TV_l6_3);



            // The revenue breakdown is filled only when the net revenue is not zero; otherwise its
            // cells keep the layout's text. The paid line is the total minus the pending sum: a
            // total of 500 with 200 pending shows 300 paid and 200 pending.
            if(!r_no_taxes.equals(0.0)) {

                TV_line_total_2.setText(Activity_Main.defult_DecimalFormat.format(r_sum));
                TV_line_pending_2.setText(Activity_Main.defult_DecimalFormat.format(r_sum-pending_r_sum));

                // Payment slots that summed to exactly zero are left blank.
                if(!pending_r[0].equals(0.0)) { TV_l1_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r[0]));}
                if(!pending_r[1].equals(0.0)) { TV_l2_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r[1]));}
                if(!pending_r[2].equals(0.0)) { TV_l3_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r[2]));}
                if(!pending_r[3].equals(0.0)) { TV_l4_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r[3]));}
                if(!pending_r[4].equals(0.0)) { TV_l5_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r[4]));}
                if(!pending_r[5].equals(0.0)) { TV_l6_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r[5]));}

                TV_line_rest_2.setText(Activity_Main.defult_DecimalFormat.format(pending_r_sum));


            }



            // The expense breakdown follows the same rules as the revenue breakdown.
            if(!e_no_taxes.equals(0.0)) {

                TV_line_total_3.setText(Activity_Main.defult_DecimalFormat.format(e_sum));
                TV_line_pending_3.setText(Activity_Main.defult_DecimalFormat.format(e_sum-pending_e_sum));

                if(!pending_e[0].equals(0.0)) { TV_l1_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e[0]));}
                if(!pending_e[1].equals(0.0)) { TV_l2_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e[1]));}
                if(!pending_e[2].equals(0.0)) { TV_l3_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e[2]));}
                if(!pending_e[3].equals(0.0)) { TV_l4_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e[3]));}
                if(!pending_e[4].equals(0.0)) { TV_l5_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e[4]));}
                if(!pending_e[5].equals(0.0)) { TV_l6_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e[5]));}


                TV_line_rest_3.setText(Activity_Main.defult_DecimalFormat.format(pending_e_sum));


            }


            dialog.show();
        }

    }



    /**
     * Loads the periods of the given field and picks the one whose id matches the field's saved
     * startup period. If none matches, including when nothing is saved and loadHomePeriodID
     * returns -1, it takes the first period. The field must have at least one period, because
     * get(0) is called otherwise.
     */
    public void   set_periods(int FieldID){

        periodList = controller.getAllPeriods(FieldID);
        periodsCount =periodList.size();


        active_period= null;

        int defaultPeriodID=loadHomePeriodID(FieldID);

        for (int i = 0; i < periodsCount; i++) {
            Class_PeriodItem t = periodList.get(i);
            if(t.idx==defaultPeriodID){

                active_period=t;
            }
        }

        if(active_period ==null){
            active_period =periodList.get(0);
        }

        // Also turns off Activity_Main.show_older_period_tutorial and updates the period label.
        Activity_Main.show_older_period_tutorial=false;
        TV_period_selector.setText(res.getString(R.string.spinner_period)+": "+active_period.getName());


    }



    /**
     * Opens Activity_Customers with return_code 2. When this screen resumes, onResume reads
     * activeCustomerID again and updates the header and the list.
     */
    public  void   ShowCustomers(View v){

        temp_active_customer_ID = activeCustomerID;

        Intent intent = new Intent(getApplicationContext(), Activity_Customers.class);
        intent.putExtra("return_code", 2);

        startActivity(intent);

    }



    /**
     * Clears the customer filter and resets the header to the general icon and the intro text. A
     * non-null view, as from a click, also reloads the list; onResume passes null because it
     * reloads afterwards.
     */
    public  void   CancelCustomer(View v){

        activeCustomerID=-1;

        TV_customer_suplier_worker.setText(res.getString(R.string.Customers_revenues_expenses_intro1));
        TV_customer_suplier_worker.setTextColor(Color.parseColor("#000000"));
        IV_customer_icon.setImageResource(Activity_Main.customer_genegal);
        if (v != null) {
            set_items_to_list();
        }
        IV_x_symbol.setVisibility(View.INVISIBLE);

        temp_active_customer_ID=activeCustomerID;

    }



    /**
     * Groups the transaction rows of the current list by kindID into kinds_list, one
     * Class_KindsItemStats per kind, and then opens Activity_Kinds_Stats. Each lookup is a linear
     * scan of kinds_list, so n rows with k kinds take about n times k comparisons.
     */
    public void   ReportDlg(View v) {


         // The old list object is emptied before a new one replaces it, so any code still holding
         // the old reference sees it empty.
         if(kinds_list!=null) { kinds_list.clear(); }    kinds_list = new ArrayList();

        ListView listView = getListView();
        int iCount = listView.getCount();


        int q=0;
        for (int i = 0; i < iCount; i++) {

            Class_NewsItem item = (Class_NewsItem) listView.getItemAtPosition(i);
            if(item.get_item_type()==0){

                int index=-1;
                for (q = 0; q < ( kinds_list.size() ); q++) {
                    Class_KindsItemStats t =  kinds_list.get(q);
                    if(item.kindID==t.ID){

                        index=q;
                        break;
                    }
                }


                if(index==-1){

                    Class_KindsItemStats new_item=new Class_KindsItemStats(item.kindID);
                    // A new entry has R_code and E_code set to false before its first add_data
                    // call.
                    new_item.R_code=false; //Reset this settings to false.
                    new_item.E_code=false; //Reset this settings to false.


                    // Each row adds its quantity, unit price, tax rate, final price text and
                    // revenue/expense code to its kind's entry.
                    new_item.add_data(item.getQuantity(),
                            item.getUnitPrice(),
                            item.taxes_persent,
                            item.get_FinalPriceText(),
                            item.get_reveunes_exprenses_code());

                    kinds_list.add(new_item);

                } else {   //Kind is exists in export list
                     Class_KindsItemStats expItem = kinds_list.get(index);
                    expItem.add_data(item.getQuantity(),
                            item.getUnitPrice(),
                            item.taxes_persent,
                            item.get_FinalPriceText(),
                            item.get_reveunes_exprenses_code());
                }


            }

        }



        for (int i = 0; i < ( kinds_list.size() ); i++) {
            Class_KindsItemStats t =  kinds_list.get(i);
            if(t.R_code==true){}
            if(t.E_code==true){}
        }



        startActivity(new Intent(this.getApplicationContext(), Activity_Kinds_Stats.class));


    }



    /**
     * Builds the status line from the active filters in a fixed order: category, month and year,
     * search text, kind, payment method, pending. The parts are joined with " / ". With no filter
     * the text is empty and the height is set to 0, which collapses the line; any filter gives it
     * a height of 14 dp.
     */
    public void  setStatusLine(){

        String r="";


        if(Activity_Main.search_category>0){
            r=activeCategoryName;
        }


        int line1_height=0;

        // The month label comes from R.array.month at the 0-based search_month index, followed by
        // search_year.
        if(Activity_Main.search_month>-1){
            String[] monthsArray = getResources().getStringArray(R.array.month);

            if(!r.equalsIgnoreCase("")) {
                r=r+ " / ";
            }

            r= r+ monthsArray[Activity_Main.search_month]+" "+Activity_Main.search_year;
            line1_height=PublicVoids.dpToPx(14);
        }



        if (!Activity_Main.sName.equalsIgnoreCase("")) {

            if(!r.equalsIgnoreCase("")) {
                r=r+ " / ";
            }

            r=r+   Activity_Main.sName;
            line1_height=PublicVoids.dpToPx(14);
        }


        if(!activeKindName.equalsIgnoreCase("")) {

            if(!r.equalsIgnoreCase("")) {
                r=r+ " / ";
            }

            r=r+   activeKindName;
            line1_height=PublicVoids.dpToPx(14);
        }



        if(Activity_Main.search_payment_method>-1){


            if(!r.equalsIgnoreCase("")) {
                r=r+ " / ";
            }

            ArrayList<Class_PaymentItem> payments2 =  controller.getAllPayments2();
            // Same indexing as the totals dialog: search_payment_method is a direct index into
            // getAllPayments2.
            r=r+payments2.get(Activity_Main.search_payment_method).Name;
            line1_height=PublicVoids.dpToPx(14);
        }

        if(Activity_Main.search_pending>0) {
            if(!r.equalsIgnoreCase("")) {
                r=r+ " / ";
            }

            r=r+ res.getString(R.string.dialog_all_pending_row_3);
            line1_height=PublicVoids.dpToPx(14);
        }



        Category_Info_TextView.setHeight(line1_height);

        Category_Info_TextView.setText(r);


    }



    /**
     * Fills the given dialog list with the headlines of transaction rows that contain the typed
     * text, ignoring case; empty text matches every row. The rows come from the main list, not
     * from the list passed in, which is only the target. Names are made unique through a HashSet,
     * so the suggestion order does not follow the list order.
     */
    public void  set_kindtrans_names_to_list(ListView listView,String typedText){

        ListView lv = getListView();
        int iCount = lv.getCount();



        search_names_list.clear();
        for (int i = 0; i <iCount; i++) {

            Class_NewsItem item = (Class_NewsItem) lv.getItemAtPosition(i);
            if(item.get_item_type()==0){
                if (item.getHeadline().toUpperCase().
                        contains( typedText.toUpperCase())) {



                    search_names_list.add(item.getHeadline());

                }

            }

        }


        //--- Delete Duplicate Names---

        Set<String> unique_names = new HashSet<>();
        unique_names.addAll(search_names_list);
        search_names_list.clear();
        search_names_list.addAll(unique_names);


        ArrayAdapter<String> kindsArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, search_names_list);
        listView.setAdapter(kindsArrayAdapter);

    }


    /**
     * A new transaction needs one real field: the synthetic ids -1, -10, -11 and -12 are all below
     * 1 and get an info dialog instead. The editor receives "-1" as animalId for a new entry, the
     * field id as a string, the customer, and the category filter when one is set.
     */
    public void   showAddForm() {

        if(activeFieldID<1){
            String title="Info";
            String msg=res.getString(R.string.Activity_customers_revenues_expenses_info1);
            showInfoDialog(title,msg);
        } else {



            Intent intent = new Intent(getApplicationContext(), Activity_EditTransaction.class);

            intent.putExtra("animalId", "-1");
            intent.putExtra("FIELD_ID", "" + activeFieldID);
            intent.putExtra("CUSTOMER_ID", temp_active_customer_ID);

            if (Activity_Main.search_category>0) {

                intent.putExtra("CATEGORY_ID", Activity_Main.search_category);

            }

            // show_tutorial is requested when the animals table has no rows.
            if (controller.get_database_count("animals") == 0) {
                intent.putExtra("show_tutorial", "true");
            }

            startActivity(intent);
        }


    }



    /**
     * Stores the chosen date in the start fields read by the period form's OK button and shows it
     * in TV_start_date, which points at the date view of the form opened last.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerStart = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            Calendar c = Calendar.getInstance();
            c.set(selectedYear, selectedMonth, selectedDay);
            TV_start_date.setText(Activity_Main.TheDateFormat.format(c.getTime()) );

            year_start=selectedYear;
            month_start=selectedMonth;
            day_start=selectedDay;


        }
    };


    /**
     * Same as the start listener, for the end date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            Calendar c = Calendar.getInstance();
            c.set(selectedYear, selectedMonth, selectedDay);
            TV_end_date.setText(Activity_Main.TheDateFormat.format(c.getTime()) );

            year_end=selectedYear;
            month_end=selectedMonth;
            day_end=selectedDay;
        }
    };



    /**
     * Lists the real fields sorted by code. An all-fields entry goes at the top when there is more
     * than one field, and an all-of-type entry is appended for each type that has more than one
     * field. Picking an entry makes it the active field and reloads its periods and list.
     */
    public  void    showSelectFieldDialog(View v){
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fieldlist);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);




        ArrayList all_items;

        all_items = controller.getAllFields("-1","");

        int itemCount=0;

        itemCount=controller.getFieldsCount(-1);

        if (itemCount > 1) {
            Class_FieldItem t = new Class_FieldItem();
            t.setFieldName(res.getString(R.string.dialog_fieldlist_all_item_name));
            t.setIdx("-1");
            t.setIconIndex(-1);
            t.setFieldCode("-1");
            Collections.sort(all_items, Field_Comparator);
            all_items.add(0, t);
        }



            //#----------CROPS ------------------------------------
            itemCount=0;
            itemCount=controller.getFieldsCount(0);  //Get only Crops
            if (itemCount > 1) {
                Class_FieldItem t = new Class_FieldItem();
                t.setFieldName(res.getString(R.string.lg_all_crops));
                t.setIdx("-10");
                t.setIconIndex(-1);
                t.setFieldCode("0");
                all_items.add(t);
            }

            //#---------MACHINERY-------------------------
            itemCount=0;
            itemCount=controller.getFieldsCount(1); //Get only Machinery
            if (itemCount > 1) {
                Class_FieldItem t = new Class_FieldItem();
                t.setFieldName(res.getString(R.string.lg_all_machinery));
                t.setIdx("-11");
                t.setIconIndex(-1);
                t.setFieldCode("1");
                all_items.add(t);
            }

           //#--------FARMS---------------------------
            itemCount=0;
            itemCount=controller.getFieldsCount(2);
            if (itemCount > 1) {
                Class_FieldItem t = new Class_FieldItem();
                t.setFieldName(res.getString(R.string.lg_all_farms));
                t.setIdx("-12");
                t.setIconIndex(-1);
                t.setFieldCode("2");
                all_items.add(t);
            }



        final ListAdapter adapter = new ListAdapter_FieldList(Activity_Customer_Revenues_Expenses.this,all_items);
        LV_mainlist.setAdapter(adapter);
        dialog.show();


        // Captured before the click handler replaces activeField and activeFieldID, so the handler
        // can compare the old choice with the new one.
        int oldFieldID = activeFieldID;
        int oldFieldType =activeField.getFieldCodeInt();

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View a_view, int position, long id) {

                Object item = LV_mainlist.getItemAtPosition(position);
                Class_FieldItem listitem = (Class_FieldItem) item;

                activeField=listitem;
                activeFieldID=activeField.getID();
                IV_field_icon.setImageResource(activeField.getFieldIcon());
                TV_active_field_name.setText(activeField.getFieldName());

                boolean FieldChange = false;
                // The category filter is cleared only when both the old and the new choice are not
                // -1 and their field codes differ. Example: going from a field of code 0 to all
                // machinery (id -11, code 1) clears the category. Going from or to all fields (id
                // -1) keeps it, and so does moving between two fields of the same code.
                if(oldFieldID!=-1 & activeFieldID!=-1){
                    FieldChange=true;
                }


                if(oldFieldType==activeField.getFieldCodeInt()){
                    FieldChange=false;
                }

                if(FieldChange){

                    Activity_Main.search_category=0;
                    activeCategoryName="";
                }

                // Periods belong to a field, so the active period is picked again for the new
                // field before the list reloads.
                set_periods(activeFieldID);

                selected_list_item_ID=-1;
                set_items_to_list();


                dialog.dismiss();
            }
        });

    }


    /**
     * Lists the active field's periods with the saved startup period marked. Tapping one makes it
     * the active period and reloads the list, and the add icon opens an empty period form.
     */
    public void showSelectPeriodDialog( View v) {
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_periodlist);

        LV_periods  = (ListView) dialog.findViewById(R.id.listView1);

        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);

        periodList = controller.getAllPeriods(activeFieldID);
        periodsCount = periodList.size();

        startUpPeriodTemp =loadHomePeriodID( activeFieldID);

        final ListAdapter_Periods adapter = new ListAdapter_Periods(this, periodList);
        adapter.startUpPeriod = startUpPeriodTemp;
        LV_periods.setAdapter(adapter);

        dialog.show();


        LV_periods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Object list_item = LV_periods.getItemAtPosition(position);

                active_period = (Class_PeriodItem) list_item;
                // The label is updated here because set_periods, which normally sets it, does not
                // run for a direct pick.
                TV_period_selector.setText(res.getString(R.string.spinner_period)+": "+active_period.getName());

                selected_list_item_ID=-1;
                set_items_to_list();

                dialog.dismiss();

            }
        });

        IV_add.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                final int selected_item_id=-1;
                showDialogPeriod(selected_item_id);

            }
        });



    }



    /**
     * Opens the period form. id -1, which the period dialog's add icon passes, gives a new item.
     * Ids above 1900 and id 0 get a new item with field activeFieldID instead of a stored one, and
     * any other id is loaded from the database.
     */
    public void   showDialogPeriod(final int id){

        Class_PeriodItem item = null;
        if (id != -1) { item = controller.get_one_Period(id); }

        if  (id>1900) {

            item = new Class_PeriodItem(id,"",1);
            item.field_idx  = activeFieldID; //Set default field
        }

        if  (id ==0 ) {

            item = new Class_PeriodItem (0,"",1);
            item.field_idx  = activeFieldID; //Set default field
        }


        if(item ==null){
            item = new Class_PeriodItem (-1,"",0);

            // A new period without a specific field gets field index 0 instead of -1.
            if (activeFieldID == -1) {

                item.field_idx  = 0;
            } else {

                item.field_idx  = activeFieldID;
            }



        }


        // The item's start and end timestamps are split into Calendar fields; Calendar months come
        // out 0-based, the form DatePickerDialog uses.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(item.date_start);

        year_start = c.get(Calendar.YEAR);
        month_start = c.get(Calendar.MONTH);
        day_start = c.get(Calendar.DAY_OF_MONTH);

        c.setTimeInMillis(item.date_end);

        year_end = c.get(Calendar.YEAR);
        month_end = c.get(Calendar.MONTH);
        day_end = c.get(Calendar.DAY_OF_MONTH);



        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_period_form);
        final EditText  ET_comment = (EditText) dialog.findViewById(R.id.ET_name);
        final ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_delete);

        TV_start_date  = (TextView) dialog.findViewById(R.id.TV_start_date);
        TV_end_date   = (TextView) dialog.findViewById(R.id.TV_end_date);


        // Only ids from 1 to 1899 count as editable stored periods, which show their comment and
        // the delete icon. Other ids except -1 hide the comment and give the dates a transparent
        // background.
        if ((item.idx > 0)&( item.idx < 1900)) {
            ET_comment.setText(item.comment);  //Show only when we press edit period
        } else {
            if (id != -1) {
                 ET_comment.setVisibility(View.GONE);
                 TV_end_date.setBackgroundColor(Color.TRANSPARENT);
                 TV_start_date.setBackgroundColor(Color.TRANSPARENT);

            }

            IV_delete.setVisibility(View.GONE);
        }


        final CheckBox CB_startup   = (CheckBox) dialog.findViewById(R.id.CB_startup);


        // The box is pre-ticked when an existing period is the field's startup period.
        if ((id != -1)&(startUpPeriodTemp == item.idx)) {
            CB_startup.setChecked(true);
        }

        TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);

        // The title reads edit for positive ids and add otherwise.
        if(id>0){
            TV_title.setText(res.getString(R.string.dialog_period_form_title_edit));
        } else {
            TV_title.setText(res.getString(R.string.dialog_period_form_title_add));
        }



        // Shows the seeded dates in the form with Activity_Main.TheDateFormat.
        Calendar c2 = Calendar.getInstance();
        c2.set(year_start, month_start, day_start);
        TV_start_date.setText(Activity_Main.TheDateFormat.format(c2.getTime()));


        c2.set(year_end, month_end, day_end);
        TV_end_date.setText(Activity_Main.TheDateFormat.format(c2.getTime()));



        ImageView BT_Ok = (ImageView)dialog.findViewById(R.id.IV_OK);

        dialog.show();




        BT_Ok.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Builds the saved item from the form. The start is set to 03:00:00 on the start
                // day and the end to 23:59:59 on the end day, so a one-day period still passes the
                // end-after-start check.
                Class_PeriodItem  item = new Class_PeriodItem(id,ET_comment.getText().toString().trim(),2);
                item.field_idx  = activeFieldID;

                if(CB_startup.isChecked()){
                    item.is_default  =1;
                }   else    {
                    item.is_default  =0;
                }

                Calendar c = Calendar.getInstance();
                c.set(Calendar.MONTH, month_start);
                c.set(Calendar.YEAR, year_start);
                c.set(Calendar.DAY_OF_MONTH, day_start);

                c.set(Calendar.HOUR_OF_DAY, 3);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);

                item.date_start=c.getTimeInMillis();

                c.set(Calendar.MONTH, month_end);
                c.set(Calendar.YEAR, year_end);
                c.set(Calendar.DAY_OF_MONTH, day_end);

                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);

                item.date_end=c.getTimeInMillis();

                // When the end is not after the start, nothing is saved and the form still closes.
                if(item.date_end>item.date_start){


                    // Positive ids update the stored period; other ids insert a new one. Ticking
                    // startup saves this period as the field's home period. Unticking the current
                    // startup period stores 0 in its place and in startUpPeriodTemp.
                    if (id > 0) {
                        controller.updatePeriod(item,id);

                        if (item.is_default == 1) {
                            saveHomePeriodID( item.field_idx ,item.idx);

                            startUpPeriodTemp= item.idx;
                        } else {
                            if(startUpPeriodTemp== item.idx) {
                                saveHomePeriodID( item.field_idx ,0);

                                startUpPeriodTemp=0;
                            }
                        }



                    } else {


                        int new_item_id=  controller.insertPeriod (item);


                        if (item.is_default == 1) {
                            saveHomePeriodID( item.field_idx,new_item_id);

                            startUpPeriodTemp= new_item_id;
                        } else {
                            if(startUpPeriodTemp== item.idx) {
                                saveHomePeriodID( item.field_idx ,0);

                                startUpPeriodTemp=0;
                            }
                        }
                    }


                    // The periods dialog list is rebuilt so it shows the change and the startup
                    // mark; it relies on LV_periods from that open dialog.
                    periodList .clear();
                    periodList= controller.getAllPeriods(activeFieldID);
                    periodsCount = periodList.size();
                    final ListAdapter_Periods adapter = new ListAdapter_Periods(Activity_Customer_Revenues_Expenses.this, periodList);
                    adapter.startUpPeriod =startUpPeriodTemp;
                    LV_periods.setAdapter(adapter);

                }



                dialog.dismiss();
            }
        });


        // Delete asks for confirmation, then reads the period before deleting it to tell whether
        // it was the startup period. If it was, it stores 0 as the field's home period. Both
        // dialogs close afterwards.
        IV_delete.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                final Dialog dialog_yes_no = new Dialog(Activity_Customer_Revenues_Expenses.this);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);



                String temp =res.getString(R.string.periodlistadapterbuttons_question_delete_intro1)+" "+
                        res.getString(R.string.periodlistadapterbuttons_question_delete_intro2);


                TextView body  = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(temp);

                TextView BT_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView BT_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


                BT_yes.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Class_PeriodItem  item = controller.get_one_Period(id);

                        controller.deletePeriod(id);



                        if(item.is_default==1){

                            saveHomePeriodID( item.field_idx,0);
                            startUpPeriodTemp=0;
                        }

                        periodList .clear();
                        periodList= controller.getAllPeriods(activeFieldID);
                        periodsCount = periodList.size();
                        final ListAdapter_Periods adapter = new ListAdapter_Periods(Activity_Customer_Revenues_Expenses.this, periodList);
                        adapter.startUpPeriod =startUpPeriodTemp;
                        LV_periods.setAdapter(adapter);

                        dialog_yes_no.dismiss();
                        dialog.dismiss();

                    }
                });

                BT_no.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog_yes_no.dismiss();

                    }
                });

                dialog_yes_no.show();




            }
        });



        // Java precedence groups this as ((idx > 0) & (idx < 1900)) || (id == -1), so the date
        // pickers open for stored periods in that range and for new periods.
        if ((item.idx > 0)&( item.idx < 1900) || (id==-1)) {
            TV_start_date.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    removeDialog(DATE_DIALOG_START_ID);
                    showDialog(DATE_DIALOG_START_ID);
                }
            });





            TV_end_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DATE_DIALOG_END_ID);
                    showDialog(DATE_DIALOG_END_ID);
                }
            });



        }


    }





    /**
     * Startup period ids are stored per field under "HomePeriod" plus the field id in the
     * "CommonPrefs" preferences, for example "HomePeriod7" for field 7 and "HomePeriod-10" for the
     * synthetic id -10.
     */
    public    void    saveHomePeriodID(int FieldID,int homePeriodID){

        String pref_key="HomePeriod"+FieldID;
        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(pref_key, homePeriodID);
        editor.commit();

    }


    /**
     * Writes -1, the same value loadHomePeriodID returns when the key is missing.
     */
    public    void    clearHomePeriodID(int FieldID){

        String pref_key="HomePeriod"+FieldID;
        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(pref_key,-1);
        editor.commit();

    }


    /**
     * Returns -1 when the field has no stored startup period.
     */
    public    int    loadHomePeriodID(int FieldID){

        String pref_key="HomePeriod"+FieldID;
        int homePeriodID;
        SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        homePeriodID = sharedPreferences.getInt(pref_key, -1);
        return homePeriodID;

    }


    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        // Android calls this only the first time each id is shown and reuses that dialog on later
        // showDialog calls, so the period form removes the picker before showing it again, and a
        // fresh one starts from the open form's dates.
        switch (id) {

            case DATE_DIALOG_START_ID:
                return new DatePickerDialog(this, datePickerListenerStart,
                        year_start, month_start,day_start);

            case DATE_DIALOG_END_ID:
                return new DatePickerDialog(this, datePickerListenerEnd,
                        year_end, month_end,day_end);
        }
        return null;
    }



    /**
     * Shows a title and a message with a single OK icon that dismisses the dialog.
     */
    public void  showInfoDialog(String title,String body){
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_ok);

        TextView  title_text =(TextView)  dialog.findViewById(R.id.title);
        TextView  body_text  =(TextView)  dialog.findViewById(R.id.body);
        ImageView BT_Ok      = (ImageView)dialog.findViewById(R.id.IV_OK);

        BT_Ok.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {  dialog.dismiss(); }});


        title_text.setText(title);
        body_text.setText(body);

        dialog.show();
    }


    // Returns the last list position whose item has the given id, or -1
    public int getPositionByID(int id) {

        String idText = "" + id;
        // Compares the id's text with each row's getIdx, ignoring case. Every row is cast to
        // Class_NewsItem, which holds in the transaction view where this is called.
        ListView listView = getListView();
        int position = -1;

        for (int i = 0; i < listView.getCount(); i++) {
            Class_NewsItem list_item = (Class_NewsItem) listView.getItemAtPosition(i);
            if (idText.equalsIgnoreCase(list_item.getIdx())) {
                position = i;
            }
        }

        return position;
    }


    /**
     * Rebuilds the main list from the static filter state. The adapter is cleared first, so a view
     * whose query returns nothing shows an empty list. Tab 1 or showListitems shows transactions;
     * otherwise tab 2 shows categories and tab 3 shows months. A category or month click sets its
     * filter and showListitems and calls this method again, which then takes the transaction
     * branch. It ends by refreshing the tabs and the status line.
     */
    public void         set_items_to_list(     ){

        ListView listView = getListView();
        listView.setAdapter(null);


        ListAdapter adapter=null;


          if(Activity_Main.tab_bar_state ==1 || showListitems) {
              ArrayList<Class_NewsItem> transactions;

              // Ids -10 to -12 are turned back into a field code; for example, -11 gives 11 - 10 =
              // 1.
              if (activeFieldID <= -10) {
                  transactions  = controller.getAllTransactionsByFieldCode(((activeFieldID * -1) - 10), activeCustomerID, active_period, activeKindName);
              } else {
                  transactions = controller.getAllTransactions("" + activeFieldID, activeCustomerID, active_period, activeKindName);
              }


              // Shows the row count as a toast when it reaches 100 or more.
              if (transactions.size() >= 100) {
                  Toast.makeText(getApplicationContext(), "" + transactions.size(), Toast.LENGTH_SHORT).show();
              }


              // Only the all-of-type ids, below -1, are sorted here, newest first.
              if (activeFieldID < -1) {
                  Collections.sort(transactions, Date_Comparator);
              }


              // The copy for the totals dialog is taken before getListWithMonthEntriesNew adds the
              // month header rows.
              calculate_list = (ArrayList) transactions.clone();
              transactions = controller.getListWithMonthEntriesNew(transactions);




              if (transactions.size() != 0) {

                  adapter = new ListAdapter_CustomerKindtransList(this, transactions);
                  listView.setAdapter(adapter);


                          // Scrolls back to the last opened transaction, leaving two rows above
                          // it. getPositionByID returns -1 when the transaction is gone, which
                          // fails the range check and skips the scroll.
                          int position = 0;

                          if (selected_list_item_ID > 0) {
                              position = getPositionByID(selected_list_item_ID);
                          }

                          boolean cond_1 = (position >= 0);
                          boolean cond_2 = (position < listView.getCount());

                          if(cond_1 & cond_2){
                              position=position-2;
                              listView.setSelection(position);
                              listView.smoothScrollToPosition(position);
                          }



                          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                              @Override
                              public void onItemClick(AdapterView<?> v, View v1, int position, long id) {
                                  ListView listView = getListView();
                                  // ListView Clicked item value

                                  Object o = listView.getItemAtPosition(position);
                                  Class_NewsItem list_item = (Class_NewsItem) o;

                                  // Only transaction rows open the editor; month header rows
                                  // ignore clicks. The id is remembered so the list returns to
                                  // this row when the screen resumes.
                                  if (list_item.get_item_type() == 0) {
                                      String animalId = list_item.getIdx();
                                      selected_list_item_ID = -1;
                                      try {
                                          selected_list_item_ID = Integer.parseInt(animalId);
                                      } catch (NumberFormatException nfe) {
                                      }

                                      Intent intent = new Intent(getApplicationContext(), Activity_EditTransaction.class);
                                      intent.putExtra("animalId", animalId);
                                      intent.putExtra("FIELD_ID", "" + activeFieldID);
                                      startActivity(intent);


                                  }


                                  listView.setSelected(false);
                              }
                          });



              }


          }



      // The category list is built only in tab 2 when the transaction branch above did not run.
      if( (Activity_Main.tab_bar_state==2)  & !showListitems ){  //show category view

              showListitems=false;
              ArrayList<Class_CategoryItem> categories_list =controller.getAllCategories(activeField.getFieldCodeInt(), activeFieldID ,active_period,activeCustomerID,0,"");
              if(categories_list.size()!=0) {
                  adapter = new ListAdapter_Category(this, categories_list);
                  listView.setAdapter(adapter);

                  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> v, View v1, int position, long id) {
                          ListView listView = getListView();
                          // ListView Clicked item value

                          Object o = listView.getItemAtPosition(position);
                          Class_CategoryItem list_item = (Class_CategoryItem) o;


                              // The tapped category becomes the filter, and the list reloads as
                              // the transactions of that category.
                              Activity_Main.search_category = list_item.getIdx();
                              activeCategoryName=list_item.getCategoryName();

                              showListitems=true;
                              set_items_to_list( );

                      }
                  });




              }
          }



         if( (Activity_Main.tab_bar_state==3) & !showListitems ) {// show list of available months

             showListitems=false;



             // Months are queried with the field code string, the field id, the period, the
             // customer and the kind; Month_Comparator then replaces the query's order.
             ArrayList<Class_MonthItem> months_list=controller.getAllMonths( activeField.getFieldCode() ,activeFieldID,active_period,activeCustomerID,activeKindName);
             Collections.sort(months_list, Month_Comparator);

             if (months_list.size() != 0) {
                 adapter = new ListAdapter_Months(this, months_list);
                 listView.setAdapter(adapter);


                 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> v, View v1, int position, long id) {
                         ListView listView = getListView();
                         // ListView Clicked item value

                         Object o = listView.getItemAtPosition(position);
                         Class_MonthItem list_item = (Class_MonthItem) o;


                         // Picking a month clears the category filter and sets the month and year
                         // filters.
                         Activity_Main.search_category = 0; //Clear category search
                         Activity_Main.search_month = list_item.get_month_num();
                         Activity_Main.search_year = list_item.get_year_num();

                         showListitems = true;
                         set_items_to_list();
                     }
                 });
             }
         }




        Category_Info_TextView.setText(Activity_Main.AppResources.getString(R.string.tab_info_line_category) +" "+activeCategoryName);

         setup_navigation_bar( );



    }




   /**
    * Marks the active tab and shows the add, search, report and totals icons only in the
    * transaction view. The edit-categories link appears only in the category list. It then
    * rebuilds the status line.
    */
   public void  setup_navigation_bar(  ){




       if( Activity_Main.tab_bar_state ==1){
           category_button.setBackgroundResource(R.drawable.inactive_tab_icon);
           all_entries_button.setBackgroundResource(R.drawable.active_tab_icon);
           months_button.setBackgroundResource(R.drawable.inactive_tab_icon);
       }

       if( Activity_Main.tab_bar_state ==2){
           category_button.setBackgroundResource(R.drawable.active_tab_icon);
           all_entries_button.setBackgroundResource(R.drawable.inactive_tab_icon);
           months_button.setBackgroundResource(R.drawable.inactive_tab_icon);
       }


       if( Activity_Main.tab_bar_state ==3){

           months_button.setBackgroundResource(R.drawable.active_tab_icon);
           category_button.setBackgroundResource(R.drawable.inactive_tab_icon);
           all_entries_button.setBackgroundResource(R.drawable.inactive_tab_icon);

       }



       if(showListitems) {
           IV_add.setVisibility(View.VISIBLE);
           search_View.setVisibility(View.VISIBLE);
           report_View.setVisibility(View.VISIBLE);
           IV_calc.setVisibility(View.VISIBLE);



       } else {


           IV_add.setVisibility(View.INVISIBLE);
           search_View.setVisibility(View.INVISIBLE);
           report_View.setVisibility(View.INVISIBLE);
           IV_calc.setVisibility(View.INVISIBLE);

       }


        if( Activity_Main.tab_bar_state ==2 & !showListitems) {

            TV_edit_categories.setVisibility(View.VISIBLE);
            IV_icon_categories.setVisibility(View.VISIBLE);
        } else {

            TV_edit_categories.setVisibility(View.INVISIBLE);
            IV_icon_categories.setVisibility(View.INVISIBLE);

        }

        setStatusLine();


   }





//______________   FUNCTIONS FOR EXPORT LIST TO CSV         ____________________



    public void  dialogExportListToCSV(){
        // Asks for a file name, then appends ".csv". The name must be non-empty and pass
        // isValidFilename. The dialog stays open, with a toast, when the export throws IOException.
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_csv);

        ImageView BT_Ok      = (ImageView)dialog.findViewById(R.id.IV_OK);
        final  EditText   ET_filename =(EditText)dialog.findViewById(R.id.ET_filename);
        TextView TV_folderName = (TextView)dialog.findViewById(R.id.TV_folderName);

        // The folder shown matches the path exportListToCSV writes to.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/agrofarm_data/csv/";

        TV_folderName.setText(res.getString(R.string.csv_storage_folder)+" "+mPath);
        dialog.show();

        BT_Ok.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String filename=ET_filename.getText().toString().trim();

                if(filename.length() >0 & PublicVoids.isValidFilename(filename) ) {
                    try { exportListToCSV(filename+".csv"); dialog.dismiss();} catch (IOException e) {Toast.makeText(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show(); e.printStackTrace();} ;
                } else {
                    showInfoDialog("CSV","The filename you specified is not valid");
                }

            }
        });


    }


    /**
     * Writes the rows with item type 0 in the current list to agrofarm_data/csv/<filename> on
     * external storage, replacing any file of that name. When external storage is not writable,
     * nothing is written and IOException is thrown.
     */
    public  void exportListToCSV(String filename) throws  IOException  {


        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File root = Environment.getExternalStorageDirectory();

        // Decimal points in numbers are replaced by this character, so 12.5 is written as 12,5
        // when the character is a comma.
        char key_dec=PublicVoids.getDecimalSeparatorChar();


        if (root.canWrite()) {
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/agrofarm_data/csv/";
            File dir = new File(mPath);

            // mkdirs creates the whole agrofarm_data/csv chain on the first export.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String path = root.getPath()+"/agrofarm_data/csv/"+filename;

            FileWriter fw = null;
            try
            {

                File file = new File(path);
                fw = new FileWriter(file);

                String temp_field ="";
                String temp_category="";
                String temp_kind="";
                String temp_quantity ="";
                String temp_unit_price ="";
                String temp_taxes ="";
                String temp_total_cost ="";
                String temp_total_value="";
                String temp_comments="";
                String temp_customer ="";
                String temp_payment_method="";
                String temp_pending ="";
                String temp_date="";


                String cell_number="";
                String cell_kind="";
                String cell_quantity="";
                String cell_unit_price="";
                String cell_final_price="";
                String cell_comments="";
                String cell_date="";
                String cell_field="";
                String cell_category="";
                String cell_taxes="";
                String cell_revenue_expense="";
                String cell_customer="";
                String cell_payment_method="";
                String cell_pending="";


                double value=0;

                   // Each header cell is wrapped in double quotes; the first column and the field
                   // column have empty quoted headers.
                   temp_kind="\"" + res.getString(R.string.csv_kind) +"\"";
                   temp_category = "\"" + res.getString(R.string.lg_category_text)+"\"";
                   temp_quantity = "\"" + res.getString(R.string.lg_quantity)+"\"";
                   temp_unit_price ="\"" + res.getString(R.string.lg_unitprice)+"\"";
                   temp_taxes = "\"" + res.getString(R.string.lg_taxes)+"\"";
                   temp_total_cost = "\"" + res.getString(R.string.lg_cost_text)+"\"";
                   temp_total_value = "\"" + res.getString(R.string.lg_RV_revenues_intro)+" - "+res.getString(R.string.lg_RV_expenses_intro)+"\"";
                   temp_customer = "\"" + res.getString(R.string.csv_customer)+"\"";
                   temp_payment_method ="\"" +res.getString(R.string.payment_methods_intro)+"\"";
                   temp_pending ="\"" + res.getString(R.string.list_row_layout_slim_pending)+"\"";
                   temp_comments ="\"" + res.getString(R.string.lg_comments_text)+"\"";
                   temp_field ="\"" + ""+"\"";
                   temp_date ="\"" + res.getString(R.string.lg_date_text)+"\"";

                 // Header columns are: index, kind, category, quantity, unit price, taxes, cost,
                 // revenue/expense, customer, payment method, pending, comments, field, date. The
                 // row write below lists its cells in the same order, so both lines must change
                 // together.
                 fw.write("\"\""+","+temp_kind+","+temp_category+","+temp_quantity+","+temp_unit_price+","+temp_taxes+","+temp_total_cost
                         +","+temp_total_value+","+temp_customer+","+temp_payment_method+","+temp_pending+","+temp_comments+","+temp_field+","+temp_date+"\n");



                ListView lv = getListView();
                int iCount = lv.getCount();
                for(int i=0; i<iCount; i++) {
                    Class_NewsItem item = (Class_NewsItem) lv.getItemAtPosition(i);

                    if(item.get_item_type()==0) {

                        cell_number ="";
                        cell_kind="";
                        cell_quantity="";
                        cell_unit_price="";
                        cell_final_price="";
                        cell_comments="";
                        cell_date="";
                        cell_field="";
                        cell_category="";
                        cell_taxes="";
                        cell_revenue_expense="";
                        cell_customer="";
                        cell_payment_method="";
                        cell_pending="";


                        // The index cell is the row's list position, which counts month header
                        // rows too. With one header at the top, the first two transactions get 1
                        // and 2.
                        cell_number ="\"" + i+"\"";
                        // Embedded double quotes in the headline and the comments are doubled, so
                        // each quoted cell stays one CSV field.
                        cell_kind = "\"" + item.getHeadline().replace("\"", "\"\"")+"\"";

                        value =item.getQuantity();

                        // Quantity uses Double's own text form, so 3 becomes "3.0" before the
                        // separator swap, while prices go through Activity_Main.decimalFormat.
                        cell_quantity = "\"" + ""+value+"\"";
                        cell_quantity=cell_quantity.replace(".", "" + key_dec);


                        value =item.getUnitPrice();
                        cell_unit_price = "\"" + Activity_Main.decimalFormat.format(value)+"\"";
                        cell_unit_price=cell_unit_price.replace(".", ""+key_dec);

                        value =item.get_FinalPrice();
                        cell_final_price = "\"" + Activity_Main.decimalFormat.format(value)+"\"";
                        cell_final_price=cell_final_price.replace(".", "" + key_dec);


                        cell_comments = "\"" + controller.getTransactionComments( item.idx).replace("\"", "\"\"")+"\"";


                        cell_date="\"" + Activity_Main.TheDateFormat.format(item.getnumDate())+"\"";


                        // The field name comes from each row's own field id, so an export from an
                        // all-fields view names each row's field; field_ID must parse as an int.
                        Class_FieldItem field = controller.get_one_FieldItem(Integer.parseInt(item.field_ID));
                        cell_field = "\"" + field.getFieldName()+"\"";


                        cell_category="";



                        // With no category index, the category cell is written as nothing at all,
                        // without quotes.
                        if(!item.getGategory_idx().equalsIgnoreCase("")) {
                            cell_category ="\"" + controller.GetCategory_name(Integer.valueOf(item.getGategory_idx()))+"\"";

                        }


                        // A tax rate of exactly zero gives an empty quoted cell.
                        if (!item.taxes_persent.equals(0.0)) {
                            cell_taxes = "\"" + Activity_Main.decimalFormat.format(item.taxes_persent)+"\"";
                            cell_taxes=cell_taxes.replace(".", "" + key_dec);


                        } else {
                            cell_taxes = "\"" + ""+"\"";
                        }


                        cell_revenue_expense = "\"" + res.getString(R.string.lg_reveunes)+"\"";

                        // Code 0 is written as an expense and every other code as a revenue.
                        if ( item.get_reveunes_exprenses_code() ==0)  {
                            cell_revenue_expense ="\"" + res.getString(R.string.lg_exprenses)+"\"";

                        }


                        if (item.customer_idx> 0) {
                            Class_CustomerItemMini t = controller.getOneCustomerMiniData(item.customer_idx);
                            cell_customer = "\"" + t.name+"\"";
                        } else {
                            cell_customer = "\"" + ""+"\"";
                        }


                        // Payment method 0 gives an empty cell; higher values index
                        // getAllPayments2 directly, and that list is reloaded for every row.
                        if (item.payment_method> 0) {
                            ArrayList<Class_PaymentItem>  payments =  controller.getAllPayments2();
                            cell_payment_method = "\"" + payments.get(item.payment_method).Name+"\"";
                        } else {
                            cell_payment_method = "\"" + ""+"\"";
                        }


                        if (item.getPending()==1) {
                            cell_pending = "\"" + res.getString(R.string.list_row_layout_slim_pending) +"\"";
                        } else {

                            cell_pending = "\"" + ""+"\"";
                        }


                        fw.write(cell_number+","+cell_kind+","+cell_category+","+cell_quantity+","+cell_unit_price+","+cell_taxes+","+cell_final_price+","+cell_revenue_expense+","+cell_customer+","+cell_payment_method+","+cell_pending+","+cell_comments+","+cell_field+","+cell_date+"\n");

                    }

                }



                fw.flush();
                fw.close();

                Toast.makeText(this, res.getString(R.string.csv_saved_ok_toast), Toast.LENGTH_SHORT).show();

            }
            catch (SQLiteException sqle){
                String msg="Error conver database to CSV";
                Toast.makeText(this, msg , Toast.LENGTH_SHORT).show();
            }
            finally {
                if (fw != null) fw.close();
            }
        } else {
            throw new IOException("External storage is not writable");
        }
    }



    //______________   FUNCTIONS FOR EXPORT LIST TO EXCEL         ____________________



    public void  dialogExportListToEXCEL(){
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_excel);

        ImageView BT_Ok      = (ImageView)dialog.findViewById(R.id.IV_OK);
        final  EditText   ET_filename =(EditText)dialog.findViewById(R.id.ET_filename);
        TextView TV_folderName = (TextView)dialog.findViewById(R.id.TV_folderName);

        // The folder shown matches the path exportToEXCEL writes to.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/agrofarm_data/excel/";

        TV_folderName.setText(res.getString(R.string.csv_storage_folder)+" "+mPath);
        dialog.show();

        BT_Ok.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String filename=ET_filename.getText().toString().trim();

                // The dialog closes on success and on any export exception, which also shows a toast.
                if(filename.length() >0 & PublicVoids.isValidFilename(filename) ) {
                    try {
                        exportToEXCEL(filename+".xls");
                        dialog.dismiss();
                    } catch ( IOException e) {

                        dialog.dismiss();
                        Toast.makeText(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch ( RowsExceededException e) {

                        dialog.dismiss();
                        Toast.makeText(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch ( WriteException e) {

                        dialog.dismiss();
                        Toast.makeText(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    showInfoDialog("EXCEL","The filename you specified is not valid");
                }

            }
        });


    }



    /**
     * Writes the same columns as the CSV export with jxl into agrofarm_data/excel/<filename>, on a
     * sheet named "First Sheet". When external storage is not writable, nothing is written and
     * IOException is thrown.
     */
    public  void exportToEXCEL(String filename) throws  IOException, RowsExceededException, WriteException {


            String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File root = Environment.getExternalStorageDirectory();

            char key_dec=PublicVoids.getDecimalSeparatorChar();



        if (root.canWrite()){

            mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/agrofarm_data/excel/";
            File dir = new File(mPath);

            if (!dir.exists()) {
                dir.mkdirs();
            }


            String path = root.getPath()+"/agrofarm_data/excel/"+filename;
            File file = new File(path);

            WritableWorkbook workbook = Workbook.createWorkbook(file);


            // jxl rows and columns are 0-based. The header goes to row 1 starting at column 1, so
            // the first row and column of the sheet stay empty.
            WritableSheet sheet = workbook.createSheet("First Sheet", 0);


            String[] myCells = new String[14];
            myCells[0]="";
            myCells[1]=res.getString(R.string.csv_kind);
            myCells[2]= res.getString(R.string.lg_category_text);
            myCells[3]= res.getString(R.string.lg_quantity);
            myCells[4]=res.getString(R.string.lg_unitprice);
            myCells[5]= res.getString(R.string.lg_taxes);
            myCells[6]= res.getString(R.string.lg_cost_text);
            myCells[7]= res.getString(R.string.lg_RV_revenues_intro)+" - "+res.getString(R.string.lg_RV_expenses_intro);
            myCells[8]= res.getString(R.string.csv_customer);
            myCells[9]= res.getString(R.string.payment_methods_intro);
            myCells[10]= res.getString(R.string.list_row_layout_slim_pending);
            myCells[11]= res.getString(R.string.lg_comments_text);
            myCells[12] =  "";
            myCells[13] = res.getString(R.string.lg_date_text);


            for(int cellIndex = 0; cellIndex<14; cellIndex++) {
                sheet.addCell(new Label(cellIndex + 1, 1, myCells[cellIndex]));
            }


            String cell_number="";

            String cell_kind="";
            String cell_quantity="";
            String cell_unit_price="";
            String cell_final_price="";
            String cell_comments="";
            String cell_date="";
            String cell_field="";
            String cell_category="";
            String cell_taxes="";
            String cell_revenue_expense="";
            String cell_customer="";
            String cell_payment_method="";
            String cell_pending="";



            ListView lv = getListView();
            int iCount = lv.getCount();
            // row starts at the header row and is incremented before each write, so the first
            // transaction lands on row 2 and is numbered 1. Unlike the CSV index, these numbers
            // count transactions only.
            int row=1;


         for(int i=0; i<iCount; i++) {
            Class_NewsItem item = (Class_NewsItem) lv.getItemAtPosition(i);

            if(item.get_item_type()==0) {



                cell_number =""+row;
                // Each cell is a jxl Label, so quotes need no escaping and every value, numbers
                // included, is stored as text.
                cell_kind = item.getHeadline();

                Double value =item.getQuantity();

                cell_quantity = ""+value;
                cell_quantity=cell_quantity.replace(".", "" + key_dec);


                value =item.getUnitPrice();
                cell_unit_price = Activity_Main.decimalFormat.format(value);
                cell_unit_price=cell_unit_price.replace(".", ""+key_dec);

                value =item.get_FinalPrice();
                cell_final_price = Activity_Main.decimalFormat.format(value);
                cell_final_price=cell_final_price.replace(".", "" + key_dec);


                // Comments, date, field, category, tax, revenue/expense, customer, payment and
                // pending cells use the same lookups as the CSV export, without quoting.
                cell_comments =  controller.getTransactionComments( item.idx);


                cell_date=Activity_Main.TheDateFormat.format(item.getnumDate());


                Class_FieldItem field = controller.get_one_FieldItem(Integer.parseInt(item.field_ID));
                cell_field = field.getFieldName();


                cell_category="";



                if(!item.getGategory_idx().equalsIgnoreCase("")) {
                    cell_category = controller.GetCategory_name(Integer.valueOf(item.getGategory_idx()));

                }


                if (!item.taxes_persent.equals(0.0)) {
                    cell_taxes =  Activity_Main.decimalFormat.format(item.taxes_persent);
                    cell_taxes=cell_taxes.replace(".", "" + key_dec);


                } else {
                    cell_taxes = "";
                }


                cell_revenue_expense =   res.getString(R.string.lg_reveunes);

                if ( item.get_reveunes_exprenses_code() ==0)  {
                    cell_revenue_expense =res.getString(R.string.lg_exprenses);

                }


                if (item.customer_idx> 0) {
                    Class_CustomerItemMini t = controller.getOneCustomerMiniData(item.customer_idx);
                    cell_customer=t.name;
                } else {
                    cell_customer =  "";
                }


                if (item.payment_method> 0) {
                    ArrayList<Class_PaymentItem>  payments =  controller.getAllPayments2();
                    cell_payment_method =  payments.get(item.payment_method).Name;
                } else {
                    cell_payment_method =  "";
                }


                if (item.getPending()==1) {
                    cell_pending =   res.getString(R.string.list_row_layout_slim_pending) ;
                } else {

                    cell_pending =   "";
                }


                row++;
                sheet.addCell(new Label(1, row,cell_number ));
                sheet.addCell(new Label(2, row,cell_kind ));
                sheet.addCell(new Label(3, row,cell_category ));
                sheet.addCell(new Label(4, row,cell_quantity ));
                sheet.addCell(new Label(5, row,cell_unit_price ));
                sheet.addCell(new Label(6, row,cell_taxes ));
                sheet.addCell(new Label(7, row,cell_final_price ));
                sheet.addCell(new Label(8, row,cell_revenue_expense ));
                sheet.addCell(new Label(9, row,cell_customer ));
                sheet.addCell(new Label(10, row,cell_payment_method ));
                sheet.addCell(new Label(11, row,cell_pending ));
                sheet.addCell(new Label(12, row,cell_comments ));
                sheet.addCell(new Label(13, row,cell_field) );
                sheet.addCell(new Label(14, row, cell_date ));


            }

        }



        // The workbook's cells reach the file in write; close then releases it.
        workbook.write();
        workbook.close();

      } else {
            throw new IOException("External storage is not writable");
      }


        }


}
