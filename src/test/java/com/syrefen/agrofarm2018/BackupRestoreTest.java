/*
 * Drives the backup and restore screens with storage granted. It covers a manual backup and then a
 * restore from the saved list, the backup made at start, sharing a backup through a content
 * provider, and refusing a picked file that is not a database. Each restore test renames a field
 * after the backup, so a restore proves itself by the old name coming back. The @After hook clears
 * the static restart flag that a restore sets, so its value does not carry into the next test.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class BackupRestoreTest extends ScreenTestBase {

    /**
     * A path relative to external storage, resolved through external().
     */
    private static final String BACKUPS = "agrofarm_data/database/";

    @After
    public void clearRestartFlag() {
        // A static field outlives each test in the same JVM, so it is reset here.
        Activity_Main.restartApp_restoreDB = false;
    }

    @Test
    public void backsUpChangesAndRestoresTheOldDataFromTheBackupList() {
        grantStorage();
        Activity_Main main = startMain();
        int fieldId = addField(main, "North olive grove");
        Activity_SD_Gdrive_selector selector = openSelector(main);

        click(viewWithText(selector, R.string.layout_main_selector_backup_now));
        yes(latestAlert());
        // The test expects the backup under the name Get_Name_of_BackupFile gives.
        File backup = external(BACKUPS + Controller_Backup_Restore.Get_Name_of_BackupFile());
        assertTrue(backup.isFile());
        assertEquals(main.getString(R.string.activity_backup_after_backup_text), latestToast());

        // Changed after the backup, so the restore below can only pass by bringing the old name
        // back.
        rename(main, fieldId, "Renamed grove");
        assertEquals("Renamed grove", new Controller_Database(main).getField(fieldId).name);

        click(viewWithText(selector, R.string.layout_main_selector_saved_backups));
        Activity_SD_Backup_Restore list = startNext(selector);
        ListView files = (ListView) list.findViewById(R.id.listView1);
        // The list is expected to hold only the backup made above.
        assertEquals(1, files.getAdapter().getCount());
        assertEquals(backup.getName(),
                ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.textview_filename)).getText().toString());
        clickRow(files, 0);
        // Confirms the restore asked about by the alert.
        yes(latestAlert());

        assertEquals(main.getString(R.string.lg_after_restore_text), latestToast());
        assertTrue(Activity_Main.restartApp_restoreDB);
        assertTrue(list.isFinishing());
        // A fresh controller reads the restored database, not a copy held from before.
        assertEquals("North olive grove", new Controller_Database(main).getField(fieldId).name);
    }

    @Test
    public void startMakesTheMonthsBackupWhenTheFolderHoldsNoneOfThisMonth() throws Exception {
        grantStorage();
        File old = external(BACKUPS + "agrofarm_database_2020_01_01.db");
        old.getParentFile().mkdirs();
        // The old backup's modified time is set to 0, far before this month, so the start below
        // must still make this month's backup.
        assertTrue(old.createNewFile() && old.setLastModified(0));
        startMain();
        File monthly = external(BACKUPS + Controller_Backup_Restore.Get_Name_of_BackupFile());
        assertTrue(monthly.isFile());

        // A second start in the same month makes no other backup.
        assertTrue(monthly.delete() && new File(old.getParentFile(), "this_month.db").createNewFile());
        startMain();
        assertFalse(monthly.exists());
    }

    @Test
    public void sharesABackupThroughTheProviderAndRestoresOneThatIsPicked() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        int fieldId = addField(main, "Vineyard");
        Activity_SD_Gdrive_selector selector = openSelector(main);

        click(viewWithText(selector, R.string.layout_main_selector_share));
        // Sharing opens a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(selector).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI served by the app's provider, not a file path.
        assertEquals("content", uri.getScheme());
        File backup = external(BACKUPS + Controller_Backup_Restore.Get_Name_of_BackupFile());
        assertTrue(backup.isFile());
        InputStream in = main.getContentResolver().openInputStream(uri);
        // The bytes read through the resolver must equal the backup file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(backup.toPath()), readAll(in));

        rename(main, fieldId, "Sold vineyard");
        // The backup just made is the only file in the folder, so it is row 0.
        pickInLoader(selector, 0);
        assertEquals("Vineyard", new Controller_Database(main).getField(fieldId).name);
        assertEquals(main.getString(R.string.lg_after_restore_text), latestToast());
    }

    @Test
    public void refusesAPickedFileThatIsNotADatabaseAndKeepsTheLiveData() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        int fieldId = addField(main, "Orchard");
        File folder = external(BACKUPS);
        // mkdirs must create the folder here, so no backup exists before this test's own file.
        assertTrue(folder.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(folder, "holiday_photos.db"));
        out.write("not a database, just some text".getBytes("UTF-8"));
        out.close();
        Activity_SD_Gdrive_selector selector = openSelector(main);

        // holiday_photos.db is the only file in the folder, so it is row 0.
        pickInLoader(selector, 0);

        assertEquals(main.getString(R.string.no_valid_database), latestToast());
        assertEquals("Orchard", new Controller_Database(main).getField(fieldId).name);
        // The live database still passes the app's own check after the refused restore.
        assertTrue(new Controller_Database(main).isAgrofarmDatabase());
    }

    // --- steps ---

    private int addField(Activity context, String name) {
        ClassField field = new ClassField();
        field.name = name;
        int id = new Controller_Database(context).insertField(field);
        // insertField must return a positive id for the field to have been stored.
        assertTrue(id > 0);
        return id;
    }

    private void rename(Activity context, int id, String name) {
        Controller_Database db = new Controller_Database(context);
        ClassField field = db.getField(id);
        field.name = name;
        // Writes the changed name back under the same id.
        db.updateField(field);
    }

    /** Main menu, row 1: Backup / Restore. */
    private Activity_SD_Gdrive_selector openSelector(Activity_Main main) {
        click(main, R.id.IV_menu);
        // Row 1 of the main menu opens the backup and restore selector.
        clickRow((ListView) latestDialog().findViewById(R.id.LV_list), 1);
        return startNext(main);
    }

    /** LoadDatabase opens the picker; the picked row's result goes back to the selector. */
    private void pickInLoader(Activity_SD_Gdrive_selector selector, int row) {
        click(viewWithText(selector, R.string.layout_main_selector_load_file));
        // Peeked, not taken, so startNext can still launch the picker; the same request intent is
        // handed to receiveResult below.
        Intent request = shadowOf(selector).peekNextStartedActivityForResult().intent;
        ActivityLoadSave loader = startNext(selector);
        ListView files = (ListView) loader.findViewById(R.id.listView1);
        clickRow(files, row);
        assertTrue(loader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        // Hands the picker's result back to the selector as if it had come back from the picker.
        shadowOf(selector).receiveResult(request, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        idle();
    }

    private static void yes(AlertDialog alert) {
        assertNotNull(alert);
        // The positive button is the confirming choice of the alert.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The selector's entries carry no id, only their caption and onClick. */
    private static View viewWithText(Activity activity, int caption) {
        View found = find(activity.getWindow().getDecorView(), activity.getString(caption));
        assertNotNull(found);
        return found;
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text matches, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop ends when read returns 0 or -1; -1 marks the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
