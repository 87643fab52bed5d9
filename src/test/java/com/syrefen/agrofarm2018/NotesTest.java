/*
 * Tests the notes screen in Robolectric. Notes are added and edited through Activity_NoteEdit,
 * listed by Activity_Notes under a month header row, tied to a field through the fieldIdx column
 * of the notes table, and deleted. The list is held in an ActivityController: each editor is
 * started from the list's request while the list is paused and stopped. The list is then restarted
 * and resumed after the editor finishes, which shows the new rows. Tests cover one field, several
 * fields where one must be chosen before adding, the order of many notes, and the prompt on the
 * back icon after an edit.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Issue 10: the notes of a field are added, listed under their month, edited and deleted. */
public class NotesTest extends ScreenTestBase {

    @Test
    public void addsListsEditsAndDeletesTheNotesOfTheField() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int fieldId = addField(db, "Wheat");

        // With one field, the notes tile opens that field's notes.
        ActivityController<Activity_Notes> screen = openNotes(main);
        Activity_Notes notes = screen.get();
        // With a single field, the header shows its name and the list starts empty.
        assertEquals("Wheat", ((TextView) notes.findViewById(R.id.TV_active_field_name)).getText().toString());
        assertEquals(0, notes.getListView().getCount());

        addNote(screen, "Sowing", "Sow 20 kg");
        addNote(screen, "Spraying", "Spray on Monday");

