/*
 * Drives the field screens end to end in Robolectric. Fields are created two ways: through the
 * guided form reached from the main screen, and through the editor opened from the fields list.
 * They are then read back from the list rows and from Controller_Database. Each step clicks a
 * view, takes the activity that click started, and checks toasts, dialogs, finishing state and
 * table counts. The second test seeds a field with one transaction, so deleting it goes through a
 * confirm dialog whose delete control shows only while its check box is ticked.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

/** Issue 6: fields are added with both forms, listed with their type names, edited and deleted. */
public class FieldsTest extends ScreenTestBase {

    @Test
    public void addsWithBothFormsListsWithTypeNamesEditsAndDeletes() {
        Activity_Main main = startMain();
        // A second database object over the same data, used here only to read back what the
        // screens wrote.
        Controller_Database db = new Controller_Database(main);

        // Main's "add a field" control opens the guided form; an empty name is refused.
        click(withText(main.getWindow().getDecorView(), main.getString(R.string.layout_main_add_field), View.FIND_VIEWS_WITH_TEXT));
        Activity_NewField guided = startNext(main);
        // The save control is found by its content description, not by visible text. withText
        // fails the test unless exactly one view matches.
        View addField = withText(guided.getWindow().getDecorView(), guided.getString(R.string.layout_fields_save),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        click(addField);
        // Saving with no name shows the empty-name toast, keeps the form open and writes no row.
        assertEquals(guided.getString(R.string.lg_empty_name_text), latestToast());
        assertFalse(guided.isFinishing());
        assertEquals(0, db.get_database_count("fields"));

        // radio1 chooses the type. The type read back later is 1, and the list shows it with the
        // agricultural machine type name.
        click(guided, R.id.radio1);
        type(guided, R.id.editfieldname, "Tractor");
        type(guided, R.id.editfieldinfo, "Blue one");
        click(addField);
        assertTrue(guided.isFinishing());
        assertEquals(1, db.get_database_count("fields"));

        // Main's fields tile -> list -> add icon opens the editor for a new field.
        click(main, R.id.RL_b2);
        Activity_Fields fields = startNext(main);
        click(fields, R.id.IV_add);
        Activity_EditField editor = startNext(fields);
        // A field that is not stored yet has nothing to delete, so the delete icon is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.IV_del).getVisibility());
        click(editor, R.id.IV_save);
        assertEquals(editor.getString(R.string.lg_empty_name_text), latestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, db.get_database_count("fields"));

        // TV_type opens a dialog listing the types. Row 2 is the type the list later shows with
        // the farm type name.
        click(editor, R.id.TV_type);
        clickRow((ListView) latestDialog().findViewById(R.id.LV_list), 2);
        type(editor, R.id.ET_name, "Olive grove");
        type(editor, R.id.ET_description, "North hill");
        click(editor, R.id.IV_save);
        assertTrue(editor.isFinishing());

        // Both are listed, by type, with name, description and type name.
        fields = reopenFields(main);
        ListView list = fields.getListView();
        assertEquals(2, list.getCount());
        // The tractor's description column is empty even though its guided-form info is stored, as
        // the database check below confirms.
        assertRow(list, 0, "Tractor", "", main.getString(R.string.lg_agricultural_machine_text));
        assertRow(list, 1, "Olive grove", "North hill", main.getString(R.string.lg_farm_text));
        // The row items carry the database ids used for the checks that follow.
        Class_FieldItem tractor = (Class_FieldItem) list.getItemAtPosition(0);
        Class_FieldItem grove = (Class_FieldItem) list.getItemAtPosition(1);
        assertEquals("Blue one", db.getField(tractor.getID()).info);

        // The row's edit icon opens the field; its type is locked, its name changes.
        editor = editRow(fields, list, 0);
        assertEquals("Tractor", ((EditText) editor.findViewById(R.id.ET_name)).getText().toString());
        // A stored field's type control is disabled, so after renaming, the type is still 1 as
        // saved by the guided form.
        assertFalse(editor.findViewById(R.id.TV_type).isEnabled());
        type(editor, R.id.ET_name, "Old tractor");
        click(editor, R.id.IV_save);
        assertTrue(editor.isFinishing());
        assertEquals("Old tractor", db.getField(tractor.getID()).name);
        assertEquals(1, db.getField(tractor.getID()).type);

        // A field without transactions is deleted at once.
        editor = editRow(fields, list, 1);
        // With no transactions, the delete icon removes the field with no dialog, shows the delete
        // toast and closes the editor.
        click(editor, R.id.IV_del);
        assertEquals(editor.getString(R.string.lg_delete_item_toast), latestToast());
        assertTrue(editor.isFinishing());
        assertNull(db.getField(grove.getID()));

        list = reopenFields(main).getListView();
        // Only the renamed tractor is left, still shown with its machine type name.
        assertEquals(1, list.getCount());
        assertRow(list, 0, "Old tractor", "", main.getString(R.string.lg_agricultural_machine_text));
    }

    @Test
    public void deletingAFieldWithTransactionsAsksForTheConfirmBoxFirst() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        ClassField field = new ClassField();
        field.name = "Wheat";
        int id = db.insertField(field);
        // The transaction's field argument is the new field's id as a string, which links the two.
        db.insertTransaction("Seeds", "Seeds", 0, "01/03/2025", "2025", "", "" + id, "1740787200000", 0, "1", "10",
                0.0, 0.0, 0, -1, 0, 0, -1);

        click(main, R.id.RL_b2);
        Activity_Fields fields = startNext(main);
        Activity_EditField editor = editRow(fields, fields.getListView(), 0);
        // Because the field has a transaction, delete opens a confirm dialog instead. Its delete
        // control starts invisible, the check box label ends with the field name, and the field is
        // still stored.
        click(editor, R.id.IV_del);
        Dialog confirm = latestDialog();
        assertTrue(confirm.isShowing());
        TextView delete = (TextView) confirm.findViewById(R.id.delete);
        CheckBox box = (CheckBox) confirm.findViewById(R.id.CB_delete_wallet);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertTrue(box.getText().toString().endsWith("Wheat"));
        assertEquals(field.name, db.getField(id).name);

        // Ticking the box shows the delete control and unticking hides it again.
        click(box);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(box);
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // Cancel closes the dialog, keeps the editor open and leaves the field in place.
        click(confirm.findViewById(R.id.cancel));
        assertFalse(confirm.isShowing());
        assertFalse(editor.isFinishing());
        assertEquals(1, db.get_database_count("fields"));

        // The dialog is fetched again, since the cancelled one is closed.
        click(editor, R.id.IV_del);
        confirm = latestDialog();
        click(confirm.findViewById(R.id.CB_delete_wallet));
        click(confirm.findViewById(R.id.delete));
        assertTrue(editor.isFinishing());
        assertNull(db.getField(id));
        // The transactions are left behind.
        assertEquals(1, db.get_database_count("animals"));
    }

    private Activity_Fields reopenFields(Activity_Main main) {
        click(main, R.id.RL_b2);
        return startNext(main);
    }

    /**
     * Builds a fresh row view from the adapter (null convert view), clicks its edit icon, and
     * starts the editor the list asked for.
     */
    private Activity_EditField editRow(Activity_Fields fields, ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        click(row.findViewById(R.id.IV_edit_field));
        return startNext(fields);
    }

    /**
     * title, reporter and date hold a row's name, description and type name.
     */
    private static void assertRow(ListView list, int position, String name, String description, String typeName) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(description, ((TextView) row.findViewById(R.id.reporter)).getText().toString());
        assertEquals(typeName, ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * findViewsWithText collects every match under root; the assertion makes an ambiguous or
     * missing match fail the test.
     */
    private static View withText(View root, String text, int flags) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, flags);
        assertEquals(1, found.size());
        return found.get(0);
    }
}
