package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * File picker of the backup folder: lists the files whose name ends with the extra "EXTENTION",
 * newest first, and returns the chosen file's absolute path as the extra "filename" with
 * RESULT_OK. Back returns RESULT_CANCELED. The extra "TYPE" 0 (load) is the only mode in use.
 */
public class ActivityLoadSave extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_backup_restore);
		String extension = getIntent().getStringExtra("EXTENTION");

		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Controller_Backup_Restore.database_backup_folder);
		final ArrayList<Class_FileList_item> files = new ArrayList<Class_FileList_item>();
		File[] list = folder.listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isFile() && f.getName().endsWith(extension)) files.add(new Class_FileList_item(f));
			}
		}
		Collections.sort(files, Activity_SD_Backup_Restore.Filelist_Comparator);

		final ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ListAdapter_FileList(this, files));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Class_FileList_item item = (Class_FileList_item) listView.getItemAtPosition(position);
				setResult(RESULT_OK, new Intent().putExtra("filename", item.get_file().getAbsolutePath()));
				finish();
			}
		});

		findViewById(R.id.IV_add).setVisibility(View.GONE);
		ImageView iv = (ImageView) findViewById(R.id.IV_back);
		iv.setOnTouchListener(PublicVoids.imageViewTouchListener);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