        ListView list = notes.getListView();
        // Three rows: a month header at position 0 plus the two notes. The header is the
        // R.array.month entry indexed by the zero-based Calendar.MONTH, followed by the year.
        assertEquals(3, list.getCount());
        Calendar now = Calendar.getInstance();
        assertEquals(main.getResources().getStringArray(R.array.month)[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                rowText(list, 0, R.id.title));
        // Both notes share the current period, so their order isn't fixed. The texts are compared
        // sorted, and the sowing row is found by identity: if row 1 is the Sowing item, sowing is
        // 1 and spraying is 2, otherwise 2 and 1.
        assertEquals(List.of("Sow 20 kg", "Spray on Monday"), sorted(rowText(list, 1, R.id.notesText_TextView),
                rowText(list, 2, R.id.notesText_TextView)));
        int sowing = list.getItemAtPosition(1) == noteTitled(list, "Sowing") ? 1 : 2;
        int spraying = 3 - sowing;
        int sowingId = noteTitled(list, "Sowing").getIdx();
        // Each note stores its field's id as a string in fieldIdx.
        assertEquals("" + fieldId, fieldOfNote(db, sowingId));
        assertEquals("" + fieldId, fieldOfNote(db, noteTitled(list, "Spraying").getIdx()));

        // A row opens its note locked; unlocked, its text changes and is saved.
        clickRow(list, sowing);
        Activity_NoteEdit edit = next(screen);
        assertEquals("Sow 20 kg", ((EditText) edit.findViewById(R.id.editText1)).getText().toString());
        // An existing note opens locked: the unlock bar is visible, save is hidden and delete is
        // gone. Unlocking hides the bar.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.RL_unlock).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.IV_save).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.IV_del).getVisibility());
        click(edit, R.id.IV_unlock);
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.RL_unlock).getVisibility());
        ((EditText) edit.findViewById(R.id.editText1)).setText("Sow 25 kg");
        click(edit, R.id.IV_save);
        assertTrue(edit.isFinishing());
        // The list is brought back before the saved text is read and before the next row click.
        back(screen);
        assertEquals("Sow 25 kg", db.get_one_NoteItem(sowingId).getnoteText());

        // The other note is deleted after its yes/no question.
        clickRow(list, spraying);
        edit = next(screen);
        click(edit, R.id.IV_unlock);
        // Delete needs the note unlocked first, then asks the delete question; yes closes the
        // editor.
        click(edit, R.id.IV_del);
        Dialog ask = latestDialog();
        assertEquals(main.getString(R.string.lg_delete_question), ((TextView) ask.findViewById(R.id.body)).getText().toString());
        click(ask.findViewById(R.id.TV_YES));
        assertTrue(edit.isFinishing());
        back(screen);

        // One note is left in the table, so the list is the header plus the Sowing note at row 1
        // with its edited text.
        assertEquals(1, db.get_database_count("notes"));
        assertEquals(2, list.getCount());
        assertEquals("Sowing", rowText(list, 1, R.id.title));
        assertEquals("Sow 25 kg", rowText(list, 1, R.id.notesText_TextView));
    }

    @Test
    public void addingWithSeveralFieldsNeedsAFieldChosenFirst() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        addField(db, "Wheat");
        int second = addField(db, "Barley");

        ActivityController<Activity_Notes> screen = openNotes(main);
        Activity_Notes notes = screen.get();
        // With two fields and none chosen, the header shows the "all" item name.
        assertEquals(main.getString(R.string.dialog_fieldlist_all_item_name),
                ((TextView) notes.findViewById(R.id.TV_active_field_name)).getText().toString());
        // Add is blocked: an info dialog shows the rendered HTML intro as plain text, and no
        // activity is started.
        click(notes, R.id.IV_add);
        Dialog info = latestDialog();
        assertTrue(info.isShowing());
        assertEquals(Html.fromHtml(main.getString(R.string.common_dialog_select_agriculturan_activity_first_intro)).toString(),
                ((TextView) info.findViewById(R.id.body)).getText().toString());
        assertNull(shadowOf(notes).getNextStartedActivity());

        // The field header lists "all" first, then the fields; picking one lets a note be added to it.
        click((View) notes.findViewById(R.id.activelisticon).getParent());
        ListView fields = (ListView) latestDialog().findViewById(R.id.listView1);
        // The chooser lists "all" at row 0 and then the two fields; row 2 is Barley.
        assertEquals(3, fields.getCount());
        clickRow(fields, 2);
        assertEquals("Barley", ((TextView) notes.findViewById(R.id.TV_active_field_name)).getText().toString());
        addNote(screen, "Harvest", "In July");
        // The new note is stored with Barley's id.
        assertEquals("" + second, fieldOfNote(db, noteTitled(notes.getListView(), "Harvest").getIdx()));
    }

    @Test
    public void manyNotesSharingTheirDaysAreListedNewestFirst() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int fieldId = addField(db, "Wheat");
        // 63 notes of one month of this year (the period shown first), on three days that take turns.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 63; i++) {
            // i % 3 cycles the day through 10, 11 and 12 of January, so i = 0 gives the 10th, i =
            // 1 the 11th and i = 3 the 10th again, 21 notes per day.
            day.set(day.get(Calendar.YEAR), Calendar.JANUARY, 10 + i % 3, 12, 0, 0);
            db.insertNote("Note " + i, "Text " + i, day.getTimeInMillis(), "" + fieldId);
        }

        ListView list = openNotes(main).get().getListView();
        // 63 notes plus one header row give 64.
        assertEquals(64, list.getCount());
        // Each row's date is at least the next row's; the check also covers the header at position
        // 0.
        for (int i = 1; i < 64; i++) {
            assertTrue(((Class_NoteItem) list.getItemAtPosition(i - 1)).getlongDate()
                    >= ((Class_NoteItem) list.getItemAtPosition(i)).getlongDate());
        }
    }

    @Test
    public void theBackIconAsksBeforeLeavingAnEditedNote() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        int noteId = db.insertNote("Sowing", "Sow 20 kg", System.currentTimeMillis(), "" + addField(db, "Wheat"));

        ActivityController<Activity_Notes> screen = openNotes(main);
        // Row 1 is the note, because row 0 is its month header.
        clickRow(screen.get().getListView(), 1);
        Activity_NoteEdit edit = next(screen);
        click(edit, R.id.IV_unlock);
        ((EditText) edit.findViewById(R.id.editText1)).setText("Sow 25 kg");
        // After an unsaved change, back stays on the editor and asks; the positive button saves
        // the new text and closes it.
        click(edit, R.id.IV_back);
        assertFalse(edit.isFinishing());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals("Sow 25 kg", db.get_one_NoteItem(noteId).getnoteText());
    }

    private static int addField(Controller_Database db, String name) {
        ClassField field = new ClassField();
        field.name = name;
        return db.insertField(field);
    }

    private static String fieldOfNote(Controller_Database db, int noteId) {
        // fieldIdx is read directly from the notes table. With no matching row, moveToFirst is
        // false and the test fails.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT fieldIdx FROM notes WHERE noteId = ?", new String[] {"" + noteId});
        assertTrue(cursor.moveToFirst());
        String field = cursor.getString(0);
        cursor.close();
        return field;
    }

    private static ActivityController<Activity_Notes> openNotes(Activity_Main main) {
        click(main, R.id.RL_b6);
        // Builds the notes list from the intent the main screen started, through setup.
        return Robolectric.buildActivity(Activity_Notes.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Starts the screen that the notes list asked for, as the list goes to the background. */
    private Activity_NoteEdit next(ActivityController<Activity_Notes> screen) {
        Activity_NoteEdit edit = startNext(screen.get());
        screen.pause().stop();
        return edit;
    }

    /** Returns to the notes list after the editor closed. */
    private static void back(ActivityController<Activity_Notes> screen) {
        // The list was stopped, so it comes back through restart, start and resume in that order,
        // then idles.
        screen.restart().start().resume();
        idle();
    }

    private void addNote(ActivityController<Activity_Notes> screen, String title, String text) {
        click(screen.get(), R.id.IV_add);
        Activity_NoteEdit edit = next(screen);
        // A new note opens unlocked, with no unlock bar.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.RL_unlock).getVisibility());
        ((EditText) edit.findViewById(R.id.edit_note_title)).setText(title);
        ((EditText) edit.findViewById(R.id.editText1)).setText(text);
        click(edit, R.id.IV_save);
        assertTrue(edit.isFinishing());
        back(screen);
    }

    /**
     * Only rows whose item type is 0 can match, so a header never does. It returns the adapter's
     * own object, which lets callers compare by identity.
     */
    private static Class_NoteItem noteTitled(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Class_NoteItem item = (Class_NoteItem) list.getItemAtPosition(i);
            if (item.getitemtype() == 0 && title.equals(item.getnoteName())) return item;
        }
        throw new AssertionError("no note " + title);
    }

    /**
     * Builds a fresh row view from the adapter and reads the text of the given view id.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> sorted(String... texts) {
        // Copied into an ArrayList, since List.of gives a list that can't be sorted in place.
        ArrayList<String> list = new ArrayList<String>(List.of(texts));
        Collections.sort(list);
        return list;
    }
}
