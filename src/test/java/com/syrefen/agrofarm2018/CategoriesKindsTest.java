/*
 * Robolectric tests that drive the category and kind screens from the main screen and check the
 * results both in the shown lists and in the database. They add and edit a category through its
 * dialog, then add, filter, rename and delete kinds, and export the kinds to an .xls file that is
 * read back cell by cell. Further tests cover refusing to delete a category that has a transaction
 * and the failure toast for an export that writes nothing. The setup makes the emulated device
 * behave like a phone, and the teardown undoes it. Small helpers find rows by name and draw row
 * views through the list adapter.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class CategoriesKindsTest extends ScreenTestBase {

    /**
     * As on a phone: the screen is in touch mode, where only the search box takes the first focus,
     * and a spinner reports its selection after layout, not at once as Robolectric's stand-in does
     * (which would fill the kinds list whatever the focus).
     */
    @Before
    public void likeAPhone() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /**
     * The property is process-wide, and touch mode is set on the shared instrumentation, so both
     * are reset here or later test classes in the same run would inherit them.
     */
    @After
    public void restore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void addsACategoryAndKindsThenFiltersRenamesDeletesAndExportsThem() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        // A controller on the main screen's context reads the same database the screens write to,
        // so the assertions check stored rows and not only what a list shows.
        Controller_Database db = new Controller_Database(main);

        // Categories tile -> add icon -> dialog: a crop expense category.
        click(main, R.id.RL_b4);
        Activity_Category categories = startNext(main);
        click(categories, R.id.IV_add);
        Dialog form = latestDialog();
        ((EditText) form.findViewById(R.id.ET_name)).setText("Seeds");
        click(form.findViewById(R.id.IV_OK));
        // A closed dialog means the OK handler accepted the name; a refused name would leave it
        // showing.
        assertFalse(form.isShowing());
        ListView categoryList = categories.getListView();
        int seedsRow = rowOf(categoryList, "Seeds");
        Class_CategoryItem seeds = (Class_CategoryItem) categoryList.getItemAtPosition(seedsRow);
        // A new category starts with farmType 0 and CodeString 0; choosing radio_1 in the edit
        // dialog below changes CodeString to 1.
        assertEquals(0, db.GetCategoryOneRec(seeds.getIdx()).farmType);
        assertEquals(0, db.GetCategoryOneRec(seeds.getIdx()).CodeString);

        // The row's edit icon opens the same dialog on the stored category.
        click(rowView(categoryList, seedsRow).findViewById(R.id.imageView2));
        Dialog edit = latestDialog();
        assertEquals(categories.getString(R.string.dialog_category_form_title_edit), text(edit, R.id.TV_title));
        assertEquals("Seeds", text(edit, R.id.ET_name));
        click(edit.findViewById(R.id.radio_1));
        click(edit.findViewById(R.id.IV_OK));
        assertEquals(1, db.GetCategoryOneRec(seeds.getIdx()).CodeString);
        categories.finish();

        // Kinds tile: crop kinds of the new category, two added through the kind dialog.
        click(main, R.id.RL_b5);
        Activity_Kinds kinds = startNext(main);
        // Each select idles after setting the position, so the delayed selection callback runs
        // before the category spinner is read or the next step starts.
        select(kinds, R.id.SP_field_types, 1);
        select(kinds, R.id.SP_categories, positionOf((Spinner) kinds.findViewById(R.id.SP_categories), "Seeds"));
        addKind(kinds, "Wheat");
        addKind(kinds, "Barley");
        ListView kindList = kinds.getListView();
        assertEquals(2, kindList.getCount());

        // A second kind with a taken name is refused with its info dialog; nothing is stored.
        click(kinds, R.id.IV_add);
        Dialog taken = latestDialog();
        ((EditText) taken.findViewById(R.id.ET_name)).setText("Wheat");
        // A duplicate name shows an info dialog over the form, and the form stays open; the stored
        // count staying at two proves nothing was inserted.
        click(taken.findViewById(R.id.set));
        Dialog info = latestDialog();
        // The expected text goes through Html.fromHtml so it matches the plain text the dialog
        // body shows.
        assertEquals(Html.fromHtml(kinds.getString(R.string.Dialog_kind_the_name_exist_text)).toString(), text(info, R.id.body));
        assertTrue(taken.isShowing());
        assertEquals(2, db.getAllKinds("", -1, -1).size());
        // The refusal leaves both dialogs open, so they are dismissed here before the next steps
        // open new ones.
        taken.dismiss();
        info.dismiss();

        // The search box filters by name.
        EditText search = (EditText) kinds.findViewById(R.id.ET_search);
        // In touch mode the search box must hold focus for typing to act as the user's, and the
        // idle lets the filter finish before the count is read; "whe" finds "Wheat", so case is
        // ignored.
        search.requestFocus();
        search.setText("whe");
        idle();
        assertEquals(1, kindList.getCount());
        assertEquals("Wheat", ((Class_KindItem_new) kindList.getItemAtPosition(0)).name);
        search.setText("");
        idle();
        assertEquals(2, kindList.getCount());

        // Rename one kind through its row's edit icon.
        click(rowView(kindList, kindRow(kindList, "Wheat")).findViewById(R.id.imageView2));
        Dialog rename = latestDialog();
        assertEquals("Wheat", text(rename, R.id.ET_name));
        ((EditText) rename.findViewById(R.id.ET_name)).setText("Durum wheat");
        click(rename.findViewById(R.id.set));
        assertFalse(rename.isShowing());
        assertTrue(kindRow(kindList, "Durum wheat") >= 0);

        // Delete the other one: the dialog's delete icon, then YES.
        click(rowView(kindList, kindRow(kindList, "Barley")).findViewById(R.id.imageView2));
        Dialog delete = latestDialog();
        // For an existing kind the form shows its delete icon; the deletion only happens after YES
        // in the confirmation opened on top.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.del).getVisibility());
        click(delete.findViewById(R.id.del));
        click(latestDialog().findViewById(R.id.TV_YES));
        assertFalse(delete.isShowing());
        ArrayList<Class_KindItem_new> stored = db.getAllKinds("", -1, -1);
        assertEquals(1, stored.size());
        assertEquals("Durum wheat", stored.get(0).name);
        // The renamed kind keeps the category it was added under.
        assertEquals(seeds.getIdx(), stored.get(0).categoryID);
        assertEquals(1, kindList.getCount());

        // Export the list to a named .xls and read it back.
        export(kinds, "my kinds");
        File xls = external("agrofarm_data/excel/my kinds.xls");
        assertTrue(xls.exists());
        Sheet sheet = readFirstSheet(xls);
        // Layout as read back: row 0 holds the crop title in column 1, row 1 the headers with the
        // name header in column 2, and each kind takes one row from row 2 with its running number,
        // name, category name and a value shown as "0.0". One kind therefore gives 3 rows.
        assertEquals(kinds.getString(R.string.lg_crop_text), sheet.getCell(1, 0).getContents());
        assertEquals(kinds.getString(R.string.Dialog_kind_name_hint), sheet.getCell(2, 1).getContents());
        assertEquals("1", sheet.getCell(1, 2).getContents());
        assertEquals("Durum wheat", sheet.getCell(2, 2).getContents());
        assertEquals("Seeds", sheet.getCell(3, 2).getContents());
        assertEquals("0.0", sheet.getCell(4, 2).getContents());
        assertEquals(3, sheet.getRows());
        kinds.finish();

        // Opened again from Main, the kinds list is filled at once.
        click(main, R.id.RL_b5);
        Activity_Kinds again = startNext(main);
        assertEquals(1, again.getListView().getCount());
    }

    /**
     * Data is written straight through the controller: one field and one transaction that names a
     * category, which then counts as in use.
     */
    @Test
    public void aCategoryInUseIsRefusedDeletionAndAnUnusedOneIsDeleted() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        ClassField crop = new ClassField();
        crop.name = "North";
        crop.type = 0;
        int field = db.insertField(crop);
        ArrayList<Class_CategoryItem> common = db.getAllCategories(-1, -1, null, -1, 1, "");
        // The second and third categories of the returned list serve as the used and the unused
        // one, so the list must hold at least three.
        int used = common.get(1).getIdx();
        int unused = common.get(2).getIdx();
        db.insertTransaction("Diesel", "", used, "", "", "", "" + field, "" + System.currentTimeMillis(), 0, "1", "10", 0., 0., 0, 0, 0, 0, 0);

        click(main, R.id.RL_b4);
        Activity_Category categories = startNext(main);
        // With field type position 3 selected, the list must show exactly as many rows as the
        // database call returned.
        select(categories, R.id.SP_field_types, 3);
        ListView list = categories.getListView();
        assertEquals(common.size(), list.getCount());

        View usedRow = rowView(list, rowOf(list, common.get(1).getCategoryName()));
        // The entries count on the used row is the single transaction inserted above.
        assertEquals("1", ((TextView) usedRow.findViewById(R.id.entriesView)).getText().toString());
        click(usedRow.findViewById(R.id.imageView2));
        Dialog form = latestDialog();
        // Deleting a used category leaves it stored, keeps the form open and opens an info dialog
        // on top.
        click(form.findViewById(R.id.IV_delete));
        assertNotNull(db.GetCategoryOneRec(used));
        assertTrue(form.isShowing());
        Dialog info = latestDialog();
        assertEquals(Html.fromHtml(categories.getString(R.string.categorylistadapterbuttons_category_no_empty)).toString(), text(info, R.id.body));
        info.dismiss();
        form.dismiss();

        click(rowView(list, rowOf(list, common.get(2).getCategoryName())).findViewById(R.id.imageView2));
        Dialog unusedForm = latestDialog();
        click(unusedForm.findViewById(R.id.IV_delete));
        assertFalse(unusedForm.isShowing());
        assertNull(db.GetCategoryOneRec(unused));
        // The list shown after the deletion no longer contains the deleted name, so rowOf returns
        // -1.
        assertEquals(-1, rowOf(categories.getListView(), common.get(2).getCategoryName()));
    }

    @Test
    public void aKindsExportThatWritesNoFileSaysSo() {
        grantStorage();
        Activity_Main main = startMain();
        click(main, R.id.RL_b5);
        Activity_Kinds kinds = startNext(main);

        // A name longer than the file system takes.
        StringBuilder name = new StringBuilder();
        while (name.length() < 300) name.append("kinds ");
        // Each append adds 6 characters, so the loop stops at 300 and the trim leaves 299 before
        // ".xls" is added.
        export(kinds, name.toString().trim());
        assertEquals(kinds.getString(R.string.csv_saved_failed_toast), ShadowToast.getTextOfLatestToast());

        // No storage to write to.
        ShadowToast.reset();
        // With the whole external storage directory removed, the export has nowhere to write.
        deleteAll(Environment.getExternalStorageDirectory());
        export(kinds, "kinds");
        assertEquals(kinds.getString(R.string.csv_saved_failed_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The export dialog closes on OK even when the write then fails, as the failure test shows;
     * the outcome is reported by toast.
     */
    private static void export(Activity_Kinds kinds, String name) {
        click(kinds, R.id.IV_export);
        Dialog excel = latestDialog();
        ((EditText) excel.findViewById(R.id.ET_filename)).setText(name);
        click(excel.findViewById(R.id.IV_OK));
        assertFalse(excel.isShowing());
    }

    /**
     * Deletion goes depth-first because File.delete fails on a directory that is not empty;
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        assertTrue(file.delete());
    }

    /**
     * Adds a kind to the currently selected field type and category through the form's set button,
     * and asserts that the form closed, which means it was accepted.
     */
    private static void addKind(Activity_Kinds kinds, String name) {
        click(kinds, R.id.IV_add);
        Dialog form = latestDialog();
        ((EditText) form.findViewById(R.id.ET_name)).setText(name);
        click(form.findViewById(R.id.set));
        assertFalse(form.isShowing());
    }

    private static void select(android.app.Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    /**
     * Throws when the name is missing, since the test cannot go on without the category; rowOf
     * instead returns -1 so absence can be asserted.
     */
    private static int positionOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (name.equals(((Class_CategoryItem) spinner.getItemAtPosition(i)).getCategoryName())) return i;
        throw new AssertionError(name + " not offered");
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((Class_CategoryItem) list.getItemAtPosition(i)).getCategoryName())) return i;
        return -1;
    }

    /**
     * Same search as rowOf for kind items, matching the name field exactly, so case counts here.
     */
    private static int kindRow(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((Class_KindItem_new) list.getItemAtPosition(i)).name)) return i;
        return -1;
    }

    /**
     * getView with no view to reuse inflates a new row that is not attached to the list.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
