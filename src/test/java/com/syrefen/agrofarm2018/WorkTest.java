/*
 * Robolectric tests that drive the work-program screen opened from the main screen's RL_b7 tile.
 * Each test seeds fields, and sometimes programs and works, straight through Controller_Database,
 * then clicks through ActivityWork and Activity_WorkForm and checks both the views and the
 * database. The ScreenTestBase helpers do the clicking and look up dialogs, alerts and toasts.
 * Whenever a work form is opened, the ActivityWork controller is paused first and resumed after
 * the form finishes, before its list is read again.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Sheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WorkTest extends ScreenTestBase {

    @Test
    public void programWithWorksInTwoMonthsIsEditedAndExportedToExcel() throws Exception {
        // Storage is granted up front because the export at the end of this test writes olives.xls
        // under external storage.
        grantStorage();
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        // The returned field id is needed later to look up the field's programs and works in the
        // database.
        int fieldId = addField(db, "North olive grove");

        // nextController rebuilds ActivityWork from the intent that main started, so the test
        // keeps a controller it can pause and resume.
        click(main, R.id.RL_b7);
        ActivityController<ActivityWork> workCtl = nextController(main);
        ActivityWork work = workCtl.get();
        // With a single field, that field's name is shown as the active field; with two fields the
        // all-fields item is shown instead.
        assertEquals("North olive grove", text(work, R.id.TV_active_field_name));
        assertEquals(View.VISIBLE, work.findViewById(R.id.IV_addSchedule).getVisibility());

        click(work, R.id.IV_addSchedule);
        Dialog form = latestDialog();
        ((EditText) form.findViewById(R.id.ET_name)).setText("Olive year");
        ((EditText) form.findViewById(R.id.ET_description)).setText("Pruning and harvest");
        click(form.findViewById(R.id.set));
        // Saving closes the form and stores exactly one program for the field, with the typed
        // description, as the list's only row.
        assertFalse(form.isShowing());
        ArrayList<Class_ProgramItem> programs = db.getAllPrograms(fieldId);
        assertEquals(1, programs.size());
        assertEquals("Pruning and harvest", programs.get(0).Description);
        ListView list = work.getListView();
        assertEquals(1, list.getAdapter().getCount());

        // Opening the program switches the title to its name and shows the add-work icon.
        clickRow(list, 0);
        assertEquals("Olive year", text(work, R.id.TV_list_title));
        assertEquals(View.VISIBLE, work.findViewById(R.id.IV_addWork).getVisibility());

        addWork(workCtl, 2025, Calendar.MARCH, 10, "Pruning");
        addWork(workCtl, 2025, Calendar.JULY, 20, "Harvest");

        // One year header, then January..December of 2025.
        ListAdapter months = list.getAdapter();
        // 13 rows are one year header plus twelve months, so a month's row is 1 + its zero-based
        // Calendar month; March (2) is row 3.
        assertEquals(13, months.getCount());
        assertEquals("2025", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        String[] shortMonths = work.getResources().getStringArray(R.array.month_3char);
        assertEquals(shortMonths[Calendar.MARCH], ((TextView) row(list, 1 + Calendar.MARCH).findViewById(R.id.TV_month)).getText().toString());
        assertEquals("[Pruning]", worksOf(list, Calendar.MARCH));
        assertEquals("[Harvest]", worksOf(list, Calendar.JULY));
        // A month without works renders as "[]" through worksOf.
        assertEquals("[]", worksOf(list, Calendar.APRIL));

        // Edit: the work's name in its month opens the form read-only; unlock, rename, save.
        Activity_WorkForm edit = openWork(workCtl, Calendar.MARCH);
        // A visible RL_unlock means the form opened locked, so it must be unlocked before the name
        // can be edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.RL_unlock).getVisibility());
        assertEquals("Pruning", ((EditText) edit.findViewById(R.id.animalName)).getText().toString());
        click(edit, R.id.IV_unlock);
        ((EditText) edit.findViewById(R.id.animalName)).setText("Winter pruning");
        click(edit, R.id.IV_save);
        assertTrue(edit.isFinishing());
        // The calendar is resumed before it is read again, matching the pause made in openWork.
        workCtl.resume();
        assertEquals("[Winter pruning]", worksOf(list, Calendar.MARCH));

        // Delete the July work through the form's delete icon and its question.
        Activity_WorkForm del = openWork(workCtl, Calendar.JULY);
        click(del, R.id.IV_unlock);
        click(del, R.id.IV_del);
        // The positive button of the delete question confirms it, and idle runs whatever that
        // click posted before finishing is checked.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(del.isFinishing());
        workCtl.resume();
        assertEquals("[]", worksOf(list, Calendar.JULY));
        // Only the March work is left in the database after the delete.
        assertEquals(1, db.getAllWorks(programs.get(0).ID, fieldId).size());

        // Export the program's works to a named workbook.
        addWork(workCtl, 2025, Calendar.OCTOBER, 5, "Harvest");
        click(work, R.id.IV_export);
        Dialog excel = latestDialog();
        ((EditText) excel.findViewById(R.id.ET_filename)).setText("olives");
        click(excel.findViewById(R.id.IV_OK));
        assertFalse(excel.isShowing());
        File xls = external("agrofarm_data/excel/olives.xls");
        assertTrue(xls.exists());
        Sheet sheet = readFirstSheet(xls);
        assertEquals("First Sheet", sheet.getName());
        // The layout is three header rows (field name; program label and name; column titles)
        // followed by one row per work, so two works give 5 rows.
        assertEquals("North olive grove", sheet.getCell(1, 0).getContents());
        assertEquals(work.getString(R.string.menu1_work_programs), sheet.getCell(1, 1).getContents());
        assertEquals("Olive year", sheet.getCell(2, 1).getContents());
        assertEquals(work.getString(R.string.lg_date_text), sheet.getCell(1, 2).getContents());
        assertEquals(work.getString(R.string.WorkForm_information_intro), sheet.getCell(4, 2).getContents());
        assertEquals(5, sheet.getRows());
        // Newest first.
        assertEquals("Harvest", sheet.getCell(2, 3).getContents());
        assertEquals("Winter pruning", sheet.getCell(2, 4).getContents());
        // Dates are written in Activity_Main.TheDateFormat in column 1, so the expected value is
        // formatted the same way.
        assertEquals(Activity_Main.TheDateFormat.format(date(2025, Calendar.MARCH, 10)), sheet.getCell(1, 4).getContents());
    }

    @Test
    public void addingAProgramInTheAllFieldsViewAsksForAFieldFirst() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        addField(db, "North olive grove");
        addField(db, "South vineyard");

        click(main, R.id.RL_b7);
        ActivityWork work = startNext(main);
        // With two fields and none chosen, the screen shows the all-fields item as the active
        // field.
        assertEquals(work.getString(R.string.dialog_fieldlist_all_item_name), text(work, R.id.TV_active_field_name));

        click(work, R.id.IV_addSchedule);
        Dialog info = latestDialog();
        assertTrue(info.isShowing());
        // No ET_name means this is the information dialog rather than the program form.
        assertNull(info.findViewById(R.id.ET_name));
        assertEquals(Html.fromHtml(work.getString(R.string.common_dialog_select_agriculturan_activity_first_intro)).toString(),
                ((TextView) info.findViewById(R.id.body)).getText().toString());
        // Nothing was stored; the check queries field id -1.
        assertEquals(0, db.getAllPrograms(-1).size());
    }

    @Test
    public void theBackIconAsksAndAWorkWithoutANameStaysOpen() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int fieldId = addField(db, "North olive grove");
        // Program and work are inserted directly, and the returned row ids are cast to int for the
        // later lookup.
        int programId = (int) db.insertProgram(new Class_ProgramItem(-1, "Olive year", "", fieldId, date(2025, Calendar.JANUARY, 1)));
        int workId = (int) db.insertWork(new Class_WorkItem(-1, "Pruning", "", fieldId, -1, date(2025, Calendar.MARCH, 10), programId, null, ""));

        click(main, R.id.RL_b7);
        ActivityController<ActivityWork> workCtl = nextController(main);
        // Row 0 is the only program, and clicking it opens its calendar.
        clickRow(workCtl.get().getListView(), 0);
        Activity_WorkForm edit = openWork(workCtl, Calendar.MARCH);
        click(edit, R.id.IV_unlock);
        ((EditText) edit.findViewById(R.id.animalName)).setText("");
        // The back icon asks first; confirming with an empty name must show the empty-title toast,
        // keep the form open and leave the stored name unchanged.
        click(edit, R.id.IV_back);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(edit.getString(R.string.lg_empty_title_text), latestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Pruning", db.getOneWork(workId).Name);
    }

    @Test
    public void aProgramRowReusedForAProgramWithoutAFieldShowsNoField() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int fieldId = addField(db, "North olive grove");
        addField(db, "South vineyard");
        db.insertProgram(new Class_ProgramItem(-1, "Olive year", "", fieldId, date(2025, Calendar.FEBRUARY, 1)));
        // Olive year is dated February and Farm year January, and the test expects Olive year,
        // with its field name, in row 0.
        db.insertProgram(new Class_ProgramItem(-1, "Farm year", "", -1, date(2025, Calendar.JANUARY, 1)));

        click(main, R.id.RL_b7);
        ListView list = ((ActivityWork) startNext(main)).getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("North olive grove", ((TextView) row.findViewById(R.id.TV_farmName)).getText().toString());
        // Scrolling hands the same row to the other program.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Farm year", ((TextView) row.findViewById(R.id.image_text)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.TV_farmName)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.image2)).getDrawable());
    }

    /**
     * Returns the id given back by insertField.
     */
    private static int addField(Controller_Database db, String name) {
        ClassField field = new ClassField();
        field.name = name;
        return db.insertField(field);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only year, month and day are set, so the time of day stays that of the call; month is the
     * zero-based Calendar constant. Tests compare dates only through TheDateFormat.
     */
    private static long date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** IV_addWork, the date through the form's date picker, a name, IV_save; back on the calendar. */
    private void addWork(ActivityController<ActivityWork> workCtl, int year, int month, int day, String name) {
        click(workCtl.get(), R.id.IV_addWork);
        // The calendar is paused before the form is started, and resumed once the form is
        // finishing.
        workCtl.pause();
        Activity_WorkForm form = startNext(workCtl.get());
        click(form, R.id.editDate);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // updateDate followed by the positive button fires the picker's listener, and idle lets it
        // fill editDate before the format is asserted.
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity_Main.TheDateFormat.format(date(year, month, day)), text(form, R.id.editDate));
        ((EditText) form.findViewById(R.id.animalName)).setText(name);
        click(form, R.id.IV_save);
        assertTrue(form.isFinishing());
        workCtl.resume();
    }

    /**
     * A null convertView makes the adapter build a fresh row, so no recycled state is carried
     * over.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the nested LV_itemList of the month's row and joins its TV_text values with
     * ArrayList.toString, e.g. "[Pruning]"; an empty month with no adapter gives "[]".
     */
    private static String worksOf(ListView list, int month) {
        ListView works = (ListView) row(list, 1 + month).findViewById(R.id.LV_itemList);
        ArrayList<String> names = new ArrayList<String>();
        if (works.getAdapter() != null) {
            for (int i = 0; i < works.getAdapter().getCount(); i++) {
                names.add(((TextView) works.getAdapter().getView(i, null, works).findViewById(R.id.TV_text)).getText().toString());
            }
        }
        return names.toString();
    }

    /**
     * Opens the first work listed in the given month by clicking its TV_text, then pauses the
     * calendar and returns the started form.
     */
    private Activity_WorkForm openWork(ActivityController<ActivityWork> workCtl, int month) {
        ListView list = workCtl.get().getListView();
        ListView works = (ListView) row(list, 1 + month).findViewById(R.id.LV_itemList);
        click(works.getAdapter().getView(0, null, works).findViewById(R.id.TV_text));
        workCtl.pause();
        return startNext(workCtl.get());
    }
}
