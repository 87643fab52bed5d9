/*
 * Settings screen where the user picks a language, a digit count from 1 to 3 and a currency
 * symbol, all kept in the "CommonPrefs" shared preferences. onCreate reads each stored value into
 * its view, and ShowLanguages opens a dialog that can replace the selected language and set
 * isChanges. The save button runs saveSettings, which applies the language through changeLang only
 * when isChanges is set, then writes digits and currency, raises static flags on Activity_Main and
 * finishes. Each save and load pair shares a preference key, so renaming a key means renaming it
 * in both methods.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_Settings extends Activity{

    ImageView IV_language;
    TextView TV_language;
    EditText ET_digit_numbers, ET_currency;
    Controller_Database controller = new Controller_Database(this);
    /**
     * Set only by a dialog pick that differs from the shown language, and never cleared; it
     * decides whether saveSettings calls changeLang.
     */
    boolean isChanges=false;
    /**
     * Static index taken from the stored language in onCreate: 1 for "el" and 0 for everything
     * else, so "fr" also gives 0.
     */
    public static int current_language_idx=0;
    /**
     * Language shown on screen, first the stored one and then any dialog pick; saveSettings
     * applies its textID.
     */
    Class_Language activeLanguage=null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        IV_language = (ImageView) findViewById(R.id.IV_language);
        TV_language = (TextView) findViewById(R.id.TV_language);

        String langID=loadLocale();
        activeLanguage=getOneLanguage(langID);
        IV_language.setImageResource(activeLanguage.icon);
        TV_language.setText(activeLanguage.text+" ("+activeLanguage.textID+")");

        ET_digit_numbers=(EditText) findViewById(R.id.ET_digit_numbers);
        int dig=loadDigits();
        ET_digit_numbers.setText(String.valueOf(dig));

        ET_currency=(EditText) findViewById(R.id.ET_currency);
        String currencySymbol=loadCurrency();
        ET_currency.setText(currencySymbol);

        if (langID.equalsIgnoreCase("el"))
            current_language_idx=1;
        else
            current_language_idx=0;

        // Keeps the field between 1 and 3 while typing: "5" is rewritten to "3" and "0" or "-4" to
        // "1". Text that cannot be parsed, including an empty field or a lone "-", sets num to 2
        // without rewriting the field, so clearing it leaves it empty.
        ET_digit_numbers.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int num=0;
                try {
                    num = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    num=2;
                }
                if (num>3) {
                    // Calling setText inside the watcher fires onTextChanged again, and that
                    // second pass reads 3, which is in range, so the rewrite does not repeat.
                    num=3;
                    ET_digit_numbers.setText(""+num);
                }
                if (num<1){
                    ET_digit_numbers.setText(""+1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        //-------Touch effects--------
        ImageView IV_back=(ImageView) findViewById(R.id.IV_back);
        {
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        //--------------------------------------------------------------
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                finish();
            }
        });

        //-------Touch effects--------
        ImageView IV_save=(ImageView) findViewById(R.id.IV_save);
        {
            IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        //--------------------------------------------------------------
        IV_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                saveSettings();
            }
        });
    }

    /**
     * commit writes synchronously, so the value is stored before the next step runs; changeLang
     * depends on this because it saves before it reconfigures.
     */
    public void saveLocale(String lang)
    {
        String langPref = "CommonPrefs";
        SharedPreferences prefs = getSharedPreferences(langPref, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Language", lang);
        editor.commit();
    }

    private String loadLocale()
    {
        String langPref = "CommonPrefs";
        SharedPreferences prefs = getSharedPreferences(langPref, Activity.MODE_PRIVATE);
        String lang = prefs.getString("Language", "");
        if (lang=="")
            lang="en";
        return lang;
    }

    public void saveDigits(int digits)
    {
        String langPref = "CommonPrefs";
        SharedPreferences prefs = getSharedPreferences(langPref, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DigitsState", digits);
        editor.commit();
    }

    private int loadDigits()
    {
        String langPref = "CommonPrefs";
        SharedPreferences prefs = getSharedPreferences(langPref, Activity.MODE_PRIVATE);
        // Gives 2 when no digit count has been saved yet, the same fallback that saveSettings uses
        // for unparsable input.
        return prefs.getInt("DigitsState", 2);
    }

    public void saveCurrency(String value)
    {
        String langPref = "CommonPrefs";
        SharedPreferences prefs = getSharedPreferences(langPref, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CurrencySymbol", value);
        editor.commit();
    }

    private String loadCurrency()
    {
        String langPref = "CommonPrefs";
        SharedPreferences prefs = getSharedPreferences(langPref, Activity.MODE_PRIVATE);
        // Gives an empty symbol when none has been saved, and onCreate shows it as is.
        return prefs.getString("CurrencySymbol", "");
    }

    /**
     * Runs in a fixed order: the language first, and only if it changed, then digits, then the
     * currency. The currency is stored and also passed to Activity_Main.setNumberFormatSymbol, and
     * Activity_Main.restartApp_restoreDB is set before finish.
     */
    public void saveSettings()
    {
        if (isChanges) {
            changeLang(activeLanguage.textID);
            Activity_Main.languageChanged=true;
        }
        int digits =2;
        try {
            // An empty or non-numeric field falls back to 2, the same value loadDigits returns by
            // default.
            digits = Integer.parseInt(ET_digit_numbers.getText().toString());
        } catch (NumberFormatException e) {
            digits=2;
        }
        saveDigits(digits);

        String currency=ET_currency.getText().toString();
        saveCurrency(currency);
        Activity_Main.setNumberFormatSymbol(currency);

        Activity_Main.restartApp_restoreDB =true;
        finish();
    }

    /**
     * The View argument is not used. The dialog lists the entries from getAllLanguages and closes
     * after any tap.
     */
    public void ShowLanguages(View v)
    {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fieldlist);
        TextView TV_title=(TextView)dialog.findViewById(R.id.TV_title);
        final ListView LV_mainlist = (ListView)dialog.findViewById(R.id.listView1);
        TV_title.setText(getResources().getString(R.string.activity_settings_language_text));
        ArrayList<Class_Language> languages= getAllLanguages();
        ListAdapter_Language adapter = new ListAdapter_Language(this, languages);
        // Attach the adapter to a ListView
        LV_mainlist.setAdapter(adapter);
        dialog.show();

        // The listener is attached after show, which still works because no tap can arrive until
        // this method returns.
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                Class_Language c= (Class_Language) LV_mainlist.getItemAtPosition(position);
                // The comparison ignores case, so picking the language already shown changes
                // nothing. Picking a different language and then the original again still leaves
                // isChanges true.
                if (!activeLanguage.textID.equalsIgnoreCase(c.textID)) {
                    isChanges = true;
                    activeLanguage = c;
                    IV_language.setImageResource(activeLanguage.icon);
                    TV_language.setText(activeLanguage.text + " (" + activeLanguage.textID + ")");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds exactly three entries from positions 0 to 2 of language_names, language_ids and
     * Activity_Main.imagesForLanguagesIds. Each of these arrays needs at least three items or an
     * index exception is thrown, and any items past the third are ignored.
     */
    public ArrayList<Class_Language> getAllLanguages()
    {
        ArrayList<Class_Language> languages = new ArrayList<Class_Language>();
        int icon=0;
        String text="";
        String[] language_names = getResources().getStringArray(R.array.language_names);
        String[] language_ids = getResources().getStringArray(R.array.language_ids);
        text=language_names[0];
        icon= Activity_Main.imagesForLanguagesIds[0];
        languages.add(new Class_Language(language_ids[0],text,icon));

        text=language_names[1];
        icon= Activity_Main.imagesForLanguagesIds[1];
        languages.add(new Class_Language(language_ids[1],text,icon));

        text=language_names[2];
        icon= Activity_Main.imagesForLanguagesIds[2];
        languages.add(new Class_Language(language_ids[2],text,icon));
        return  languages;
    }

    /**
     * Maps "el" to position 1, "fr" to position 2, and any other id, including "en" or an empty
     * string, to position 0. The positions must match the order used by getAllLanguages. The
     * returned textID comes from language_ids, not from the argument.
     */
    public Class_Language getOneLanguage(String id)
    {
        int icon=0;
        String text="";
        String[] language_names = getResources().getStringArray(R.array.language_names);
        String[] language_ids = getResources().getStringArray(R.array.language_ids);
        if (id.equalsIgnoreCase("el")) {
            text = language_names[1];
            icon = Activity_Main.imagesForLanguagesIds[1];
            return new Class_Language(language_ids[1],text,icon);
        }
        else
        if (id.equalsIgnoreCase("fr")) {
            text = language_names[2];
            icon = Activity_Main.imagesForLanguagesIds[2];
            return new Class_Language(language_ids[2],text,icon);
        }
        else
        {
            text = language_names[0];
            icon = Activity_Main.imagesForLanguagesIds[0];
            return new Class_Language(language_ids[0],text,icon);
		}
    }

    /**
     * An empty id returns before anything is saved. Otherwise the code stores the id, sets the
     * default Locale, and pushes a new Configuration with that locale into the base context's
     * resources. For example, "fr" becomes new Locale("fr") in both places.
     */
    public void changeLang(String lang)
    {
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
