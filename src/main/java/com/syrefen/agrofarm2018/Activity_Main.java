/*
 * Main screen and holder of app-wide static state. onCreate applies the saved language, inflates
 * the layout and wires eight tiles and a menu icon to navigation methods. It then runs the
 * controller's setup and data-conversion steps chosen by its flags, builds the shared static
 * number formats from preferences, shows the package version, and either runs the monthly backup
 * or schedules a storage permission request. Other screens read the public static fields, such as
 * search filters, the active field, formats and icon id arrays. onResume restarts the process
 * after a restore, recreates the screen after a language change and reloads the digit count.
 */
package com.syrefen.agrofarm2018;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_Main extends Activity
{

    /**
     * Set to this Activity in onCreate. Static helpers such as doesUserHavePermission dereference
     * it, so calling them before onCreate has run would throw a NullPointerException.
     */
    public static Context appContext;
    public static Resources AppResources; // the resources object
    /**
     * Request code handed to requestPermissions in makePermitionRequest, so the permission result
     * can be matched to this request.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    //
    // This is the Controller Database.
    Controller_Database controller = new Controller_Database(this);
    TextView TV_app_description;
    //
    int temp_fieldcode = -1;
    boolean first_time = true;
    //________________________________________________________________ icon images of main menu
    public static Integer allFarmIcon = R.drawable.icon_allfarm;
    /**
     * Drawable ids in main-menu order. The second entry reuses allFarmIcon, so both names refer to
     * the same image.
     */
    public static Integer[] mainMenuImageIds = {
            R.drawable.icon_transactions,
            allFarmIcon,
            R.drawable.icon_stores,
            R.drawable.icon_categories2,
            R.drawable.icon_kind,
            R.drawable.notepad,
            R.drawable.icon_calendar,
            R.drawable.icon_gallery

    };
    // ______________________________________________________________ iconimages of customers settings
    public static Integer customer_genegal = R.drawable.icon_customers;
    /**
     * Drawable ids of the selectable customer icons; the arrays below do the same for categories,
     * fields, machines, farm animals and language flags.
     */
    public static Integer[] customerImageIds = {
            R.drawable.icon_customer_male,
            R.drawable.icon_customer_female,
            R.drawable.icon_customer_company,
            R.drawable.icon_worker,
            R.drawable.icon_man,
    };
    //_________________________________________________________________ icon images of categories
    public static Integer[] categoriesImageIds = {
            R.drawable.icon_category,
            R.drawable.icon_category_group,
            R.drawable.icon_category_sub,
    };
    //_________________________________________________________________ icon images of field
    public static Integer[] fieldImageIds = {
            R.drawable.icon_plant_1,
            R.drawable.icon_kiwi,
            R.drawable.icon_orange,
            R.drawable.icon_tomatoes,
            R.drawable.icon_pineapple,
            R.drawable.icon_strawbery,
            R.drawable.icon_grapes,
            R.drawable.icon_grass,
            R.drawable.icon_grass2,
            R.drawable.icon_nectarinia,
            R.drawable.icons_fruits1,
            R.drawable.icons_corn,
            R.drawable.icons_flowers,
            R.drawable.icons_vegetables,
            R.drawable.icons_plant,
            R.drawable.icon_apple,
            R.drawable.icon_tree,
            R.drawable.icons_banana,
            R.drawable.icons_cherry,
            R.drawable.icons_peach,
            R.drawable.icons_pear,
            R.drawable.icons_potatoes,
            R.drawable.icons_watermelon,
            R.drawable.icon_mushroom,
            R.drawable.icons_olive_tree,
            R.drawable.icons_lemon,
            R.drawable.icons_rapsberry,
            R.drawable.icons_wheat,
            R.drawable.icon_mandarin,
            R.drawable.icon_peper,
    };
    //________________________________________________________________ icon images of machines
    public static Integer[] machineImageIds = {
            R.drawable.tractor_1,
            R.drawable.tractor_2,
            R.drawable.icon_cobina2,
            R.drawable.icon_truck2,
            R.drawable.icon_truck3,
            R.drawable.icon_truck4,
            R.drawable.icons_excavator2,
            R.drawable.icon_agrocar,
            R.drawable.icon_navara,
            R.drawable.icon_car_4x4,
            R.drawable.icon_car,
            R.drawable.icon_motorbike_4x4,
            R.drawable.icon_boat,
            R.drawable.icon_machine_14,
            R.drawable.icon_machine_15,
            R.drawable.icon_machine_16,
            R.drawable.icon_machine_17,
            R.drawable.icon_machine_18,
            R.drawable.icon_machine_19,
            R.drawable.icon_machine_20,
            R.drawable.icon_machine_21,
            R.drawable.icon_machine_22,
            R.drawable.icon_machine_23,
            R.drawable.icon_machine_24,
            R.drawable.icon_machine_25,
            R.drawable.icon_machine_26,
            R.drawable.icon_machine_27,
            R.drawable.icon_machine_28,
            R.drawable.icon_machine_29,
            R.drawable.icon_machine_30,
            R.drawable.icon_machine_31,
            R.drawable.icon_machine_32,
            R.drawable.icon_machine_33,

    };
    //_________________________________________________________________ icon images of farm animals
    public static Integer[] farmImageIds = {
            R.drawable.icon_farm_3,
            R.drawable.icons_sheep,
            R.drawable.icons_chicken,
            R.drawable.icons_cow,
            R.drawable.icons_pig,
            R.drawable.icons_dog,
            R.drawable.icons_rabit,
            R.drawable.icons_parot,
            R.drawable.icons_bee,
            R.drawable.icon_horse,
            R.drawable.icons_cats,
            R.drawable.icon_fish,
            R.drawable.icons_pigeon,
            R.drawable.icon_animal_14,
            R.drawable.icon_animal_15,
            R.drawable.icon_animal_16,
    };
    //_________________________________________________________________ flag images of languages
    public static Integer[] imagesForLanguagesIds = {
            R.drawable.icon_flag_english,
            R.drawable.icon_flag_greece,
            R.drawable.icon_flag_france,

    };
    //_________________________________________________________________

    public static DecimalFormat decimalFormat;
    /**
     * Transaction type codes passed to addKindIDToTransactions in onCreate, together with the
     * literal 2 there.
     */
    public static final int exprenses = 0;
    public static final int reveunes = 1;


    /**
     * Selected field id kept as a string. showTransactions stores "-1" when several fields exist,
     * or the single field's idx, then parses it to an int for the intent.
     */
    public static String activefieldID = "-1";
    /**
     * showTransactions resets this to 1 each time it opens the transactions screen.
     */
    public static int tab_bar_state = 1;
    /**
     * The year, month and payment-method filters start at -1; showTransactions resets only the
     * payment method back to -1.
     */
    public static int search_year = -1;
    public static int search_month = -1;
    public static int search_payment_method = -1;
    /**
     * Read and cleared by onResume, which then recreates this screen.
     */
    public static boolean languageChanged = false;
    //
    public static String[] fieldnamebycode = {"", "", ""};
    /**
     * Indexes the array directly, so theCode must be 0, 1 or 2, or an
     * ArrayIndexOutOfBoundsException is thrown. Before onCreate fills the array, each entry is an
     * empty string.
     */
    public static String GetFieldCodeName(int theCode) {
        return fieldnamebycode[theCode];
    }

    /**
     * Both filters are reset to 0 by showTransactions before it starts the transactions screen.
     */
    public static int search_pending = 0;
    public static int search_category = 0;

    // From which position was open the transactions.
    public static int lastposition = -1;
    /**
     * Holds "en" or "el" after a first run, otherwise whatever SetLanguage read from preferences.
     */
    public static String appLanguage = "en";
    /**
     * Filled in onCreate from the device's date format setting.
     */
    public static DateFormat TheDateFormat;
    /**
     * Preference file name and keys; loadCurrency reads its "CurrencySymbol" key from the same
     * file.
     */
    private static final String PREFS = "CommonPrefs";
    private static final String PROP_LANGUAGE = "Language";
    private static final String PROP_DIGITS_NUM = "DigitsState";
    /**
     * Loaded from preferences in onCreate and onResume. setNumberFormat_for_Currency turns 1, 3
     * and 4 into that many decimals and any other value into two.
     */
    public static int number_of_digits = 2;  // How many digits we have view in currency.
    /**
     * Replaced by setNumberFormatSymbol each time that method runs.
     */
    public static NumberFormat defult_DecimalFormat = NumberFormat.getCurrencyInstance();
    static int version_licence = 0;
    public static boolean show_older_period_tutorial;

    protected static final String TAG = null;

    public static int tutorial_idx = 0;
    /**
     * When true, onResume relaunches this screen and ends the process.
     */
    public static boolean restartApp_restoreDB = false;

    public static int addBuddiz_counter = 8;
    public static int addBuddiz_counter_limit = 10;
    public static int customer_code_start_value = 100;
    public static String sName = "";



    @SuppressWarnings("all")
    public void saveLocale(String lang) {
        // Written with commit(), which stores the value synchronously before returning;
        // SetLanguage calls this on first run so the choice is fixed from then on.
        SharedPreferences prefs = getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROP_LANGUAGE, lang);
        editor.commit();
    }

    @SuppressWarnings("all")

    public void SetLanguage() {

        // Reads the saved language code, or takes the first-run branch when nothing has been saved
        // yet.
        SharedPreferences localeSharedPref = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String LanguageValue = localeSharedPref.getString(PROP_LANGUAGE, "");

        final Locale loc;
        String deflocale = Locale.getDefault().getLanguage();

        // First time set locale according to the phone's default.
        if (LanguageValue.equalsIgnoreCase("")) {
            // On first run, a phone set to Greek ("el") gets "el"; any other phone language, for
            // example "fr", falls back to "en". The result is saved so later starts skip this
            // branch.
            if (deflocale.equalsIgnoreCase("el")) {
                appLanguage = "el";
            } else {
                appLanguage = "en";
            }
            // Save this language in preference.
            saveLocale(appLanguage);
        } else {
            appLanguage = LanguageValue;
        }

        //
        loc = new Locale(appLanguage);
        // Sets the JVM default locale and the base context's resource configuration. Later
        // getString calls and layout inflation then use the chosen language, which is why onCreate
        // calls this before setContentView.
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources()
                .getDisplayMetrics());

    } // end of method.

    // Loads the number of digits set.
    private int loadDigits() {
        // Defaults to 2 digits when no value has been stored.
        SharedPreferences prefs = getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        return prefs.getInt(PROP_DIGITS_NUM, 2);
    }

    public void setNumberFormat_for_Currency() {
        // Uses the US number instance, so the decimal separator is always '.' whatever the app
        // language. The patterns have no grouping: with 2 digits 1234.5 prints "1234.50", and with
        // 3 digits 3.14159 prints "3.142".
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        String pattern;
        switch (number_of_digits) {
            case 1:
                pattern = "0.0";
                break;
            case 3:
                pattern = "0.000";
                break;
            case 4:
                pattern = "0.0000";
                break;
            default:
                pattern = "0.00";
                break;
        }
        decimalFormat.applyPattern(pattern);

    }

    private String loadCurrency() {
        // Reads the currency symbol saved under "CurrencySymbol" in the shared preference file.
        SharedPreferences prefs = getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        return prefs.getString("CurrencySymbol", "");
    }

    public static void setNumberFormatSymbol(String currencysymbol) {
        // Builds a fresh currency format for the current default locale, which SetLanguage has
        // already set in onCreate. It writes the edited symbols back with setDecimalFormatSymbols
        // so the new symbol takes effect. If the cast fails, the exception is swallowed and the
        // plain locale currency format stays.
        defult_DecimalFormat = NumberFormat.getCurrencyInstance();
        try {
            DecimalFormatSymbols newsymbols = ((DecimalFormat) defult_DecimalFormat).getDecimalFormatSymbols();
            newsymbols.setCurrencySymbol(currencysymbol);
            ((DecimalFormat) defult_DecimalFormat).setDecimalFormatSymbols(newsymbols);
        } catch (Exception e) {
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView so the layout is inflated with the chosen locale's strings.
        SetLanguage();
        setContentView(R.layout.activity_main);
        // Must be set before doesUserHavePermission runs further down and before any tile can show
        // an info dialog.
        appContext = this;  // Need for getText

        TV_app_description = (TextView) findViewById(R.id.textView4);

        //_____________________________________________________________________________ Set Listeners

        //___________________________________

        ImageView IV_menu_settings = (ImageView) findViewById(R.id.IV_menu);
        // Shared touch listener from PublicVoids for visual feedback; the click opens the overflow
        // menu dialog.
        IV_menu_settings.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_menu_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showMainMenu();
            }
        });
        //___________________________________
        RelativeLayout RL_b1 = (RelativeLayout) findViewById(R.id.RL_b1);
        // Tiles RL_b1 to RL_b8 map in order to transactions, farms, customers, categories, kinds,
        // notes, work schedules and galleries.
        RL_b1.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showTransactions();
            }
        });
        //___________________________________
        RelativeLayout RL_b2 = (RelativeLayout) findViewById(R.id.RL_b2);
        RL_b2.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showFarms();
            }
        });
        //___________________________________
        RelativeLayout RL_b3 = (RelativeLayout) findViewById(R.id.RL_b3);
        RL_b3.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showCustomers();
            }
        });

        //___________________________________
        RelativeLayout RL_b4 = (RelativeLayout) findViewById(R.id.RL_b4);
        RL_b4.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showCategories();
            }
        });

        //___________________________________
        RelativeLayout RL_b5 = (RelativeLayout) findViewById(R.id.RL_b5);
        RL_b5.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showKinds();
            }
        });
        //___________________________________
        RelativeLayout RL_b6 = (RelativeLayout) findViewById(R.id.RL_b6);
        RL_b6.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showNotes();
            }
        });
        //___________________________________
        RelativeLayout RL_b7 = (RelativeLayout) findViewById(R.id.RL_b7);
        RL_b7.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showWorkSchedules();
            }
        });
        //___________________________________
        RelativeLayout RL_b8 = (RelativeLayout) findViewById(R.id.RL_b8);
        RL_b8.setOnTouchListener(PublicVoids.textViewTouchListener);
        RL_b8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showGalleries();
            }
        });
        //___________________________________

        AppResources = getResources(); // the resources object
        // Filled only after resources are available: index 0 is the crop label, 1 the machine
        // label and 2 the farm label, matching the codes GetFieldCodeName accepts.
        fieldnamebycode = new String[]{getString(R.string.lg_crop_text), getString(R.string.lg_agricultural_machine_text), getString(R.string.lg_farm_text)};

        // Both controller setup calls run on every onCreate, before the digit and currency formats
        // are loaded.
        controller.SetFirstSettings();

        controller.set_first_customers_categories();

        // Load the number of digits used for currency.
        number_of_digits = loadDigits();

        // The currency symbol is applied first, then the decimal pattern is built from the digit
        // count loaded just above.
        setNumberFormatSymbol(loadCurrency());

        setNumberFormat_for_Currency();

        // A static upgrade marker on Controller_Database. A value of 2 also runs the 1-to-2 entry
        // update and 5 runs the 4-to-5 update. Any other positive value only seeds categories, and
        // only when convert_categories is 0.
        if (Controller_Database.database_upgrated_state > 0)
        {
            if (controller.convert_categories==0) controller.set_first_categories();


            // Update database from version 1 to 2.
            if (Controller_Database.database_upgrated_state == 2)
                controller.update_database_entries_from_1_to_2();

            // Update database from version 4 to 5.
            if (Controller_Database.database_upgrated_state == 5)
                controller.update_database_entries_from_4_5();
        }

        // Each of these controller flags, when equal to 1, triggers a one-off data rewrite during
        // this start.
        if (controller.database_create_revenues_expenses_code_state == 1)
            controller.update_database_animal_entries_for_revenues_expenses_code();

        if (controller.correct_unit_prices==1)
            controller.update_database_kindtrans_unitprice_from_finalprice();

        if (controller.convert_auto_schedules==1)
            controller.convertAllFarmsAutoSchedules();

        // The three steps run in order. Categories are converted first, then a kind item is
        // written for each kind, then each transaction type gets its kind id.
        if (controller.convert_categories==1) {  // CONVERT CATEGORIES TO KINDS
            //1st convert t new Categories to database.
            controller.convertCategories();

            //2nd Create for every kind a KindItem.
            controller.writeAllKindsToKindsTable();

            //3. Add the kind ids to the transactions.
            controller.addKindIDToTransactions(exprenses);
            controller.addKindIDToTransactions(reveunes);
            // Third transaction code handled alongside the expense (0) and revenue (1) codes.
            controller.addKindIDToTransactions(2);
        }


        // Show version of app on screen.
        try {
            // Looks up this app's own package. NameNotFoundException is a checked exception; if it
            // is thrown, the version view keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView TV_version = (TextView) findViewById(R.id.TV_versionInfo);

            TV_version.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        //
        TheDateFormat = android.text.format.DateFormat.getDateFormat(this);
        //
        // When app just starts there is not field selected in bar menu.
        temp_fieldcode = -1;

      //  (the current permission state is returned and 0 == granted and -1 == denied.)
        if (doesUserHavePermission()) {
            // All good
            Controller_Backup_Restore backup = new Controller_Backup_Restore(getApplicationContext());
            // The monthly backup check runs only on a start where write permission is already
            // granted.
            backup.check_month_backup();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Need to add check for >= M
            // requestPermissions exists on Activity from API 23, hence the version check. The
            // request is posted on this thread's Handler and shown after 10000 ms, that is 10
            // seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes the Activity itself, because makePermitionRequest casts its argument
                    // to Activity.
                    makePermitionRequest(Activity_Main.this);
                }
            },10000);
        }


    }// onCreate


    public static boolean doesUserHavePermission() {
        // Checks through the static appContext, so it depends on onCreate having stored it.
        int result = appContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException.
     */
    protected static void makePermitionRequest(Context context) {
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    /**
     * Opens transactions only when at least one field exists, otherwise it shows an info dialog.
     * With three fields, FIELD_ID is -1; with one field whose idx is "7", FIELD_ID is 7.
     */
    public void showTransactions() {

        // First we must check the db to see if there are some items.
        int numfiels_inDB = controller.get_database_count("fields");

        if (numfiels_inDB > 0) {
            // Filters and the tab are reset to their starting values each time this screen is
            // entered from the main tiles.
            search_category = 0;
            tab_bar_state = 1;
            search_payment_method = -1;
            search_pending = 0;

            if (numfiels_inDB > 1) //showAllTransactions
            {
                activefieldID = "-1";
            } else {
                Class_FieldItem first_field = controller.get_one_FieldItem(-1);
                activefieldID = first_field.getIdx();
            }
            search_payment_method = -1;
            int fieldIx = -1;
            // get fieldIx here
            try {
                // If the idx string is not numeric, the exception is ignored and FIELD_ID stays
                // -1.
                fieldIx = Integer.parseInt(activefieldID);
            } catch (NumberFormatException ex) {
            }

            Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
            intent.putExtra("FIELD_ID", fieldIx);
            startActivity(intent);
        } else { //Infobox to create a new field.
            // Uses the static appContext, which is this Activity after onCreate.
            PublicVoids.showInfoDialog(appContext, getResources().getString(R.string.no_fields_info));
        }
    }

    //___________________________________________________________________
    public void showFarms() {
        // Farms, customers, categories and kinds open with no field-count check, unlike
        // transactions, notes, schedules and galleries.
        Intent intent = new Intent(getApplicationContext(), Activity_Fields.class);
        startActivity(intent);
    }

    public void showCustomers() {
        Intent intent = new Intent(getApplicationContext(), Activity_Customers.class);
        startActivity(intent);
    }

    public void showCategories() {
        Intent intent = new Intent(getApplicationContext(), Activity_Category.class);
        startActivity(intent);
    }

    public void showKinds() {

        Intent intent = new Intent(getApplicationContext(), Activity_Kinds.class);
        startActivity(intent);
    }

    //----------------------------------------------------------------- Notes
    public void showNotes() {
        // Same zero-field guard as showTransactions: with no fields stored, an info dialog
        // replaces navigation.
        int numfiels_inDB = controller.get_database_count("fields");

        if (numfiels_inDB > 0) {
            Intent intent = new Intent(getApplicationContext(), Activity_Notes.class);
            startActivity(intent);
        } else { //Infobox to create a new field.
            PublicVoids.showInfoDialog(appContext, getResources().getString(R.string.no_fields_info));
        }
    }

    //----------------------------------------------------------------- Calendars
    public void showWorkSchedules() {
        int numfiels_inDB = controller.get_database_count("fields");

        if (numfiels_inDB > 0) {
            Intent intent = new Intent(getApplicationContext(), ActivityWork.class);
            startActivity(intent);
        } else { //Infobox to create a new field.
            PublicVoids.showInfoDialog(appContext, getResources().getString(R.string.no_fields_info));
        }
    }

    //----------------------------------------------------------------- Gallery
    public void showGalleries() {
        int numfiels_inDB = controller.get_database_count("fields");

        if (numfiels_inDB > 0) {
            Intent intent = new Intent(getApplicationContext(), Activity_Gallery.class);
            startActivity(intent);
        } else { //Infobox to create a new field.
            PublicVoids.showInfoDialog(appContext, getResources().getString(R.string.no_fields_info));
        }
    }

    /**
     * The View parameter lets this method serve as an onClick handler; it always opens the
     * new-field form.
     */
    public void showAddForm(View invoked) {
        Intent intent = new Intent(getApplicationContext(), Activity_NewField.class);
        startActivity(intent);
    }

    public void Show_About_Contact() {
        Intent i = new Intent(this, Activity_HelpTopic.class);
        // Activity_HelpTopic receives the string resource id to show under the "text_id" extra;
        // Show_Help below sends topic_section1 the same way.
        i.putExtra("text_id", R.string.topic_section3);
        startActivity(i);
    }

    public void Show_Help() {
        Intent i = new Intent(this, Activity_HelpTopic.class);
        i.putExtra("text_id", R.string.topic_section1);
        startActivity(i);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a yes/no dialog. YES dismisses the dialog then
        // finishes this Activity; NO only dismisses it.
        final Dialog dialog_yes_no = new Dialog(Activity_Main.this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        //
        TextView dia_body = (TextView) dialog_yes_no.findViewById(R.id.body);
        String say_it = getResources().getString(R.string.main_exit_app_intro);
        // The exit message is passed through Html.fromHtml, so the string resource may carry HTML
        // markup.
        dia_body.setText(Html.fromHtml(say_it));

        TextView BT_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView BT_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        BT_YES.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog_yes_no.dismiss();
                finish();
            }
        });
        BT_NO.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog_yes_no.dismiss();
            }
        });

        dialog_yes_no.show();
    }

    public void showMainMenu() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main_menu);
        // The list positions match the order of the four adds below. Positions 0 to 3 start
        // settings, backup/restore, Show_About_Contact and Show_Help.
        final ListView lv = (ListView) dialog.findViewById(R.id.LV_list);

        //Load the menu entries into the ListView
        ArrayList<String> menu_items = new ArrayList<String>();
        menu_items.add(AppResources.getString(R.string.menu_main_activity_settings));
        menu_items.add(AppResources.getString(R.string.menu_main_activity_restore));
        menu_items.add(AppResources.getString(R.string.menu_main_activity_about));
        menu_items.add(AppResources.getString(R.string.menu_main_activity_contact));

        // ListAdapterText renders the plain string entries of the menu dialog.
        lv.setAdapter(new ListAdapterText(this, menu_items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v,
                                    int position, long id) {

                if (position == 0) //Settings
                {
                    Intent intent = new Intent(getApplicationContext(), Activity_Settings.class);
                    startActivity(intent);
                } else if (position == 1) //Backup and Restore
                {
                    Intent intent = new Intent(getApplicationContext(), Activity_SD_Gdrive_selector.class);
                    startActivity(intent);
                } else if (position == 2) //About
                {

                    Show_About_Contact();

                } else if (position == 3) //Help
                {
                    Show_Help();

                }

                // Runs after any tap, so the dialog also closes behind a newly started screen.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a database restore, a new Activity_Main is started and System.exit(0) ends the
        // process. Every static field, this flag included, is then re-initialised when the app's
        // code next loads.
        if (restartApp_restoreDB) {
            //We must re start the app. All static variables must be updated and Activity_Main enabled!.
            Intent intent = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent);
            System.exit(0);
        } else {
            // We MUST set new layout.
            if (languageChanged) {
                // Re-creates the screen, so onCreate applies the new language with SetLanguage,
                // inflates the views again and sets their listeners.
                languageChanged = false;
                // languageChanged is cleared first, so the recreated instance's onResume does not
                // recreate again.
                recreate();
            }

            // Load the number of digits used for currency.
            number_of_digits = loadDigits();
            // Picks up a digit count changed on another screen since onCreate, then rebuilds the
            // shared decimal format.
            setNumberFormat_for_Currency();
        }


    }

    public static void createdDirs() {
        // Creates "Test-Folder" under the external storage root, then the backup folder named by
        // Controller_Backup_Restore.database_backup_folder.
        File storageDir = new File(Environment.getExternalStorageDirectory(), "Test-Folder/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        Log.e("devlog", "===================storageDir=" + storageDir);
        Log.e("devlog", "===================createdDirs");
        // The folder constant is appended directly to the absolute path, so it must start with a
        // path separator to form a child directory.
        String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                + Controller_Backup_Restore.database_backup_folder;

        Log.e("devlog", "===================appFolder=" + appFolder);

        File dir = new File(appFolder);

        if (!dir.exists()) {
            Log.e("devlog", "===================dir not exists");
            dir.mkdirs();

        } else  Log.e("devlog", "===================dir exists");

    }


}
