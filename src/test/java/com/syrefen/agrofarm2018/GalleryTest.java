/*
 * Exercises the photo galleries in Robolectric against two content providers registered under test
 * authorities. One answers a picked Uri with a file path under DCIM on external storage; the other
 * answers only with a display name. Picked photos land in agrofarm_data/photos/<field
 * id>/gallery_<gallery id>. The tests check those folders, the form's Gallery adapter and the
 * database as photos are picked, copied, cut, pasted and deleted, galleries are renamed and
 * deleted, and the active field changes. Screens run through ActivityControllers, so the list is
 * paused while a form is open and resumed before its rows are read.
 */
package com.syrefen.agrofarm2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

public class GalleryTest extends ScreenTestBase {

    /**
     * Authorities the two test providers are registered under; every picked Uri is built from one
     * of them.
     */
    private static final String PICKER = "com.syrefen.agrofarm2018.test.picker";
    private static final String CLOUD = "com.syrefen.agrofarm2018.test.cloud";

    /** The picture picker's media store: content://PICKER/<name> has the _data path DCIM/<name>. */
    public static class PickerProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any query with one row whose DATA column is the absolute path of DCIM/<last path
         * segment> on external storage, ignoring projection, selection and order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {external("DCIM/" + uri.getLastPathSegment()).getAbsolutePath()});
            return cursor;
        }
        /**
         * Apart from query, only the image MIME type matters; the write operations do nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A cloud picker: its rows carry a display name but no file path. */
    public static class CloudProvider extends PickerProvider {
        /**
         * Overrides only query. Its single row has DISPLAY_NAME and no DATA column, so the form
         * gets no file path for the pick.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
    }

    @Test
    public void galleryGetsPickedPhotosIsRenamedSharesAPhotoAndIsDeleted() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        ClassField field = new ClassField();
        field.name = "North olive grove";
        int grove = db.insertField(field);
        Robolectric.setupContentProvider(PickerProvider.class, PICKER);
        writePng("DCIM/blossom.png");
        writePng("DCIM/harvest.png");

        click(main, R.id.RL_b8);
        ActivityController<Activity_Gallery> listCtl = nextController(main);
        Activity_Gallery galleries = listCtl.get();
        // The galleries created below belong to the field chosen here.
        chooseField(galleries, "North olive grove");

        ActivityController<Activity_GalleryForm> firstCtl = addGallery(listCtl);
        Activity_GalleryForm first = firstCtl.get();
        // A gallery without a name yet shows the form's window title.
        assertEquals(galleries.getString(R.string.activity_gallery_form_window_title),
                ((TextView) first.findViewById(R.id.TextView_title)).getText().toString());
        // Two picks give two adapter items, and the toast ends with the new count.
        pick(first, "blossom.png");
        pick(first, "harvest.png");
        Gallery pictures = (Gallery) first.findViewById(R.id.gallery1);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(first.getString(R.string.activity_gallery_photos_in_gallery_text) + " 2", latestToast());
        // The folder is keyed by field id and gallery id; for example, field 1 and gallery 1 give
        // agrofarm_data/photos/1/gallery_1.
        File firstFolder = external("agrofarm_data/photos/" + grove + "/gallery_" + first.gallery_id);
        assertEquals("[blossom.png, harvest.png]", names(firstFolder));
        // The picked file stays in DCIM, so the gallery holds a copy rather than the original.
        assertTrue(external("DCIM/blossom.png").exists());

        // The rename dialog updates both the form title and the stored gallery name.
        menu(first, R.id.gallery_menu_set_gallery_name);
        Dialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.editText1)).setText("Spring 2025");
        click(rename.findViewById(R.id.set));
        assertEquals("Spring 2025", ((TextView) first.findViewById(R.id.TextView_title)).getText().toString());
        assertEquals("Spring 2025", db.get_one_GalleryItem(first.gallery_id).getgalleryName());

        // Copy the selected photo, then paste it in a second gallery.
        String copied = path(pictures);
        menu(first, R.id.gallery_menu_photo_copy);
        click(first, R.id.IV_back);
        // The form is fully destroyed before the list resumes. The list row text is split on a
        // double space; its first part is the images label and count.
        firstCtl.pause().stop().destroy();
        listCtl.resume();
        assertEquals(galleries.getString(R.string.lg__galleries_list_adapter_text_images) + " 2",
                rowText(galleries.getListView(), "Spring 2025").split("  ")[0]);

        ActivityController<Activity_GalleryForm> secondCtl = addGallery(listCtl);
        Activity_GalleryForm second = secondCtl.get();
        // The new gallery gets its photo only from the paste, with no pick.
        menu(second, R.id.gallery_menu_photo_paste);
        assertEquals(second.getString(R.string.activity_gallery_toast_copy_successfully), latestToast());
        File secondFolder = external("agrofarm_data/photos/" + grove + "/gallery_" + second.gallery_id);
        // The second folder holds one file named like the copied photo, and the source file still
        // exists.
        assertEquals("[" + new File(copied).getName() + "]", names(secondFolder));
        assertTrue(new File(copied).exists());
        click(second, R.id.IV_back);
        secondCtl.pause().stop().destroy();
        listCtl.resume();

        // Back into the first gallery through its row: delete a photo, then the gallery.
        ListView list = galleries.getListView();
        // Opens the renamed gallery by matching each adapter item's toString against its name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Spring 2025".equals(list.getAdapter().getItem(i).toString())) clickRow(list, i);
        }
        // The list is paused before the form starts, as when it goes to the background.
        listCtl.pause();
        first = startNext(galleries);
        pictures = (Gallery) first.findViewById(R.id.gallery1);
        String deleted = path(pictures);
        menu(first, R.id.gallery_menu_delete_photo);
        // Deleting a photo asks first; after confirming and idling, the file is gone and one
        // picture remains.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(deleted).exists());
        assertEquals(1, pictures.getAdapter().getCount());

        // Deleting the gallery removes its row and its folder, while the second gallery's folder
        // and pasted file stay.
        menu(first, R.id.gallery_menu_delete_gallery);
        click(latestDialog().findViewById(R.id.TV_YES));
        assertTrue(first.isFinishing());
        assertEquals(1, db.get_database_count("gallery"));
        assertFalse(firstFolder.exists());
        assertEquals("[" + new File(copied).getName() + "]", names(secondFolder));
        listCtl.resume();
        // One gallery remains yet the adapter has two rows; the second test shows another row
        // ahead of the galleries.
        assertEquals(2, galleries.getListView().getAdapter().getCount());
    }

    @Test
    public void photosStayWithTheGallerysFieldWhenAnotherFieldIsMadeActive() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        ClassField olives = new ClassField();
        olives.name = "Olive grove";
        int grove = db.insertField(olives);
        ClassField vines = new ClassField();
        vines.name = "Hill vineyard";
        int vineyard = db.insertField(vines);
        Robolectric.setupContentProvider(PickerProvider.class, PICKER);
        writePng("DCIM/blossom.png");
        writePng("DCIM/harvest.png");

        click(main, R.id.RL_b8);
        ActivityController<Activity_Gallery> listCtl = nextController(main);
        // The gallery is made while the vineyard is chosen in the gallery list, so its photos go
        // under the vineyard's id.
        chooseField(listCtl.get(), "Hill vineyard");
        ActivityController<Activity_GalleryForm> formCtl = addGallery(listCtl);
        int galleryId = formCtl.get().gallery_id;
        pick(formCtl.get(), "blossom.png");
        pick(formCtl.get(), "harvest.png");
        assertEquals("[blossom.png, harvest.png]", names(external("agrofarm_data/photos/" + vineyard + "/gallery_" + galleryId)));
        click(formCtl.get(), R.id.IV_back);
        formCtl.pause().stop().destroy();
        // Both controllers are destroyed, so the main screen starts fresh screens below.
        listCtl.pause().stop().destroy();

        // The Fields screen makes the olive grove the active field.
        click(main, R.id.RL_b2);
        Activity_Fields fields = startNext(main);
        ListView fieldList = fields.getListView();
        // Clicking the grove's row in Fields sets Activity_Main.activefieldID to the grove's id as
        // a string.
        for (int i = 0; i < fieldList.getCount(); i++) {
            if (((Class_FieldItem) fieldList.getItemAtPosition(i)).getFieldName().equals("Olive grove")) clickRow(fieldList, i);
        }
        assertEquals("" + grove, Activity_Main.activefieldID);

        click(main, R.id.RL_b8);
        Activity_Gallery galleries = startNext(main);
        // Back on the vineyard, its unnamed gallery still counts 2 images even though another
        // field is now active.
        chooseField(galleries, "Hill vineyard");
        assertEquals(galleries.getString(R.string.lg__galleries_list_adapter_text_images) + " 2",
                rowText(galleries.getListView(), galleries.getString(R.string.activity_gallery_form_window_title)).split("  ")[0]);
        // Position 1 holds the field's only gallery, so the adapter puts another row before it.
        clickRow(galleries.getListView(), 1);
        Activity_GalleryForm form = startNext(galleries);
        // The same gallery reopens with both photos, which still sit under the vineyard's folder.
        assertEquals(galleryId, form.gallery_id);
        assertEquals(2, ((Gallery) form.findViewById(R.id.gallery1)).getAdapter().getCount());
    }

    @Test
    public void fieldListOfThirtyTwoCropsAndMachinesIsSortedByKind() {
        Activity_Main main = startMain();
        Controller_Database db = new Controller_Database(main);
        for (int i = 0; i < 32; i++) {
            ClassField field = new ClassField();
            field.name = "Plot " + i;
            // Even i gives type 0 and odd i gives type 1, so inserts alternate between the two
            // kinds.
            field.type = i % 2;
            db.insertField(field);
        }
        click(main, R.id.RL_b8);
        Activity_Gallery galleries = startNext(main);
        chooseField(galleries, "Plot 31");
        // The field chooser's list holds all 32 fields.
        ListView fields = (ListView) latestDialog().findViewById(R.id.listView1);
        assertEquals(32, fields.getCount());
        // Type 0 fields take positions 0 to 15 and type 1 fields take 16 to 31, each in insert
        // order. For i = 3, position 3 is Plot 6 and position 19 is Plot 7.
        for (int i = 0; i < 16; i++) {
            assertEquals("Plot " + 2 * i, ((Class_FieldItem) fields.getItemAtPosition(i)).getFieldName());
            assertEquals("Plot " + (2 * i + 1), ((Class_FieldItem) fields.getItemAtPosition(16 + i)).getFieldName());
        }
    }

    @Test
    public void aPhotoPastedIntoItsOwnGalleryStaysAndAPickWithoutAFilePathIsRefused() throws Exception {
        grantStorage();
        Activity_Main main = startMain();
        ClassField field = new ClassField();
        field.name = "North olive grove";
        new Controller_Database(main).insertField(field);
        Robolectric.setupContentProvider(PickerProvider.class, PICKER);
        // Both providers are registered: the picker for the first photo and the cloud one for the
        // refused pick.
        Robolectric.setupContentProvider(CloudProvider.class, CLOUD);
        writePng("DCIM/blossom.png");

        click(main, R.id.RL_b8);
        ActivityController<Activity_Gallery> listCtl = nextController(main);
        chooseField(listCtl.get(), "North olive grove");
        Activity_GalleryForm form = addGallery(listCtl).get();
        pick(form, "blossom.png");
        Gallery pictures = (Gallery) form.findViewById(R.id.gallery1);
        // The gallery's own copy of the photo; its size is the baseline for the pastes below.
        File photo = new File(path(pictures));
        long size = photo.length();

        // Copying then pasting into the same gallery leaves the file's size unchanged. Cutting and
        // pasting does the same, and the gallery still has one picture.
        menu(form, R.id.gallery_menu_photo_copy);
        menu(form, R.id.gallery_menu_photo_paste);
        assertEquals(size, photo.length());
        menu(form, R.id.gallery_menu_photo_cut);
        menu(form, R.id.gallery_menu_photo_paste);
        assertEquals(size, photo.length());
        assertEquals(1, pictures.getAdapter().getCount());

        // The cloud row has no DATA path, so the form shows the not-added toast and keeps one
        // picture.
        pick(form, Uri.parse("content://" + CLOUD + "/4711"));
        assertEquals(form.getString(R.string.activity_gallery_toast_photo_not_added), latestToast());
        assertEquals(1, pictures.getAdapter().getCount());
    }

    /**
     * Opens the chooser through the parent of activelisticon, clicks every row whose field name
     * matches, then checks the header shows that name. If no row matches, the final assertion
     * fails.
     */
    private static void chooseField(Activity_Gallery galleries, String name) {
        click((View) galleries.findViewById(R.id.activelisticon).getParent());
        ListView fields = (ListView) latestDialog().findViewById(R.id.listView1);
        for (int i = 0; i < fields.getCount(); i++) {
            if (((Class_FieldItem) fields.getItemAtPosition(i)).getFieldName().equals(name)) clickRow(fields, i);
        }
        assertEquals(name, ((TextView) galleries.findViewById(R.id.TV_active_field_name)).getText().toString());
    }

    /**
     * Creates the parent folders first, then writes a 40 by 30 RGB image as a real PNG file.
     */
    private static void writePng(String path) throws Exception {
        File file = external(path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /**
     * Takes the intent the activity last started, loads its component class by name, and builds a
     * controller for it with that same intent through setup. An unknown class becomes an
     * AssertionError; with no started intent, next is null and the call throws.
     */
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

    /**
     * The list is paused before the form's controller is built, and the caller later resumes it
     * through listCtl.
     */
    private static ActivityController<Activity_GalleryForm> addGallery(ActivityController<Activity_Gallery> listCtl) {
        click(listCtl.get(), R.id.IV_add);
        listCtl.pause();
        return nextController(listCtl.get());
    }

    /** IV_add asks for a picture; the picker answers with the content Uri of DCIM/<name>. */
    private static void pick(Activity_GalleryForm form, String name) {
        pick(form, Uri.parse("content://" + PICKER + "/" + name));
    }

    private static void pick(Activity_GalleryForm form, Uri picked) {
        click(form, R.id.IV_add);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /**
     * Opens the popup through IV_menu and calls its item listener directly with the menu item, as
     * if the item were chosen.
     */
    private static void menu(Activity_GalleryForm form, int item) {
        click(form, R.id.IV_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * Reads the file path of the Gallery's selected position from the form's PicAdapter.
     */
    private static String path(Gallery pictures) {
        return ((Activity_GalleryForm.PicAdapter) pictures.getAdapter()).getPic_Path(pictures.getSelectedItemPosition());
    }

    /**
     * Sorted so the order is fixed. A missing folder makes list() return null, and the sort then
     * throws.
     */
    private static String names(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    /**
     * Matches rows by the item's toString and returns that row's galleryDate_textView text; a
     * missing name fails the test.
     */
    private static String rowText(ListView list, String galleryName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (galleryName.equals(list.getAdapter().getItem(i).toString())) {
                View row = list.getAdapter().getView(i, null, list);
                return ((TextView) row.findViewById(R.id.galleryDate_textView)).getText().toString();
            }
        }
        throw new AssertionError("no row " + galleryName);
    }
}
