/*
 * Checks that settings saved on the settings screen take effect at the next launch. The test
 * reaches the settings screen through the first row of the main menu. It enters 3 digits, the
 * currency Dr and the second of three languages, then saves. Saving must finish the screen and
 * raise both restart flags on Activity_Main. A second startMain then reads the formats and the
 * caption that the launch set up, and restoreLocale afterwards puts back the JVM locale and lowers
 * both flags.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SettingsTest extends ScreenTestBase {

    /**
     * Holds the default locale from before the test so that restoreLocale can put it back.
     */
    private Locale jvmLocale;

    @Before
    public void keepLocale() {
        jvmLocale = Locale.getDefault();
    }

    /** SetLanguage and changeLang change the JVM default locale; other tests must not see it. */
    @After
    public void restoreLocale() {
        Locale.setDefault(jvmLocale);
        Activity_Main.restartApp_restoreDB = false;
        Activity_Main.languageChanged = false;
    }

    @Test
    public void savedDigitsCurrencyAndGreekApplyWhenTheAppStartsAgain() {
        Activity_Main main = startMain();
        click(main, R.id.IV_menu);
        clickRow((ListView) latestDialog().findViewById(R.id.LV_list), 0);
        Activity_Settings settings = startNext(main);

        ((EditText) settings.findViewById(R.id.ET_digit_numbers)).setText("3");
        ((EditText) settings.findViewById(R.id.ET_currency)).setText("Dr");
        click((View) settings.findViewById(R.id.IV_language).getParent());
        ListView languages = (ListView) latestDialog().findViewById(R.id.listView1);
        assertEquals(3, languages.getAdapter().getCount());
        // Row 1 is the Greek entry, as the label asserted below confirms.
        clickRow(languages, 1);
        assertEquals("Ελληνικά (el)", ((TextView) settings.findViewById(R.id.TV_language)).getText().toString());

        click(settings, R.id.IV_save);
        assertTrue(settings.isFinishing());
        assertTrue(Activity_Main.restartApp_restoreDB);
        assertTrue(Activity_Main.languageChanged);

        // The app restarts (onResume ends the process); a new launch reads the saved settings.
        Activity_Main restarted = startMain();
        // With three digits saved, 1234.5 is written with three decimals as 1234.500.
        assertEquals("1234.500", Activity_Main.decimalFormat.format(1234.5));
        assertTrue(Activity_Main.defult_DecimalFormat.format(1234.5).contains("Dr"));

        // The caption is compared with the Greek string read through a Greek configuration. The
        // English check below proves the two strings differ, so a match shows that the saved
        // language was applied.
        Configuration greek = new Configuration(restarted.getResources().getConfiguration());
        greek.setLocale(new Locale("el"));
        Context greekContext = restarted.createConfigurationContext(greek);
        String caption = ((TextView) restarted.findViewById(R.id.textView4)).getText().toString();
        assertEquals(greekContext.getString(R.string.layout_main_app_description), caption);
        Configuration english = new Configuration(greek);
        english.setLocale(Locale.ENGLISH);
        assertNotEquals(restarted.createConfigurationContext(english).getString(R.string.layout_main_app_description), caption);
    }
}
