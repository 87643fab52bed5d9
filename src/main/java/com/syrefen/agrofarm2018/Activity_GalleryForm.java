/*
 * Shows the images in one gallery's folder on external storage in a horizontal Gallery and lets
 * the user add, view, copy, cut, paste and delete them, rename or annotate the gallery, or delete
 * it. onCreate reads the gallery id from the starting Intent, loads its record and sets
 * gallery_folder, which every file operation resolves against the external storage root.
 * read_all_folder_images rebuilds the adapter from that folder on each resume and after each
 * change, so the list follows the folder's contents. Copy and cut only store a path and a state in
 * shared preferences; pasteFile later hands them to moveFile, which copies into the current
 * gallery's folder.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Activity_GalleryForm extends Activity implements OnMenuItemClickListener {
	/**
	 * Request code matched in onActivityResult to recognise the image picker's result.
	 */
	private static final int SELECT_PHOTO = 100;
	private PicAdapter imgAdapt;
	private Gallery picGallery;
	TextView gallery_window_title;
	ImageView IV_menu;
	/**
	 * Path of this gallery's folder relative to the external storage root, with leading and
	 * trailing slashes; it stays empty when no positive gallery id was passed, so file operations
	 * then work on the storage root itself.
	 */
	String gallery_folder = "";
	TextView gallery_text;
	boolean is_changed = false;
	/**
	 * Database id of the shown gallery, taken from the "galleryId" extra; -1 when the extra is
	 * absent.
	 */
	int gallery_id;
	/**
	 * Database helper built with this activity as its context; used to load, update and delete the
	 * gallery record.
	 */
	Controller_Database controller = new Controller_Database(this);
	private int gallery_photos_count = 0;
	private int currentPic = 0;
	@Override
	protected   void   onCreate(Bundle   savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery_form);

		gallery_text= (TextView)findViewById(R.id.gallery_infotext);
		gallery_window_title= (TextView)findViewById(R.id.TextView_title);
		picGallery = (Gallery) findViewById(R.id.gallery1);
		picGallery.getSelectedItemPosition();



		// Starts with an empty adapter; onResume replaces it with one filled from the folder.
		imgAdapt = new PicAdapter(this);
		picGallery.setAdapter(imgAdapt);
		// Returning true marks long clicks as handled, so nothing further happens on them.
		picGallery.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				return true;
			}
		});

		picGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long arg3) {


				// The file is found through the Gallery's selected position, not the clicked
				// position passed in.
				String  pic_Path= imgAdapt.getPic_Path(picGallery.getSelectedItemPosition());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				// The viewer gets a content Uri from the app's FileProvider with read permission;
				// a file:// Uri handed to another app stops this app on Android 7 and later.
				Uri  uri = FileProvider.getUriForFile(Activity_GalleryForm.this, "com.javapapers.android.agrofarmlitetrial.provider", new File(pic_Path));
				// The viewer is told the type is PNG whatever the file's actual format.
				intent.setDataAndType(uri, "image/png");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);

			}

		});


		Intent intent = getIntent();
		gallery_id = intent.getIntExtra("galleryId", -1);
		// An id of 0 or less leaves gallery_folder empty and the title and text as the layout set
		// them.
		if(gallery_id>0) {
			Class_GalleryItem gallery = controller.get_one_GalleryItem(gallery_id);

			// Folder is keyed by the gallery's field and the gallery id, e.g. field 3 and gallery 7
			// give "/agrofarm_data/photos/3/gallery_7/".
			gallery_folder = "/agrofarm_data/photos/"+gallery.getgalleryFieldIdx()+"/gallery_"+gallery_id+"/";
			if(gallery!=null){
				gallery_text.setText(gallery.getgalleryText());
				gallery_window_title.setText(gallery.getgalleryName());
			}
		}


		ImageView BackButton = (ImageView) findViewById(R.id.IV_back);
		BackButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		BackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});


		ImageView plusButton = (ImageView) findViewById(R.id.IV_add);
		plusButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPhoto();
			}

		});



		IV_menu = (ImageView) findViewById(R.id.IV_menu);
		IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu();
			}

		});


	}


	@Override
	protected void onResume() {


		super.onResume();
		try {
			// Reloading on every resume picks up files changed while the activity was in the
			// background.
			read_all_folder_images();
		} catch (IOException e) {
			e.printStackTrace();
		}




	}


	/**
	 * Resolves a picker Uri to a file path through the MediaStore DATA column, reading the first
	 * row only. Returns null when the provider gives no cursor, no such column or no row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) return null;
		startManagingCursor(cursor);
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) return null;
		return cursor.getString(column_index);
	}


	/**
	 * Only the picker's result is handled; a cancelled pick or any other request code changes
	 * nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch(requestCode) {
			case SELECT_PHOTO:
				if(resultCode == RESULT_OK){

					// The picked image is copied (state 1, source kept) into this gallery's folder
					// under its own file name.
					// A picked image without a file path cannot be copied; the user is told so.
					String selectedImagePath = getPath(imageReturnedIntent.getData());
					if (selectedImagePath == null) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_gallery_toast_photo_not_added), Toast.LENGTH_LONG).show();
						break;
					}
					File file1 = new File(selectedImagePath);
					// State 1 keeps the picked original; a failed copy still falls through to the
					// reload below.
					if (moveFile(selectedImagePath, file1.getName(), 1 ) != 1) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_gallery_toast_photo_not_added), Toast.LENGTH_LONG).show();
					}
					try {
						read_all_folder_images();
						picGallery.setSelection(imgAdapt.getCount()-1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				break;
		}

	}


	/**
	 * Launches the system image picker; its result comes back in onActivityResult under
	 * SELECT_PHOTO.
	 */
	public void addPhoto(){

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);

	}



	@Override
	public void onBackPressed() {
		// Finishes directly; edits were already saved by saveGallery when each dialog was
		// confirmed.
		finish();
	}



	/**
	 * Writes the title and info text currently shown on screen to the gallery's database row, so
	 * those views act as the working copy the dialogs edit.
	 */
	public void saveGallery(){


		String title = gallery_window_title.getText().toString();
		String text = gallery_text.getText().toString();
		controller.UpdateGallery(gallery_id, title, text);

	}



	/**
	 * Copies source into gallery_folder as fileName and returns 1 on success, -1 on any exception.
	 * An existing file of the same name is overwritten. A source that already is that file is left
	 * as it is and counts as success. State 2 also deletes the source and sends a media broadcast.
	 */
	private  int moveFile(String source, String fileName, int state) {
		int success = -1;
		InputStream in = null;
		OutputStream out = null;
		try {
			// fileName is appended to this without a separator; gallery_folder's trailing slash
			// supplies it.
			String destination =  Environment.getExternalStorageDirectory().getAbsolutePath() + gallery_folder;
			//Задаем переменные путей: инициализируем и  создаем папки
			File f_dirs = new File(destination);
			// If the folder cannot be made, opening the output below throws and the method returns
			// -1.
			if(f_dirs.exists()==false){
				f_dirs.mkdirs();
			}
			// Opening the output would empty the source if both are the same file.
			if (new File(source).getCanonicalPath().equals(new File(destination + fileName).getCanonicalPath())) return 1;
			in = new FileInputStream(source);
			out = new FileOutputStream(destination+ fileName);


			// Copies in 1 KB chunks and writes only the count read returned, e.g. a 2500-byte file
			// goes as 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();


			out.flush();
			out.close();
			// Success is set only after both streams are closed, so a failing flush or close still
			// returns -1.
			success =1;

			// For a cut the source is deleted only after the copy has completed, so a copy that
			// throws leaves the original in place.
			if(state ==2) {
				new File(source).delete();
				// Announces the storage root as mounted, asking media listeners to rescan after
				// the source was removed.
				Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" +  Environment.getExternalStorageDirectory()));
				sendBroadcast(intent);
			}

		}

		catch (FileNotFoundException fnfe1) {
			// Any failure, including a missing source, is only logged and leaves the result at -1.
			Log.e("tag", fnfe1.getMessage());
		}
		catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		finally {
			// Closes what an exception left open; closing again is harmless.
			try { if (in != null) in.close(); if (out != null) out.close(); } catch (IOException e) {}
		}
		return success;

	}



	/**
	 * Null and missing files are rejected first; the bounds-only decode uses no pixel memory, and
	 * a file the decoder cannot read leaves outWidth or outHeight at -1 and is rejected.
	 */
	public static boolean isImage(File imgFile) {
		if(imgFile == null || !imgFile.exists()) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgFile.getPath(), options);
		if(options.outWidth == -1 || options.outHeight == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the image downsampled by a power of two, or null on an I/O error; the first pass
	 * reads only the dimensions and the second decodes with the chosen sample size.
	 */
	public static Bitmap decodeAndResizeFile(File f) {
		int MAX_SIZE=200;
		try {

			//decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			//Find the correct scale value. It should be the power of 2.
			int width_tmp=o.outWidth, height_tmp=o.outHeight;
			int scale=1;
			while(true){
				// Halves while both halves stay at least 200, e.g. 1600x1200 goes to 800x600
				// (scale 2), then 400x300 (scale 4); 200x150 would take the height under 200, so
				// scale stays 4 and the bitmap decodes as 400x300. Images whose halves are already
				// under 200 keep scale 1.
				if(width_tmp/2<MAX_SIZE || height_tmp/2<MAX_SIZE)
					break;
				width_tmp/=2;
				height_tmp/=2;
				scale*=2;
			}

			//decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize=scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;



		} catch (IOException e) {}
		return null;
	}



	/**
	 * Builds a fresh adapter so entries from earlier loads are not kept, then adds one thumbnail
	 * and absolute path for each file in gallery_folder that decodes as an image, skipping the
	 * rest. A missing folder yields an empty adapter. Ends by showing the image count or an
	 * empty-gallery notice and selecting the last image.
	 */
	public void read_all_folder_images() throws IOException {
		imgAdapt = new PicAdapter(this);

		File dir;


		File sdcard = Environment.getExternalStorageDirectory();

		dir = new File (sdcard.getAbsolutePath() + gallery_folder);


		if (dir.isDirectory())
		{
			File[] files = dir.listFiles();
			int i = 0;
			// Files are added in listFiles order, which becomes the order shown.
			for (i = 0; i < files.length; i++){

					if (isImage(files[i]))    {
						Bitmap bitmap =  decodeAndResizeFile(files[i]);
						imgAdapt.addPic_with_path(bitmap, files[i].getAbsolutePath());
					}
			}

		}
		// The Gallery must be given the new adapter, since imgAdapt now refers to a different
		// object from the one it was showing.
		picGallery.setAdapter(imgAdapt);
		Resources res = getResources();
		if(imgAdapt.getCount()>0) {
			Toast.makeText(getApplicationContext(), res.getString(R.string.activity_gallery_photos_in_gallery_text) + " " + imgAdapt.getCount(), Toast.LENGTH_LONG).show();
			picGallery.setSelection(imgAdapt.getCount() - 1);
		}else{
			Toast.makeText(getApplicationContext(), res.getString(R.string.activity_gallery_empty_gallery), Toast.LENGTH_LONG).show();
		}

	}





	/**
	 * Adapter over a list of thumbnail and path pairs; a position indexes that list, and getItem
	 * and getItemId both return the position itself.
	 */
	public class PicAdapter extends BaseAdapter {
		int pic_count = 0;

		ArrayList <Image_data> imageData_ar=new  ArrayList<Image_data> ();

		Bitmap placeholder;

		private Context galleryContext;

		public PicAdapter(Context c) {
			galleryContext = c;
			placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.icon_car);
			// The first attribute of the MyGallery styleable gives the background resource for
			// every item, 0 when unset; the TypedArray is recycled once read.
			TypedArray a = galleryContext.obtainStyledAttributes(R.styleable.MyGallery);
			defaultItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		public int getCount() {
			return imageData_ar.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int position) {
			return position;
		}

		int defaultItemBackground;


		/**
		 * Sizes each item to the Gallery's width less 50 pixels at the bitmap's aspect ratio; if
		 * that comes out taller than the Gallery, it uses the Gallery's height less 50 and derives
		 * the width. E.g. Gallery 1000x600 and bitmap 400x300: width 950, height 712, which is too
		 * tall, so height 550 and width 733. A new ImageView is made for each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView im = new ImageView(galleryContext);

			Bitmap bitmap= imageData_ar.get(position).getBitmap();
			im.setImageBitmap(bitmap);
			int img_h= picGallery.getHeight();
			int img_w= picGallery.getWidth();
			double bitmap_height= bitmap.getHeight();
			double bitmap_width= bitmap.getWidth();
			double height_to_width= bitmap_height/bitmap_width;

			double width_to_height=  (double)bitmap.getWidth() / (double)bitmap.getHeight() ;



			img_w =img_w-50;
			img_h = (int) ((double)img_w* height_to_width);
			if(img_h>picGallery.getHeight())
			{
				img_h =picGallery.getHeight()-50;
				img_w = (int) ((double)img_h* width_to_height);
			}




			im.setLayoutParams(new Gallery.LayoutParams(img_w, img_h));
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setBackgroundResource(defaultItemBackground);
			im.setAdjustViewBounds(true);
			return im;
		}




		/**
		 * Appends, so items appear in the order they were added.
		 */
		public void addPic_with_path(Bitmap i, String image_path){
			Image_data  image_inf = new  Image_data (i, image_path);
			imageData_ar.add(image_inf);


		}
		public Bitmap getPic(int position){
			return imageData_ar.get(position).getBitmap();
		}
		public String getPic_Path(int position){
			return imageData_ar.get(position).getPath();
		}

		public void addPic(Bitmap i){

		}

    }

	/**
	 * Pairs a thumbnail with the absolute path of its file, so actions on the selected item can
	 * reach the file.
	 */
	private class Image_data
	{
		Bitmap image_bitmap;
		String image_path;
		public   Image_data( Bitmap bitmap, String path){
			image_bitmap=bitmap;
			image_path=path;
		}


		private String getPath(){return image_path; }
		private Bitmap getBitmap(){
			return image_bitmap;
		}
	}

	/**
	 * Connects to the media scanner when constructed, scans the one file once connected, then
	 * opens it in a viewer with a file Uri and disconnects.
	 */
	public class SingleMediaScanner implements  MediaScannerConnectionClient
	{

		private MediaScannerConnection mMs;
		private File mFile;





		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		public void onScanCompleted(String path, Uri uri) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(mFile), "image/png");
			startActivity(intent);
			mMs.disconnect();
		}
	}


	/**
	 * Handles the popup menu; each id runs the same action as in onOptionsItemSelected, and
	 * unknown ids return false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.gallery_menu_set_gallery_name:
			ShowRenamegallery_Dialog(null);
			return true;
		case R.id.gallery_menu_set_gallery_comments:
			ShowEditInfoGallery_Dialog(null);
			return true;
		case R.id.gallery_menu_photo_info:
			ShowDetailsGallery_Dialog();
			return true;
		case R.id.gallery_menu_photo_copy:
			copyFile();
			return true;
		case R.id.gallery_menu_photo_cut:
			cutFile();
			return true;
		case R.id.gallery_menu_photo_paste:
			pasteFile();
			return true;
		case R.id.gallery_menu_delete_photo:
			deletePhoto();
			return true;
		case R.id.gallery_menu_delete_gallery:
			deleteGallery();
			return true;
		default:
			return false;

		}
	}

	/**
	 * Same dispatch as onMenuItemClick for the options menu, passing other ids to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.gallery_menu_set_gallery_name:
			ShowRenamegallery_Dialog(null);
			return true;
		case R.id.gallery_menu_set_gallery_comments:
			ShowEditInfoGallery_Dialog(null);
			return true;
		case R.id.gallery_menu_photo_info:
			ShowDetailsGallery_Dialog();
			return true;
		case R.id.gallery_menu_photo_copy:
			copyFile();
			return true;
		case R.id.gallery_menu_photo_cut:
			cutFile();
			return true;
		case R.id.gallery_menu_photo_paste:
			pasteFile();
			return true;
		case R.id.gallery_menu_delete_photo:
			deletePhoto();
			return true;
		case R.id.gallery_menu_delete_gallery:
			deleteGallery();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gallery_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gallery_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Anchors the gallery menu to the menu icon; item clicks reach onMenuItemClick through this
	 * activity.
	 */
	public void showPopupMenu(){


		PopupMenu popupMenu = new PopupMenu(this, IV_menu) ;
		popupMenu.setOnMenuItemClickListener(this);
		MenuInflater inflater = popupMenu.getMenuInflater();
		inflater.inflate(R.menu.gallery_menu, popupMenu.getMenu());
		popupMenu.show();

	}

	public void ShowDetailsGallery_Dialog(){
		// Runs only when the Gallery has items, so a selected position exists.
		if(picGallery.getCount()>0){
			final Dialog dialog;
			dialog = new Dialog(Activity_GalleryForm.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_gallery_details);
			TextView textView_filename = (TextView) dialog.findViewById(R.id.textView_filename);
			TextView textView_path = (TextView) dialog.findViewById(R.id.textView_path);
			String  pic_Path= imgAdapt.getPic_Path(picGallery.getSelectedItemPosition());
			imgAdapt.getPic(picGallery.getSelectedItemPosition());




			File file = new File(pic_Path);
			textView_filename.setText(file.getName());
			String path = file.getAbsolutePath();
			// Shows the parent directory by cutting the path at its last separator, e.g.
			// /a/b/c.png gives /a/b.
			textView_path.setText(path.substring(0,path.lastIndexOf(File.separator)));

			dialog.show();
		}

	}

	/**
	 * Marks the selected image for copying by storing its absolute path with state 1; nothing is
	 * copied until pasteFile runs. Does nothing when the Gallery is empty.
	 */
	public void copyFile(){
		Resources res = getResources();
		if(picGallery.getCount()>0) {
			String  pic_Path= imgAdapt.getPic_Path(picGallery.getSelectedItemPosition());
			File file_name_file = new File(pic_Path);
			Toast.makeText(getBaseContext(), res.getString(R.string.activity_gallery_toast_copy)+file_name_file.getName(),  Toast.LENGTH_SHORT).show();
			Toast.makeText(getBaseContext(), res.getString(R.string.activity_gallery_toast_paste) ,  Toast.LENGTH_SHORT).show();

			int state_of_file = 1;
			String new_copyPath_State=file_name_file.getAbsolutePath();
			set_copyPath_State(new_copyPath_State, state_of_file);
		}
	}

	/**
	 * The mark lives in the "CommonPrefs" preferences, so it outlasts this activity and can be
	 * pasted into another gallery; an empty path with state 0 means nothing is marked.
	 */
	public String get_path_of_copied_image(){
		return this.getSharedPreferences(
				"CommonPrefs", Activity.MODE_PRIVATE).getString("copyImagePath",  "" );
	}
	public int get_state_of_copied_image(){
		return this.getSharedPreferences(
				"CommonPrefs", Activity.MODE_PRIVATE).getInt("copyImageState", 0);
	}


	public void set_copyPath_State(String new_copyPath_State,  int state_of_file){
		SharedPreferences sPref = this.getSharedPreferences(
				"CommonPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString("copyImagePath", new_copyPath_State);
		editor.putInt("copyImageState", state_of_file);
		// commit writes synchronously, so a read that follows sees the new values.
		editor.commit();
	}

	/**
	 * Like copyFile but stores state 2, which makes the later paste delete the source after
	 * copying.
	 */
	public void cutFile(){
		Resources res = getResources();
		if(picGallery.getCount()>0) {
			String  pic_Path= imgAdapt.getPic_Path(picGallery.getSelectedItemPosition());
			File file_name_file = new File(pic_Path);
			Toast.makeText(getBaseContext(), res.getString(R.string.activity_gallery_toast_cut)+file_name_file.getName(),  Toast.LENGTH_SHORT).show();
			Toast.makeText(getBaseContext(), res.getString(R.string.activity_gallery_toast_paste),  Toast.LENGTH_SHORT).show();

			int state_of_file = 2;
			String new_copyPath_State=file_name_file.getAbsolutePath();
			set_copyPath_State(new_copyPath_State, state_of_file);

		}

	}

	/**
	 * Copies the marked file into this gallery's folder under its own name, deleting the source
	 * for a cut, then reloads and reports success. States other than 1 and 2 do nothing beyond the
	 * toast with the file name.
	 */
	public void pasteFile(){
		Resources res = getResources();
		String old_copyPath_State="";
		old_copyPath_State=get_path_of_copied_image();

		File file_name_file = new File(old_copyPath_State);
		int copyImageState=get_state_of_copied_image();
		Toast.makeText(getBaseContext(), file_name_file.getName(),  Toast.LENGTH_SHORT).show();
		if(copyImageState==1||copyImageState==2) {
			// Pasting into the folder the file came from hits moveFile's same-file check, which
			// returns 1 before any deletion, so a cut then keeps the file.
			int state = moveFile(file_name_file.getAbsolutePath(), file_name_file.getName(), copyImageState);

			if(state==1) {
				try {
					read_all_folder_images();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(copyImageState==1) {
					Toast.makeText(getBaseContext(), res.getString(R.string.activity_gallery_toast_copy_successfully), Toast.LENGTH_SHORT).show();
				}

				if(copyImageState==2) {
					Toast.makeText(getBaseContext(), res.getString(R.string.activity_gallery_toast_cut_successfully), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The mark is cleared whether or not the paste ran or succeeded, so each copy or cut can
		// be pasted at most once.
		set_copyPath_State("", 0);

	}

	/**
	 * Asks for confirmation; on yes it removes the database record, then the whole folder tree,
	 * and closes the activity. The folder path is fixed before the dialog is shown.
	 */
	public void deleteGallery(){
		final File gallery_full_folder= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + gallery_folder);
		Resources res = getResources();
		final Dialog dialog_yes_no;
		dialog_yes_no = new Dialog(Activity_GalleryForm.this);
		dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
		TextView textView = (TextView) dialog_yes_no.findViewById(R.id.body);
		textView.setText(res.getString(R.string.lg_delete_gallery_prompt_text));

		TextView Tv_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
		TextView Tv_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

		Tv_YES.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.deleteGallery(gallery_id);
				DeleteRecursive(gallery_full_folder);
				finish();
			}
		});
		Tv_NO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog_yes_no.dismiss();
			}
		});
		dialog_yes_no.show();


	}

	/**
	 * Recurses into directories, deleting each after its children have been deleted.
	 */
	public void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}



	/**
	 * Confirms with the file name; on yes it deletes the file if it still exists and reloads, only
	 * logging a failure.
	 */
	public void deletePhoto(){

		if(picGallery.getCount()>0){
			Resources res = getResources();
			String  pic_Path= imgAdapt.getPic_Path(picGallery.getSelectedItemPosition());

			final File f = new File(pic_Path);
			String file_Name=f.getName();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(res.getString(R.string.lg_delete_question));
			builder.setMessage(res.getString(R.string.lg_delete_prompt_text)+file_Name);
			builder.setPositiveButton(res.getString(R.string.lg_yes_button), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					try {
						if (f.exists()) {
							f.delete();
							read_all_folder_images();
						}

					} catch (Exception e) {
						Log.e("tag", e.getMessage());
					}
				}

			});

			builder.setNegativeButton(res.getString(R.string.lg_no_button), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					//Dismiss the popup window
				}

			});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Prefills the dialog with the current title; OK with an empty name does nothing and leaves
	 * the dialog open.
	 */
	public void ShowRenamegallery_Dialog(View v){
		final Dialog dialog;
		dialog = new Dialog(Activity_GalleryForm.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery_name);
		final EditText gallery_name = (EditText) dialog.findViewById(R.id.editText1);
		Button ok = (Button) dialog.findViewById(R.id.set);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		gallery_name.setText(gallery_window_title.getText().toString());
		dialog.show();


		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(gallery_name.length()>0) {
					gallery_window_title.setText(gallery_name.getText());
					saveGallery();
					dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}

	/**
	 * Works like the rename dialog but for the info text, and empty text is accepted.
	 */
	public void ShowEditInfoGallery_Dialog(View v){
		final Dialog dialog;
		dialog = new Dialog(Activity_GalleryForm.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery_infotext);
		final EditText gallery_info_text = (EditText) dialog.findViewById(R.id.editText1);
		Button ok = (Button) dialog.findViewById(R.id.set);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		gallery_info_text.setText(gallery_text.getText().toString());
		dialog.show();


		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gallery_text.setText(gallery_info_text.getText());
				saveGallery();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}

	}
