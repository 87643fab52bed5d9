/*
 * Drives the ledger screen as a user does, after fields, customers and entries are inserted
 * straight through Controller_Database. Each test opens the ledger from the main tile, works its
 * tabs, filters, forms and dialogs, and reads rows back by inflating them from the list adapter.
 * openLedgerFromTile keeps the ledger's controller in ledgerScreen, and save and the customer test
 * pause and resume it, so it must run before addEntry or save. Expected amounts are built with
 * Activity_Main's formats as the launch loaded them.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

public class TransactionsTest extends ScreenTestBase {

    /**
     * Null until openLedgerFromTile sets it. Pausing and resuming it walks the ledger through
     * onPause and onResume, as happens when a form or picker opened from it closes.
     */
    private ActivityController<Activity_Customer_Revenues_Expenses> ledgerScreen;

    /** The ledger's filters are statics; a fresh process starts with these values. */
    @Before
    public void freshProcess() {
        Activity_Main.sName = "";
        Activity_Main.search_month = -1;
        Activity_Main.search_category = 0;
        Activity_Customer_Revenues_Expenses.activeCustomerID = -1;
        Activity_Customer_Revenues_Expenses.selected_list_item_ID = -1;
    }

    @Test
    public void entriesAreAddedTotalledGroupedEditedFilteredAndExported() throws Exception {
        // Needed before the CSV and Excel exports, which write under agrofarm_data on external
        // storage.
        grantStorage();
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        // The id is kept for the direct database query at the end. South only gives the field
        // dialog a second choice.
        int north = addField(db, "North", 0);
        addField(db, "South", 0);

        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        // Before a field is chosen, the title shows the all-fields name.
        assertEquals(main.getString(R.string.dialog_fieldlist_all_item_name), text(ledger, R.id.listtitle));
        chooseField(ledger, "North");
        assertEquals("North", text(ledger, R.id.listtitle));

        // Tomatoes is 2 × 50 = 100 before tax and 110 with its tax of 10. Fertilizer is 3 × 20 =
        // 60 with no tax.
        addEntry(ledger, "Tomatoes", "Sales", true, "2", "50", "10");         // 110 revenue
        addEntry(ledger, "Fertilizer", "Fertilizers", false, "3", "20", "0"); // 60 expense
        // A third entry takes the kind from the suggestions under the name box, with its last price.
        click(ledger, R.id.IV_add);
        Activity_EditTransaction form = startNext(ledger);
        ((TextView) form.findViewById(R.id.animalName)).setText("fert");
        ListView suggestions = (ListView) form.findViewById(R.id.LV_kinds);
        // The lowercase "fert" still matches "Fertilizer", so suggestions ignore case. The one
        // saved kind gives one row.
        assertEquals(1, suggestions.getCount());
        assertEquals("Fertilizer", rowText(suggestions, 0, R.id.text));
        clickRow(suggestions, 0);
        assertEquals("Fertilizers", text(form, R.id.TV_category));
        // The total reads 20, the last price of that kind, so saving adds a 20 expense and
        // expenses reach 60 + 20 = 80.
        assertEquals(number(20), text(form, R.id.editKind));
        save(form);                                                           // 20 expense

        Calendar now = Calendar.getInstance();
        String thisMonth = main.getResources().getStringArray(R.array.month)[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR);
        // Rows run newest first under one header for the current month: both Fertilizer entries,
        // then Tomatoes. The header is the month name from R.array.month plus the year.
        assertEquals(Arrays.asList(thisMonth, "Fertilizer", "Fertilizer", "Tomatoes"), titles(ledger));

        click(ledger, R.id.IV_calc);
        Dialog totals = latestDialog();
        // Revenues are 110 with tax, split as 100 + 10. Expenses are 60 + 20 = 80, and the overall
        // sum is 110 − 80 = 30.
        assertEquals(money(110), text(totals, R.id.TV_revenues_sum_with_taxes));
        assertEquals(money(100), text(totals, R.id.TV_revenues_no_taxes));
        assertEquals(money(10), text(totals, R.id.TV_revenues_taxes));
        assertEquals(money(80), text(totals, R.id.TV_expenses_sum_with_taxes));
        assertEquals(money(30), text(totals, R.id.TV_total_sum_with_taxes));
        totals.dismiss();

        // The per-kind report: one row per kind, revenues and expenses in their own blocks.
        click(ledger, R.id.imageViewCalc);
        Activity_Kinds_Stats report = startNext(ledger);
        ListView kinds = report.getListView();
        assertEquals(2, kinds.getCount());
        // Row order is not assumed, so each row is judged by its title. Tomatoes shows only the
        // revenue block at 110, and Fertilizer shows only the expense block at the combined 80.
        for (int i = 0; i < 2; i++) {
            View row = kinds.getAdapter().getView(i, null, kinds);
            boolean tomatoes = ((TextView) row.findViewById(R.id.title)).getText().toString().equals("Tomatoes");
            assertEquals(tomatoes ? View.VISIBLE : View.GONE, row.findViewById(R.id.RL_1).getVisibility());
            assertEquals(tomatoes ? View.GONE : View.VISIBLE, row.findViewById(R.id.RL_2).getVisibility());
            assertEquals(tomatoes ? money(110) : money(80),
                    ((TextView) row.findViewById(tomatoes ? R.id.TV_sum1 : R.id.TV_sum2)).getText().toString());
        }

        // On the category tab, Sales holds one entry of 110. Fertilizers holds both Fertilizer
        // entries, shown as −80 since expenses count negative. Tapping Fertilizers lists just its
        // entries under the month header.
        click(ledger, R.id.category_button);
        ListView list = ledger.getListView();
        int sales = titles(ledger).indexOf("Sales");
        int fertilizers = titles(ledger).indexOf("Fertilizers");
        assertEquals("1", rowText(list, sales, R.id.entries));
        assertEquals(money(110), rowText(list, sales, R.id.value));
        assertEquals("2", rowText(list, fertilizers, R.id.entries));
        assertEquals(money(-80), rowText(list, fertilizers, R.id.value));
        clickRow(list, fertilizers);
        assertEquals(Arrays.asList(thisMonth, "Fertilizer", "Fertilizer"), titles(ledger));

        // The months tab has one row for this month, with all 3 entries and the net 30. Tapping it
        // lists the header plus the three entries, 4 rows.
        click(ledger, R.id.months_button);
        assertEquals(Arrays.asList(thisMonth), titles(ledger));
        assertEquals("3", rowText(ledger.getListView(), 0, R.id.entries));
        assertEquals(money(30), rowText(ledger.getListView(), 0, R.id.value));
        clickRow(ledger.getListView(), 0);
        assertEquals(4, ledger.getListView().getCount());

        // Edit the expense: unlock, a new unit price and a date in last year.
        click(ledger, R.id.all_entries_button);
        // Row 2 is the older Fertilizer entry, 3 × 20. After unlocking, a unit price of 25 makes
        // its total 3 × 25 = 75.
        clickRow(ledger.getListView(), 2);
        form = startNext(ledger);
        click(form, R.id.IV_unlock);
        ((TextView) form.findViewById(R.id.edit_unit_price)).setText("25");
        assertEquals(number(75), text(form, R.id.editKind));
        click(form, R.id.editDate);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        int lastYear = now.get(Calendar.YEAR) - 1;
        // The picker gets 15 June of last year and is confirmed with its positive button before
        // the form saves.
        picker.updateDate(lastYear, Calendar.JUNE, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        save(form);
        String june = main.getResources().getStringArray(R.array.month)[Calendar.JUNE] + " " + lastYear;
        // The edited entry leaves this month and sits under its own June header at the end. Row 4
        // shows its new 75.
        assertEquals(Arrays.asList(thisMonth, "Fertilizer", "Tomatoes", june, "Fertilizer"), titles(ledger));
        assertEquals(money(75), rowText(ledger.getListView(), 4, R.id.value));

        // Both exports write the three listed entries under the given names.
        menu(ledger, R.id.menu_transactions_exportCSV);
        // The CSV holds a header line plus one line per listed entry, 1 + 3 = 4 lines, with every
        // field in double quotes. The last line is the edited Fertilizer entry, marked as an
        // expense of North.
        nameFileAndConfirm("north_ledger");
        List<String> csv = Files.readAllLines(external("agrofarm_data/csv/north_ledger.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals(4, csv.size());
        assertTrue(csv.get(0).contains("\"" + main.getString(R.string.csv_kind) + "\""));
        assertTrue(csv.get(3).startsWith("\"4\",\"Fertilizer\",\"Fertilizers\",\"3"));
        assertTrue(csv.get(3).contains("\"" + main.getString(R.string.lg_exprenses) + "\""));
        assertTrue(csv.get(3).contains("\"North\""));
        assertEquals(main.getString(R.string.csv_saved_ok_toast), latestToast());

        menu(ledger, R.id.menu_transactions_exportEXCEL);
        nameFileAndConfirm("north_ledger");
        // The sheet has 5 rows, with column names in row 1 and the entries after them, the edited
        // one in row 4. Its total in column 7 uses the JVM locale's decimal separator in place of
        // the dot that number() gives.
        Sheet sheet = readFirstSheet(external("agrofarm_data/excel/north_ledger.xls"));
        assertEquals(main.getString(R.string.csv_kind), sheet.getCell(2, 1).getContents());
        assertEquals(5, sheet.getRows());
        assertEquals("3", sheet.getCell(1, 4).getContents());
        assertEquals("Fertilizer", sheet.getCell(2, 4).getContents());
        assertEquals(number(75).replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator()), sheet.getCell(7, 4).getContents());
        assertEquals("North", sheet.getCell(13, 4).getContents());

        // The search dialog: a name part.
        click(ledger, R.id.imageViewSearch_);
        Dialog search = latestDialog();
        ((TextView) search.findViewById(R.id.ET_search)).setText("TOM");
        // The upper-case "TOM" finds Tomatoes, so the search ignores case, and the term is echoed
        // in the info line.
        click(search.findViewById(R.id.set));
        assertEquals(Arrays.asList(thisMonth, "Tomatoes"), titles(ledger));
        assertEquals("TOM", text(ledger, R.id.category_info_textview));

        // The period picker: last year holds only the edited entry.
        click(ledger, R.id.all_entries_button);
        // Showing all entries drops the TOM search as well, as the Fertilizer row in the period
        // result proves.
        click(ledger, R.id.TV_period_selector);
        ListView periods = (ListView) latestDialog().findViewById(R.id.listView1);
        // Periods are matched by idx, which holds the year for these rows, so the list's order
        // does not matter.
        int position = -1;
        for (int i = 0; i < periods.getCount(); i++) {
            if (((Class_PeriodItem) periods.getItemAtPosition(i)).idx == lastYear) position = i;
        }
        clickRow(periods, position);
        assertEquals(Arrays.asList(june, "Fertilizer"), titles(ledger));
        assertTrue(text(ledger, R.id.TV_period_selector).endsWith(String.valueOf(lastYear)));
        // Queried straight from the database with no month, the all-periods item and no search,
        // North still has all three entries whatever the screen shows.
        assertEquals(3, db.getAllTransactions("" + north, -1, new Class_PeriodItem(0, "", 0), "").size());
    }

    @Test
    public void deletingAllListedKeepsTheOtherFieldsEntries() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int north = addField(db, "North", 0);
        int south = addField(db, "South", 0);
        // South's entry is the first transaction: id 1, the id every month header row carries.
        assertEquals(1, addTransaction(db, "Potatoes", south));
        addTransaction(db, "Seeds", north);
        addTransaction(db, "Water", north);

        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        chooseField(ledger, "North");
        // The three rows are this month's header, Seeds and Water.
        assertEquals(3, ledger.getListView().getCount());
        menu(ledger, R.id.menu_transactions_delete);
        // Confirming removes only the listed entries. South's entry, whose id 1 the header row
        // also carries, must survive.
        click(latestDialog().findViewById(R.id.TV_YES));

        assertEquals(0, ledger.getListView().getCount());
        Class_PeriodItem all = new Class_PeriodItem(0, "", 0);
        assertEquals(0, db.getAllTransactions("" + north, -1, all, "").size());
        assertEquals(1, db.getAllTransactions("" + south, -1, all, "").size());
    }

    @Test
    public void allFarmsLedgerListsTheFarmCategories() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        // Fields of type 2, the type chosen at spinner position 2 below.
        addField(db, "Cow shed", 2);
        addField(db, "Hen house", 2);

        // Categories screen, farm type, a farm category: the ledger opens for all farms (FIELD_ID -12).
        click(main, R.id.RL_b4);
        Activity_Category categories = startNext(main);
        ((Spinner) categories.findViewById(R.id.SP_field_types)).setSelection(2);
        idle();
        clickRow(categories.getListView(), 0);
        // peekNextStartedActivity leaves the intent queued, so startNext below still starts the
        // ledger from it.
        Intent next = shadowOf(categories).peekNextStartedActivity();
        assertEquals(-12, next.getIntExtra("FIELD_ID", 0));
        Activity_Customer_Revenues_Expenses ledger = startNext(categories);
        assertEquals(main.getString(R.string.lg_all_farms), text(ledger, R.id.listtitle));

        click(ledger, R.id.category_button);
        List<String> listed = titles(ledger);
        // Every farm category and every common category must be listed. The list itself serves as
        // the failure message.
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList(main.getResources().getStringArray(R.array.farm_categories))));
        assertTrue(listed.containsAll(Arrays.asList(main.getResources().getStringArray(R.array.common_categories))));
    }

    @Test
    public void allFieldsLedgerSearchesTheChosenCustomersPickedName() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int north = addField(db, "North", 0);
        int south = addField(db, "South", 0);
        int anna = addCustomer(db, "Anna Baker");
        int nikos = addCustomer(db, "Nikos Papas");
        // Anna has three entries, two of them Olive oil in different fields. Nikos has one Olive
        // oil entry that must stay out of her results.
        addTransaction(db, "Olive oil", north, 1, anna);
        addTransaction(db, "Olive oil", south, 1, nikos);
        addTransaction(db, "Olive oil", south, 1, anna);
        addTransaction(db, "Wine", north, 1, anna);

        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        click(ledger, R.id.TV_active_customer_name);
        // The ledger is paused while the customer picker covers it and resumed after Anna is
        // tapped. It then shows her three entries plus the month header.
        ledgerScreen.pause();
        Activity_Customers picker = startNext(ledger);
        ListView customers = picker.getListView();
        for (int i = 0; i < customers.getCount(); i++) {
            if (((Class_CustomerItem) customers.getItemAtPosition(i)).name.equals("Anna Baker")) clickRow(customers, i);
        }
        ledgerScreen.resume();
        assertEquals("Anna Baker", text(ledger, R.id.TV_active_customer_name));
        assertEquals(4, ledger.getListView().getCount());

        click(ledger, R.id.imageViewSearch_);
        Dialog search = latestDialog();
        ((TextView) search.findViewById(R.id.ET_search)).setText("oil");
        // Typing fills a list of matching names. Picking Olive oil lists only Anna's two such
        // entries, drawn from both fields.
        ListView names = (ListView) search.findViewById(R.id.LV_kindtrans_names);
        assertEquals("Olive oil", names.getItemAtPosition(0));
        clickRow(names, 0);
        assertEquals(Arrays.asList(thisMonth(main), "Olive oil", "Olive oil"), titles(ledger));
    }

    @Test
    public void allFieldsCategoriesTabCountsEachEntryOnce() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int north = addField(db, "North", 0);
        int south = addField(db, "South", 0);
        // Category ids are looked up by name, since the test does not know the seeded ids.
        int sales = categoryId(db, "Sales");
        int labour = categoryId(db, "Labour");
        addTransaction(db, "Olive oil", north, sales, -1);
        addTransaction(db, "Olive oil", south, sales, -1);
        addTransaction(db, "Harvest", south, labour, -1);

        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        click(ledger, R.id.category_button);
        // With both fields in view, Sales counts exactly its two entries and Labour its one.
        assertEquals("2", rowText(ledger.getListView(), titles(ledger).indexOf("Sales"), R.id.entries));
        assertEquals("1", rowText(ledger.getListView(), titles(ledger).indexOf("Labour"), R.id.entries));
    }

    @Test
    public void pickingAKindLastSavedAsRevenueShowsRevenue() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        addField(db, "North", 0);
        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        addEntry(ledger, "Olive oil", "Harvesting", true, "2", "50", "0");

        click(ledger, R.id.IV_add);
        Activity_EditTransaction form = startNext(ledger);
        // A new form starts on the expense side.
        assertEquals(main.getString(R.string.lg_RV_expenses_intro), text(form, R.id.TV_RV_intro));
        ((TextView) form.findViewById(R.id.animalName)).setText("oli");
        clickRow((ListView) form.findViewById(R.id.LV_kinds), 0);
        // Picking the suggested Olive oil, last saved as a revenue, switches the form to revenue.
        assertEquals(main.getString(R.string.lg_RV_revenues_intro), text(form, R.id.TV_RV_intro));
        save(form);
        // Row 1 is the newest entry, right after the month header, and 1 is the revenue code.
        assertEquals(1, ((Class_NewsItem) ledger.getListView().getItemAtPosition(1)).get_reveunes_exprenses_code());
    }

    @Test
    public void manyFieldsOfOneTypeAndEntriesOfOneDateAreSorted() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        // Fields of these types in this order, and entries of these dates in the first two farms,
        // break a sort whose comparator never finds two of them equal.
        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        int[] fields = new int[types.length];
        for (int i = 0; i < types.length; i++) fields[i] = addField(db, "Field " + i, types[i]);
        // Field 0 gets 10 entries and field 1 gets 22, 32 in all. Each is dated now − 3 s plus 0,
        // 1 or 2 seconds, so many share a timestamp.
        int[][] seconds = {{2, 2, 2, 2, 2, 2, 0, 0, 0, 0}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0}};
        long now = System.currentTimeMillis();
        for (int f = 0; f < 2; f++) {
            for (int second : seconds[f]) {
                db.insertTransaction("Feed", "10", 1, "", "" + Calendar.getInstance().get(Calendar.YEAR), "", "" + fields[f],
                        "" + (now - 3000 + second * 1000L), 0, "1", "10", 0.0, 0.0, 0, -1, 0, 0, 0);
            }
        }

        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        chooseField(ledger, main.getString(R.string.lg_all_farms));
        ListView list = ledger.getListView();
        // Each entry row (item type 0) must be no newer than the one before it, and other rows are
        // skipped. The count proves all 32 entries are listed.
        long last = Long.MAX_VALUE;
        int entries = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Class_NewsItem item = (Class_NewsItem) list.getItemAtPosition(i);
            if (item.get_item_type() != 0) continue;
            assertTrue(item.getnumDate() <= last);
            last = item.getnumDate();
            entries++;
        }
        assertEquals(32, entries);
    }

    @Test
    public void aMonthRowShownAgainForAnotherMonthTakesThatMonthsIcon() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int north = addField(db, "North", 0);
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // Both entries are 10. Diesel, a month back, passes 0 after the customer argument, and
        // Olive oil, dated now, passes 1. The months tab shows them as −10 with the expense icon
        // and 10 with the revenue icon.
        db.insertTransaction("Diesel", "10", 1, "", "" + before.get(Calendar.YEAR), "", "" + north,
                "" + before.getTimeInMillis(), 0, "1", "10", 0.0, 0.0, 0, -1, 0, 0, 0);
        db.insertTransaction("Olive oil", "10", 1, "", "" + now.get(Calendar.YEAR), "", "" + north,
                "" + now.getTimeInMillis(), 0, "1", "10", 0.0, 0.0, 0, -1, 1, 0, 0);

        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        click(ledger, R.id.months_button);
        ListView list = ledger.getListView();
        assertEquals(2, list.getCount());
        assertEquals(money(-10), rowText(list, 1, R.id.value));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.category_exprenses_icon, icon(row));
        // Row 0 is built into the view of row 1, as a recycled list row is, so it must replace the
        // expense icon with the revenue one.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(money(10), ((TextView) row.findViewById(R.id.value)).getText().toString());
        assertEquals(R.drawable.icon_revenues, icon(row));
    }

    @Test
    public void aZeroQuantityIsSavedAsOneAtTheUnitPriceAndAnUnnamedEntryKeepsItsForm() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int north = addField(db, "North", 0);
        Activity_Customer_Revenues_Expenses ledger = openLedgerFromTile(main);
        // Quantity 0 is saved as 1, so the final price equals the unit price of 50.
        addEntry(ledger, "Olive oil", "Sales", true, "0", "50", "0");
        Class_NewsItem saved = db.getAllTransactions("" + north, -1, new Class_PeriodItem(0, "", 0), "").get(0);
        assertEquals(1.0, saved.getQuantity(), 0.0);
        assertEquals(50.0, saved.getUnitPrice(), 0.0);
        assertEquals(50.0, saved.get_FinalPrice(), 0.0);

        // Back with a category picked but no name, yes to saving: the warning shows, the form stays.
        click(ledger, R.id.IV_add);
        Activity_EditTransaction form = startNext(ledger);
        click(form, R.id.TV_category);
        ListView categories = (ListView) latestDialog().findViewById(R.id.listView1);
        clickRow(categories, 0);
        // The positive button of the alert raised by back means yes to saving. The form must stay
        // open, and no second entry may be inserted.
        form.onBackPressed();
        idle();
        click(latestAlert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(form.getString(R.string.lg_empty_title_text), latestToast());
        assertFalse(form.isFinishing());
        assertEquals(1, db.getAllTransactions("" + north, -1, new Class_PeriodItem(0, "", 0), "").size());
    }

    // ---- steps ----

    private static int addField(Controller_Database db, String name, int type) {
        ClassField field = new ClassField();
        field.name = name;
        field.type = type;
        // Returns the new field's id from insertField.
        return db.insertField(field);
    }

    private static int addTransaction(Controller_Database db, String name, int fieldId) {
        // Category 1 and no customer (-1).
        return addTransaction(db, name, fieldId, 1, -1);
    }

    private static int addTransaction(Controller_Database db, String name, int fieldId, int category, int customer) {
        Calendar now = Calendar.getInstance();
        // Dated now in the current year, with amount 10. Returns the new transaction id, which is
        // 1 for the first insert in a fresh database.
        return db.insertTransaction(name, "10", category, "", "" + now.get(Calendar.YEAR), "", "" + fieldId,
                "" + now.getTimeInMillis(), 0, "1", "10", 0.0, 0.0, 0, customer, 0, 0, 0);
    }

    private static int addCustomer(Controller_Database db, String name) {
        // insertCustomer returns a long, which is narrowed to int like the other ids.
        return (int) db.insertCustomer(new Class_CustomerItem(0, name, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                0, 1, Calendar.getInstance().getTimeInMillis(), 1, 1));
    }

    private static int categoryId(Controller_Database db, String name) {
        // Throws when no category of that name comes back, so a wrong name fails at once.
        for (Class_CategoryItem category : db.getAllCategories(0, -1, null, -1, 1, "")) {
            if (category.getCategoryName().equals(name)) return category.getIdx();
        }
        throw new AssertionError("no category " + name);
    }

    private static String thisMonth(Activity main) {
        // Builds the same text as the ledger's month header, so listed titles can be compared with
        // it.
        Calendar now = Calendar.getInstance();
        return main.getResources().getStringArray(R.array.month)[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR);
    }

    private Activity_Customer_Revenues_Expenses openLedgerFromTile(Activity_Main main) {
        // Builds the ledger from the intent that main just sent, consuming it, and keeps the
        // controller for later pause and resume.
        click(main, R.id.RL_b1);
        ledgerScreen = Robolectric.buildActivity(Activity_Customer_Revenues_Expenses.class,
                shadowOf(main).getNextStartedActivity()).setup();
        return ledgerScreen.get();
    }

    private static void chooseField(Activity_Customer_Revenues_Expenses ledger, String name) {
        // The title opens the field dialog, and the first row with that name is tapped.
        click(ledger, R.id.listtitle);
        ListView fields = (ListView) latestDialog().findViewById(R.id.listView1);
        for (int i = 0; i < fields.getCount(); i++) {
            if (((Class_FieldItem) fields.getItemAtPosition(i)).getFieldName().equals(name)) {
                clickRow(fields, i);
                return;
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The add icon, then the form as a user fills it: name, category, R/E toggle, amounts, save. */
    private void addEntry(Activity_Customer_Revenues_Expenses ledger, String kind, String category,
                          boolean revenue, String quantity, String unitPrice, String tax) {
        click(ledger, R.id.IV_add);
        Activity_EditTransaction form = startNext(ledger);
        ((TextView) form.findViewById(R.id.animalName)).setText(kind);
        click(form, R.id.TV_category);
        ListView list = (ListView) latestDialog().findViewById(R.id.listView1);
        // The category is picked by name. The assert below checks that the name was found.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Class_CategoryItem) list.getItemAtPosition(i)).getCategoryName().equals(category)) clickRow(list, i);
        }
        assertEquals(category, text(form, R.id.TV_category));
        // The form starts as an expense, so the revenue toggle is tapped only for revenues.
        if (revenue) click(form, R.id.TV_RV_icon);
        assertEquals(form.getString(revenue ? R.string.lg_RV_revenues_intro : R.string.lg_RV_expenses_intro),
                text(form, R.id.TV_RV_intro));
        ((TextView) form.findViewById(R.id.edit_quantity)).setText(quantity);
        ((TextView) form.findViewById(R.id.edit_vat)).setText(tax);
        ((TextView) form.findViewById(R.id.edit_unit_price)).setText(unitPrice);
        save(form);
    }

    private void save(Activity_EditTransaction form) {
        click(form, R.id.IV_save);
        assertTrue(form.isFinishing());
        // Pausing and resuming the ledger is what a user returning from the finished form would
        // cause.
        ledgerScreen.pause().resume();
        // A second passes before the next entry, so the entries keep their order by date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void menu(Activity_Customer_Revenues_Expenses ledger, int item) {
        click(ledger, R.id.IV_export);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item, as a tap on that item would call
        // it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static void nameFileAndConfirm(String name) {
        Dialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.ET_filename)).setText(name);
        click(dialog.findViewById(R.id.IV_OK));
        // The dialog must close once the name is confirmed.
        assertFalse(dialog.isShowing());
    }

    private static List<String> titles(Activity_Customer_Revenues_Expenses ledger) {
        ListView list = ledger.getListView();
        List<String> titles = new ArrayList<String>();
        // Month headers are included, so titles lists both header and entry rows.
        for (int i = 0; i < list.getCount(); i++) titles.add(rowText(list, i, R.id.title));
        return titles;
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row is inflated with no view to reuse, so it shows only that position's data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Returns the resource id the drawable was created from, for comparison with R.drawable
        // ids.
        return shadowOf(((ImageView) row.findViewById(R.id.listicon)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String number(double value) {
        // Follows Activity_Main's current format, so the expected text matches whatever the launch
        // loaded.
        return Activity_Main.decimalFormat.format(value);
    }

    private static String money(double value) {
        // Follows Activity_Main's current money format, including the currency as the launch
        // loaded it.
        return Activity_Main.defult_DecimalFormat.format(value);
    }
}
