/*
 * Robolectric tests for the customer screens: adding, finding, filtering, editing, deleting and
 * exporting customers, managing customer groups and their parent links, picking a customer for a
 * transaction list or a transaction, the order of customers that share a date, and the prompt when
 * only the country changes. Each screen is opened by reading the intent the previous activity
 * asked to start, checking its target class and building that activity from the intent. The
 * launching activity's controller is paused while the new one is in front and resumed after it
 * finishes, so lists reload as on a real return. New customer ids and the picked customer are read
 * from static fields set by the screens.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jxl.Sheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CustomersTest extends ScreenTestBase {

    @Test
    public void customersAreAddedFoundEditedDeletedAndExported() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        click(main, R.id.RL_b3);
        ActivityController<Activity_Customers> ctl = next(main, Activity_Customers.class);
        Activity_Customers customers = ctl.get();
        Controller_Database db = new Controller_Database(customers);

        // addCustomer returns the stored idx, which the later database checks use.
        int anna = addCustomer(ctl, "Anna Baker", "Customers", "anna@farm.gr");
        int nikos = addCustomer(ctl, "Nikos Papas", "Workers", "");
        // ShowNextCode hands out the first free code from the start value upwards.
        String first = String.valueOf(Activity_Main.customer_code_start_value);
        // With start value S, the first customer gets code S and the second S+1, both stored as
        // strings.
        assertEquals(first, db.getOneCustomerData(anna).code);
        assertEquals(String.valueOf(Activity_Main.customer_code_start_value + 1), db.getOneCustomerData(nikos).code);
        // The customer's category holds the group's idx, looked up by name.
        assertEquals(group(db, "Customers"), db.getOneCustomerData(anna).category);

        ListView list = customers.getListView();
        // Rows are keyed by their title text, so two rows with one name would collapse into one
        // entry and the size check would fail.
        Map<String, View> rows = rows(list);
        assertEquals(2, rows.size());
        View annaRow = rows.get("Anna Baker");
        // The row views with ids reporter and date show the code and the group name.
        assertEquals(first, text(annaRow, R.id.reporter));
        assertEquals("Customers", text(annaRow, R.id.date));
        assertEquals("Workers", text(rows.get("Nikos Papas"), R.id.date));

        // The search box filters by name, ignoring case.
        EditText search = (EditText) customers.findViewById(R.id.ET_customer_search);
        // Fails at once if the search box cannot take focus, since typing would then not reach the
        // filter as the user's input.
        assertTrue(search.requestFocus());
        // "BAK" matches "Baker", showing that case is ignored.
        search.setText("BAK");
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Anna Baker", ((Class_CustomerItem) list.getItemAtPosition(0)).name);
        search.setText("");
        idle();
        assertEquals(2, list.getCount());

        // The group filter.
        select((Spinner) customers.findViewById(R.id.spinner_customer_category), "Workers");
        assertEquals(1, list.getCount());
        assertEquals("Nikos Papas", ((Class_CustomerItem) list.getItemAtPosition(0)).name);
        // Selecting "All groups" has to bring back every customer.
        select((Spinner) customers.findViewById(R.id.spinner_customer_category), "All groups");
        assertEquals(2, list.getCount());

        // Edit: the row's edit icon opens the form locked; unlocking lets it save.
        long date = db.getOneCustomerData(nikos).date;
        Activity_CustomerForm form = openEditForm(ctl, "Nikos Papas");
        // Opened from the edit icon, the form is locked: the unlock bar is visible, save is hidden
        // and the name field is disabled.
        assertEquals(View.VISIBLE, form.findViewById(R.id.RL_unlock).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.IV_save).getVisibility());
        assertFalse(form.findViewById(R.id.customer_name).isEnabled());
        assertEquals("Nikos Papas", ((EditText) form.findViewById(R.id.customer_name)).getText().toString());
        click(form, R.id.IV_unlock);
        assertTrue(form.findViewById(R.id.customer_name).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.IV_del).getVisibility());
        ((EditText) form.findViewById(R.id.customer_name)).setText("Nikos Papadopoulos");
        select((Spinner) form.findViewById(R.id.spinner_customer_group), "Suppliers");
        // Saving finishes the form, and resuming the list controller mimics the return to the
        // list, which then shows the new group.
        click(form, R.id.IV_save);
        assertTrue(form.isFinishing());
        ctl.resume();
        Class_CustomerItem edited = db.getOneCustomerData(nikos);
        assertEquals("Nikos Papadopoulos", edited.name);
        assertEquals(group(db, "Suppliers"), edited.category);
        // The edit keeps the customer's code and date, changing only the name and group.
        assertEquals(String.valueOf(Activity_Main.customer_code_start_value + 1), edited.code);
        assertEquals(date, edited.date);
        assertEquals("Suppliers", text(rows(list).get("Nikos Papadopoulos"), R.id.date));

        // Export: an invalid name is refused with the info dialog, a valid one is written.
        click(customers, R.id.IV_export);
        // A name with a slash is refused with an info dialog over the export dialog, which stays
        // open so the name can be corrected.
        Dialog excel = latestDialog();
        ((EditText) excel.findViewById(R.id.ET_filename)).setText("bad/name");
        click(excel.findViewById(R.id.IV_OK));
        Dialog info = latestDialog();
        assertTrue(info != excel && info.isShowing());
        assertEquals("The filename you specified is not valid", ((TextView) info.findViewById(R.id.body)).getText().toString());
        assertTrue(excel.isShowing());
        // Closing the info dialog with its ok icon leaves the export dialog ready for a second
        // try.
        click(info.findViewById(R.id.IV_ok));
        ((EditText) excel.findViewById(R.id.ET_filename)).setText("customers 2024");
        click(excel.findViewById(R.id.IV_OK));
        assertFalse(excel.isShowing());
        File xls = external("agrofarm_data/excel/customers 2024.xls");
        assertTrue(xls.exists());
        Sheet sheet = readFirstSheet(xls);
        // Header row 1 holds the name header in column 2 and the email header in column 16; the
        // two customers take rows 2 and 3, so 4 rows in all.
        assertEquals(customers.getString(R.string.CustomerForm_editname_hint), sheet.getCell(2, 1).getContents());
        assertEquals(customers.getString(R.string.CustomerForm_textview_email), sheet.getCell(16, 1).getContents());
        assertEquals(4, sheet.getRows());
        Map<String, Integer> byName = new HashMap<String, Integer>();
        // The row order of customers in the sheet is not fixed, so each data row is found by the
        // name in column 2.
        for (int r = 2; r < 4; r++) byName.put(sheet.getCell(2, r).getContents(), r);
        int annaXls = byName.get("Anna Baker");
        // Column 1 numbers the data rows from 1, so sheet row 2 holds "1" and row 3 holds "2".
        assertEquals(String.valueOf(annaXls - 1), sheet.getCell(1, annaXls).getContents());
        assertEquals("Customers", sheet.getCell(3, annaXls).getContents());
        // A customer saved without an icon choice exports the first name of the
        // customer_icon_names array.
        assertEquals(customers.getResources().getStringArray(R.array.customer_icon_names)[0], sheet.getCell(4, annaXls).getContents());
        assertEquals(first, sheet.getCell(5, annaXls).getContents());
        assertEquals("anna@farm.gr", sheet.getCell(16, annaXls).getContents());
        assertEquals("Suppliers", sheet.getCell(3, byName.get("Nikos Papadopoulos")).getContents());

        // Delete.
        form = openEditForm(ctl, "Anna Baker");
        click(form, R.id.IV_unlock);
        // Deleting needs the unlock first; it finishes the form, shows the delete toast and
        // removes the stored row.
        click(form, R.id.IV_del);
        assertTrue(form.isFinishing());
        assertEquals(customers.getString(R.string.CustomerForm_toast_delete_delete_toast), latestToast());
        assertNull(db.getOneCustomerData(anna));
        ctl.resume();
        assertEquals(1, list.getCount());
    }

    @Test
    public void groupsAreAddedFilterTheirChildrenAndAreDeletedOnlyWhenUnused() {
        Activity_Main main = startMain();
        click(main, R.id.RL_b3);
        ActivityController<Activity_Customers> ctl = next(main, Activity_Customers.class);
        Activity_Customers customers = ctl.get();
        Controller_Database db = new Controller_Database(customers);

        // The group icon opens the groups list, and its add icon opens the group form.
        click(customers, R.id.IV_group);
        ActivityController<Activity_Customers_Categories> groupsCtl = next(customers, Activity_Customers_Categories.class);
        Activity_Customers_Categories groups = groupsCtl.get();
        click(groups, R.id.IV_add_group);
        ActivityController<Activity_CustomerCategoryForm> formCtl = next(groups, Activity_CustomerCategoryForm.class);
        Activity_CustomerCategoryForm form = formCtl.get();
        ((EditText) form.findViewById(R.id.ET_customer_category_name)).setText("Wholesale");
        ((EditText) form.findViewById(R.id.ET_customer_category_discount)).setText("5");
        select((Spinner) form.findViewById(R.id.SP_customer_category_parent), "Customers");
        click(form, R.id.IV_save);
        assertTrue(form.isFinishing());
        Class_CustomersCategoryItem wholesale = db.getOneCustomersCategoryData(group(db, "Wholesale"));
        assertEquals(group(db, "Customers"), wholesale.parentIdx);
        assertEquals(5.0, wholesale.Discount, 0.0);

        // The group list shows the new child group under its parent.
        groupsCtl.pause().resume();
        ListView groupList = groups.getListView();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < groupList.getCount(); i++) names.add(groupList.getItemAtPosition(i).toString());
        // The child group sits directly after its parent, so its index is the parent's plus one.
        assertEquals(names.indexOf("Customers") + 1, names.indexOf("Wholesale"));
        View row = groupList.getAdapter().getView(names.indexOf("Wholesale"), null, groupList);
        assertEquals("Wholesale", text(row, R.id.image_text));

        // A customer of the child group is listed under its parent group too.
        groups.finish();
        ctl.pause().resume();
        addCustomer(ctl, "Metro Market", "Wholesale", "");
        // Filtering by the parent group shows the customer of the child group, and filtering by an
        // unrelated group shows none.
        select((Spinner) customers.findViewById(R.id.spinner_customer_category), "Customers");
        assertEquals(1, customers.getListView().getCount());
        select((Spinner) customers.findViewById(R.id.spinner_customer_category), "Workers");
        assertEquals(0, customers.getListView().getCount());

        // A group in use is refused with its info dialog, an unused one is deleted.
        click(customers, R.id.IV_group);
        groups = next(customers, Activity_Customers_Categories.class).get();
        form = openGroup(groups, "Wholesale");
        click(form, R.id.IV_unlock);
        // Deleting a group that has a customer opens an info dialog, keeps the form open and
        // leaves the group stored.
        click(form, R.id.IV_del);
        Dialog info = latestDialog();
        assertTrue(info.isShowing());
        assertEquals(Html.fromHtml(form.getString(R.string.CustomerCategoryForm_dialog_no_delete_info_intro2)).toString(),
                ((TextView) info.findViewById(R.id.body)).getText().toString());
        assertFalse(form.isFinishing());
        assertNotNull(db.getOneCustomersCategoryData(wholesale.idx));

        // No customer in this test uses Suppliers, so its deletion goes through and finishes the
        // form.
        int suppliers = group(db, "Suppliers");
        form = openGroup(groups, "Suppliers");
        click(form, R.id.IV_unlock);
        click(form, R.id.IV_del);
        assertTrue(form.isFinishing());
        assertNull(db.getOneCustomersCategoryData(suppliers));
    }

    @Test
    public void customersArePickedForTheTransactionsListAndForATransaction() {
        Activity_Main main = startMain();
        click(main, R.id.RL_b2);
        Activity_Fields fields = startNext(main);
        click(fields, R.id.IV_add);
        Activity_EditField field = startNext(fields);
        ((EditText) field.findViewById(R.id.ET_name)).setText("North olive grove");
        click(field, R.id.IV_save);
        assertTrue(field.isFinishing());

        click(main, R.id.RL_b3);
        ActivityController<Activity_Customers> ctl = next(main, Activity_Customers.class);
        int anna = addCustomer(ctl, "Anna Baker", "Customers", "");
        int nikos = addCustomer(ctl, "Nikos Papas", "Workers", "");

        // Browsing: a row tap opens that customer's transactions.
        ListView list = ctl.get().getListView();
        // In browse mode a row tap opens the transactions screen for that customer.
        clickRow(list, position(list, "Anna Baker"));
        ActivityController<Activity_Customer_Revenues_Expenses> revenuesCtl = next(ctl.get(), Activity_Customer_Revenues_Expenses.class);
        Activity_Customer_Revenues_Expenses revenues = revenuesCtl.get();
        TextView customerName = (TextView) revenues.findViewById(R.id.TV_active_customer_name);
        assertEquals("Anna Baker", customerName.getText().toString());

        // Return code 2: the pick becomes the customer of the transactions list.
        click(customerName);
        revenuesCtl.pause();
        Activity_Customers picker = next(revenues, Activity_Customers.class).get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.TV_select_customer_intro).getVisibility());
        clickRow(picker.getListView(), position(picker.getListView(), "Nikos Papas"));
        assertTrue(picker.isFinishing());
        assertEquals(nikos, Activity_Customer_Revenues_Expenses.activeCustomerID);
        revenuesCtl.resume();
        assertEquals("Nikos Papas", customerName.getText().toString());

        // Return code 1: the pick becomes the transaction's customer.
        click(revenues, R.id.IV_add);
        revenuesCtl.pause();
        ActivityController<Activity_EditTransaction> txCtl = next(revenues, Activity_EditTransaction.class);
        Activity_EditTransaction tx = txCtl.get();
        TextView txCustomer = (TextView) tx.findViewById(R.id.TV_customer_suplier_worker);
        assertEquals("Nikos Papas", txCustomer.getText().toString());
        click(txCustomer);
        txCtl.pause();
        picker = next(tx, Activity_Customers.class).get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.TV_select_customer_intro).getVisibility());
        clickRow(picker.getListView(), position(picker.getListView(), "Anna Baker"));
        assertTrue(picker.isFinishing());
        txCtl.resume();
        assertEquals("Anna Baker", txCustomer.getText().toString());

        // A customer added while picking for a transaction is picked at once.
        click(txCustomer);
        txCtl.pause();
        ActivityController<Activity_Customers> pickerCtl = next(tx, Activity_Customers.class);
        int added = addCustomer(pickerCtl, "Eleni Vasiou", "Suppliers", "");
        assertTrue(pickerCtl.get().isFinishing());
        txCtl.resume();
        assertEquals("Eleni Vasiou", txCustomer.getText().toString());
        // The added customer gets an idx of its own, distinct from both earlier ones.
        assertTrue(added != anna && added != nikos);
    }

    @Test
    public void customersSharingADateAreListedNewestFirst() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        // Read from the database by name, Z to A, these days come in this order; a sort whose
        // comparator never finds two dates equal breaks its contract on them.
        int[] days = {2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0};
        // The names run from "Customer 32" down to "Customer 01" as i goes up, and the dates
        // differ by whole seconds, so only three dates exist: now, now+1000 and now+2000 ms.
        long now = System.currentTimeMillis();
        for (int i = 0; i < days.length; i++) {
            db.insertCustomer(new Class_CustomerItem(0, String.format("Customer %02d", days.length - i), "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", 0, 1, now + days[i] * 1000L, 1, 1));
        }

        click(main, R.id.RL_b3);
        Activity_Customers customers = next(main, Activity_Customers.class).get();
        ListView list = customers.getListView();
        assertEquals(days.length, list.getCount());
        // Each pair of neighbouring rows must not rise in date; equal dates may come in any order.
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(((Class_CustomerItem) list.getItemAtPosition(i - 1)).date >= ((Class_CustomerItem) list.getItemAtPosition(i)).date);
        }
    }

    @Test
    public void changingOnlyTheCountryAsksBeforeLeaving() {
        Activity_Main main = startMain();
        click(main, R.id.RL_b3);
        ActivityController<Activity_Customers> ctl = next(main, Activity_Customers.class);
        int anna = addCustomer(ctl, "Anna Baker", "Customers", "");
        Controller_Database db = new Controller_Database(main);
        // The stored country before the edit, to compare with after the confirmed change.
        String country = db.getOneCustomerData(anna).country;

        // Unchanged, the unlocked form closes at once.
        Activity_CustomerForm form = openEditForm(ctl, "Anna Baker");
        click(form, R.id.IV_unlock);
        // With nothing changed, back finishes the unlocked form without asking.
        form.onBackPressed();
        assertTrue(form.isFinishing());
        ctl.resume();

        form = openEditForm(ctl, "Anna Baker");
        click(form, R.id.IV_unlock);
        Spinner countries = (Spinner) form.findViewById(R.id.spinner_language);
        // Moves to the next country in the spinner, so the current one must not be the last entry.
        countries.setSelection(countries.getSelectedItemPosition() + 1);
        idle();
        // Back now opens an alert instead of finishing; its positive button saves the new country
        // and closes the form.
        form.onBackPressed();
        idle();
        assertFalse(form.isFinishing());
        click(latestAlert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(form.isFinishing());
        assertFalse(country.equals(db.getOneCustomerData(anna).country));
    }

    // ---------------------------------------------------------------- steps

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) if (((Class_CustomerItem) list.getItemAtPosition(i)).name.equals(name)) return i;
        throw new AssertionError("no row " + name);
    }

    /** Adds a customer through the add icon and the form, with the next free code; returns its idx. */
    private int addCustomer(ActivityController<Activity_Customers> ctl, String name, String group, String email) {
        click(ctl.get(), R.id.IV_add_customer);
        // The list controller is paused while the form is in front and resumed after save, as on a
        // real return.
        ctl.pause();
        Activity_CustomerForm form = next(ctl.get(), Activity_CustomerForm.class).get();
        // A new customer's form has no unlock bar, since it opens editable.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.RL_unlock).getVisibility());
        ((EditText) form.findViewById(R.id.customer_name)).setText(name);
        ((EditText) form.findViewById(R.id.editText_email)).setText(email);
        View code = form.findViewById(R.id.customer_code);
        click(((ViewGroup) code.getParent()).getChildAt(2)); // the "next code" button
        select((Spinner) form.findViewById(R.id.spinner_customer_group), group);
        click(form, R.id.IV_save);
        assertTrue(form.isFinishing());
        // The save leaves the new customer's id in a static field of the customers screen, which
        // must be positive.
        int idx = Activity_Customers.inserted_customer_ID;
        assertTrue(idx > 0);
        assertEquals(name, new Controller_Database(form).getOneCustomerData(idx).name);
        ctl.resume();
        return idx;
    }

    /**
     * Clicks the edit icon on a drawn row and returns the form it launched, with the list paused
     * behind it.
     */
    private Activity_CustomerForm openEditForm(ActivityController<Activity_Customers> ctl, String name) {
        click(rows(ctl.get().getListView()).get(name).findViewById(R.id.IV_edit_field));
        ctl.pause();
        return next(ctl.get(), Activity_CustomerForm.class).get();
    }

    /**
     * Opens the group by tapping its row and checks that the form opens locked, with the name
     * disabled.
     */
    private Activity_CustomerCategoryForm openGroup(Activity_Customers_Categories groups, String name) {
        ListView list = groups.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name)) {
                clickRow(list, i);
                Activity_CustomerCategoryForm form = next(groups, Activity_CustomerCategoryForm.class).get();
                assertFalse(form.findViewById(R.id.ET_customer_category_name).isEnabled());
                return form;
            }
        }
        throw new AssertionError("no group " + name);
    }

    /**
     * Checks that the next activity the given one asked to start is of the expected class, then
     * builds it from that same intent, so its extras arrive, and runs it through setup.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The rows the list shows, by customer name, drawn through its adapter. */
    private static Map<String, View> rows(ListView list) {
        Map<String, View> rows = new HashMap<String, View>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.title), row);
        }
        return rows;
    }

    /**
     * Matches items by their toString text and idles after the selection so the listener runs;
     * fails if no item matches.
     */
    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no " + name + " in spinner");
    }

    /**
     * Returns the first group whose name matches exactly, and throws when none does.
     */
    private static int group(Controller_Database db, String name) {
        for (Class_CustomersCategoryItem item : db.getAllCustomersCategories(-1)) if (item.name.equals(name)) return item.idx;
        throw new AssertionError("no group " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
