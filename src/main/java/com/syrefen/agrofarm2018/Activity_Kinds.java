/*
 * Shows the kinds stored in Controller_Database as a list, filtered by a field-type spinner, a
 * category spinner and a search box, and lets the user add, edit, delete or export kinds. Picking
 * a field type rebuilds the category spinner. Changing the category or the search text calls
 * set_items_to_list, which reloads the list from the database. Tapping a kind opens
 * Activity_Customer_Revenues_Expenses, and the refreshList flag makes onResume reload the list on
 * return. showKindDialog edits one kind. dialogExportListToEXCEL and exportToEXCEL write the rows
 * the list currently shows to an .xls file.
 */
package com.syrefen.agrofarm2018;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Activity_Kinds extends ListActivity {
	Spinner SP_categories;
	Spinner SP_field_types;
	String the_idx;
	Controller_Database controller = null;
	/**
	 * Field-type spinner position minus one, so the leading "all" entry gives -1 and the three
	 * typed entries give 0 to 2.
	 */
	int temp_fieldcode = 0;
	/**
	 * Idx of the selected category; 0 is the synthetic "all kinds" entry that set_categories puts
	 * at the front.
	 */
	int temp_category_ID = 0;
	/**
	 * Skips the search-box reset on the first field-type selection callback only.
	 */
	boolean firstRun_fildsType = true;
	/**
	 * Swallows the first category selection callback so that one does not reload the list; later
	 * selections do.
	 */
	boolean firstRun_Categories = true;
	List<Class_CategoryItem> categoryList = null;
	ArrayList<Class_KindItem_new> kindsList = new ArrayList<Class_KindItem_new>();
	/**
	 * Set before Activity_Customer_Revenues_Expenses is started, so onResume reloads the list once
	 * the user comes back.
	 */
	boolean refreshList = false;
	/**
	 * Appended to the external storage root, both for the folder shown in the export dialog and
	 * for the file path that is written.
	 */
	String excel_backup_folder = "/agrofarm_data/excel/";

	/**
	 * Queries kinds by text filter, category and the current temp_fieldcode, then replaces the
	 * list adapter and its click handler on each call.
	 */
	public void set_items_to_list(int category_ID, String text_filter) {
		if (kindsList != null)
			kindsList.clear();

		ArrayList<Class_KindItem_new> allKinds = controller.getAllKinds(text_filter, category_ID, temp_fieldcode);

		ListAdapter_Kind_Buttons_new customAdaptor = new ListAdapter_Kind_Buttons_new(this, allKinds);
		ListView listView = getListView();
		customAdaptor.showEditButton = true;
		listView.setAdapter(customAdaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				Class_KindItem_new kind;

				kind = (Class_KindItem_new) getListView().getItemAtPosition(i);
				// Spinner position minus one, on the same scale as temp_fieldcode: -1 for all
				// field types.
				int selected = (SP_field_types.getSelectedItemPosition() - 1);
				int field_count = controller.getFieldsCount(selected);
				refreshList = true;
				// With several matching fields the next screen gets a negative FIELD_ID instead of
				// a real one. With exactly one field it gets that field's ID. With none, the tap
				// does nothing.
				if (field_count > 1) {
					// several fields: pass a negative id standing for the selected field type
					int field_id = -1;
					if (selected != -1) {
						// Example: selected 0 gives -10 and selected 2 gives -12, so these values
						// never collide with -1, which stands for all field types.
						field_id = (selected + 10) * (-1);
					}
					Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
					Activity_Main.search_category = kind.categoryID;
					intent.putExtra("FIELD_ID", field_id);
					intent.putExtra("KIND_NAME", kind.name);
					startActivity(intent);
				} else if (field_count == 1) {
					Class_FieldItem field = controller.getFirstField(selected); 
					Activity_Main.search_category = kind.categoryID;
					Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
					intent.putExtra("FIELD_ID", field.getID());
					intent.putExtra("KIND_NAME", kind.name);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reloads the categories for temp_fieldcode and prepends the "all kinds" entry with idx 0. The
	 * adapter therefore holds the same list object that showKindDialog later searches by index.
	 */
	public void set_categories() {
		if (categoryList != null)
			categoryList.clear();

		categoryList = controller.getAllCategories(temp_fieldcode, -1, null, -1, 1, "");
		Class_CategoryItem all_categories = new Class_CategoryItem();
		all_categories.setCategoryName(getResources().getString(R.string.Kinds_all_kinds_text));
		all_categories.setIdx(0);
		all_categories.farmType = temp_fieldcode;
		categoryList.add(0, all_categories);
		ArrayAdapter<Class_CategoryItem> adp2 = new ArrayAdapter<Class_CategoryItem>(this, R.layout.spinner_item_editanimal_form, categoryList);
		SP_categories.setAdapter(adp2);
		SP_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				Class_CategoryItem category;
				category = (Class_CategoryItem) SP_categories.getItemAtPosition(position);
				temp_category_ID = category.getIdx();
				if (firstRun_Categories) {
					firstRun_Categories = false;
				} else {
					// After the first callback, every category change reloads the list with an
					// empty filter; the next line clears the search box to match.
					set_items_to_list(temp_category_ID, "");
				}
				((EditText) findViewById(R.id.ET_search)).setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		SP_categories.setSelection(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kinds);
		SP_field_types = (Spinner) findViewById(R.id.SP_field_types);
		final EditText ET_search_text = (EditText) findViewById(R.id.ET_search);
		SP_categories = (Spinner) findViewById(R.id.SP_categories);
		Resources res = getResources();
		controller = new Controller_Database(this);
		temp_fieldcode = 0;
		// Initial category comes from the launching intent; 0 when absent, which matches the "all
		// kinds" entry.
		temp_category_ID = getIntent().getIntExtra("CATEGORY", 0);
		ArrayList<Class_icon_list_item> spinner_icons = new ArrayList<Class_icon_list_item>();
		spinner_icons.add(new Class_icon_list_item(res.getString(R.string.Main_spinner_all_item), R.drawable.icon_allfarm));
		spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_crop_text), R.drawable.icon_plant_1));
		spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_agricultural_machine_text), R.drawable.tractor_1));
		spinner_icons.add(new Class_icon_list_item(res.getString(R.string.lg_farm_text), R.drawable.icon_farm_3));
		ListAdapter_IconList adp = new ListAdapter_IconList(this, spinner_icons);
		SP_field_types.setAdapter(adp);
		SP_field_types.setSelection(temp_fieldcode);

		SP_field_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Position 0 is "all", which makes temp_fieldcode -1; the field type is recomputed
				// before the categories are rebuilt, because set_categories reads it.
				temp_fieldcode = (position - 1);
				set_categories();
				if (firstRun_fildsType) {
					firstRun_fildsType = false;
				} else {
					ET_search_text.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		ET_search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check on focus means only user typing reloads the list; the setText("")
				// calls made by the spinner listeners while the box is unfocused do not trigger a
				// query.
				if (ET_search_text.isFocused()) {
					set_items_to_list(temp_category_ID, s.toString());
				}
			}
		});

		ImageView IB_exprot = (ImageView) findViewById(R.id.IV_export);

		IB_exprot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogExportListToEXCEL();
			}
		});

		ImageView IB_back = (ImageView) findViewById(R.id.IV_back);
		IB_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IB_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Kinds.this.finish();
			}
		});

		ImageView IB_add = (ImageView) findViewById(R.id.IV_add);
		IB_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IB_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKindDialog(-1);
			}
		});

	}

	/**
	 * Shares categoryList, so the spinner passed in also offers the synthetic "all kinds" entry at
	 * position 0.
	 */
	public void set_categories_to_dialog_kind_form(Spinner SP_categories) {
		ArrayAdapter<Class_CategoryItem> adp2 = new ArrayAdapter<Class_CategoryItem>(this, R.layout.spinner_item_editanimal_form, categoryList);
		SP_categories.setAdapter(adp2);
		SP_categories.setSelection(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshList) {
			set_items_to_list(temp_category_ID, "");
			refreshList = false;
		}
	}

	/**
	 * kindID -1 opens an empty form for a new kind, and a positive id loads that kind for editing.
	 * The dialog saves, checks names and, for empty existing kinds, offers deletion.
	 */
	public void showKindDialog(final int kindID) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_kind_form);
		dialog.setCanceledOnTouchOutside(false);

		final EditText ET_kind_name = (EditText) dialog.findViewById(R.id.ET_name);
		final EditText ET_stock = (EditText) dialog.findViewById(R.id.ET_stock);
		TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
		final Spinner SP_categories = (Spinner) dialog.findViewById(R.id.SP_categories);
		Class_KindItem_new kind;
		Calendar calendar = Calendar.getInstance();
		if (kindID == -1) {
			TV_title.setText(getResources().getString(R.string.Dialog_kind_add_new_kind));
		}
		int current_fieldType = temp_fieldcode;
		// For an existing kind, the dialog's categories come from the farm type of that kind's own
		// category, not from the spinner on the main screen.
		if (kindID > 0) {
			kind = controller.getOneKind(kindID);
			current_fieldType = controller.GetCategoryOneRec(kind.categoryID).farmType;
		} else {
			kind = new Class_KindItem_new(-1, "", temp_category_ID, "", 0.0, calendar.getTimeInMillis());
		}
		ET_kind_name.setText(kind.name);

		// Unlike set_categories, this list has no "all kinds" entry, so every choice is a real
		// category.
		ArrayList<Class_CategoryItem> dialogCategoryList = controller.getAllCategories(current_fieldType, -1, null, -1, 1, "");
		ArrayAdapter<Class_CategoryItem> adp2 = new ArrayAdapter<Class_CategoryItem>(this, R.layout.spinner_item_editanimal_form, dialogCategoryList);
		SP_categories.setAdapter(adp2);
		SP_categories.setSelection(0);
		int category_index = 0;
		// The last match wins, and if nothing matches the selection stays at 0. For example, a new
		// kind opened while "all kinds" (idx 0) is selected defaults to the first real category.
		for (int i = 0; i < SP_categories.getCount(); i++) {
			Class_CategoryItem item = (Class_CategoryItem) SP_categories.getItemAtPosition(i);
			if (item.getIdx() == kind.categoryID) {
				category_index = i;
			}
		}
		SP_categories.setSelection(category_index);

		// The stock shown is the stored base stock plus the value getKindStock returns for the
		// kind's id and base date.
		Double kind_stock = controller.getKindStock(kind.ID, kind.date) + kind.stock;
		ET_stock.setText("" + kind_stock);

		final ImageView IV_set = (ImageView) dialog.findViewById(R.id.set);

		// ---- OK / SET ----
		dialog.show();
		IV_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ET_kind_name.getText().toString().trim().length() == 0) {
					Toast.makeText(Activity_Kinds.this, getResources().getString(R.string.Dialog_kind_no_name), Toast.LENGTH_LONG).show();
				} else {
					// The name is trimmed before the duplicate check, and kindID is passed so that
					// an edited kind is not matched against its own name.
					if (controller.isKindNameExist(ET_kind_name.getText().toString().trim(), kindID)) {
						PublicVoids.showInfoDialog(Activity_Kinds.this, getResources().getString(R.string.Dialog_kind_the_name_exist_text));
					} else {
						int category_ID;
						Class_CategoryItem category;
						Double temp_stock = Double.valueOf(0);
						category = (Class_CategoryItem) SP_categories.getSelectedItem();
						category_ID = category.getIdx();
						
						// Text that does not parse, including an empty field, is saved as stock 0.
						try{						
							temp_stock=Double.valueOf(ET_stock.getText().toString());
						} catch (NumberFormatException e) {
							temp_stock=Double.valueOf(0);
						}

						Calendar calendar = Calendar.getInstance();
						if (kindID > 0) {
							Class_KindItem_new current_kind = controller.getOneKind(kindID);
							current_kind.name = ET_kind_name.getText().toString().trim();
							current_kind.categoryID = category_ID;
							// The stored base stock and its date change only when the entered
							// value differs from the base. A new value becomes the base, timed
							// from now.
							if (!current_kind.stock.equals(temp_stock)) {
								current_kind.stock = temp_stock;
								current_kind.date = calendar.getTimeInMillis();
							}
							controller.updateKind(current_kind);
						} else {
							Class_KindItem_new new_item = new Class_KindItem_new(-1, ET_kind_name.getText().toString().trim(), category_ID, "", temp_stock,
									calendar.getTimeInMillis());
							controller.insertKind(new_item);
						}

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ET_kind_name.getWindowToken(), 0);

						dialog.dismiss();
						// Only when the main screen is filtered to one real category and the kind
						// moved elsewhere does the main spinner switch to the kind's new category,
						// so the saved kind stays visible. The index search runs over
						// categoryList, which includes the "all" entry at 0.
						if (temp_category_ID > 0) {
							if (category_ID != temp_category_ID) {
								temp_category_ID = category_ID;
								int category_index = 0;
								for (int i = 0; i < categoryList.size(); i++) {
									Class_CategoryItem item = categoryList.get(i);
									if (category_ID == item.getIdx()) {
										category_index = i;
									}
								}
								Activity_Kinds.this.SP_categories.setSelection(category_index);
							}
						}
						set_items_to_list(temp_category_ID, "");
					}
				}
			}
		});

		// ----- Del ----
		ImageView IV_del = (ImageView) dialog.findViewById(R.id.del);
		boolean deletable = false;
		if (kindID > 0) {
			deletable = true;
		}
		// The non-short-circuit & still calls isKindEmpty for a new kind (-1), but deletable stays
		// false because the first operand is false.
		deletable = deletable & controller.isKindEmpty(kindID);
		if (deletable) {
			IV_del.setVisibility(View.VISIBLE);
		} else {
			IV_del.setVisibility(View.INVISIBLE);
		}
		IV_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog dialog_yes_no = new Dialog(v.getContext());
				dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
				TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
				TV_body.setText(getResources().getString(R.string.Dialog_delete_kind_intro));

				TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
				TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

				TV_YES.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The emptiness check runs again at confirmation time. If the kind is no
						// longer empty, nothing is deleted and both dialogs stay open.
						if (controller.isKindEmpty(kindID)) {
							controller.deleteKind(kindID);
							dialog_yes_no.dismiss();
							dialog.dismiss();
							set_items_to_list(temp_category_ID, "");
						}
					}
				});
				TV_NO.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_yes_no.dismiss();
					}
				});
				dialog_yes_no.show();
			}
		});

	}

	public void dialogExportListToEXCEL() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_excel);
		ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
		final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
		TextView TV_note = (TextView) dialog.findViewById(R.id.TV_folderName);

		String full_path = Environment.getExternalStorageDirectory().getAbsolutePath() + excel_backup_folder;
		TV_note.setText(getResources().getString(R.string.csv_storage_folder) + "\n" + full_path);
		dialog.show();
		IV_OK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String file_nameTEMP = ET_filename.getText().toString().trim();

				// The name must be non-empty and pass PublicVoids.isValidFilename; ".xls" is then
				// appended, so "crops" becomes "crops.xls".
				if (file_nameTEMP.length() > 0 & PublicVoids.isValidFilename(file_nameTEMP)) {
					String file_name = file_nameTEMP + ".xls";

					try {
						PublicVoids.hideKeyboard(Activity_Kinds.this, ET_filename);
						// On any failure the dialog closes with a toast saying the file was not saved.
						exportToEXCEL(file_name);
						dialog.dismiss();
					} catch (IOException e) {
						dialog.dismiss();
						Toast.makeText(Activity_Kinds.this, getResources().getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (RowsExceededException e) {
						dialog.dismiss();
						Toast.makeText(Activity_Kinds.this, getResources().getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (WriteException e) {
						dialog.dismiss();
						Toast.makeText(Activity_Kinds.this, getResources().getString(R.string.csv_saved_failed_toast), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					PublicVoids.showInfoDialog(Activity_Kinds.this, "The filename you specified is not valid");
				}
			}
		});
	}

	/**
	 * Throws IOException when external storage is not writable, so nothing is written.
	 */
	public void exportToEXCEL(String file_name) throws IOException, RowsExceededException, WriteException {
		File exportDir = Environment.getExternalStorageDirectory();
		if (exportDir.canWrite()) {
			String full_path = exportDir.getAbsolutePath() + excel_backup_folder;
			File dir = new File(full_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file goes into the folder that was just created, under the name that already
			// carries the .xls extension.
			full_path = exportDir.getPath() + excel_backup_folder + file_name;
			WritableWorkbook workbook = Workbook.createWorkbook(new File(full_path));
			// Create a sheet with the name First Sheet and index of 0.
			WritableSheet sheet1 = workbook.createSheet("First Sheet", 0);
			Resources res = getResources();
			Class_icon_list_item temp_item = (Class_icon_list_item) SP_field_types.getSelectedItem();
			String field_type = temp_item.get_text();
			// Row 0 holds only the field-type label (column 1), taken from the spinner item that
			// is selected at export time.
			Label label_field_type = new Label(1, 0, field_type);
			sheet1.addCell(label_field_type);

			String[] column_captions = { "", res.getString(R.string.Dialog_kind_name_hint), res.getString(R.string.WorkForm_category_intro),
					res.getString(R.string.Dialog_kind_stock) };

			int column = 0;
			// Captions fill row 1 in columns 1 to 4; the empty first caption sits above the
			// row-number column.
			for (int i = 0; i < column_captions.length; i++) {
				column = i + 1;
				Label label = new Label(column, 1, column_captions[i]);
				sheet1.addCell(label);
			}
			// Rows are read from the ListView adapter, so the export holds exactly the kinds shown
			// under the current field type, category and search filter.
			ListView lv = getListView();
			String row_number, row_kind_name, category_name, stock;
			int row = 1;
			for (int i = 0; i < lv.getCount(); i++) {
				Class_KindItem_new kind;
				kind = (Class_KindItem_new) lv.getItemAtPosition(i);
				category_name = controller.GetCategory_name(kind.categoryID);
				row_number = "" + row;
				row_kind_name = kind.name;
				// Computed the same way as the stock shown in the kind dialog, from the base stock
				// plus getKindStock.
				double stock_temp = kind.stock + controller.getKindStock(kind.ID, kind.date);
				stock = stock_temp + "";
				// row is incremented before writing, so data starts at sheet row 2 while the
				// printed numbers start at 1. For example, the first kind is written at row 2 with
				// row_number "1".
				++row;
				Label label_1 = new Label(1, row, row_number);
				sheet1.addCell(label_1);
				Label label_2 = new Label(2, row, row_kind_name);
				sheet1.addCell(label_2);
				Label label_3 = new Label(3, row, category_name);
				sheet1.addCell(label_3);
				Label label_4 = new Label(4, row, stock);
				sheet1.addCell(label_4);

			}
			workbook.write();
			workbook.close();
		} else {
			throw new IOException("External storage is not writable");
		}
	}
}
