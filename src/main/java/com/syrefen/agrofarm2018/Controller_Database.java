/*
 * Keeps the app's farm records in one SQLite file through SQLiteOpenHelper. It builds and upgrades
 * the schema, then offers insert, update, query and delete methods for works, programs, customers,
 * periods, transactions (the animals table), fields, notes, gallery entries, settings, kinds and
 * categories, plus one-off row converters and CSV export. Rows are read back by column position,
 * so the reads depend on the column order that onCreate and the onUpgrade ALTER steps produce.
 * Each method gets the helper's database and closes it before returning, and methods that call
 * others here do so while holding no open handle. Transaction searches also read static filter
 * fields of Activity_Main.
 */
package com.syrefen.agrofarm2018;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class Controller_Database extends SQLiteOpenHelper 
{
	private static final String TAG = "DBController";
	/**
	 * Static, so every instance shares it. It starts at -1 and becomes 1 when onCreate builds a
	 * fresh schema. onUpgrade sets it to 2 for a database at version 1, then to 5 for any version
	 * below 5. For example, an upgrade from version 3 leaves 5, and one from version 6 leaves the
	 * value as it was.
	 */
	public static int database_upgrated_state=-1;
	
	/**
	 * Kept for Toast messages and for the string resources read by GetFarmTypeName,
	 * convertFarmAutoSchedule and convertCategories.
	 */
	Context context;
	
	/**
	 * Default database file used by the one-argument constructor. It is static, so a change made
	 * before construction affects every helper built afterwards with that constructor.
	 */
	public static String dbfilename="agrofarm24.db";

	/**
	 * Becomes 1 when onUpgrade crosses version 10, the step that adds revenues_expenses_code to
	 * animals. It stays -1 on a fresh install and on upgrades from version 10 or later.
	 */
	public int database_create_revenues_expenses_code_state=-1;
	/**
	 * Opens the default file at schema version 14. As with any SQLiteOpenHelper, nothing is opened
	 * here; the first getReadableDatabase or getWritableDatabase call runs onCreate or onUpgrade.
	 */
	public Controller_Database (Context context)
	{
		super(context, dbfilename, null,  14 );
		this.context=context;
	}//const

	/**
	 * Same as the default constructor, but on the file named s, so another database file goes
	 * through the same version-14 create and upgrade steps.
	 */
	public Controller_Database (Context context,String s)
	{
		super(context, s, null,  14 );
		this.context=context;
	}//const
	
	/**
	 * Builds the whole version-14 schema in one pass, so a fresh install never runs onUpgrade. The
	 * animals column order here matches the order in which onUpgrade appends columns after
	 * Date_long. That keeps positional reads valid on both paths: 11 for Date_long, 14
	 * supplier_index, 17 taxes_percent, 19 payment_method, 20 revenues_expenses_code and 21
	 * kindID.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// This table holds every money transaction. kind carries the final amount as text,
		// kategory the category id and fieldCode the field id. Reserved1 holds the pending flag,
		// Reserved2 the quantity and Reserved3 the unit price, which is how insertTransaction
		// writes them and getAllTransactions reads them.
		String CREATE_animals_TABLE = "CREATE TABLE animals ( animalId INTEGER PRIMARY KEY, animalName TEXT, kind TEXT, kategory int, date TEXT, year TEXT, comments TEXT,                        fieldCode TEXT, Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT,Date_long TEXT,code TEXT, kind_index int, supplier_index int, payment int , incash int, taxes_percent Double, taxes Double, payment_method int,revenues_expenses_code int, kindID int,  farmType int)";
		db.execSQL(CREATE_animals_TABLE);
		// fieldCode holds the field's farm type, which getAllFieldsIDs and convertCategories
		// compare with 0, 1 and 2. Reserved1 holds the icon index and fieldextraInfo1 the
		// description; getField reads them at positions 2, 4 and 13.
		String CREATE_fields_TABLE = "CREATE TABLE fields ( fieldId INTEGER PRIMARY KEY, fieldName TEXT, fieldCode TEXT, fieldInfo TEXT, Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT, checkPeriod boolean,check1 boolean,check2 boolean,check3 boolean,check4 boolean,searchPeriodText TEXT, fieldextraInfo1 TEXT)";
		db.execSQL(CREATE_fields_TABLE);
		
		// Only the row with settingsId 1 is used. CurrencySymbol is at position 1, Reserved1 holds
		// the licence value, Reserved2 the expiration time in milliseconds as text and Reserved3
		// the backup folder, as read_licence and Get_GD_BackupFolder read them.
		String CREATE_settings_TABLE = "CREATE TABLE settings ( settingsId INTEGER PRIMARY KEY, CurrencySymbol TEXT, Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT)";
		db.execSQL(CREATE_settings_TABLE);
		
		 // categories1, categories2 and categories3 hold the categories of farm types 0, 1 and 2
		 // in the older per-type layout. They are created on fresh installs too, so
		 // convertCategories and update_database_animal_entries_for_revenues_expenses_code always
		 // find the tables they query.
		 String CREATE_categories1_TABLE = "CREATE TABLE categories1 ( categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int,categoryTaxes Double,categoryDiscount Double)";
		db.execSQL(CREATE_categories1_TABLE);
		
		String CREATE_categories2_TABLE = "CREATE TABLE categories2 ( categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int,categoryTaxes Double,categoryDiscount Double)";
		db.execSQL(CREATE_categories2_TABLE);
		
		String CREATE_categories3_TABLE = "CREATE TABLE categories3 ( categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int,categoryTaxes Double,categoryDiscount Double)";
		db.execSQL(CREATE_categories3_TABLE);
		
		String CREATE_PERIODS1_TABLE = "CREATE TABLE periods1 ( periodId INTEGER PRIMARY KEY, periodName TEXT, periodCode int)";
		db.execSQL(CREATE_PERIODS1_TABLE);
		
		String CREATE_PERIODS2_TABLE = "CREATE TABLE periods2 ( periodId INTEGER PRIMARY KEY, periodName TEXT, periodCode int)";
		db.execSQL(CREATE_PERIODS2_TABLE);
		
		String CREATE_PERIODS3_TABLE = "CREATE TABLE periods3 ( periodId INTEGER PRIMARY KEY, periodName TEXT, periodCode int)";
		db.execSQL(CREATE_PERIODS3_TABLE);
		
		// fieldIdx is TEXT, and getAllNotes and deleteAllFieldNotes compare it with quoted ids.
		// noteDate holds milliseconds, which getAllNotes compares with a period's bounds.
		String CREATE_notes_TABLE = "CREATE TABLE notes ( noteId INTEGER PRIMARY KEY, noteName TEXT, noteText TEXT, noteDate Long, fieldIdx TEXT, periodIdx int, noteCategoryCode TEXT, reserved1  TEXT, reserved2 TEXT, reserved3 TEXT, reserved1_int int, reserved2_int int, reserved3_int int)";
		db.execSQL(CREATE_notes_TABLE);
		
		String CREATE_gallery_TABLE = "CREATE TABLE gallery ( galleryId INTEGER PRIMARY KEY, galleryName TEXT, galleryText TEXT, galleryDate Long, fieldIdx TEXT, periodIdx int, galleryCategoryCode TEXT, reserved1  TEXT, reserved2 TEXT, reserved3 TEXT, reserved1_int int, reserved2_int int, reserved3_int int)";
		db.execSQL(CREATE_gallery_TABLE);
		
		// field holds one of three things: a field id, -1 for periods shared by all fields, or
		// -10, -11 or -12 for the farm-type groups that getAllPeriods derives. After
		// setStartupPeriod with value 1, at most one period of an owner has startPeriod 1.
		String CREATE_periods_TABLE = "CREATE TABLE periods ( periodId INTEGER PRIMARY KEY, periodName TEXT, field int, startDate Long, endDate long, startPeriod int)";
		db.execSQL(CREATE_periods_TABLE);
		
		// Positional reads rely on this order: name 2, code 19, icon index 20, category 21, date
		// 22, and the customer and supplier flags at 23 and 24.
		String CREATE_customers_TABLE = "CREATE TABLE customers ( customerId INTEGER PRIMARY KEY,company int, customerName TEXT,customerProffesion TEXT,customerAddress TEXT,customerCity TEXT,customerState TEXT,customerPinCode TEXT,customerCountry TXT,customerPhone1 TEXT,customerPhone2 TEXT,customerPhone3 TEXT,customerPhone4 TEXT,customerFax TEXT,customerEmail TEXT,customerSite TEXT,customerVatRegNumber TEXT,customerCompetentTaxOffice TEXT,customerInfo TEXT,customerCode TEXT, customerIconIdx int,customerCategory int,customerDate long,CustomerIsCustomer int,CustomerIsSupplier int,Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT, Reserved4 TEXT, Reserved5 TEXT, Reserved6 TEXT,ReservedLong1 Long, ReservedLong2 Long, ReservedLong3 Long, ReservedLong4 Long, ReservedLong5 Long,ReservedLong6 Long)";
		db.execSQL(CREATE_customers_TABLE);
		
		String CREATE_customerscategories_TABLE = "CREATE TABLE customerscategories ( categoryId INTEGER PRIMARY KEY, company int,categoryName TEXT, categoryState TEXT,categoryCode TEXT, categoryParent int, categoryVat Double, categoryDiscount Double, categoryInfo TEXT, categoryDate Long, categoryIconIdx int,Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT, Reserved4 TEXT, Reserved5 TEXT, Reserved6 TEXT,ReservedLong1 Long, ReservedLong2 Long, ReservedLong3 Long, ReservedLong4 Long, ReservedLong5 Long,ReservedLong6 Long)";
		db.execSQL(CREATE_customerscategories_TABLE);
		
		String CREATE_Payment_TABLE = "CREATE TABLE payment ( paymentId INTEGER PRIMARY KEY, paymentName TEXT, paymentDescription TEXT,paymentState int)";
		db.execSQL(CREATE_Payment_TABLE);
		
		String CREATE_Programs_TABLE = "CREATE TABLE programs ( programID INTEGER PRIMARY KEY, programName TEXT, programDescription TEXT,programField int, programDate Long)";
		db.execSQL(CREATE_Programs_TABLE);
		
		// workWorkerList stores the worker ids as a JSON array made by Gson. A workProgram below 1
		// marks a work with no program, which convertFarmAutoSchedule later moves into a default
		// program.
		String CREATE_Works_TABLE = "CREATE TABLE work ( workID INTEGER PRIMARY KEY, workName TEXT, workDescription TEXT,workField int, workCategory int, workDate Long, workProgram int, workWorkerList TEXT, workInfo TEXT,workCustomer int)";
		db.execSQL(CREATE_Works_TABLE);
		
		// The unified category table. categoryFarmType is 0, 1 or 2 for a farm type, or -1 for the
		// common categories that getAllCategories appends to every list.
		String CREATE_kinds_categories_TABLE = "CREATE TABLE categories (categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int,categoryTaxes Double,categoryDiscount Double,categoryFarmType int)";
		db.execSQL(CREATE_kinds_categories_TABLE);
		 
		// insertKind and updateKind leave image unset. The stock a kind really has can be
		// recomputed from transactions with getKindStock.
		String CREATE_kinds_TABLE = "CREATE TABLE kinds ( ID INTEGER PRIMARY KEY,  name TEXT, categoryID int, info TEXT, stock Double, date Long, image blob)";
		db.execSQL(CREATE_kinds_TABLE);
		
		database_upgrated_state=1;
	}

	/**
	 * Each block runs when the stored version is below its number, so an old database passes
	 * through every later block in order. For example, version 6 runs the blocks for 7 to 13. The
	 * later blocks alter tables that earlier blocks or the original schema created, so the order
	 * must be kept. Blocks 5, 11 and 12 change no schema and only set flag fields.
	 */
	@Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		 if (oldVersion < 2)
		 {
			 // Created here with three columns. The version-7 block then adds categoryTaxes and
			 // categoryDiscount, which gives the same five-column shape that onCreate builds
			 // directly.
			 String CREATE_categories1_TABLE = "CREATE TABLE categories1 ( categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int)";
			 db.execSQL(CREATE_categories1_TABLE);
			
			 String CREATE_categories2_TABLE = "CREATE TABLE categories2 ( categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int)";
			 db.execSQL(CREATE_categories2_TABLE);
			
			 String CREATE_categories3_TABLE = "CREATE TABLE categories3 ( categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int)";
			 db.execSQL(CREATE_categories3_TABLE);

			 String CREATE_PERIODS1_TABLE = "CREATE TABLE periods1 ( periodId INTEGER PRIMARY KEY, periodName TEXT, periodCode int)";
			 db.execSQL(CREATE_PERIODS1_TABLE);
			
			 String CREATE_PERIODS2_TABLE = "CREATE TABLE periods2 ( periodId INTEGER PRIMARY KEY, periodName TEXT, periodCode int)";
			 db.execSQL(CREATE_PERIODS2_TABLE);
			
			 String CREATE_PERIODS3_TABLE = "CREATE TABLE periods3 ( periodId INTEGER PRIMARY KEY, periodName TEXT, periodCode int)";
			 db.execSQL(CREATE_PERIODS3_TABLE); 
			
			 database_upgrated_state=2; 
		 }//<2
		 
		 if (oldVersion < 3)
		 {
			 String CREATE_notes_TABLE = "CREATE TABLE notes ( noteId INTEGER PRIMARY KEY, noteName TEXT, noteText TEXT, noteDate Long, fieldIdx TEXT, periodIdx int, noteCategoryCode TEXT, reserved1  TEXT, reserved2 TEXT, reserved3 TEXT, reserved1_int int, reserved2_int int, reserved3_int int)";			 
			 db.execSQL(CREATE_notes_TABLE);
		 }//<3
		 
		 if (oldVersion < 4)
		 {
			 String CREATE_gallery_TABLE = "CREATE TABLE gallery ( galleryId INTEGER PRIMARY KEY, galleryName TEXT, galleryText TEXT, galleryDate Long, fieldIdx TEXT, periodIdx int, galleryCategoryCode TEXT, reserved1  TEXT, reserved2 TEXT, reserved3 TEXT, reserved1_int int, reserved2_int int, reserved3_int int)";			 
			 db.execSQL(CREATE_gallery_TABLE);
		 }//<4
		 
		 if (oldVersion < 5)
		 {
			 // No schema change. This block only moves the static state to 5.
			 database_upgrated_state=5;
		 }//<5
		 
		 if (oldVersion < 6)
		 {
			 String CREATE_periods_TABLE = "CREATE TABLE periods ( periodId INTEGER PRIMARY KEY, periodName TEXT, field int, startDate Long, endDate long, startPeriod int)";
			 db.execSQL(CREATE_periods_TABLE);
		 }//<6
		 
		 if (oldVersion < 7)
		 {
			 // A failure in any of these five ALTERs, such as a column that already exists, is
			 // swallowed and the upgrade goes on. The three ALTERs that follow are not wrapped, so
			 // a failure there aborts the upgrade. Columns are appended in the order onCreate
			 // declares them, which keeps positional reads valid.
			 try{ db.execSQL("ALTER TABLE animals ADD COLUMN code TEXT DEFAULT ''");} catch (Exception e){}
			 try{ db.execSQL("ALTER TABLE animals ADD COLUMN kind_index int DEFAULT -1");} catch (Exception e){}
			 try{ db.execSQL("ALTER TABLE animals ADD COLUMN supplier_index int DEFAULT -1");} catch (Exception e){}
			 try{ db.execSQL("ALTER TABLE animals ADD COLUMN payment int DEFAULT 0");} catch (Exception e){}
			 try{ db.execSQL("ALTER TABLE animals ADD COLUMN incash int DEFAULT 0");} catch (Exception e){}
			 db.execSQL("ALTER TABLE animals ADD COLUMN taxes_percent Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE animals ADD COLUMN taxes Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE animals ADD COLUMN payment_method int DEFAULT 0");
			 
			 // Brings categories1..3, as created by the version-2 block, up to the five-column
			 // layout.
			 db.execSQL("ALTER TABLE categories1 ADD COLUMN categoryTaxes Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE categories1 ADD COLUMN categoryDiscount Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE categories2 ADD COLUMN categoryTaxes Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE categories2 ADD COLUMN categoryDiscount Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE categories3 ADD COLUMN categoryTaxes Double DEFAULT 0.0");
			 db.execSQL("ALTER TABLE categories3 ADD COLUMN categoryDiscount Double DEFAULT 0.0");
			 
		 }//<7
		 
		 if (oldVersion < 8)
		 {
			 String CREATE_customers_TABLE = "CREATE TABLE customers ( customerId INTEGER PRIMARY KEY,company int, customerName TEXT,customerProffesion TEXT,customerAddress TEXT,customerCity TEXT,customerState TEXT,customerPinCode TEXT,customerCountry TXT,customerPhone1 TEXT,customerPhone2 TEXT,customerPhone3 TEXT,customerPhone4 TEXT,customerFax TEXT,customerEmail TEXT,customerSite TEXT,customerVatRegNumber TEXT,customerCompetentTaxOffice TEXT,customerInfo TEXT,customerCode TEXT, customerIconIdx int,customerCategory int,customerDate long,CustomerIsCustomer int,CustomerIsSupplier int,Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT, Reserved4 TEXT, Reserved5 TEXT, Reserved6 TEXT,ReservedLong1 Long, ReservedLong2 Long, ReservedLong3 Long, ReservedLong4 Long, ReservedLong5 Long,ReservedLong6 Long)";
			 db.execSQL(CREATE_customers_TABLE);
			 String CREATE_customerscategories_TABLE = "CREATE TABLE customerscategories ( categoryId INTEGER PRIMARY KEY, company int,categoryName TEXT, categoryState TEXT,categoryCode TEXT, categoryParent int, categoryVat Double, categoryDiscount Double, categoryInfo TEXT, categoryDate Long, categoryIconIdx int,Reserved1 TEXT, Reserved2 TEXT, Reserved3 TEXT, Reserved4 TEXT, Reserved5 TEXT, Reserved6 TEXT,ReservedLong1 Long, ReservedLong2 Long, ReservedLong3 Long, ReservedLong4 Long, ReservedLong5 Long,ReservedLong6 Long)";
			 db.execSQL(CREATE_customerscategories_TABLE);
		 }//<8 
		 
		 if (oldVersion < 9)
		 {
			 String CREATE_Payment_TABLE = "CREATE TABLE payment ( paymentId INTEGER PRIMARY KEY, paymentName TEXT, paymentDescription TEXT,paymentState int)";
			 db.execSQL(CREATE_Payment_TABLE);
			 String CREATE_Programs_TABLE = "CREATE TABLE programs ( programID INTEGER PRIMARY KEY, programName TEXT, programDescription TEXT,programField int, programDate Long)";
			 db.execSQL(CREATE_Programs_TABLE);
			 String CREATE_Works_TABLE = "CREATE TABLE work ( workID INTEGER PRIMARY KEY, workName TEXT, workDescription TEXT,workField int, workCategory int, workDate Long, workProgram int, workWorkerList TEXT, workInfo TEXT,workCustomer int)";
			 db.execSQL(CREATE_Works_TABLE);
		 }//<9
		 
		 if (oldVersion < 10)
		 {
			// Existing rows get 0. update_database_animal_entries_for_revenues_expenses_code
			// computes the real per-row value from each row's field and category.
			db.execSQL("ALTER TABLE animals ADD COLUMN revenues_expenses_code int DEFAULT 0");
			database_create_revenues_expenses_code_state=1;
		 }//<10
		 
		 if (oldVersion < 11)
		 {
			 // No schema change. The instance flag correct_unit_prices records that the stored
			 // version was below 11.
			 this.correct_unit_prices=1;	
		 }//<11
		 
		 if (oldVersion < 12)
		 {
			 // No schema change. The instance flag convert_auto_schedules records that the stored
			 // version was below 12.
			 this.convert_auto_schedules=1;
		 }//<12
		 
		 if (oldVersion < 13)
		 {
			 // Creates the unified categories and kinds tables and links transactions to kinds
			 // through kindID. Existing transactions get kindID 0 and farmType 0 until
			 // addKindIDToTransactions fills in kindID.
			 String CREATE_kinds_categories_TABLE = "CREATE TABLE categories (categoryId INTEGER PRIMARY KEY, categoryName TEXT, categoryCode int,categoryTaxes Double,categoryDiscount Double,categoryFarmType int)";
			 db.execSQL(CREATE_kinds_categories_TABLE);
			 String CREATE_kinds_TABLE = "CREATE TABLE kinds ( ID INTEGER PRIMARY KEY,  name TEXT, categoryID int, info TEXT, stock Double, date Long, image blob)";
			 db.execSQL(CREATE_kinds_TABLE);
			 
			 db.execSQL("ALTER TABLE animals ADD COLUMN kindID int DEFAULT 0");
			 db.execSQL("ALTER TABLE animals ADD COLUMN farmType int DEFAULT 0");
			 
			// convertCategories clears this flag at its end, after copying categories1..3 into the
			// new table.
			this.convert_categories=1;
		 }//<13
		 
	}//update
	
	
	/**
	 * Returns true only if the file opens, has a categories table and that table holds at least
	 * one row. Any exception, such as a missing table, gives false. Opening the database here also
	 * upgrades a file at an older version.
	 */
	boolean isAgrofarmDatabase()
	{
		boolean valid=false;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();	 
            String query="SELECT  * FROM categories";  
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) 
            	valid=true;
            cursor.close();
            db.close(); 
		}
		catch (Exception e)
		{}
		
		return valid;
	}//isAgrofarmDatabase
	
	//works
public long  insertWork(Class_WorkItem r )
    {
    	// Stores the worker id list as JSON text and always writes -1 into workCustomer. Returns
    	// the new workID, or -1 when SQLite rejects the insert.
    	Gson gson = new Gson();
    	String jsonString = gson.toJson( r.workers_list_int);
    	
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put( "workName", r.Name  );
        values.put( "workDescription", r.Description);
        values.put( "workField", r.Field_ID);
        values.put( "workCategory",r.Category_ID );
        values.put( "workDate",r.Date);
        values.put( "workProgram", r.Program_ID );
        values.put( "workWorkerList", jsonString);
        values.put( "workInfo",r.info );
        values.put( "workCustomer",-1 );
        long row_index_under_a = db.insert( "work", null, values );

        db.close();
        return row_index_under_a;
    }
   
/**
 * Rewrites every column of the work whose workID equals r.ID, resetting workCustomer to -1 as
 * insertWork does. Returns the number of rows changed, which is 0 when no such work exists.
 */
public long  updateWork(Class_WorkItem r )
    {
    	Gson gson = new Gson();
    	String jsonString = gson.toJson( r.workers_list_int);
    	
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put( "workName", r.Name  );
        values.put( "workDescription", r.Description);
        values.put( "workField", r.Field_ID);
        values.put( "workCategory",r.Category_ID );
        values.put( "workDate",r.Date);
        values.put( "workProgram", r.Program_ID );
        values.put( "workWorkerList", jsonString);
        values.put( "workInfo",r.info );
        values.put( "workCustomer",-1 );
        
        int returned=db.update( "work", values, "workID = ?", new String[] { String.valueOf( r.ID ) } );
        db.close();
        return returned;
    }

    /**
     * Picks one of four queries from the two ids. Both positive filters by program and field.
     * Program -1 with a positive field gives every work of the field. Program -2 gives the field's
     * works with workProgram below 1. Anything else lists every work. For example, (5, 3) gives
     * program 5 in field 3, while (5, 0) or (0, 3) falls back to every work, newest first.
     */
    public ArrayList<Class_WorkItem> getAllWorks(int which_program,int which_field) 
    {
        ArrayList<Class_WorkItem> list = new ArrayList<Class_WorkItem>();
        String query="";
       
        boolean field_part=which_field>0;
        boolean category_part=which_program>0;
        
        if (category_part&field_part)
            query = "SELECT * FROM work where workProgram='" + which_program + "' and workField='" + which_field + "'  ORDER BY workDate DESC";
        else query= "SELECT * FROM work ORDER BY workDate DESC";
       
        
        boolean all_in_field_part=which_program==-1&which_field>0;
        if (all_in_field_part)query="SELECT * FROM work where workField='" + which_field + "'  ORDER BY workDate DESC";
        //work with no schedule
        boolean with_no_program_part=which_program==-2;
        if (with_no_program_part)query= "SELECT * FROM work where workField='" + which_field + "' and workProgram<1  ORDER BY workDate DESC";
        
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Class_WorkItem p;
        db.beginTransaction();
        if ( cursor.moveToFirst() )
        {
            do 
            {
            	ArrayList<Integer> workers_list_int;
            	Gson gson = new Gson();
        		// Position 7 is workWorkerList. Gson turns the JSON array back into an ArrayList
        		// of Integer, and a null column gives a null list.
        		String jsonString =cursor.getString(7);
        		Type type = new TypeToken<List<Integer>>(){}.getType();
                workers_list_int=(ArrayList<Integer>) gson.fromJson(jsonString, type);
            	
                // Constructor arguments follow the work column order: id, name, description,
                // field, category, date, program, workers, info. workCustomer at position 9 is not
                // read.
                p = new Class_WorkItem(cursor.getInt( 0 ), cursor.getString( 1 ), cursor.getString( 2 ),cursor.getInt( 3 ), cursor.getInt( 4 ),cursor.getLong( 5 ), cursor.getInt( 6 ),workers_list_int,cursor.getString( 8 ) );
                    list.add( p );
                
            } while( cursor.moveToNext() );
        }
        
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;
    }//getAllWorks
    
    /**
     * Uses the same query choice as getAllWorks, but oldest first, and keeps only works whose
     * workDate falls between the first and last millisecond of the month. which_month is
     * zero-based as in Calendar, so 1 in a non-leap year spans day 1 at 00:00:00.000 to day 28 at
     * 23:59:59.999. The date check runs in Java on each row rather than in SQL.
     */
    public ArrayList<Class_WorkItem> getMonthWorks(int which_program,int which_field,int which_month,int which_year) 
    {
    	Calendar d1=Calendar.getInstance();
    	   d1.set(Calendar.YEAR, which_year);
    	   d1.set(Calendar.MONTH, which_month);
    	   d1.set(Calendar.DAY_OF_MONTH, 1);
    	   d1.set(Calendar.HOUR_OF_DAY, 0);
    	   d1.set(Calendar.MINUTE, 0);
    	   d1.set(Calendar.SECOND, 0);
    	   d1.set(Calendar.MILLISECOND, 0);
    	   
    	   Calendar d2=Calendar.getInstance();
    	   d2.set(Calendar.YEAR, which_year);
    	   d2.set(Calendar.MONTH, which_month);
    	    // Day 1 is set before the month length is requested. Otherwise, on the 31st of a
    	    // month, February would roll over into March and getActualMaximum would report March's
    	    // length.
    	    d2.set(Calendar.DAY_OF_MONTH, 1);
    	    d2.set(Calendar.DAY_OF_MONTH, d2.getActualMaximum(Calendar.DAY_OF_MONTH));
    	    
    	    d2.set(Calendar.HOUR_OF_DAY, 23);d2.set(Calendar.MINUTE, 59);d2.set(Calendar.SECOND, 59);d2.set(Calendar.MILLISECOND, 999);
    	        	   
        ArrayList<Class_WorkItem> list = new ArrayList<Class_WorkItem>();
        String query="";
       
        boolean field_part=which_field>0;
        boolean category_part=which_program>0;
        
        if (category_part&field_part)
            query = "SELECT * FROM work where workProgram='" + which_program + "' and workField='" + which_field + "'  ORDER BY workDate ASC";
        else query= "SELECT * FROM work ORDER BY workDate ASC";
       
        
        boolean all_in_field_part=which_program==-1&which_field>0;
        if (all_in_field_part)query="SELECT * FROM work where workField='" + which_field + "'  ORDER BY workDate ASC";
        //work with no schedule
        boolean with_no_program_part=which_program==-2;
        if (with_no_program_part)query= "SELECT * FROM work where workField='" + which_field + "' and workProgram<1  ORDER BY workDate ASC";
        
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Class_WorkItem p;
        if ( cursor.moveToFirst() )
        {
            do 
            {
            	long work_date=cursor.getLong( 5 );
            	// Both bounds are inclusive, so a work stamped exactly on the last millisecond of
            	// the month still counts.
            	boolean this_entry_belong_to_search_period=work_date>=d1.getTimeInMillis()&work_date<=d2.getTimeInMillis();
            	
            	if (this_entry_belong_to_search_period)
            	{
	            	ArrayList<Integer> workers_list_int;
	            	Gson gson = new Gson();
	        		String jsonString =cursor.getString(7);
	        		Type type = new TypeToken<List<Integer>>(){}.getType();
	                workers_list_int=(ArrayList<Integer>) gson.fromJson(jsonString, type);
	            	
	                p = new Class_WorkItem(cursor.getInt( 0 ), cursor.getString( 1 ), cursor.getString( 2 ),cursor.getInt( 3 ), cursor.getInt( 4 ),cursor.getLong( 5 ), cursor.getInt( 6 ),workers_list_int,cursor.getString( 8 ) );
	                    list.add( p );
                }
            } while( cursor.moveToNext() );
        }
        
        cursor.close();
        db.close();
        return list;
    }//getMonthWorks
    
       
    /**
     * Returns null when no work has this id. The quoted id still matches the integer key, because
     * SQLite converts text compared with an INTEGER-affinity column.
     */
    public Class_WorkItem getOneWork(int work_id) 
    {
    	SQLiteDatabase db = this.getReadableDatabase(); 
        String query = "SELECT * FROM work where workID='" + work_id + "' ORDER BY workDate DESC";
        Cursor cursor = db.rawQuery( query, null );
        Class_WorkItem r=null;
        if (cursor.moveToFirst() ) 
        {
            	ArrayList<Integer> workers_list_int;
            	Gson gson = new Gson();
        		String jsonString =cursor.getString(7);
        		Type type = new TypeToken<List<Integer>>(){}.getType();
                workers_list_int=(ArrayList<Integer>) gson.fromJson(jsonString, type);
            	
            	r = new Class_WorkItem(cursor.getInt( 0 ), cursor.getString( 1 ), cursor.getString( 2 ),cursor.getInt( 3 ), cursor.getInt( 4 ),cursor.getLong( 5 ), cursor.getInt( 6 ),workers_list_int,cursor.getString( 8 ) );
        }
        
        cursor.close();
        db.close();
        return r;
    }//getOneWork
    
    /**
     * Removes only the work row. Its program stays even if this was the program's last work.
     */
    public void deleteWork( int work_id) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL( "DELETE FROM  work where workID='" + work_id+ "'");
        db.close();
    }//deleteWork
    
     /**
      * Takes the earliest workDate of the program, or the current time when the program has no
      * works, and moves it to 00:00:00.000 on January 1 of that year. For example, a program whose
      * first work falls in July gets the start of January of that same year.
      */
     public long getProgramStartDate(int idx)
     {
     	String query = "SELECT * FROM work where workProgram='" + idx + "' ORDER BY workDate ASC";
     	SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery( query, null );
		long program_date=0;
		if (cursor.moveToFirst() )
    	{
    		 program_date=cursor.getLong( 5 );
    	}
		 else program_date=Calendar.getInstance().getTimeInMillis();//no work in the program, today is used
		cursor.close();
		db.close(); 
		  Calendar mydate=Calendar.getInstance();
  		  mydate.setTimeInMillis(program_date);
  		  mydate.set(Calendar.MONTH, 0);
  		  mydate.set(Calendar.DAY_OF_MONTH, 1);
  		  mydate.set(Calendar.HOUR_OF_DAY, 0);
  		  mydate.set(Calendar.MINUTE, 0);
  		  mydate.set(Calendar.SECOND,0);
  		  mydate.set(Calendar.MILLISECOND, 0);
  		  program_date = mydate.getTimeInMillis();
  		  return program_date;
     }//getProgramStartDate
     
     
      /**
       * Mirror of getProgramStartDate. It takes the latest workDate, or now, and moves it to late
       * evening on the last day of December of that year. A program with works in March and
       * October of one year therefore ends at that year's close.
       */
      public long getProgramEndDate(int idx)
      {
      	String query = "SELECT * FROM work where workProgram='" + idx + "'  ORDER BY workDate DESC";
      	SQLiteDatabase db = this.getWritableDatabase();
  		Cursor cursor = db.rawQuery( query, null );
  		long program_date=0;
  		if (cursor.moveToFirst() )
     	{
     		 program_date=cursor.getLong( 5 );
     	}
  		 else program_date=Calendar.getInstance().getTimeInMillis();//no work in the program, today is used
  		cursor.close();
  		db.close(); 
		Calendar mydate=Calendar.getInstance();
  		mydate.setTimeInMillis(program_date);
  		mydate.set(Calendar.MONTH, 11);
  		mydate.set(Calendar.DAY_OF_MONTH, 31);
  		mydate.set(Calendar.HOUR_OF_DAY, 23);
  		mydate.set(Calendar.MINUTE, 59);
  		mydate.set(Calendar.SECOND, 50);
  		mydate.set(Calendar.MILLISECOND, 999);
  		program_date = mydate.getTimeInMillis();
  		  return program_date;
      }//getProgramEndDate

   //programs
   public long  insertProgram(Class_ProgramItem r )
    {
        // Returns the new programID, or -1 on failure. convertFarmAutoSchedule takes the id of its
        // default program from this return value.
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put( "programName", r.Name  );
        values.put( "programDescription", r.Description);
        values.put( "programField", r.Field_ID);
        values.put( "programDate",r.Date);
        long row_index_under_a = db.insert( "programs", null, values );

        db.close();
        return row_index_under_a;
    }
   
    /**
     * Returns the count of changed rows widened to long; 0 means no program has r.ID.
     */
    public long  updateProgram(Class_ProgramItem r )
    {
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put( "programName", r.Name  );
        values.put( "programDescription", r.Description);
        values.put( "programField", r.Field_ID);
        values.put( "programDate",r.Date);
        int returned=db.update( "programs", values, "programID = ?", new String[] { String.valueOf( r.ID ) } );
        db.close();
        return returned;
    }

    /**
     * A positive argument limits the list to programs of that field id. Zero or a negative value
     * lists every program, in table order, since no ORDER BY is given.
     */
    public ArrayList<Class_ProgramItem> getAllPrograms(int dialegmenos_agrokipos) 
    {
        ArrayList<Class_ProgramItem> list = new ArrayList<Class_ProgramItem>();
        String query;
       
        if (dialegmenos_agrokipos>0)
        {
        	query = "SELECT * FROM programs where programField='" + dialegmenos_agrokipos + "'";
        }
        else query = "SELECT * FROM programs";
        
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Class_ProgramItem p;
        db.beginTransaction();
        if ( cursor.moveToFirst() )
        {
            do 
            {
                    p = new Class_ProgramItem( cursor.getInt( 0 ), cursor.getString( 1 ), cursor.getString( 2 ),cursor.getInt( 3 ), cursor.getLong( 4 ) );
                    list.add( p );
                
            } while( cursor.moveToNext() );
        }
        
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;
    }//getAllPrograms
    
    /**
     * Returns null when nothing matches. The where clause says programId while the table declares
     * programID; SQLite treats them as the same column because identifiers ignore case.
     */
    public Class_ProgramItem getOneProgram(int program_id) 
    {
    	SQLiteDatabase db = this.getReadableDatabase(); 
        String query = "SELECT * FROM programs where programId='" + program_id + "'";
        Cursor cursor = db.rawQuery( query, null );
        Class_ProgramItem r=null;
        if (cursor.moveToFirst() ) 
        {
                    r = new Class_ProgramItem( cursor.getInt( 0 ), cursor.getString( 1 ), cursor.getString( 2 ),cursor.getInt( 3 ), cursor.getLong( 4 ) );
        }
        cursor.close();
        db.close();
        return r;
    }//getOneProgram
    
    /**
     * Deletes the program and then every work linked to it through workProgram, so no work is left
     * pointing at a removed program id.
     */
    public void deleteProgram( int dialegmeno) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL( "DELETE FROM  programs where programID='" + dialegmeno+ "'");
        db.execSQL( "DELETE FROM  work where workProgram='" + dialegmeno+ "'");
        db.close();
    }//deleteProgram
    //payment methods
    public ArrayList<Class_PaymentItem> getAllPayments2() 
    {
        // Builds the payment methods in memory from string resources instead of reading the
        // payment table. Ids 1 to 6 are fixed in this order and every state is 0.
        // Activity_Main.AppResources must already be set, because it is read statically.
        ArrayList<Class_PaymentItem> list = new ArrayList<Class_PaymentItem>();
        String name;
        Class_PaymentItem entry;
        
            name=Activity_Main.AppResources.getString(R.string.payments_cach);
            entry=new Class_PaymentItem(1,name,"",0);
            list.add(entry);
            
            name=Activity_Main.AppResources.getString(R.string.payments_overdraft);
            entry=new Class_PaymentItem(2,name,"",0);
            list.add(entry);
            
             name=Activity_Main.AppResources.getString(R.string.payments_credit_card);
            entry=new Class_PaymentItem(3,name,"",0);
            list.add(entry);
            
             name=Activity_Main.AppResources.getString(R.string.payments_check);
            entry=new Class_PaymentItem(4,name,"",0);
            list.add(entry);
            
            name=Activity_Main.AppResources.getString(R.string.payments_bank_deposit);
            entry=new Class_PaymentItem(5,name,"",0);
            list.add(entry);
            
            name=Activity_Main.AppResources.getString(R.string.payments_internet);
            entry=new Class_PaymentItem(6,name,"",0);
            list.add(entry);
        
        return list;
    }//getAllPayments2
    //customers categories
    public long  insertCustomers_Category(Class_CustomersCategoryItem c)
    {
        // company is always 0, and the reserved text and long columns are filled with empty
        // strings and zeros. Returns the new categoryId, or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put( "company",0 );
        values.put( "categoryName",c.name  );
        values.put( "categoryState", c.state);
        values.put( "categoryCode",c.getCategoryCode());
        values.put( "categoryParent", c.parentIdx );
        values.put( "categoryVat", c.vat );
        values.put( "categoryDiscount",c.Discount);
        values.put( "categoryInfo", c.info);
        values.put( "categoryDate", c.date);
        values.put( "categoryIconIdx", c.icon_index);
        
        
        values.put( "Reserved1", "" );
        values.put( "Reserved2", "");
        values.put( "Reserved3", "" );
        values.put( "Reserved4","" );
        values.put( "Reserved5", "" );
        values.put( "Reserved6", "");
        
        values.put( "ReservedLong1", 0 );
        values.put( "ReservedLong2", 0 );
        values.put( "ReservedLong3", 0 );
        values.put( "ReservedLong4",0 );
        values.put( "ReservedLong5", 0 );
        values.put( "ReservedLong6", 0);
         long row_index_under_a = db.insert( "customerscategories", null, values );

        db.close();
        return row_index_under_a;
    }
   
    /**
     * Matches on r.idx and rewrites every column, reserved ones included, so anything stored in
     * those is reset to empty or zero. Returns the count of updated rows.
     */
    public int  updateCustomersCategory(Class_CustomersCategoryItem r )
    {
    	int i=0;
    	SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put( "company",0 );
        values.put( "categoryName",r.name  );
        values.put( "categoryState", r.state);
        values.put( "categoryCode",r.getCategoryCode());
        values.put( "categoryParent", r.parentIdx );
        values.put( "categoryVat", r.vat );
        values.put( "categoryDiscount",r.Discount);
        values.put( "categoryInfo", r.info);
        values.put( "categoryDate", r.date);
        values.put( "categoryIconIdx", r.icon_index);
        
        
        values.put( "Reserved1", "" );
        values.put( "Reserved2", "");
        values.put( "Reserved3", "" );
        values.put( "Reserved4","" );
        values.put( "Reserved5", "" );
        values.put( "Reserved6", "");
        
        values.put( "ReservedLong1", 0 );
        values.put( "ReservedLong2", 0 );
        values.put( "ReservedLong3", 0 );
        values.put( "ReservedLong4",0 );
        values.put( "ReservedLong5", 0 );
        values.put( "ReservedLong6", 0);
        i=db.update("customerscategories", values, "categoryId = ?", new String[] { String.valueOf( r.idx ) } );
        db.close();
        return i;
    }//updateCustomersCategory
    
    /**
     * Reads every category. When filter is 100 it drops rows whose categoryParent is not -1; any
     * other filter value keeps all rows. The result goes through getSortedCustomersCategories,
     * which orders it as a two-level tree.
     */
    public ArrayList<Class_CustomersCategoryItem> getAllCustomersCategories(int filter)
    {
        ArrayList<Class_CustomersCategoryItem> list = new ArrayList<Class_CustomersCategoryItem>();
        String query;
                
        query="SELECT * FROM customerscategories";
        SQLiteDatabase db = this.getWritableDatabase();
        
        Cursor cursor = db.rawQuery(query, null);
        db.beginTransaction();
        if ( cursor.moveToFirst() )
        {
            do 
            {
            	boolean add=true;
            	// With filter 100 the children are gone before sorting, so no parent receives the
            	// has-children icon index 1.
            	if (filter==100&cursor.getInt(5)!=-1){add=false;}//only top level categories
            	if (add)
                list.add( new Class_CustomersCategoryItem( cursor.getInt( 0 ), cursor.getString( 2 ), cursor.getString( 3 ) , cursor.getString( 4 ) , cursor.getInt( 5 ) , cursor.getDouble( 6 ) , cursor.getDouble( 7 ),cursor.getString( 8 ),cursor.getLong( 9 ),cursor.getInt( 10 ) ));
                
            } while( cursor.moveToNext() );
        }
        
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        
        list=getSortedCustomersCategories(filter, list);
        return list;
    }//getAllCustomersCategories
    
    /**
     * Sorts the input by name, descending and ignoring case, then emits each top-level category
     * (parent -1) followed directly by its children. For example, parents A and B with child C
     * under A and D under B sort as D, C, B, A and come out as B, D, A, C. Children get icon_index
     * 2, and a parent with any child gets 1, overwriting stored icons. A child whose parent is not
     * a top-level item in the list is left out, and the input list is emptied.
     */
    public ArrayList<Class_CustomersCategoryItem> getSortedCustomersCategories(int filter,ArrayList<Class_CustomersCategoryItem> list) 
    {
    	
        ArrayList<Class_CustomersCategoryItem> sorted_list=new ArrayList<Class_CustomersCategoryItem>();
    	Collections.sort(list, CustomersCategories_Comparator);
  	  
    	for (int i=0;i<list.size();i++)
		{
			Class_CustomersCategoryItem obj=list.get(i);
			if (obj.parentIdx==-1)
			{
				sorted_list.add(obj);
				//next adding child
				for (int j=0;j<list.size();j++)
				{
					Class_CustomersCategoryItem obj2=list.get(j);
					// The inner loop scans the whole list for every parent, so the work grows with
					// the square of the category count.
					if (obj2.parentIdx==obj.idx){obj2.icon_index=2;sorted_list.add(obj2);obj.icon_index=1;}
				}//j
			}//parent
		}//i
     	
    	list.clear();
    	return sorted_list;
    }//getSortedCustomersCategories
    
     /**
      * Returns null for an unknown id. Because the id is the primary key, the loop sees at most
      * one row.
      */
     public Class_CustomersCategoryItem getOneCustomersCategoryData(int idx) 
    {
    	SQLiteDatabase db = this.getReadableDatabase(); 
        String query = "SELECT * FROM customerscategories where categoryId='" + idx + "'";
        Cursor cursor = db.rawQuery( query, null );
        Class_CustomersCategoryItem r=null;
        
        if (cursor.moveToFirst() ) 
        {
            do 
            {
            	r = new Class_CustomersCategoryItem( cursor.getInt( 0 ), cursor.getString( 2 ), cursor.getString( 3 ) , cursor.getString( 4 ) , cursor.getInt( 5 ) , cursor.getDouble( 6 ) , cursor.getDouble( 7 ),cursor.getString( 8 ),cursor.getLong( 9 ),cursor.getInt( 10 ) );
            } while( cursor.moveToNext() );
        }
        cursor.close();
        db.close();
        return r;
       
    }//getOneCustomersCategoryData
     
     /**
      * True when at least one category names this one as its categoryParent. Only direct children
      * are checked.
      */
     public Boolean hasCustomersCategoryChild(int categoryidx)
     {
     	SQLiteDatabase db = this.getReadableDatabase();
         String query = "SELECT * FROM customerscategories where categoryParent='" + categoryidx + "'";
         Cursor cursor = db.rawQuery( query, null );
         Boolean b=false;
         int count=cursor.getCount();
         if (count>0){b=true;}
         
         cursor.close();
         db.close();
     	return b;
     }
     
     /**
      * Removes just this row. Child categories and customers keep their stored parent and category
      * ids.
      */
     public void deleteCustomersCategory(int customer_catego_idx) 
     {
         SQLiteDatabase db = this.getWritableDatabase();
         db.execSQL( "DELETE FROM  customerscategories where categoryId='" + customer_catego_idx+ "'");
         db.close();
     }//deleteCustomersCategory
     
     
     /**
      * Counts customers whose customerCategory equals this id; customers in child categories are
      * not included.
      */
     public int getCustomersCategoryNumOfCustomers(int categoryidx) 
     {
         int count=0;
         
         String query="SELECT  * FROM customers where customerCategory='"+categoryidx+"'";
         SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor = db.rawQuery(query, null);
         
         count=cursor.getCount();
         
         cursor.close();
         db.close();
         return count;
     }//getCustomersCategoryNumOfCustomers
     
     public int getCustomersCategoriesNumOfEntries() 
     {
         int count=0;
         
         
         String query="SELECT  * FROM customerscategories";
         SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor = db.rawQuery(query, null);
         
         
         count=cursor.getCount();
         
         cursor.close();
         db.close();
         return count;
     }//getCustomersCategoriesNumOfEntries
     
     /**
      * Returns categoryName at position 2, or an empty string when the id is unknown.
      */
     public String getCustomerCategoryName(int customerCategoryIdx)
     {
    	 String returned="";
    	  String   query="SELECT  * FROM  customerscategories where categoryId='"+customerCategoryIdx+"'"; 
      	 SQLiteDatabase db = this.getWritableDatabase();
          Cursor cursor = db.rawQuery( query, null);
          if ( cursor.moveToFirst() )
          {
              do 
              {
               returned=cursor.getString( 2 );
              } while( cursor.moveToNext() );
          }
          cursor.close();
          db.close();
         return returned;
     }//getCustomerCategoryName
     
     
     /**
      * Seeds customerscategories from the customers_categories string array only when the table is
      * empty, so calls made once rows exist add nothing. Each name becomes a top-level category
      * (parent -1) whose code is its array position as text; for example, the third name gets code
      * '2'. The read handle is closed before the inserts, because insertCustomers_Category opens
      * its own.
      */
     public void set_first_customers_categories() 
     {
         
         String table_name="customerscategories";
         SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor=db.rawQuery("SELECT * FROM "+table_name, null);
         int count=cursor.getCount();
         boolean result=false;
         if (count==0)result=true;
         
         if (cursor!=null)
         {
       	  cursor.close();
         }
         db.close();
         
         if (result)
         {
           int i=0;
           String categories[]; String category_name;
           Class_CustomersCategoryItem categories_record;
           categories = Activity_Main.AppResources.getStringArray(R.array.customers_categories);
           
           	  for (i=0;i<categories.length;i++)
           	  {
           		  category_name=categories[i];
   		          categories_record=new Class_CustomersCategoryItem(-1,category_name,"0",""+i,-1,0.0,0.0,"",0L,0);
   		          this.insertCustomers_Category(categories_record);
           	  }//i
           
         }//result
          
}//set_first_customers_categories
    
     /**
      * Writes every customer field, with company 0 and blank reserved columns. Returns the new
      * customerId, or -1 when the insert fails.
      */
     public long  insertCustomer(Class_CustomerItem r)
     {
         SQLiteDatabase db = this.getWritableDatabase();
   
         ContentValues values = new ContentValues();
         values.put( "company",0 );
         values.put( "customerName",r.name  );
         values.put( "customerProffesion", r.proffesion);
         values.put( "customerAddress", r.address);
         values.put( "customerCity", r.city);
         values.put( "customerState", r.state);
         values.put( "customerPinCode", r.pin_code);
         values.put( "customerCountry", r.country );
         
         values.put( "customerPhone1", r.phone1 );
         values.put( "customerPhone2", r.phone2 );
         values.put( "customerPhone3", r.phone3 );
         values.put( "customerPhone4", r.phone4 );
         values.put( "customerFax", r.fax );
         values.put( "customerEmail", r.email );
         values.put( "customerSite", r.site );
       
         values.put( "customerVatRegNumber", r.vat_reg_number );
         values.put( "customerCompetentTaxOffice",r.compentent_tax_office);
         values.put( "customerInfo", r.info);
         values.put( "customerCode", r.code);
         values.put( "customerIconIdx", r.icon_index);
         values.put( "customerCategory", r.category);
         
         values.put( "customerDate", r.date);
         values.put( "CustomerIsCustomer", r.isCustomer);
         values.put( "CustomerIsSupplier", r.isSupplier);
        
         values.put( "Reserved1", "" );
         values.put( "Reserved2", "");
         values.put( "Reserved3", "" );
         values.put( "Reserved4","" );
         values.put( "Reserved5", "" );
         values.put( "Reserved6", "");
         
         values.put( "ReservedLong1", 0 );
         values.put( "ReservedLong2", 0 );
         values.put( "ReservedLong3", 0 );
         values.put( "ReservedLong4",0 );
         values.put( "ReservedLong5", 0 );
         values.put( "ReservedLong6", 0);
          long row_index_under_a = db.insert( "customers", null, values );

         db.close();
         return row_index_under_a;
     }
     /**
      * customerId is written with the same r.idx the where clause matches, so the key does not
      * change. Returns how many rows were updated.
      */
     public int  updateCustomer(Class_CustomerItem r )
     {
     	int i=0;
     	SQLiteDatabase db = this.getWritableDatabase();
   
         ContentValues values = new ContentValues();
         values.put( "company",0 );
         values.put( "customerId",r.idx  );
         values.put( "customerName",r.name  );
         values.put( "customerProffesion", r.proffesion);
         values.put( "customerAddress", r.address);
         values.put( "customerCity", r.city);
         values.put( "customerState", r.state);
         values.put( "customerPinCode", r.pin_code);
         values.put( "customerCountry", r.country );
         
         values.put( "customerPhone1", r.phone1 );
         values.put( "customerPhone2", r.phone2 );
         values.put( "customerPhone3", r.phone3 );
         values.put( "customerPhone4", r.phone4 );
         values.put( "customerFax", r.fax );
         values.put( "customerEmail", r.email );
         values.put( "customerSite", r.site );
       
         values.put( "customerVatRegNumber", r.vat_reg_number );
         values.put( "customerCompetentTaxOffice",r.compentent_tax_office);
         values.put( "customerInfo", r.info);
         values.put( "customerCode", r.code);
         
         values.put( "customerIconIdx", r.icon_index);
         values.put( "customerCategory", r.category);
         
         
         values.put( "customerDate", r.date);
         values.put( "CustomerIsCustomer", r.isCustomer);
         values.put( "CustomerIsSupplier", r.isSupplier);
        
         values.put( "Reserved1", "" );
         values.put( "Reserved2", "");
         values.put( "Reserved3", "" );
         values.put( "Reserved4","" );
         values.put( "Reserved5", "" );
         values.put( "Reserved6", "");
         
         values.put( "ReservedLong1", 0 );
         values.put( "ReservedLong2", 0 );
         values.put( "ReservedLong3", 0 );
         values.put( "ReservedLong4",0 );
         values.put( "ReservedLong5", 0 );
         values.put( "ReservedLong6", 0);
         i=db.update("customers", values, "customerId = ?", new String[] { String.valueOf( r.idx ) } );
         db.close();
         
         return i;
     }//updateCustomer
     
     
     /**
      * Returns the ids of categories whose categoryParent is parentidx, one level deep only. An id
      * with no children gives an empty list.
      */
     public ArrayList<Integer> getCategoryChildsList(int parentidx )
     {
     	ArrayList<Integer> list=new ArrayList<Integer>();
     	String  query="SELECT  * FROM  customerscategories where categoryParent='"+parentidx+"'"; 
    	 SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor = db.rawQuery( query, null);
         int idx=-1;
         if ( cursor.moveToFirst() )
         {
             do 
             {
            	 idx=cursor.getInt(0);
            	 list.add(idx);
             } while( cursor.moveToNext() );
         }
         cursor.close();
         db.close();
     	return list;
     }//getCategoryChildsList
     
    /**
     * With a positive categoryIdx, the SQL keeps customers of that category or of any direct
     * child; otherwise it takes every customer. Rows come ordered by name, descending, and are
     * kept only when the upper-cased name contains the upper-cased searchString, so an empty
     * search keeps all. For category 4 with children 7 and 9 the clause reads where
     * customerCategory='4' or customerCategory='7' or customerCategory='9'.
     */
    public ArrayList<Class_CustomerItem> getAllCustomers(int categoryIdx,String searchString)
    {
     	ArrayList<Integer> LastCategoryChildsList = getCategoryChildsList(categoryIdx);
        ArrayList<Class_CustomerItem> list = new ArrayList<Class_CustomerItem>();
        String query2;
                        	
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor;
        if (categoryIdx>0)
        {
        	query2="where customerCategory='" + categoryIdx+"'";
        	for (int i=0;i<LastCategoryChildsList.size();i++)
        	{
        		int category_idx=LastCategoryChildsList.get(i);
        		query2+=" or customerCategory='" + category_idx+"'";
        	}
        	
        	cursor = db.rawQuery(" select * from customers "+query2+" ORDER BY customerName DESC" ,null);
        }
        else{cursor = db.rawQuery(" select * from customers ORDER BY customerName DESC" ,null);}
        
        db.beginTransaction();
        if ( cursor.moveToFirst() )
        {
            do 
            {
            		boolean add=true;
		                
            		String A_string_to_search_for=cursor.getString( 2 ).toUpperCase();
		    	    searchString=searchString.toUpperCase();
		    	    
		    	    boolean filter=A_string_to_search_for.contains(searchString);
	    	    	if (!filter){add=false;}
		    	    
	    	    	// These list items carry only id, name, code (19), icon index (20), category
	    	    	// (21) and date (22). Every other text is empty and both role flags are 0;
	    	    	// getOneCustomerData returns the full record.
	    	    	if (add){list.add( new Class_CustomerItem( cursor.getInt( 0 ), cursor.getString( 2 ), "" , "" , "" , "" , "" , "" , "","" ,"" , "" , "", "", "", "","","," ,cursor.getString( 19 ), cursor.getInt( 20 ),cursor.getInt( 21 ),cursor.getLong( 22 ),0,0 ));}
            } while( cursor.moveToNext() );
        }
        
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        
        return list;
    }//getAllCustomers
    
    
     /**
      * Maps every column except company (position 1), in table order, into the item. Returns null
      * when the id is unknown.
      */
     public Class_CustomerItem getOneCustomerData(int customerIdx) 
    {
    	SQLiteDatabase db = this.getReadableDatabase(); 
        String query = "SELECT * FROM customers where customerId='" + customerIdx + "'";
        Cursor cursor = db.rawQuery( query, null );
        Class_CustomerItem r=null;
        if (cursor.moveToFirst() ) 
        {
            do 
            {
            	r = new Class_CustomerItem( cursor.getInt( 0 ), cursor.getString( 2 ), cursor.getString( 3 ) , cursor.getString( 4 ) , cursor.getString( 5 ) , cursor.getString( 6 ) , cursor.getString( 7 ) , cursor.getString( 8 ) , cursor.getString( 9 ) , cursor.getString( 10 ), cursor.getString( 11 ), cursor.getString( 12 ), cursor.getString( 13 ), cursor.getString( 14 ), cursor.getString( 15 ), cursor.getString( 16 ) , cursor.getString( 17 ), cursor.getString( 18 ),cursor.getString( 19 ), cursor.getInt( 20 ),cursor.getInt( 21 ),cursor.getLong( 22 ),cursor.getInt( 23 ), cursor.getInt( 24 ) );
            } while( cursor.moveToNext() );
        }
        cursor.close();
        db.close();
        return r;
       
    }//getOneCustomerData
     
      /**
       * A lighter read of the same row that keeps only id, name and icon index (position 20).
       * Returns null when not found.
       */
      public Class_CustomerItemMini getOneCustomerMiniData(int customerIdx) 
      {
      	SQLiteDatabase db = this.getReadableDatabase(); 
          String query = "SELECT * FROM customers where customerId='" + customerIdx + "'";
          Cursor cursor = db.rawQuery( query, null );
          Class_CustomerItemMini r=null;
          if (cursor.moveToFirst() ) 
          {
              do 
              {
              	r = new Class_CustomerItemMini( cursor.getInt( 0 ), cursor.getString( 2 ), cursor.getInt( 20 ));
              } while( cursor.moveToNext() );
          }
          cursor.close();
          db.close();
          return r;
         
      }//getOneCustomerMiniData
       
	   /**
	    * Deletes only the customer row. Transactions that point to it through
	    * animals.supplier_index keep that id; isCustomerEmpty reports how many there are.
	    */
	   public void deleteCustomer(int customer_idx) 
     {
         SQLiteDatabase db = this.getWritableDatabase();
         db.execSQL( "DELETE FROM  customers where customerId='" + customer_idx+ "'");
         db.close();
     }//deleteCustomer
	   
	   /**
	    * Despite the name, this returns the number of transactions whose supplier_index is this
	    * customer; 0 means the customer has none.
	    */
	   public int isCustomerEmpty(int customer_idx) 
	     {
	         String query="SELECT  * FROM animals where supplier_index='"+customer_idx+"'";
	         SQLiteDatabase db = this.getWritableDatabase();
	         Cursor cursor = db.rawQuery(query, null);
	         
	         int transections_num=cursor.getCount();
	         
	         cursor.close();
	         db.close();
	         
	         return transections_num;
	    }//isCustomerEmpty

	   /**
	    * Looks for another customer using this code. The escaped SQL equality finds candidates,
	    * and the loop skips the row whose id is calling_idx, so editing a customer does not clash
	    * with its own code. For a new customer, pass an id no customer has, such as -1.
	    */
	   public boolean isCustomerCodeExist(String checking_code,int calling_idx) 
	     {
			   boolean returned=false;
	       	SQLiteDatabase db = this.getReadableDatabase(); 
	           String query = "SELECT * FROM customers where customerCode=" + DatabaseUtils.sqlEscapeString(checking_code);
	           Cursor cursor = db.rawQuery( query, null );
	           if (cursor.moveToFirst() ) 
	           {
	               do 
	               {
	               	String code_string=cursor.getString(19);
	               	int record_idx=cursor.getInt(0);
	               	
	               	// SQLite's = on text is case-sensitive by default, so the case-insensitive
	               	// test here only ever sees rows that already match exactly.
	               	if ((checking_code.equalsIgnoreCase(code_string))&(calling_idx!=record_idx)){ returned=true;}
	               	
	               } while( cursor.moveToNext() );
	           }
	           cursor.close();
	           db.close();
	        
	         return returned;
	    }//isCustomerCodeExist
	   
	   /**
	    * Counts up from Activity_Main.customer_code_start_value until it finds a code no customer
	    * uses. With a start of 1000 and codes 1000 and 1001 taken, the result is 1002. It returns
	    * the first free value, so a gap left by a deleted customer is reused. One readable handle
	    * serves every probe, and each probe's cursor is closed at once.
	    */
	   public long  getNextCustomerCode()
		 {
		     	boolean done=false;
		     	long test_code=Activity_Main.customer_code_start_value;
		     	SQLiteDatabase db = this.getReadableDatabase(); 
		     	
		     	while (!done)
		     	{
			        // The number is quoted, so it only matches codes stored as exactly that text;
			        // a stored '01000' does not count as 1000.
			        String query = "SELECT * FROM customers where customerCode='" + test_code + "'";
			        Cursor cursor = db.rawQuery( query, null );
			        int count=cursor.getCount();
			        cursor.close();
			        if (count==0)
			        { 
			        	done=true;
			        }
			        else{test_code+=1;}
			          
		     	}//while
		     	db.close();

	       return test_code;
	    }//getNextCustomerCode
	   //periods
	   
	   
	   public int  updatePeriod(Class_PeriodItem p,int field_idx)
	    {
	    	// The second parameter is matched against periodId, not against the field column.
	    	// field is not rewritten, so a period keeps its owner. Returns the number of rows
	    	// updated.
	    	int i=0;
	    	SQLiteDatabase db = this.getWritableDatabase(); 
	        ContentValues values = new ContentValues();
	        values.put( "periodName", p.comment );
	        values.put( "startDate", p.date_start );
	        values.put("endDate", p.date_end);
	        values.put("startPeriod", p.is_default);
	        	       
	        i=db.update( "periods", values, "periodId = ?", new String[] {""+field_idx } );
	        
	        db.close();
	        return i;
	    }//updatePeriod
	   
	   /**
	    * Stores comment as periodName and the owner value in field. The rowid is cast to int and
	    * is -1 on failure.
	    */
	   public int  insertPeriod(Class_PeriodItem p)
	    {
		   	SQLiteDatabase db = this.getWritableDatabase(); 
	        ContentValues values = new ContentValues();
	        values.put( "periodName", p.comment );
	        values.put( "startDate", p.date_start );
	        values.put("endDate", p.date_end);
	        values.put("field", p.field_idx);
	        values.put("startPeriod", p.is_default);
	        	        
	        long row_index_under_a = db.insert( "periods", null, values );

	        db.close();
	        return (int) row_index_under_a;
	    }//insertPeriod
	   
	   /**
	    * Builds the item with kind 2, the value used for custom periods; getAllPeriods uses 0 for
	    * the whole range and 1 for a year. It then copies the owner, both bounds and the startup
	    * mark. Returns null when not found.
	    */
	   public Class_PeriodItem get_one_Period(int period_idx) 
	    {
	    	SQLiteDatabase db = this.getReadableDatabase(); 
	        String query = "SELECT * FROM periods where periodId='" + period_idx + "'";
	        Cursor cursor = db.rawQuery( query, null );
	        Class_PeriodItem r=null;
	        if (cursor.moveToFirst() ) 
	        {
	            do 
	            {
	            	r = new Class_PeriodItem(cursor.getInt( 0 ), cursor.getString( 1 ),2);
	            	r.field_idx=cursor.getInt( 2 );
	            	r.date_start=cursor.getLong( 3 );
	            	r.date_end=cursor.getLong( 4 ); 
	            	r.is_default=cursor.getInt( 5 ); 
	            } while( cursor.moveToNext() );
	        }
	        cursor.close();
	        db.close();
	        return r;
	       
	    }//get_one_Period
	   
	   /**
	    * Returns the periods whose field equals the argument exactly, built the same way as
	    * get_one_Period. So -1 gives the shared periods, -10, -11 and -12 give the farm-type group
	    * periods, and a positive value gives that field's own periods.
	    */
	   public ArrayList<Class_PeriodItem> GetAllCustomPeriods(int field_idx)
	   {
		   ArrayList<Class_PeriodItem> list = new ArrayList<Class_PeriodItem>();

	        SQLiteDatabase db1 = this.getWritableDatabase();
	        Cursor cursor = db1.rawQuery(" select * from periods where field='"+field_idx+"'",null);
	        Class_PeriodItem data;
	        db1.beginTransaction();
	        if (cursor.moveToFirst() )
	        {
	            do 
	            {
	            	data = new Class_PeriodItem(cursor.getInt( 0 ), cursor.getString( 1 ),2);
	            	data.field_idx=cursor.getInt( 2 );
	            	data.date_start=cursor.getLong( 3 );
	            	data.date_end=cursor.getLong( 4 ); 
	            	data.is_default=cursor.getInt( 5 ); 
	                list.add(data);
	            } while( cursor.moveToNext() );
	        }
	        cursor.close();
	        db1.setTransactionSuccessful();
	        db1.endTransaction();
	        db1.close();
	        return list;
	   }//GetAllCustomPeriods
	   
	   
	    /**
	     * Builds the period choices for a field in this order: an all-time item, one item per year
	     * found in animals.year plus the current year (newest first), then the custom periods that
	     * apply. Each year item has the year as its idx and kind 1. The all-time item has idx 0,
	     * which the query methods treat as no date limit.
	     */
	    public ArrayList<Class_PeriodItem> getAllPeriods(int field_idx)
	    {
	        ArrayList<String> list = new ArrayList<String>();

	        SQLiteDatabase db = this.getWritableDatabase();
	        String query = "SELECT  * FROM animals";
	        Cursor cursor = db.rawQuery(query, null);
	        db.beginTransaction();
	        if (cursor.moveToFirst()) {
	            do {
	                list.add(cursor.getString(5));
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.setTransactionSuccessful();
	        db.endTransaction();
	        db.close();
	        
	        Calendar mydate=Calendar.getInstance();
	        // The current year is always offered, even before any transaction exists, so the list
	        // is never empty.
	        list.add(String.valueOf(mydate.get(Calendar.YEAR)));
	        
	        // The HashSet removes duplicate years. The order it leaves is then fixed by the sort
	        // below.
	        HashSet<String> hashSet = new HashSet<>(list);
	        list.clear();
	        list=new ArrayList<String>(hashSet);//years
	        
	        // Descending string order, which equals descending numeric order for four-digit year
	        // texts. The comparator never returns 0; that causes no harm because duplicates are
	        // already gone.
	        Collections.sort(list, new Comparator<String>() {
	           public int compare(String string1, String string2) {
	               return string1.compareTo(string2) < 0 ? 1 : -1;
	           }
	       });
	       
	       
	       ArrayList<Class_PeriodItem> li = new ArrayList<Class_PeriodItem>();
	       Class_PeriodItem p=null;
	       
	       // With a single year, an all-time item would only repeat that year, so it is added only
	       // when two or more years exist.
	       if (list.size()>1){p=new Class_PeriodItem(0,"",0);p.field_idx=field_idx;li.add(p);}//whole range
	       
	       for (int i=0;i<list.size();i++){p=new Class_PeriodItem(Integer.valueOf(list.get(i)),"",1);p.field_idx=field_idx;li.add(p);}//year
	       
	       //custom periods
	       int agrokipas_object=-1;
        	// Works out which farm type's group periods apply. A positive field id uses that
        	// field's fieldCode, and the group selectors -10, -11 and -12 stand for farm types 0,
        	// 1 and 2.
        	if (field_idx>0)
        	{
        		agrokipas_object=getFieldCode(""+field_idx);
        	}
        	else if (field_idx==-10)
        	agrokipas_object=0;
        	else if (field_idx==-11)
            agrokipas_object=1;
        	else if (field_idx==-12)
            agrokipas_object=2;

		  if (field_idx==-1)
		  {
		     li.addAll(GetAllCustomPeriods(-1));
		  }
		  // Farm type t becomes the stored group key -(t + 10). For example, field 7 with
		  // fieldCode 1 reads the periods stored under -11, and then, through the block below,
		  // also its own periods stored under 7.
		  if (agrokipas_object>=0)
		  {
		     agrokipas_object+=10;
		     agrokipas_object*=-1;
	      	 li.addAll(GetAllCustomPeriods(agrokipas_object));
		  }//agrokipas_object
		  
		  //periods for one field
		  if (field_idx>0)
		  {
	      	 ArrayList<Class_PeriodItem> periods_list=GetAllCustomPeriods(field_idx);
	      	 li.addAll(periods_list);
		  }//fields
		   
	       return li;
	    }//getAllPeriods
	    
	    /**
	     * Returns the first period of this owner whose startPeriod is 1, stopping at that row, or
	     * null when none is marked.
	     */
	    public Class_PeriodItem GetStartupPeriod_(int field_idx) 
	    {
	    	SQLiteDatabase db = this.getWritableDatabase(); 
	        String query = " select * from periods where field='"+field_idx+"'";
	        Class_PeriodItem f=null;
	        int startup_period=0;
	        Cursor cursor =db.rawQuery(query, null);
	        if (cursor.moveToFirst() ) 
	        {
	            do 
	            {
	            	startup_period=cursor.getInt( 5 );
	            	if (startup_period==1)
	            	{
	            		Class_PeriodItem p = new Class_PeriodItem(cursor.getInt( 0 ), cursor.getString( 1 ),2);
	            		p.field_idx=cursor.getInt( 2 );
		            	p.date_start=cursor.getLong( 3 );
		            	p.date_end=cursor.getLong( 4 ); 
		            	p.is_default=cursor.getInt( 5 ); 
		            	f=p;
		            	break;
	            	}
	            	
	            } while( cursor.moveToNext() );
	        }
	        cursor.close();
	        db.close();
	        return f;
	       
	    }//GetStartupPeriod_
	     
	    /**
	     * Walks all periods of the owner, writing setValue to the chosen period and 0 to every
	     * other. With setValue 1, only that period ends up as the startup period. An id that does
	     * not belong to this owner, or setValue 0, leaves the owner with none.
	     */
	    public void setStartupPeriod(int field_idx,int setting_period_idx,int setValue)
	    {
	    	SQLiteDatabase db = this.getWritableDatabase(); 
	    	Cursor cursor =db.rawQuery(" select * from periods where field='"+field_idx+"'",null);
	    	if (cursor.moveToFirst() ) 
	        {
	            do 
	            {
	            	ContentValues values = new ContentValues();
	            	int period_idx_i=cursor.getInt( 0 );
	            	
	            	if (period_idx_i==setting_period_idx)
	            	{values.put("startPeriod", setValue);}
	            	else
	            	{
	            		values.put("startPeriod", 0);
	            	}
	            	db.update( "periods", values, "periodId = ?", new String[] {""+cursor.getInt( 0 ) });
	            	
	            } while( cursor.moveToNext() );
	        }//cursor
	    	cursor.close();
	        db.close();
	    }//setStartupPeriod
	    
	    public void deletePeriod(int period_idx) 
	     {
	         SQLiteDatabase db = this.getWritableDatabase();
	       
	         db.execSQL( "DELETE FROM  periods where periodId='" + period_idx + "'");
	         db.close();
	     }//deletePeriod

	/**
	 * Parameter names do not match the columns they fill. incash goes into Reserved1 as text (read
	 * back as pending), reserved1 into Reserved2 (quantity), reserved2 into Reserved3 (unit
	 * price), ipostiksis_index into supplier_index and kind_index into the code column. kind
	 * carries the final amount text and Date_long the time in milliseconds as text. The payment,
	 * incash, kind_index and farmType columns are left unset. Returns the new animalId cast to
	 * int, or -1 on failure.
	 */
	public int insertTransaction(String animalName, String kind, int kategory,String date, String year, String comments,String fieldCode,String Date_long, int incash,String reserved1,String reserved2,Double taxes_percent,Double taxes,int payment_method,int ipostiksis_index,int revenues_expenses_code,int kind_index,int kindID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("animalName", animalName);
        values.put("kind", kind);
        values.put( "kategory", kategory );
        values.put( "date", date );
        values.put("year", year);
        values.put( "comments", comments);
        values.put("fieldCode", fieldCode );
        
        values.put(  "Date_long", Date_long );
        values.put(  "supplier_index", ipostiksis_index );
        values.put("Reserved1", "" +incash );
        values.put("Reserved2", reserved1);
        values.put("Reserved3", reserved2);
        values.put(  "taxes_percent", taxes_percent );
        values.put(  "taxes", taxes );
        values.put(  "payment_method", payment_method );
        values.put(  "revenues_expenses_code", revenues_expenses_code );
        
        values.put(  "code", kind_index );
        values.put(  "kindID", kindID );
        
        
        int animalId =(int) db.insert("animals", null, values);            
        db.close();
        return animalId;
    }
	
	 /**
	  * Applies the same column mapping as insertTransaction to the row whose animalId matches.
	  * Returns the number of rows changed.
	  */
	 public int updateTransaction(int animalId,String animalName,String kind, int kategory,String date, String year,String comments, String fieldCode,String Date_long, int incash,String reserved1,String reserved2,Double taxes_percent,Double taxes,int payment_method,int ipostiksis_index,int revenues_expenses_code,int kind_index,int kindID)
	    {
		 	int i=0;
	    	SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();   
	        values.put("animalName", animalName);
	        values.put("kind", kind);
	        values.put( "kategory", kategory );
	        values.put( "date", date );
	        values.put("year", year);
	        values.put( "comments", comments);
	        values.put("fieldCode", fieldCode );
	        
	        values.put(  "Date_long", Date_long );
	        values.put(  "supplier_index", ipostiksis_index );
	        values.put("Reserved1", "" +incash );
	        values.put("Reserved2", reserved1);
	        values.put("Reserved3", reserved2);
	        values.put(  "taxes_percent", taxes_percent );
	        values.put(  "taxes", taxes );
	        values.put(  "payment_method", payment_method );
	        values.put(  "revenues_expenses_code", revenues_expenses_code );
	        
	        values.put(  "code", kind_index );
	        values.put(  "kindID", kindID );
	          
	        
	        i=db.update("animals", values, "animalId = ?", new String[] {""+animalId } );            
	        
	        db.close();
	        return i;
	    }
	
	
	/**
	 * Returns the transaction as text values keyed by role, not by column name, so pending,
	 * quantity and unit_price come from Reserved1, Reserved2 and Reserved3 (positions 8, 9 and
	 * 10). An unknown id gives an empty map.
	 */
	public HashMap<String, String> getAnimalInfo(String animalId_)
    {
        HashMap<String, String> animal = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM animals where animalId='"+ animalId_+"'";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                animal.put("animalName", cursor.getString(1));
                animal.put("kind", cursor.getString(2));
                animal.put("kategory", cursor.getString(3));
                animal.put("date", cursor.getString(4));
                animal.put("year", cursor.getString(5));
                animal.put("comments", cursor.getString(6));
                animal.put("fieldCode", cursor.getString(7));
                animal.put("Date_long", cursor.getString(11));
                animal.put("supplier_index", cursor.getString(14));
                
                animal.put("pending", cursor.getString(8));

                animal.put("quantity", cursor.getString(9));
                animal.put("unit_price", cursor.getString(10));
                
                animal.put( "taxes_percent", cursor.getString(17) );
                animal.put( "taxes", cursor.getString(18) );
                animal.put( "payment_method", cursor.getString(19) );
                
                animal.put( "revenues_expenses_code", cursor.getInt(20)+"" );
                
                animal.put( "kindID", cursor.getInt(21)+"" );
                 
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return animal;
    }
	
	/**
	 * Returns the comments column (position 6), or an empty string when the row is missing or the
	 * column is null.
	 */
	public String getTransactionComments(String transection_id) 
    {
    	String returned="";
    	SQLiteDatabase db = this.getReadableDatabase(); 
        String query = "SELECT * FROM animals where animalId='" + transection_id + "'";
        Cursor cursor = db.rawQuery( query, null );
        
        
        if (cursor.moveToFirst() ) 
            {
                returned=cursor.getString(6);
            }
        
        cursor.close();
        db.close();
        if (returned==null){returned="";}
        return returned;
    }//getTransactionComments
	
	public void deleteTransaction(int transaction_idx) 
    {
        
        SQLiteDatabase db = this.getWritableDatabase(); 
        db.execSQL("DELETE FROM  animals where animalId='"+transaction_idx+"'");
        db.close();
    }
	
	/**
	 * Loads transactions newest first, narrowed in SQL by four things: field id (when field_idx
	 * parses to a positive number), supplier (ypotipio above 0), exact name, and, for a period
	 * whose idx is not 0, the inclusive Date_long range. Each row then has to pass the search
	 * state kept in Activity_Main's static fields: name substring, payment method, month and year,
	 * category and pending flag. Rows that pass become Class_NewsItem entries of item type 0.
	 */
	public ArrayList<Class_NewsItem> getAllTransactions(String field_idx,int ypotipio,Class_PeriodItem period,String transection_name)
    {
        ArrayList<Class_NewsItem> list = new ArrayList<Class_NewsItem>();
        
        Cursor cursor;
        
        int agrokipas_object;
        SQLiteDatabase db = this.getWritableDatabase();

        agrokipas_object=-1;
        // A field_idx that is not numeric stays at -1, which drops the field filter.
        try{agrokipas_object=Integer.parseInt(field_idx);} catch (NumberFormatException a) {}

        // where_string and and_string start as ' where' and ' and'. They are replaced by
        // next_where and next_and, which stay empty until some SQL filter is added, so each
        // keyword appears only when a condition follows it.
        String and_string=" and";
        String where_string=" where";
        String fields_search_string;
        String next_and;
        String next_where;
        
        if (agrokipas_object>0)//one field
        {
        	fields_search_string=" fieldCode='"+field_idx+"'"; 
        	next_and=" and";
        	next_where=" where";
        }
        else
        {
        	fields_search_string="";
        	next_where="";
        	next_and="";
        }
        
        String filter_search_string;
        if (ypotipio>0)
        {
        	if (next_where.length()>0)
        	{
        		filter_search_string=" and supplier_index='"+ypotipio+"'";
        		next_and=" and";
        	}
        	else
        	{
        		filter_search_string=" supplier_index='"+ypotipio+"'";
        		next_and=" and";
        		next_where=" where";
        	}
        }
        else filter_search_string="";
        
        //the name filter is added to the supplier filter
        if (!transection_name.equalsIgnoreCase(""))
        {
        	// If a field or supplier filter is already in place, the name is joined to it with '
        	// and'. Otherwise the name becomes the first condition and the initial ' where' is
        	// kept. For field 3, no supplier and name X, the query reads where fieldCode='3' and
        	// animalName='X'.
        	if (next_where.length()>0)
        	{
        		filter_search_string+=" and animalName="+DatabaseUtils.sqlEscapeString(transection_name);
        		where_string=next_where;
        	}
        	else
        	{
        		filter_search_string=" animalName="+DatabaseUtils.sqlEscapeString(transection_name);
        	}
        }
        else
        {
        	// With no name filter, the keywords follow whatever the field and supplier steps
        	// chose. With no filters at all, both are empty and the query has no where clause.
        	where_string=next_where;
        	and_string=next_and;
        }
        
        String query=" select * from animals "+where_string+fields_search_string+filter_search_string+" ORDER BY Date_long DESC";
        // This branch always writes where. and_string is empty only when no filter came before, so
        // an all-fields query reads where Date_long >= start and Date_long <= end.
        if (period.idx!=0)
     	{
     		query=" select * from animals where"+fields_search_string+filter_search_string+and_string+" Date_long >='"+period.date_start+"'"+" and Date_long <='"+period.date_end+"'"+" ORDER BY Date_long DESC";
		}
        cursor = db.rawQuery(query, null);
        
        Class_NewsItem news_article_data;
        db.beginTransaction();

    	Calendar mydate=Calendar.getInstance();
    	
        if ( cursor.moveToFirst() )
        {
            do 
            {
            	 boolean name_visible=true;
            	 // Activity_Main.sName is a second name filter, a case-insensitive substring test,
            	 // separate from the exact SQL name match above.
            	 if (Activity_Main.sName.length()>0)
                 {
     	            String A_string_to_search_for=cursor.getString(1).toUpperCase();
     	            String search_string=Activity_Main.sName.toUpperCase();
     	            name_visible=A_string_to_search_for.contains(search_string);
     	           }
            	 
            	 boolean payment_method_applied=true;
            	 // A negative search_payment_method means any method; otherwise payment_method
            	 // (position 19) must equal it.
            	 if (Activity_Main.search_payment_method>=0)
            	 {
            		 int current_payment_method=cursor.getInt(19);
            		 payment_method_applied=current_payment_method==Activity_Main.search_payment_method;
            	 }
            	 
            	 boolean month_applied=true;
            	 
            	 // search_month is zero-based, as Calendar returns it, and -1 turns the filter
            	 // off. The year must match as well, so month 2 of one year does not let through
            	 // rows from month 2 of another.
            	 if (Activity_Main.search_month!=-1)
        		 {
            		 mydate.setTimeInMillis(cursor.getLong(11));
            		 
            		 month_applied=Activity_Main.search_month==mydate.get(Calendar.MONTH);
            		 month_applied=month_applied&Activity_Main.search_year==mydate.get(Calendar.YEAR);
        		 }
            	 
            	 boolean category_applied=true;
            	 
            	 // kategory is read as text and parsed. A search_category of 0 accepts every
            	 // category.
            	 String category_=cursor.getString(3);
            	
            	 int category_idx=Integer.valueOf(category_);
            	 if (Activity_Main.search_category==0||Activity_Main.search_category==category_idx)
            	 category_applied=true;
            	 else category_applied=false;
            	 
            	 // A search_pending of 0 passes every row. Any other value keeps only rows whose
            	 // Reserved1 text is '1'.
            	 boolean pending_applied=false;
            	 if (Activity_Main.search_pending==0){pending_applied=true;}
            	 else{pending_applied=cursor.getString(8)!=null&&cursor.getString(8).equalsIgnoreCase("1");}
            	
            	 if (category_applied&name_visible&month_applied&payment_method_applied&pending_applied)
        		 {
            		news_article_data = new Class_NewsItem();
            		news_article_data.setHeadline(cursor.getString(1));
     	            // Column 2, named kind, holds the final amount as text. getAllCategories and
     	            // getAllMonths parse this final price text as a Double, and
     	            // update_database_kindtrans_unitprice_from_finalprice reads it as the final
     	            // price.
     	            news_article_data.setFinalPrice(cursor.getString(2));
                    news_article_data.setIdx(cursor.getString(0));
                    
                    news_article_data.setnumDate(cursor.getLong(11));
                    news_article_data.setGategory(cursor.getString(3));//category idx
                    news_article_data.set_reveunes_exprenses_code(cursor.getInt(20));
                    news_article_data.customer_idx=cursor.getInt(14);
                    news_article_data.field_ID=cursor.getString(7);
                    
                    int current_field_code=0;
                    // Position 12 is the code column. When it does not parse as an int, the item's
                    // field_code stays 0.
                    try{current_field_code=Integer.parseInt(cursor.getString(12));} catch(NumberFormatException ex) {}
                    
                    news_article_data.field_code=current_field_code;
                    news_article_data.set_item_type(0);
                    news_article_data.setQuantity(cursor.getString(9));
                    news_article_data.setUnitPrice(cursor.getString(10));
                    news_article_data.taxes_persent=cursor.getDouble(17);
                    news_article_data.taxes=cursor.getDouble(18);
                    news_article_data.payment_method=cursor.getInt(19);
                    news_article_data.kindID=cursor.getInt(21);
                    
                    int pend=0;
                    // Reserved1 is parsed again, this time as the pending flag; it is 0 when empty
                    // or not numeric.
                    try{pend=Integer.parseInt(cursor.getString(8));} catch (NumberFormatException ex) {}
                    news_article_data.setPending(pend);
            		
                    list.add(news_article_data);
        		 }
            	
             } while(cursor.moveToNext());            
        }//moveto first

        if (cursor!=null){cursor.close();}
         
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;
    }//getAllTransactions
	
	/**
	 * Returns the unit price (Reserved3, position 10) of the kind's newest transaction with the
	 * same revenues_expenses_code. Gives 0.0 when there is none or the text does not parse.
	 */
	public Double getLastKindPrice(int kindID,int revenues_expenses_code)
	{
		Double returned=0.0;
        String query = " select * from animals where kindID='"+kindID+"' and revenues_expenses_code='"+revenues_expenses_code+"' ORDER BY Date_long DESC";
       
        Cursor cursor;
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery(query, null);
        if ( cursor.moveToFirst() )
        {
        	String s_price=cursor.getString(10);
        	try{ returned=Double.parseDouble(s_price);}catch(NumberFormatException e){}
        }
        if (cursor!=null){cursor.close();}
        db.close();
		return returned;		
	}//getLastKindPrice
	
	/**
	 * Returns taxes_percent (position 17) of the kind's newest transaction, whatever its code, or
	 * 0.0 when the kind has none.
	 */
	public Double getLastKindTaxes(int kindID)
	{
		Double returned=0.0;
        
        String query = " select * from animals where kindID='"+kindID+"' ORDER BY Date_long DESC";
       
        Cursor cursor;
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery(query, null);
        if ( cursor.moveToFirst() )
        {
        	returned=cursor.getDouble(17);
        }
        if (cursor!=null){cursor.close();}
        db.close();
		return returned;		
	}//getLastKindTaxes
	
	/**
	 * Returns revenues_expenses_code (position 20) of the kind's newest transaction, or 0 when the
	 * kind has none.
	 */
	public int getLastKindREcode(int kindID)
	{
		int re_code=0;
        
        String query = " select * from animals where kindID='"+kindID+"' ORDER BY Date_long DESC";
       
        Cursor cursor;
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery(query, null);
        if ( cursor.moveToFirst() )
        {
        	re_code=cursor.getInt(20);
        }
        if (cursor!=null){cursor.close();}
        db.close();
		return re_code;		
	}//getLastKindREcode
	
	/**
	 * Returns the latest three distinct prices, newest first, each formatted by getRoundPrice, and
	 * fewer when fewer distinct prices exist.
	 */
	public ArrayList<String> getLastkindThreePrices(int kindID,int revenues_expenses_code)
	{
		ArrayList<String> returned=new ArrayList<String>();
		ArrayList<String> list=new ArrayList<String>();
        String query = " select * from animals where kindID='"+kindID+"' and revenues_expenses_code='"+revenues_expenses_code+"' ORDER BY Date_long DESC";
       
        Cursor cursor;
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery(query, null);
        if ( cursor.moveToFirst() )
        {
        	 do 
             {
        		 // Unit price texts are collected newest first, for example '5', '4', '5', '3'.
        		 list.add(cursor.getString(10));
             } while( cursor.moveToNext() );
        }
        if (cursor!=null){cursor.close();}
        db.close();
        //delete duplicate prices
        HashSet<String> hashSet = new LinkedHashSet<>(list);
        // The LinkedHashSet kept the first, and so newest, occurrence of each text in its original
        // order, giving '5', '4', '3' for the example above. Duplicates are judged on the raw
        // text, before getRoundPrice formats it.
        list.clear();
        list=new ArrayList<String>(hashSet);
      
        int num_of_prices=3;
        for (int i=0;i<num_of_prices;i++)
        {
        	if (list.size()>i)
        	{
        		String s=list.get(i);
        		String round_price=getRoundPrice(s);
        		returned.add(round_price);
        	}
        }
        
		list.clear();
        return returned;
	}//getLastkindThreePrices
	
	/**
	 * r.type goes into fieldCode and r.iconID into Reserved1. If the insert throws, the result
	 * stays -1, the same value insert itself returns on failure.
	 */
	public int insertField(ClassField r)
	    {
		 int idx=-1;
	    	 SQLiteDatabase db = this.getWritableDatabase();
	    	 ContentValues values = new ContentValues();
	    	 values.put("fieldName",r.name);
	         values.put("fieldextraInfo1",r.description);
	         
	         values.put("fieldCode",r.type);
	         values.put("Reserved1",r.iconID);
	         
	         values.put("fieldInfo",r.info);
	         
	         try
	         {
	        	 idx = (int) db.insert("fields", null, values);
	         }
	         catch(Exception e){}
	         
	         db.close();
	         return idx;
	    }//insertField
	
	 /**
	  * Updates name, description, icon and info. fieldCode is not among the values, so a field
	  * keeps the type it was inserted with. Returns the rows updated, or -1 when the update
	  * throws.
	  */
	 public int  updateField(ClassField r )
	    {
		 	int i=-1;
	    	SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put("fieldName",r.name);
	         values.put("fieldextraInfo1",r.description);
	        
	         values.put("Reserved1",r.iconID);
	         
	         values.put("fieldInfo",r.info);
	         
	         try
	         {
	        	 i=db.update("fields", values, "fieldId = ?", new String[] { String.valueOf( r.id ) } );            
	         }
	         catch(Exception e){}
	         
	         db.close();
	         return i;
	    }//updateField
	 
	
	
    /**
     * Returns null for an unknown id. type comes from fieldCode (2), iconID from Reserved1 (4) and
     * description from fieldextraInfo1 (13), matching what insertField writes.
     */
    public ClassField getField(int idx) 
    {
        ClassField field = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query="SELECT * FROM fields where fieldId='"+idx+"'";
        
        Cursor cursor;
        cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            do {
            	
            	field=new ClassField();
            	field.id=idx;
            	field.name=cursor.getString( 1 );
    
            	field.type=cursor.getInt( 2 );
            	
            	field.info=cursor.getString( 3 );
            	
            	field.description=cursor.getString( 13 );
            	
            	field.iconID=cursor.getInt( 4 );
            }
            while(cursor.moveToNext());            
        }//moveto first

        cursor.close();
        db.close();
        return field;
    }//getField
    
    /**
     * Returns the field's fieldCode as an int, or -1 when the field is missing or the stored text
     * is not numeric.
     */
    public int getFieldCode(String field_ID) 
    {
        int field_category=-1;
        SQLiteDatabase db = this.getReadableDatabase();
        String query="SELECT * FROM fields where fieldId='"+field_ID+"'";
        
        Cursor cursor;
        String fild_category_string="";
        cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            	fild_category_string=cursor.getString( 2 );
        }//moveto first
        else fild_category_string="-1";
        cursor.close();
        db.close();
        
         try{field_category=Integer.parseInt(fild_category_string);} catch (NumberFormatException e) {}
        
        return field_category;
    }//getFieldCode
    
    
    
     /**
      * Deletes the field row, then its notes and gallery entries, using the id as text. Periods,
      * programs, works and transactions of the field are not touched here.
      */
     public void deleteField(int field_id) 
     {
         SQLiteDatabase db = this.getWritableDatabase();
         db.execSQL("DELETE FROM  fields where fieldId='"+field_id+"'");
         db.close();
         
         deleteAllFieldNotes(""+field_id);
         deleteAllFieldGalleries(""+field_id);
     }//deleteField
	
	/**
	 * A positive idx reads that field; otherwise the first row of fields is read. Only one row is
	 * read, because the loop condition is false. When nothing matches, the new Class_FieldItem
	 * comes back unfilled rather than null.
	 */
	public Class_FieldItem get_one_FieldItem(int idx) 
    {
        Class_FieldItem r=new Class_FieldItem();//the first field is returned
        String query;
               
        SQLiteDatabase db = this.getReadableDatabase();
         
        if (idx>0){query="SELECT * FROM fields where fieldId='"+idx+"'";}
        else query="SELECT * FROM fields";
        
        Cursor cursor;
        cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            do {
            	r.setIdx(cursor.getString( 0 ));
            	r.setFieldName(cursor.getString( 1 ));
            	r.setFieldCode(cursor.getString( 2 ));
            	
            	int image_idx=0;
            	// The icon index is stored as text in Reserved1. A value that is not numeric gives
            	// icon 0.
            	try{image_idx=Integer.parseInt(cursor.getString( 4 ));} catch (NumberFormatException e) {}
            	r.setIconIndex(image_idx);
            } //while           
            while(false);            
        }//moveto first

        cursor.close();
        db.close();
        return r;
    }//get_one_FieldItem
	
	/**
	 * Reads like get_one_FieldItem, but picks the first field whose fieldCode equals the argument,
	 * or the first field of any type when the argument is below 0.
	 */
	public Class_FieldItem getFirstField(int fieldCode) 
    {
        Class_FieldItem r=new Class_FieldItem();//the first field is returned
        String query;
               
        SQLiteDatabase db = this.getReadableDatabase();
         
        if (fieldCode>-1){query="SELECT * FROM fields where fieldCode='"+fieldCode+"'";}
        else query="SELECT * FROM fields";
        
        Cursor cursor;
        cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            do {
            	r.setIdx(cursor.getString( 0 ));
            	r.setFieldName(cursor.getString( 1 ));
            	r.setFieldCode(cursor.getString( 2 ));
            	
            	int image_idx=0;
            	try{image_idx=Integer.parseInt(cursor.getString( 4 ));} catch (NumberFormatException e) {}
            	r.setIconIndex(image_idx);
            } //while           
            while(false);            
        }//moveto first

        cursor.close();
        db.close();
        return r;
    }// getFirstField
	
	/**
	 * Stores the field id as text in fieldIdx; periodIdx and the reserved columns stay unset.
	 * Returns the noteId cast to int.
	 */
	public int insertNote(String noteName,String noteText,Long date,String fieldIdx)
		{
		    SQLiteDatabase db = this.getWritableDatabase();
		   
		    ContentValues values = new ContentValues();
		    values.put("noteName",noteName);
		    values.put( "noteText", noteText);
		    values.put( "noteDate",date);
		    values.put( "fieldIdx",fieldIdx);
		    int noteId = (int) db.insert("notes", null, values);
		   
		    db.close();
		    return noteId;
		}
     
            /**
             * Same as insertNote, for the gallery table. Returns the galleryId cast to int.
             */
            public int insertGallery(String name,String info,Long date,String fieldIdx)
		{
		    SQLiteDatabase db = this.getWritableDatabase();
		   
		    ContentValues values = new ContentValues();
		    values.put("galleryName",name);
		    values.put( "galleryText", info);
		    values.put( "galleryDate",date);
		    values.put( "fieldIdx",fieldIdx);
		    int galleryId = (int) db.insert("gallery", null, values);
		   
		    db.close();
		    return galleryId;
		}
            
            /**
             * Changes only name and text, writing noteId back with its own value; date and field
             * stay as they were. Returns the rows updated.
             */
            public int UpdateNote(int noteId,String noteName,String noteText)
		 {
                        String ID_ = String.valueOf(noteId);
                        
                        SQLiteDatabase db = this.getWritableDatabase();
			
		        ContentValues values = new ContentValues();
			values.put("noteId",noteId);
		        values.put("noteName",noteName);
		        values.put( "noteText", noteText);
		        
		        int returned=db.update("notes", values, "noteId = ?", new String[] { ID_ } );

                        db.close();
                        
		        return returned;
		 }//UpdateNote
            
            public int UpdateGallery(int galleryId,String name,String info)
		 {
                        String ID_ = String.valueOf(galleryId);
                        
                        SQLiteDatabase db = this.getWritableDatabase();
			
		        ContentValues values = new ContentValues();
			values.put("galleryId",galleryId);
		        values.put("galleryName",name);
		        values.put( "galleryText", info);
		        
		        int returned=db.update("gallery", values, "galleryId = ?", new String[] { ID_ } );

                        db.close();
                        
		        return returned;
		 }//UpdateGallery
            
            /**
             * Writes the currency to settings row 1 only. If SetFirstSettings has not created that
             * row yet, nothing is stored and 0 is returned.
             */
            public int  updateSettings(String currency_sign)
		    {
                        
                        SQLiteDatabase db = this.getWritableDatabase();
                         
                        ContentValues values = new ContentValues();
                        values.put( "settingsId", "1" );
                        values.put( "CurrencySymbol", currency_sign );
                        
                        int returned=db.update( "settings", values, "settingsId = ?", new String[] { "1" } );
                        
                       
                        db.close();
                        return returned;
		    }
      
            /**
             * Stores the backup folder text in Reserved3 of row 1. Returns 0 when that row does
             * not exist.
             */
            public int Save_GD_BackupFolder(String s)
		    {
                        
			SQLiteDatabase db = this.getWritableDatabase();
                         
                        ContentValues values = new ContentValues();
                        values.put( "Reserved3", s );
                     
                        
                        int returned=db.update( "settings", values, "settingsId = ?", new String[] { "1" } );
                        
                       
                        db.close();
                        return returned;
		    }

             /**
              * Reads Reserved3 (position 4) of row 1. A missing row or a null value gives an empty
              * string.
              */
             public String Get_GD_BackupFolder()
		    {
                       String return_value="";
                       SQLiteDatabase db = this.getReadableDatabase(); 
                       String query = "SELECT * FROM settings where settingsId='1'";

                       Cursor cursor = db.rawQuery( query, null );
                       if (cursor.moveToFirst() ) 
                       {
                           return_value=cursor.getString(4);
                       }//if
                       if (cursor!=null)
                       {
                           cursor.close();
                       }
                      
                       db.close();
                       if (return_value==null)return_value="";
                       return return_value;
		    }
            
//notes and gallery

public Class_NoteItem get_one_NoteItem(int noteId) 
    {
        // Always returns a Class_NoteItem, left as its constructor made it when no note has this
        // id, so a null check cannot detect a missing note.
        String query;
        
         query = "SELECT * FROM notes where noteId='"+noteId+"'";
        
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery(query,null);
        Class_NoteItem note =new Class_NoteItem();
        
        if (cursor.moveToFirst()) {
            do {
                note.setnoteData(cursor.getInt( 0 ),cursor.getString( 1 ),cursor.getString( 2 ),cursor.getLong( 3 ),cursor.getString(4 ),cursor.getInt(5));
            } while(cursor.moveToNext());            
        }

        cursor.close();
        db1.close();
        return note;
    }//get_one_NoteItem
    
/**
 * Like get_one_NoteItem, this returns an unfilled Class_GalleryItem rather than null when the id
 * is unknown.
 */
public Class_GalleryItem get_one_GalleryItem(int galleryId) 
    {
       Class_GalleryItem item =new Class_GalleryItem();
        String query;
        
         query = "SELECT * FROM gallery where galleryId='"+galleryId+"'";
        
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery(query,null);
                
        if (cursor.moveToFirst()) {
            do {
                item.setgalleryData(cursor.getInt( 0 ),cursor.getString( 1 ),cursor.getString( 2 ),cursor.getLong( 3 ),cursor.getString(4 ),cursor.getInt(5));
            } while(cursor.moveToNext());            
        }

        cursor.close();
        db1.close();
        return item;
    }//get_one_GalleryItem
 
 
public void deleteNote(int note_ID) 
    {
        
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  notes where noteId='"+note_ID+"'");
        db.close();
    }//deleteNote
	
public void deleteGallery(int gallery_ID) 
    {
        
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  gallery where galleryId='"+gallery_ID+"'");
       
        db.close();
    }//deleteGallery
    
/**
 * fieldIdx is text, so field_ID must match exactly the text insertNote stored, such as '7'.
 */
public void  deleteAllFieldNotes(String field_ID)
      {
         SQLiteDatabase db = this.getWritableDatabase();
         db.execSQL("DELETE FROM  notes where fieldIdx='"+field_ID+"'");
         db.close();
     }//deleteAllFieldNotes
public void  deleteAllFieldGalleries(String field_ID)
      {
         SQLiteDatabase db = this.getWritableDatabase();
         db.execSQL("DELETE FROM  gallery where fieldIdx='"+field_ID+"'");
         db.close();
     }//deleteAllFieldGalleries

/**
 * db_name is a table name placed into the SQL as given. The count comes from loading every row
 * into the cursor.
 */
public int get_database_count(String db_name) 
    {
        String countQuery = "SELECT * FROM "+db_name;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery,null);
        int cnt = cursor.getCount();
        cursor.close();
        db.close();
        return cnt;
    }
/**
 * Counts every row in animals, that is, every transaction.
 */
public int getProfilesCount() 
    {
        String countQuery = "SELECT  * FROM animals";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        db.close();
 
        return cnt;
    }
/**
 * Creates the settings row only when the table is empty, so the new row becomes row 1, which every
 * settings method targets. CurrencySymbol starts as '0', and Reserved1 holds
 * Activity_Main.version_licence as text. An exception during the check or the insert is swallowed
 * and leaves the table unchanged.
 */
public void SetFirstSettings()
		   {
			      SQLiteDatabase db = this.getWritableDatabase(); 
			      ContentValues values = new ContentValues();
	
			      values.put("CurrencySymbol", "0");
			      
			      values.put("Reserved1", ""+Activity_Main.version_licence);
			      
			      Cursor cursor=null;
			      try 
			      {
			    	 cursor=db.rawQuery("SELECT * FROM settings", null);
			    	 int count=cursor.getCount();
			    	 if (count==0)db.insert("settings", null, values);
			      }
			      catch (Exception e){}//try

			      if (cursor!=null)cursor.close();
			      db.close();
			      
		   }//SetFirstSettings
		   
		   /**
		    * Sets the stored licence value to 0 and writes the expiration time, in milliseconds as
		    * text, into Reserved2 of row 1; read_licence then compares that time with now. Returns
		    * the rows updated, 0 when there is no settings row.
		    */
		   public int save_expiration_date(Long date_long)
		   {
			   int result=0;
			   SQLiteDatabase db = this.getWritableDatabase(); 
		       ContentValues values = new ContentValues();
		       values.put("Reserved1", 0);
		       values.put("Reserved2", date_long.toString());
		       result=db.update( "settings", values, "settingsId = ?", new String[] { "1" } );
		       db.close();
		       return result;
		   }
		   
		   /**
		    * A stored licence other than 0 is returned as it is. With 0 (also used when there is
		    * no row or the text does not parse), the expiration time decides. A time still in the
		    * future gives 2, a past time whose year is below a fixed cutoff gives 0, and any other
		    * past time gives 3. For example, no settings row means expiration 0, the epoch, which
		    * gives 0.
		    */
		   public int read_licence()
		   {  
		      int licence=3; String licence_string="0"; String expiration_date_string;
		      SQLiteDatabase db = this.getReadableDatabase(); 
		      String query = "SELECT * FROM settings where settingsId='1'";
		      Cursor cursor = db.rawQuery( query, null );
		      
		      if (cursor.moveToFirst() ) 
		      {
		        licence_string=cursor.getString(2);
		        expiration_date_string=cursor.getString(3);
		      }//if
		      else {expiration_date_string="0";}
		      
		      cursor.close();
		      db.close();
		      
		      int stored_licence=0;
		      try{stored_licence=Integer.parseInt(licence_string);}catch(NumberFormatException e) {}
		      
		      if (stored_licence==0)
		      {
		    	  Long expiration_date;
		    	  try{ expiration_date=Long.parseLong(expiration_date_string);}catch(NumberFormatException e)  {expiration_date=(long) 0;}
		    	  Calendar simerini=Calendar.getInstance();
		    	  Calendar expiration_day=Calendar.getInstance();
		    	  expiration_day.setTimeInMillis(expiration_date);
		    	  int result=expiration_day.compareTo(simerini);
		    	  if (result>0){licence=2;} else if (expiration_day.get(Calendar.YEAR)<2014){licence=0;}
		      }
		      else licence=stored_licence;
		      return licence;
		   }//read_licence
		   
		   
		   /**
		    * For a stored licence of 1, the result is a fixed calendar day hard-coded below, at
		    * the current time of day. For any other value it is the stored Reserved2 milliseconds,
		    * or 0 when missing or not numeric.
		    */
		   public long getExpirationDate_new()
		   { 
			  String expiration_date_string="";
		      long expiration_date=0;
			  long return_value=0;
			  
			  SQLiteDatabase db = this.getReadableDatabase(); 
			  String query = "SELECT * FROM settings where settingsId='1'";
			  Cursor cursor = db.rawQuery( query, null );
			  String licence_string="0";
		      if (cursor.moveToFirst() ) 
		      {
		        licence_string=cursor.getString(2);
		        expiration_date_string=cursor.getString(3);
		      }//if
		      else {expiration_date_string="0";}
		      
		      cursor.close();
		      db.close();
		      
		      int licence=0;
		      try{licence=Integer.parseInt(licence_string);}catch(NumberFormatException e) {}
		      
			  if (licence==1)
			  {
				  Calendar Date=Calendar.getInstance();
				  Date.set(2015, Calendar.DECEMBER, 31);
				  expiration_date=Date.getTimeInMillis();	  
			  }
			  else{
				  try{ expiration_date=Long.valueOf(expiration_date_string);}catch(NumberFormatException  e) {expiration_date=0;}
			  }
			  
			  return_value=expiration_date;    
			  return return_value;    
		   }
		   
		   /**
		    * True once the current time is past getExpirationDate_new, so a stored value of 0
		    * counts as expired.
		    */
		   public boolean isExpired()
		   { 
			  boolean return_value=false;
			  long expiration_date=getExpirationDate_new();
			  
			  Calendar simerino=Calendar.getInstance();
			  Calendar expiration_date_date=Calendar.getInstance();
			  expiration_date_date.setTimeInMillis(expiration_date);
			  
			  if (simerino.getTimeInMillis()>expiration_date_date.getTimeInMillis()){return_value=true;}
			  
			  return return_value;    
		   }
		   
		   /**
		    * Returns CurrencySymbol (position 1) of row 1, or an empty string when the row is
		    * missing. SetFirstSettings stores '0' there at first.
		    */
		   public String getCurrency() 
		    {
		        String returned="";
		        SQLiteDatabase db = this.getReadableDatabase(); 
		        String query = "SELECT * FROM settings where settingsId='1'";
		        Cursor cursor = db.rawQuery( query, null );
		        
		        if (cursor.moveToFirst() ) 
		            {
		                returned=cursor.getString(1);
		            }
		        if (cursor!=null)
		        	{cursor.close();}
		        db.close();
		        return returned;
		    }//getCurrency
		 
		   /**
		    * fieldCode is used here as the field's id. It is matched against fieldId and written
		    * back into fieldId with the same value. Only checkPeriod and searchPeriodText change.
		    * Returns the rows updated.
		    */
		   public int updateFieldSearchSetting_(String fieldCode,boolean checkPeriod,String searchPeriodText)
		   {

			      int i=0;
			      SQLiteDatabase db = this.getWritableDatabase(); 
			      ContentValues values = new ContentValues();
			      
			      values.put("fieldId", fieldCode);
			      values.put("checkPeriod", checkPeriod);
			      values.put("searchPeriodText", searchPeriodText);
			      
			      i=db.update("fields", values, "fieldId = ?", new String[] { ""+ fieldCode } );
			      
			      db.close();
			      return i;

		   }//updateFieldSearchSetting_
		
		 //inserts a month header item before the entries of each month
		   public ArrayList<Class_NewsItem> getListWithMonthEntriesNew(ArrayList<Class_NewsItem> kinds)
		   {
			     // Expects entries already grouped by month, such as the newest-first list from
			     // getAllTransactions; a month that appears in two separate runs gets two headers.
			     // The input list is emptied before returning.
			     ArrayList<Class_NewsItem> result=new ArrayList<Class_NewsItem>();
		         Class_NewsItem rp;
		         
		         int current_month=-1;int current_year=-1;
		         for (int a=0;a<kinds.size();a++)
		         {
		        	 Class_NewsItem obj=kinds.get(a);
		 			if (obj.get_month()!=current_month||obj.get_year()!=current_year)
		             {
		 			   // The header's date is the last day of the entry's month at 23:59:59, so
		 			   // the header reports the same month and year as the entry. Its headline is
		 			   // the one-based month followed by the year; month index 2 gives 3. Day 1 is
		 			   // set first, so a current day such as the 31st cannot roll the month over
		 			   // before the month length is read.
		 			   rp=new Class_NewsItem();
		 			   Calendar d=Calendar.getInstance();
		 			   d.set(Calendar.DAY_OF_MONTH, 1);
		 			   d.set(Calendar.MONTH, obj.get_month());
		 			   d.set(Calendar.YEAR, obj.get_year());
		 			   d.set(Calendar.DAY_OF_MONTH, d.getActualMaximum(Calendar.DAY_OF_MONTH));
		 			   d.set(Calendar.HOUR_OF_DAY, 23);d.set(Calendar.MINUTE, 59);d.set(Calendar.SECOND, 59);
		                	   
		 		       rp.setnumDate(d.getTimeInMillis());
		               rp.setHeadline((rp.get_month()+1)+" "+rp.get_year());
		                      
		               // idx '1' and item type 1 mark a header; transactions from
		               // getAllTransactions have type 0.
		               rp.setIdx("1");
		               rp.set_item_type(1);
		               result.add(rp);//header
		               current_month=rp.get_month();
		               current_year=rp.get_year(); 
		             }//if
		            
		 			result.add(obj);
		  
		          }
		         
		         kinds.clear(); 
		        
		      return result;
		   }//getListWithMonthEntriesNew
		   
		   
		   /**
		    * Stores name, category, info, stock and date, leaving image empty. Returns the new ID,
		    * or -1.
		    */
		   public long  insertKind(Class_KindItem_new c)
		     {
		         SQLiteDatabase db = this.getWritableDatabase();
		   
		         ContentValues values = new ContentValues();
		         values.put( "name",c.name  );
		         values.put( "categoryID", c.categoryID);
		         values.put( "info", c.info);
		         values.put( "stock", c.stock);
		         
		         values.put( "date", c.date );
		         
		          long row_index_under_a = db.insert( "kinds", null, values );

		         db.close();
		         return row_index_under_a;
		     }
		   
		   /**
		    * Returns the number of kind rows updated, widened to long.
		    */
		   public long  updateKind(Class_KindItem_new c)
		     {
		     	int i=0;
		     	SQLiteDatabase db = this.getWritableDatabase();
		   
		         ContentValues values = new ContentValues();
		         values.put( "name",c.name  );
		         values.put( "categoryID", c.categoryID);
		         values.put( "info", c.info);
		         values.put( "stock", c.stock);
		         
		         values.put( "date", c.date );
		         
		         i=db.update("kinds", values, "ID = ?", new String[] { ""+c.ID } );
		         db.close();
		         return i;
		     }
		   
		   
		   /**
		    * Returns null when no kind has this ID.
		    */
		   public Class_KindItem_new getOneKind(int kindIdx) 
		    {
		    	SQLiteDatabase db = this.getReadableDatabase(); 
		        String query = "SELECT * FROM kinds where ID='" + kindIdx + "'";
		        Cursor cursor = db.rawQuery( query, null );
		        Class_KindItem_new obj=null;
		        if (cursor.moveToFirst() ) 
		        {
		        	obj=new Class_KindItem_new( cursor.getInt( 0 ),cursor.getString( 1 ), cursor.getInt( 2 ) ,  cursor.getString( 3 ) , cursor.getDouble( 4 ), cursor.getLong( 5 ));
		        }
		        cursor.close();
		        db.close();
		        return obj;
		       
		    }//getOneKind
		   
		   
		   /**
		    * Deletes only the kind row. Transactions keep their kindID; isKindEmpty tells whether
		    * any refer to it.
		    */
		   public void deleteKind(int kindIdx) 
		     {
		         SQLiteDatabase db = this.getWritableDatabase();
		         db.execSQL( "DELETE FROM kinds where ID='" + kindIdx+ "'");
		         db.close();
		     }//deleteKind
		   
		   /**
		    * A positive category_idx limits the SQL to that category. When category_idx is 0 and
		    * farm_type is 0 or more, only kinds in that farm type's categories pass. A non-blank
		    * kind_name keeps kinds whose upper-cased name contains it. For example, ('', -1, -1)
		    * returns every kind, and ('to', 0, 1) returns farm type 1 kinds with TO in the name.
		    */
		   public ArrayList<Class_KindItem_new> getAllKinds(String kind_name,int category_idx, int farm_type)
		    {
		        ArrayList<Class_KindItem_new> list = new ArrayList<Class_KindItem_new>();
		        String query;
		        
		        ArrayList<Integer> categories_ids=new ArrayList<Integer>();
		        boolean filter_by_farm_kind_or_category=false;
		        filter_by_farm_kind_or_category=farm_type>=0 & category_idx==0;
		        
		        if (filter_by_farm_kind_or_category)categories_ids=getAllCategoriesIDs(farm_type);
		        	
		        query="SELECT  * FROM kinds";
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);
		        db.beginTransaction();
		        
		        // The first cursor is replaced only when a category is given; otherwise the
		        // unfiltered query above is read.
		        if (category_idx>0){
		        	query="SELECT  * FROM kinds where categoryID='"+category_idx+"'";
		        	cursor.close();
		        	cursor = db.rawQuery(query, null);
		        }
		       
		        boolean farm_type_applied=true;   
		    	boolean name_applied=true;
		    	
		            if (cursor.moveToFirst()) {
		            	do {
		            	farm_type_applied=true;   
		            	name_applied=true;
		            	
		            	if (filter_by_farm_kind_or_category)
		                {
		                  	int categoryid=cursor.getInt(2);
		                  	farm_type_applied=categories_ids.contains(categoryid);
		                }
		            	
		                if (kind_name.trim().length()>0){
		                	name_applied=cursor.getString(1).toUpperCase().contains(kind_name.toUpperCase());
		                }
		                
		                if (farm_type_applied & name_applied) 
		                {
		                    list.add(new Class_KindItem_new( cursor.getInt( 0 ),cursor.getString( 1 ),cursor.getInt( 2 ) ,  cursor.getString( 3 ) , cursor.getDouble( 4 ), cursor.getLong( 5 )));
		                }
		                
		               } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
		            
		        return list;
		    }//getAllKinds
		   
		   
		   /**
		    * True when a kind other than kindID already has exactly this name, compared with
		    * SQLite's case-sensitive text equality. Pass the kind's own ID when renaming it, and
		    * an unused value such as -1 for a new kind.
		    */
		   public boolean isKindNameExist(String name,int kindID) 
		   {
		       boolean retured=false;  
		       
		       String query="SELECT  * FROM kinds where name="+DatabaseUtils.sqlEscapeString(name);
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);
		        
		            if (cursor.moveToFirst()) {
		            	do {
		     	               if (kindID!=cursor.getInt(0)){retured=true;break;}
		               } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.close();
		            
		        return retured;
		    }//isKindNameExist
		   
		   /**
		    * Sums the quantities (Reserved2, position 9) of the kind's transactions from time from
		    * onward. Rows with revenues_expenses_code 0 add and any other code subtracts. For
		    * example, quantity 10 with code 0 and quantity 4 with code 1 give 6.0. A quantity that
		    * does not parse counts as 0.
		    */
		   public Double getKindStock(int kindIDX,long from)
		   {
			   Double returned=0.0;
			   String query=" where kindID='"+kindIDX+"' and Date_long>='"+from+"'";
			
			   query="SELECT  * FROM animals"+query;
		       
		       SQLiteDatabase db = this.getWritableDatabase();
		       Cursor cursor = db.rawQuery(query, null);
		       Double output;
		       int ree_code=0;
		            if (cursor.moveToFirst()) {
		            	do {
		            		ree_code=cursor.getInt(20);
		            		try{output=Double.valueOf(cursor.getString(9));}catch (NumberFormatException e) {output=0.0;}
		            		if (ree_code==0){returned=returned+output;}
		            		else {returned=returned-output;}
		     	               
		               } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.close();
		       
		       return returned;
		   }
		   
		   /**
		    * True when no transaction refers to this kind.
		    */
		   public Boolean isKindEmpty(int kindID) 
		   {
		       SQLiteDatabase db = this.getWritableDatabase();

		      String query="SELECT  * FROM animals where kindID='"+kindID+"'";
		      Cursor cursor = db.rawQuery(query, null);
		         
		      boolean return_value=cursor.getCount()==0;
		      
		      cursor.close();
		      db.close();
		         
		      return return_value;
		    }//isKindEmpty
		   
		   /**
		    * Returns kategory of the first transaction with exactly this name whose code column
		    * equals id, or -1 when none matches.
		    */
		   public int getKindCategory(int id,String name) 
		    {
		        int category=-1;
		        SQLiteDatabase db = this.getReadableDatabase();
		        String query="SELECT * FROM animals where animalName="+DatabaseUtils.sqlEscapeString(name)+" and code='"+id+"'";
		        Cursor cursor = db.rawQuery(query,null);
		        
		        if (cursor.moveToFirst()) 
		            	category=cursor.getInt(3);
		        cursor.close();
		        db.close();
		        
		        return category;
		    }//getKindCategory
		   
		   
		   /**
		    * Fills the kinds table from existing transactions. For farm types 0, 1 and 2 in turn,
		    * each category of that type gets one kind per distinct name that getAllNames finds.
		    * Each kind has empty info, zero stock and a date whose year is set to a fixed value.
		    * Nothing here checks the kinds table first, so a name used in two categories yields
		    * two kinds, and a second run inserts them all again.
		    */
		   public void writeAllKindsToKindsTable()
		   {
			   Calendar d=Calendar.getInstance();
			   d.set(Calendar.YEAR, 2010);
			   long date=d.getTimeInMillis();
			   ArrayList<Integer> categories_ids;
		       
			   int farm_kind=0;
			   
			   categories_ids=getAllCategoriesIDs(farm_kind);
			   ArrayList<String> animal_name=new ArrayList<String>();
			   
			   for (int i=0;i<categories_ids.size();i++)
			   {
				   int category_id=categories_ids.get(i);
				   animal_name=getAllNames(farm_kind,category_id);
		        	
				   for (int j=0;j<animal_name.size();j++)
				   {
					   this.insertKind(new Class_KindItem_new(-1,animal_name.get(j),category_id,"",0.0,date));
				   }
			   }//i categories_ids
			   categories_ids.clear();
			   animal_name.clear();
			   
			   farm_kind=1;
			   categories_ids=getAllCategoriesIDs(farm_kind);
			   for (int i=0;i<categories_ids.size();i++)
			   {
				   int category_id=categories_ids.get(i);
				   animal_name=getAllNames(farm_kind,category_id);
		        	
				   for (int j=0;j<animal_name.size();j++)
				   {
					   Class_KindItem_new k=new Class_KindItem_new(-1,animal_name.get(j),category_id,"",0.0,date);
					   this.insertKind(k);
				   }
			   }//i categories_ids
			   categories_ids.clear();
			   animal_name.clear();

			   farm_kind=2;
			   categories_ids=getAllCategoriesIDs(farm_kind);
			   for (int i=0;i<categories_ids.size();i++)
			   {
				   int category_id=categories_ids.get(i);
				   animal_name=getAllNames(farm_kind,category_id);
		        	
				   for (int j=0;j<animal_name.size();j++)
				   {
					   Class_KindItem_new k=new Class_KindItem_new(-1,animal_name.get(j),category_id,"",0.0,date);
					   this.insertKind(k);
				   }
			   }//i categories_ids
			   
		   }//writeAllKindsToKindsTable
		   
		   /**
		    * Returns the distinct names of transactions made in fields of farm_kind, or in every
		    * field when farm_kind is -1. A non-zero category_idx keeps only that category. With 0,
		    * any category passes, except that farm_kind -1 keeps only categories whose farm type
		    * is -1. The order of the result is whatever the HashSet gives.
		    */
		   public  ArrayList<String> getAllNames(int farm_kind,int category_idx) 
		   {
			   ArrayList<Integer> all_filds_ids;
		       all_filds_ids=getAllFieldsIDs(farm_kind);
		       
		       ArrayList<Integer> categories_ids;
		       categories_ids=getAllCategoriesIDs(farm_kind);
		       
		       String query="SELECT  * FROM animals";
		       SQLiteDatabase db = this.getWritableDatabase();
		       Cursor cursor = db.rawQuery(query, null);
		       db.beginTransaction();
		       
		       ArrayList<String> list=new ArrayList<String>();
		       
		       boolean category_applied=true;   
		   	   boolean field_applied=true;
		      
		       	   if (cursor.moveToFirst()) {
		            	do {
		            	// The fieldCode column of animals holds the field id as text, parsed here.
		            	int fieldidx=Integer.valueOf(cursor.getString(7));
		            	field_applied=all_filds_ids.contains(fieldidx);
		            	
		            	int categoryidx=Integer.valueOf(cursor.getString(3));
		            	category_applied=true;
		            	if (category_idx==0)
		            	{
		            		if (farm_kind==-1)
		            		{
		            			category_applied=categories_ids.contains(categoryidx);
		            		}
		            	}
		            	else{
		            		category_applied=category_idx==categoryidx;
		            	}
		            	
		            	if (category_applied&field_applied)
		            	{list.add(cursor.getString(1));}
		            	
		             } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
		            all_filds_ids.clear();
		            
		       //remove duplicate entries from list
		       HashSet<String> hashSet = new HashSet<>(list);
		       list.clear();
		       list=new ArrayList<String>(hashSet);
		        
		        return list;
		    }//getAllNames
		   
		   /**
		    * Links the transactions made in fields of farm_kind to kinds. Each transaction gets
		    * the ID of the first kind with the same name and category, and keeps its kindID when
		    * no kind matches. All updates run inside one database transaction, committed after the
		    * scan.
		    */
		   public void addKindIDToTransactions(int farm_kind) 
		   {
			   ArrayList<Integer> all_filds_ids;
		       all_filds_ids=getAllFieldsIDs(farm_kind);
		       
		       ArrayList<Class_KindItem_new> allkinds;
		       allkinds=this.getAllKinds("",-1,-1);
		       
		       String query="SELECT  * FROM animals";
		       SQLiteDatabase db = this.getWritableDatabase();
		       Cursor cursor = db.rawQuery(query, null);
		       db.beginTransaction();
		       
		   	   boolean field_applied=true;
		      
		       	   if (cursor.moveToFirst()) {
		            	do {
		            	int fieldidx=-1;
		            	String fieldidx_string=cursor.getString(7);
		            	try{fieldidx=Integer.valueOf(fieldidx_string);}catch(NumberFormatException e){}
		            	
		            	field_applied=all_filds_ids.contains(fieldidx);
		            	if (field_applied)
		            	{
		            		String animal_name;
		            		Class_KindItem_new k=null;
		            		
                             animal_name=cursor.getString(1);
		                      int category_idx=cursor.getInt(3);
		                      int transaction_id=cursor.getInt(0);

		                     int kid=-1;
		            	  for (int idx=0;idx<allkinds.size();idx++)
		            	  {
		            		  k=allkinds.get(idx);
		            		  if (k.name.equals(animal_name)&k.categoryID==category_idx){kid=k.ID;break;}
		            	  }
		            		
		            		if (kid>0)
		            		{
		            			   ContentValues values = new ContentValues();
			                       values.put("kindID", kid);
			                       db.update( "animals", values, "animalId= ?", new String[] { ""+transaction_id } );
		            		}
		            	}
		            	
		             } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
		            allkinds.clear();
		       
		    }//addKindIDToTransactions
		   
		   /**
		    * Runs getAllTransactions once for each field whose fieldCode equals fieldCode (every
		    * field when it is -1) and joins the results. Each field's block is newest first, but
		    * the combined list is not sorted by date.
		    */
		   public ArrayList<Class_NewsItem> getAllTransactionsByFieldCode(int fieldCode,int ipostiksis_index,Class_PeriodItem t,String transection_name) 
		   {
		       ArrayList<Class_NewsItem> list = new ArrayList<Class_NewsItem>();
		       
		       ArrayList<Integer> all_filds_ids;
		       all_filds_ids=getAllFieldsIDs(fieldCode);
		       
		       for (int i=0;i<all_filds_ids.size();i++)
		       {
		    	   ArrayList<Class_NewsItem> temp_list;
		    	   int fieldidx=all_filds_ids.get(i);
		    	   temp_list=getAllTransactions(""+fieldidx,ipostiksis_index,t,transection_name);
		    	   list.addAll(temp_list);
		       }
		       return list;
		   }//getAllTransactionsByFieldCode
		   
		   /**
		    * -1 returns every field id; any other value returns only the fields whose fieldCode
		    * matches it.
		    */
		   public ArrayList<Integer> getAllFieldsIDs(int fieldCode) 
		    {
		        ArrayList<Integer> list = new ArrayList<Integer>();
		        String query;
		        
		         query="SELECT  * FROM fields";
		        
		         if (fieldCode!=-1){query="SELECT  * FROM fields where fieldCode='"+fieldCode+"'";}
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);
		        db.beginTransaction();
		            if (cursor.moveToFirst()) {
		            	do {
		     	              list.add(cursor.getInt(0));
		               } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
		            
		        return list;
		    }//getAllFieldsIDs
		   
		   
		   /**
		    * The text '-1' lists all fields, and any other text the fields with that fieldCode. A
		    * non-blank searchString keeps only fields whose name contains it, ignoring case.
		    */
		   public ArrayList<Class_FieldItem> getAllFields(String fieldCode,String searchString) 
		   {
		       ArrayList<Class_FieldItem> list = new ArrayList<Class_FieldItem>();
		       String query;
		       
		        query="SELECT  * FROM fields";
		       
		        if (!fieldCode.equalsIgnoreCase("-1")){query="SELECT  * FROM fields where fieldCode='"+fieldCode+"'";}
		        
		       SQLiteDatabase db = this.getWritableDatabase();
		       db.beginTransaction();
		       Cursor cursor = db.rawQuery(query, null);
		       
		       Boolean addit=true;
		           if (cursor.moveToFirst()) {
		                do {
		                	addit=true;
		                	
		                	if (searchString.trim().length()>0)
		     	            {
		     	            String A_string_to_search_for=cursor.getString(1).toUpperCase();
		     	            String search_string=searchString.toUpperCase();
		     	            addit=A_string_to_search_for.contains(search_string);
		     	           }
		                    
		                	if (addit)
		                	{
		                		Class_FieldItem r=new Class_FieldItem();
		                		r.setIdx(cursor.getString( 0 ));
		                		r.setFieldName(cursor.getString( 1 ));
		                		r.setFieldCodeString(cursor.getString( 2 ));
		                		r.setFieldCode(cursor.getString( 2 ));
		                		
		                		r.description=cursor.getString(13);
		                		int image_idx=0;
		                    	try{image_idx=Integer.parseInt(cursor.getString( 4 ));} catch (NumberFormatException e) {}
		                    	r.setIconIndex(image_idx);
		                        list.add(r);
		                	}
		                	
		                } while (cursor.moveToNext());            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
			      
		            return list;
		    }//getAllFields
		   
		   /**
		    * Any negative code counts all fields, while getAllFieldsIDs treats only -1 that way;
		    * here, for example, -10 counts every field.
		    */
		   public int getFieldsCount(int fieldCode) 
		   {
			   int count=0;
			   
			   String query="SELECT  * FROM fields";
			       
		         if (fieldCode>=0){query="SELECT  * FROM fields where fieldCode='"+fieldCode+"'";}
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);

		        count=cursor.getCount();
		        
		        cursor.close();
		        db.close();
		            
		        return count;
		    }//getFieldsCount
		   
		   /**
		    * Returns one field's notes when field_id is positive, otherwise every note. A period
		    * whose idx is not 0 keeps only notes whose noteDate lies in its inclusive range.
		    * period must not be null, since its idx is read.
		    */
		   public ArrayList<Class_NoteItem> getAllNotes(int field_id,Class_PeriodItem period)
		    {
		        ArrayList<Class_NoteItem> list = new ArrayList<Class_NoteItem>();
		        String query;
		        
		            query="SELECT  * FROM notes";
		            
		            if (field_id>0){
		            	query="SELECT  * FROM notes where fieldIdx='"+field_id+"'";
		            }
		            
		            SQLiteDatabase db = this.getWritableDatabase();
		            Cursor cursor = db.rawQuery(query, null);
		            db.beginTransaction();
		         	   
		            if ( cursor.moveToFirst() )
		            {
		                do 
		                {
		                	 boolean add_period=true;
		             	
		                	 if (period.idx!=0)
		                 	 {
		                		 long date_value=cursor.getLong(3 );
		                		 add_period=(date_value>=period.date_start)&(date_value<=period.date_end);
		                 	 }
		             	
		                	if (add_period){
		                		Class_NoteItem Note_data = new Class_NoteItem();
		                		Note_data.setnoteData(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getLong(3),cursor.getString(4),cursor.getInt(5));
		                		list.add(Note_data);
		                	}
		                } while(cursor.moveToNext());            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
		            return list;
		    }//getAllNotes
		   
		   
		   
		   /**
		    * Unlike getAllNotes, this always filters on fieldIdx, binding the id as a query
		    * argument and asking for distinct rows. Each kept item loads its image through
		    * read_image_of_item_folder, so the time taken grows with the number of entries in the
		    * period.
		    */
		   public ArrayList<Class_GalleryItem> getAllGalleries(String field_idx,Class_PeriodItem period)
		   {
			   ArrayList<Class_GalleryItem> list = new ArrayList<Class_GalleryItem>();

			        Cursor cursor;
			        
			            SQLiteDatabase db = this.getWritableDatabase();
			            db.beginTransaction();  
			            
			            String table="gallery";
		                String[] columns=new String[] {"galleryId","galleryName", "galleryText","galleryDate","fieldIdx","periodIdx","galleryCategoryCode","reserved1","reserved2","reserved3","reserved1_int","reserved2_int","reserved3_int"};
		                String selection="fieldIdx=?";
		                String[] selectionArgs=new String[]{ field_idx };
		                String groupBy=null;
		                String having=null;
		                String orderBy=null;
		                cursor =db.query(true, table,
		                							columns,
		                							selection,
		                							selectionArgs,
		                							groupBy,
		                							having,
		                							orderBy,
		                							null); 
			                  
			            if (cursor.moveToFirst() )
			            {
			                do 
			                {
			                	 boolean add_period=true;
			                	
			                	 if (period.idx!=0)
			                 	 {
			                		 long date_value=cursor.getLong(3 );
			                		 add_period=(date_value>=period.date_start)&(date_value<=period.date_end);
			                 	 }
			             	
			                	if (add_period){
			                		Class_GalleryItem gallery_data = new Class_GalleryItem();
			                		gallery_data.setgalleryData(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getLong(3),cursor.getString(4),cursor.getInt(5));
			                		gallery_data.read_image_of_item_folder();
			                		list.add(gallery_data);
			                	}
			                } while(cursor.moveToNext());            
			            }
			            cursor.close();
			            db.setTransactionSuccessful();
			            db.endTransaction();
			            db.close();
			       
			            return list;
			   }//getAllGalleries
		   
		   //categories

		   public long insertCategory(String category_name,int code,double maxTaxes,int kindOfCategory) {
			   // categoryDiscount is left unset, and kindOfCategory goes into categoryFarmType,
			   // with -1 meaning a common category. Returns the new categoryId, which
			   // convertCategories records in its mappings.
			   SQLiteDatabase db = this.getWritableDatabase();

		       ContentValues values = new ContentValues();
		       values.put("categoryName", category_name);
		       values.put("categoryCode", code);
		       values.put("categoryTaxes", maxTaxes);
		       values.put("categoryFarmType", kindOfCategory);
		       
		       long row_index_under_a = db.insert("categories", null, values);
		       
		       db.close();
		       return row_index_under_a;
		   }//insertCategory
		   
		  
		   /**
		    * Updates the category whose categoryId is dialegmeni and returns the rows updated.
		    */
		   public long  updateCategory(int dialegmeni ,String category_name,int code,Double maxTaxes,int farmType )
		    {
		        SQLiteDatabase db = this.getWritableDatabase();
		       
		        ContentValues values = new ContentValues();
		             values.put("categoryName", category_name);
		             values.put("categoryCode", code);
		             values.put("categoryTaxes", maxTaxes);
		             
		             values.put("categoryFarmType", farmType);
		             
		        long returned=db.update("categories", values, "categoryId = ?", new String[] { String.valueOf( dialegmeni ) } );
		        db.close();
		        return returned;
		    }//updateCategory
		   
		   /**
		    * Deletes only the category row. Transactions keep the id in kategory.
		    */
		   public void deleteCategory(int category_idx) 
		     {
		         SQLiteDatabase db = this.getWritableDatabase();
		         db.execSQL( "DELETE FROM  categories where categoryId='" + category_idx+ "'");
		         db.close();
		     }//deleteCategory
		   
		   
		   /**
		    * Seeds categories only when the table is empty. The common_categories names go first,
		    * with farm type -1; the first of them gets categoryCode '1' and the rest '0'. Then the
		    * arrays field_categories, macine_categories and farm_categories follow as farm types
		    * 0, 1 and 2, all with code '0'. If counting throws, result stays false and nothing is
		    * seeded.
		    */
		   public void  set_first_categories()
		   {
		       String table_name="categories";
		       SQLiteDatabase db = this.getWritableDatabase();
		       Cursor cursor=null;
		       boolean result=false;

		       try {
		    	   	   cursor=db.rawQuery("SELECT * FROM "+table_name, null);
			           int count=cursor.getCount();
			           if (count==0)result=true;
		           } 
		           catch (Exception e){}//try

		           if (cursor!=null)
		           {
		               cursor.close();
		           }
		           
		           if (result)
		           {
			           int i=0;
			           
			           String categories[];
				       categories = Activity_Main.AppResources.getStringArray(R.array.common_categories);
				       
				       // One ContentValues object is reused. Every key is overwritten on each
				       // pass, so no value from an earlier row carries over to the next.
				       ContentValues values = new ContentValues();
				       for (i=0;i<categories.length;i++)
				       {
				    	   values.put("categoryName", categories[i]);
				    	   if (i==0)values.put("categoryCode", "1");
				    	   else values.put("categoryCode", "0");

					       values.put("categoryFarmType", -1);
					       		       
					       db.insert("categories", null, values);
				       }
				       
				       for (int a=1;a<=3;a++)
				       {
				    	   if (a==1) categories = Activity_Main.AppResources.getStringArray(R.array.field_categories);
				    	   else if (a==2)categories = Activity_Main.AppResources.getStringArray(R.array.macine_categories);
				    	   else if (a==3)categories = Activity_Main.AppResources.getStringArray(R.array.farm_categories);
				    	   
				           for (i=0;i<categories.length;i++)
				           {values.put("categoryName", categories[i]);
					       values.put("categoryCode", "0");
					       values.put("categoryCode", "0");

						   // a runs from 1 to 3, so the three arrays get farm types 0, 1 and 2.
						   values.put("categoryFarmType", a-1);
						       		       
						       db.insert("categories", null, values);
				        }//i for
				    }//a
		           }//result	  
		           db.close();
		   }//set_first_categories
		   
		   /**
		    * Counts transactions named exactly common_latin_name across every field of farm_kind
		    * (all fields for -1). When category_code is positive, only that category counts. Each
		    * field is counted by its own query and the counts are added.
		    */
		   public int GetKindEntriesCount(String common_latin_name,int category_code,int farm_kind) 
		    {    
		        int count=0;
		        
		        ArrayList<Integer> all_filds_ids;
		        all_filds_ids=getAllFieldsIDs(farm_kind);
		        int fieldidx;
		        
		        SQLiteDatabase db = this.getReadableDatabase();
              
		        Cursor cursor =db.rawQuery("",null);
		        
		        if (all_filds_ids.size()>0)
		        {
			        for (int i=0;i<all_filds_ids.size();i++)
			        {
			        	fieldidx=all_filds_ids.get(i);
			        	cursor.close();
			        	
			        	if (category_code>0){cursor =db.rawQuery(" select * from animals where fieldCode='"+fieldidx+"' and  kategory='"+category_code+"' and animalName="+DatabaseUtils.sqlEscapeString(common_latin_name),null);}
			        	else cursor =db.rawQuery(" select * from animals where fieldCode='"+fieldidx+"' and animalName="+DatabaseUtils.sqlEscapeString(common_latin_name),null);
			        	count+=cursor.getCount();
			        }
		        }
		        
		        cursor.close();
		        db.close();
		        
		        return count;
		    }//GetKindEntriesCount
		   
		   /**
		    * classid is a field id. Counts that field's transactions in the category, within the
		    * period's inclusive range unless period is null or its idx is 0.
		    */
		   public int GetFieldCategoryTransactionsCount(int classid,int categoryIdx,Class_PeriodItem period) 
			 {    
			     int count=0;
			   
			     SQLiteDatabase db = this.getReadableDatabase();
			     String query=" select * from animals where fieldCode='"+classid+"' and kategory='"+categoryIdx+"'";
			   
			     if (period!=null)
			     {
			    	 if (period.idx!=0)
				     {
			    			query=" select * from animals where fieldCode='"+classid+"' and kategory='"+categoryIdx+"' and  Date_long >='"+period.date_start+"'"+" and Date_long <='"+period.date_end+"'";
			    	}
			    }//period!=null
			     Cursor cursor =db.rawQuery(query,null);
			     
			     count=cursor.getCount();
			   
		         if (cursor!=null){cursor.close();}
		         db.close();
		       
		        return count;
		    }//GetFieldCategoryTransactionsCount
		   
		   /**
		    * class_idx is a farm type. The category's transaction count is summed over every field
		    * whose fieldCode equals it.
		    */
		   public int getCategoryEntries(int class_idx,int categoryIdx,Class_PeriodItem period) 
		    {    
		        ArrayList<Integer> list = new ArrayList<Integer>();//contains all the fields
		        String query="SELECT  * FROM fields where fieldCode='"+class_idx+"'";		        
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);
		        
		        if (cursor.moveToFirst()) {
		            	do {
		     	               list.add(cursor.getInt(0));
		               } while( cursor.moveToNext() );            
		            }
		        cursor.close();
            	db.close();
		            
		        int count=0;
		        for (int i=0;i<list.size();i++)
		        {
		        	int field_idx=list.get(i);
		        	int entries=GetFieldCategoryTransactionsCount(field_idx,categoryIdx,period);
		        	count+=entries;
		        }
		        return count;
		    }//getCategoryEntries
		   
		   
		   /**
		    * Counts the category's transactions in every field and over all dates.
		    */
		   public int getCommonCategoryEntries(int categoryIdx) 
		   {    
		        int count=0;
		        
		        String query="SELECT  * FROM animals where kategory='"+categoryIdx+"'";
		        
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);
		        
		        count=cursor.getCount();
		        
		        cursor.close();
		        db.close();
		            
		        return count;
		    }//getCommonCategoryEntries
		   
		   
		   
		   /**
		    * True when the category's farm type has at most one category; false as soon as two or
		    * more exist.
		    */
		   public boolean isCategoryLast(int category_idx)
		   {
			   int field_type=GetCategoryOneRec(category_idx).farmType;
			   String query="SELECT  * FROM categories where categoryFarmType='"+field_type+"'";
			   
			   SQLiteDatabase db = this.getReadableDatabase();
			   Cursor cursor = db.rawQuery(query, null);
		
			   boolean return_value=cursor.getCount()>1?false:true;
		
			   cursor.close();
			   db.close();
		    	
			   return return_value;    
		   }//isCategoryLast
		   
		   
		   /**
		    * Counts how many of farm types 0, 1 and 2 have transactions in this category, over all
		    * dates, and returns true when at most one does. For example, use in fields of types 0
		    * and 2 gives false. A category id of 0 or less gives true without any query.
		    */
		   public boolean canBeCategoryUncommon(int category_idx)
		   {
			   int return_value=0;
			   if (category_idx>0)
			   {
			    	int e0=getCategoryEntries(0,category_idx,null);
			    	int e1=getCategoryEntries(1,category_idx,null);
			    	int e2=getCategoryEntries(2,category_idx,null);
			    	
			    	if (e0>0){return_value++;}
			    	if (e1>0){return_value++;}
			    	if (e2>0){return_value++;}
			   }
			return return_value>1?false:true;
		   }//canBeCategoryUncommon
		   
		   /**
		    * Returns categoryCode as text, or '-1' when the id is unknown.
		    */
		   public String GetCategory_CodeString(String category_idx) 
		   {
		       String return_string="-1";
		             
		          String query = "SELECT * FROM categories where categoryId='" + category_idx + "'";
		        
		           SQLiteDatabase db = this.getReadableDatabase(); 
		           Cursor cursor = db.rawQuery( query, null );
		         
		         if (cursor.moveToFirst() ) 
		            {
		             do 
		             {
		         	  return_string=cursor.getString( 2 );
		         	  
		            } while( cursor.moveToNext() );
		            }
		              cursor.close();
		                  db.close();
		            
		            return return_string;
		    }//GetCategory_CodeString
		   
		   public String GetCategory_name(int  category_idx) 
		    {
		        String return_string ="";
		     
		          String  query = "SELECT * FROM categories where categoryId='" + category_idx + "'";
		          
		           SQLiteDatabase db1 = this.getReadableDatabase(); 
		           Cursor cursor1 = db1.rawQuery( query, null );
		        
		        if (cursor1.moveToFirst() ) 
		            {
		            	 return_string=cursor1.getString( 1 );
		            }
		                 cursor1.close();
		                 db1.close();
		                 
		                 return return_string;
		    }//GetCategory_name
		   
		   /**
		    * Maps -1 and the group selectors -10, -11 and -12 to a string resource followed by ':
		    * '. Any other value, including 0 to 2, gives an empty string.
		    */
		   public String GetFarmTypeName(int  farm_type) 
		   {
		       String return_string="";
		       
               if (farm_type==-1){return_string=context.getResources().getString(R.string.Main_spinner_all_item)+": ";}
		     	
		     	else if (farm_type==-10){return_string=context.getResources().getString(R.string.lg_crops)+": ";}
		     	
		     	else if (farm_type==-11){return_string=context.getResources().getString(R.string.lg_machinery)+": ";}
		     	
		     	else if (farm_type==-12){return_string=context.getResources().getString(R.string.lg_farms)+": ";}
		     	
		     	return return_string;
		    }//GetFarmTypeName
		   
		   /**
		    * Returns null when not found. farmType comes from position 5, and categoryDiscount
		    * (position 4) is not read.
		    */
		   public Class_CategoryItem GetCategoryOneRec(int categoryId) 
		    {
		        Class_CategoryItem r=null;
		         
		        SQLiteDatabase db = this.getReadableDatabase();
		        String query = "SELECT * FROM categories where categoryId='" + categoryId + "'";
		        Cursor cursor = db.rawQuery( query, null );
		     if (cursor.moveToFirst() ) 
		        {
		            do 
		            {
		                
		                r=new Class_CategoryItem();
		                r.setIdx(cursor.getInt( 0 ));
		                r.setCategoryName(cursor.getString( 1 ));
		                r.setCategoryCodeString(cursor.getInt( 2 ));
		                r.taxes=cursor.getDouble(3);
		                r.farmType=cursor.getInt(5);
		                
		            } while( cursor.moveToNext() );
		        }//if (cursor.moveToFirst() )    
		         cursor.close();
		         db.close();
		        return r;
		    }//GetCategoryOneRec
		   
		   /**
		    * Returns the categories with farm type -1, which getAllCategories appends to every
		    * list.
		    */
		   public ArrayList<Class_CategoryItem> getCommonCategories()
		   {
		   	ArrayList<Class_CategoryItem> list = new ArrayList<Class_CategoryItem>();
		       String query;
		       
		        query="SELECT  * FROM categories where categoryFarmType="+(-1);
		        
		       SQLiteDatabase db = this.getWritableDatabase();
		       Cursor cursor = db.rawQuery(query, null);
		       db.beginTransaction();

		           if ( cursor.moveToFirst() )
		           {
		               do 
		               {
		                   Class_CategoryItem entry=new Class_CategoryItem();
		                   entry.setIdx(cursor.getInt( 0 ));
		                   entry.setCategoryName(cursor.getString( 1 ));
		                   entry.setCategoryCodeString(cursor.getInt( 2 ));
		                   entry.taxes=cursor.getDouble(3);
		                   entry.farmType=cursor.getInt(5);
		                   list.add(entry);
		               } while( cursor.moveToNext() );
		           }
		           cursor.close();
		           db.setTransactionSuccessful();
		           db.endTransaction();
		           db.close();
		       return list;
		   
		   }//getCommonCategories
		   
		   /**
		    * Lists the categories of farm_kind (none of its own when farm_kind is -1), followed by
		    * the common ones, then fills in counts one of two ways. When number_of_views is not 0,
		    * counts come from queries: per field when field_category_code is not -1, across all
		    * transactions when farm_kind is -1, otherwise across the fields of farm_kind. When it
		    * is 0, the transactions themselves are loaded, and each adds count, pending flag and
		    * amount to its category.
		    */
		   public ArrayList<Class_CategoryItem> getAllCategories(int farm_kind,int field_category_code,Class_PeriodItem period,int open_all_categories_in_1_list,int number_of_views,String field_like_values)
		   {
			   ArrayList<Class_CategoryItem> list = new ArrayList<Class_CategoryItem>();
			   
			   if (farm_kind!=-1)
			   {
				   String query;

			       query="SELECT  * FROM categories where categoryFarmType='"+farm_kind+"'";

			       SQLiteDatabase db = this.getWritableDatabase();
			       Cursor cursor = db.rawQuery(query, null);
			       db.beginTransaction();

			           if ( cursor.moveToFirst() )
			           {
			               do 
			               {
			            	   Class_CategoryItem entry=new Class_CategoryItem();
			                   entry.setIdx(cursor.getInt( 0 ));
			                   entry.setCategoryName(cursor.getString( 1 ));
			                   entry.setCategoryCodeString(cursor.getInt( 2 ));
			                   entry.taxes=cursor.getDouble(3);
			                   entry.farmType=cursor.getInt(5);
			                   list.add(entry);
			               } while( cursor.moveToNext() );
			           }
			           cursor.close();
			           db.setTransactionSuccessful();
			           db.endTransaction();
			           db.close();
			    }//!=-1
			   //common categories
		   		list.addAll(getCommonCategories());
			       
			       // The ledger (number_of_views 0) counts the entries it lists below; the
			       // other screens take the stored counts.
			       if (number_of_views!=0)
			       for (int i=0;i<list.size();i++)
			       {
			    	  Class_CategoryItem obj=list.get(i);
			    	  
			    	  if (field_category_code!=-1)
			    		  obj.entriesCount=GetFieldCategoryTransactionsCount(field_category_code,obj.getIdx(),period);
			    	  else if (farm_kind==-1)
			    		  obj.entriesCount=getCommonCategoryEntries(obj.getIdx());
			    	  else obj.entriesCount=getCategoryEntries(farm_kind,obj.getIdx(),period);
			       }
			       
			       if (number_of_views==0)
			       {
			    	   ArrayList<Class_NewsItem> Transactions_list;
			    	   
			    	   // A code of -10 or lower selects a farm-type group: (code * -1) - 10 turns
			    	   // -10, -11 and -12 into 0, 1 and 2. Otherwise the code is a field id.
			    	   // open_all_categories_in_1_list and field_like_values are passed on as the
			    	   // supplier and name filters.
			    	   if (field_category_code<=-10)
			    		   Transactions_list = getAllTransactionsByFieldCode((field_category_code*-1)-10,open_all_categories_in_1_list,period,field_like_values);
			    	   else Transactions_list = getAllTransactions(""+field_category_code,open_all_categories_in_1_list,period,field_like_values);
				       
				       for (int s=0;s<Transactions_list.size();s++)
				       {
				    	   Class_NewsItem transection=Transactions_list.get(s);
				    	   String category_of_transection_idx_string=transection.getGategory_idx();
				       
					       for (int i=0;i<list.size();i++)
					       {
					    	  Class_CategoryItem obj=list.get(i);
					    	  // A transaction whose category is not in the list is not counted
					    	  // anywhere.
					    	  if (obj.getIdx()==Integer.parseInt(category_of_transection_idx_string))
					    	  {
					    		 obj.entriesCount++;
					    		 if (transection.getPending()==1)obj.setPending(1);
					    		
					    		 // The amount comes from the kind column text via
					    		 // get_FinalPriceText; a non-numeric amount is skipped, but the row
					    		 // is still counted.
					    		 try{obj.addvalue(Double.valueOf(transection.get_FinalPriceText()), transection.get_reveunes_exprenses_code());}catch (NumberFormatException e1) {}
					    	  }//equal idx
					       }//for i
				       }//for s
			       }
		       return list;
		       
		   }//getAllCategories
		   
		   /**
		    * Returns the ids of categories whose categoryFarmType equals farm_kind; -1 gives the
		    * common ones.
		    */
		   public ArrayList<Integer> getAllCategoriesIDs(int farm_kind) 
		    {
		        ArrayList<Integer> list = new ArrayList<Integer>();
		        String query;
		        
		        query="SELECT  * FROM categories where categoryFarmType='"+farm_kind+"'";
		        
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(query, null);
		        db.beginTransaction();
		            if (cursor.moveToFirst()) {
		            	do {
		     	               list.add(cursor.getInt( 0 ));
		     	      } while( cursor.moveToNext() );            
		            }
		            cursor.close();
		            db.setTransactionSuccessful();
		            db.endTransaction();
		            db.close();
		           
		            return list;
		    }//getAllCategoriesIDs
		   
		   	/**
		   	 * Copies the older tables categories1, categories2 and categories3 into the unified
		   	 * categories table as farm types 0, 1 and 2, then rewrites each transaction's kategory
		   	 * to the new id. A transaction's farm type comes from its field's fieldCode, looked up
		   	 * in id lists read before anything changes. For example, if categories2 row 3 is
		   	 * copied as new id 17, a transaction in a type 1 field with kategory 3 gets 17. The
		   	 * method ends by adding one extra common category and clearing convert_categories.
		   	 */
		   	public void convertCategories()
		   	{
		   		//maps an old category of a farm type to its new category record
		   		class CategoryInfo {
		   			int farmType;
		   			int newCategory;
		   			int oldCategoryID;
		   		}
		   		
		   		ArrayList<Integer> fields_farm_0_ids;
			    fields_farm_0_ids=getAllFieldsIDs(0);
			        
			    ArrayList<Integer> fields_farm_1_ids;
				fields_farm_1_ids=getAllFieldsIDs(1);
				        
			    ArrayList<Integer> fields_farm_2_ids;
				fields_farm_2_ids=getAllFieldsIDs(2);
			   
				Class_CategoryItem entry;
				ArrayList<Class_CategoryItem> old_categories_list = new ArrayList<Class_CategoryItem>();
			        
				SQLiteDatabase db = this.getWritableDatabase();
			    Cursor cursor = db.rawQuery("SELECT  * FROM categories1", null);
			    if ( cursor.moveToFirst() )
			    {
                    do 
                    {
                        entry = new Class_CategoryItem();
                        entry.setIdx(cursor.getInt( 0 ));
                        entry.setCategoryName(cursor.getString( 1 ));
                        entry.setCategoryCodeString(cursor.getInt( 2 ));
                        entry.taxes=cursor.getDouble(3);
                        // Rows of categories1 are tagged farm type 0; those of categories2 and
                        // categories3 get 1 and 2 below.
                        entry.farmType=0;
                        old_categories_list.add(entry);
                    } while( cursor.moveToNext() );
                    
                 }//1 moveto first  
			    
			    int number_of_rows=cursor.getCount();
			    cursor.close();
			    
			    cursor = db.rawQuery("SELECT  * FROM categories2", null);
			    if ( cursor.moveToFirst() )
			    {
                     do 
                     {
                         entry = new Class_CategoryItem();
                         entry.setIdx(cursor.getInt( 0 ));
                         entry.setCategoryName(cursor.getString( 1 ));
                         entry.setCategoryCodeString(cursor.getInt( 2 ));
                         entry.taxes=cursor.getDouble(3);
                         entry.farmType=1;
                         
                         old_categories_list.add(entry);

                     } while( cursor.moveToNext() );
                 }//2 moveto first  
			    
			    number_of_rows=cursor.getCount();
			    cursor.close();
			    
			    cursor = db.rawQuery("SELECT  * FROM categories3", null);
			    if ( cursor.moveToFirst() )
			    {
                     do 
                     {
                         entry = new Class_CategoryItem();
                         entry.setIdx(cursor.getInt( 0 ));
                         entry.setCategoryName(cursor.getString( 1 ));
                         entry.setCategoryCodeString(cursor.getInt( 2 ));
                         entry.taxes=cursor.getDouble(3);
                         entry.farmType=2;
                         
                         old_categories_list.add(entry);

                     } while( cursor.moveToNext() );
                 }//3 moveto first
			    number_of_rows=cursor.getCount();
			    cursor.close();
			    // The handle is closed before the inserts, because insertCategory opens and closes
			    // the helper's database itself.
			    db.close();
			    
			    ArrayList<CategoryInfo> mappings=new ArrayList<CategoryInfo>();
			    
			    CategoryInfo new_mapping;
			    for (int a=0;a<old_categories_list.size();a++)
				{
			    	Class_CategoryItem obj=old_categories_list.get(a);
				    // The copy keeps the old name, categoryCode and taxes and receives a new id;
				    // the old and new ids are recorded together.
				    int new_record_idx=(int) this.insertCategory(obj.getCategoryName(),obj.CodeString,obj.taxes,obj.farmType);
				    
				    new_mapping=new CategoryInfo();
				    new_mapping.farmType=obj.farmType;
				    new_mapping.oldCategoryID=obj.getIdx();
				    new_mapping.newCategory=new_record_idx;
				    mappings.add(new_mapping);
				}//a
			    
			    db = this.getWritableDatabase();
				cursor = db.rawQuery("SELECT  * FROM animals", null);

				if ( cursor.moveToFirst() )
				{
		            do 
		            {
		            	int farm_type=-1;
		            	int fieldid=-1;
		            	// A field id that does not parse, or that belongs to no field of type 0, 1
		            	// or 2, leaves farm_type at -1, and that transaction keeps its old
		            	// kategory.
		            	try{fieldid=Integer.parseInt(cursor.getString(7));}catch (NumberFormatException e){}
		            	if (fields_farm_0_ids.contains(fieldid))farm_type=0;
		            	else if (fields_farm_1_ids.contains(fieldid))farm_type=1;
		            	else if (fields_farm_2_ids.contains(fieldid))farm_type=2;
		            	
		            	int old_category_id=cursor.getInt(3);
		            	
		            	int new_category_idx=0;
		            	
		            	if (farm_type>=0)
		            	{
		            		for (int i=0;i<mappings.size();i++)
			            	{
		            		 CategoryInfo mapping=	mappings.get(i);
			            	 // Ids are unique within each old table, so at most one mapping
			            	 // matches a given farm type and old id.
			            	 if ((mapping.farmType==farm_type)&(mapping.oldCategoryID==old_category_id))new_category_idx=mapping.newCategory;
			            	}//for
		            	}
		 
		            	if (new_category_idx>0)
		            	{
		            		ContentValues values = new ContentValues();
                            values.put("kategory", new_category_idx);

                            db.update("animals", values, "animalId = ?", new String[] { ""+cursor.getInt(0) } );
		            	}
		            	
		            } while( cursor.moveToNext() );
				}//1
								
				cursor.close();
				db.close();
			    
				// The extra common category is added after the remapping, so no transaction is
				// moved into it.
				insertCategory(context.getResources().getString(R.string.extra_common_category), 0, 0.0,-1);

				convert_categories=0;
			}//convertCategories
		   	
		   	
		   	/**
		   	 * Groups transactions, chosen as getAllCategories chooses them (a farm-type group for
		   	 * -10 or lower, else a field id), into one Class_MonthItem per month and year. Each
		   	 * item sums the final amounts by revenue/expense code and is marked pending when any
		   	 * of its entries is pending. Months appear in the order first met, newest first,
		   	 * because the transactions arrive newest first.
		   	 */
		   	public ArrayList<Class_MonthItem> getAllMonths(String e,int field_idx_class,Class_PeriodItem p,int suppplier_idx,String transection_name) 
	        {
	            ArrayList<Class_MonthItem> list = new ArrayList<Class_MonthItem>();
	            Class_NewsItem transaction;
	            ArrayList<Class_NewsItem> Transactions_list;
	            
	            if (field_idx_class<=-10){Transactions_list=getAllTransactionsByFieldCode((field_idx_class*-1)-10,suppplier_idx,p,transection_name);}
	            else{Transactions_list=getAllTransactions(""+field_idx_class,suppplier_idx,p,transection_name);}
	           
	            boolean found=false;
	            
	            Class_MonthItem month_item;
	               
	            		  for (int a=0;a<Transactions_list.size();a++)
	            		  {
	  		                   transaction=Transactions_list.get(a);
	  		                   found=false;
	  		                   if (a>0)
	  		                   {
	  		                	 for (int i=0;i<list.size();i++)
	  		                	 {
	  		                      month_item=list.get(i);
	  		                      // Month and year must both match, so the same month in two
	  		                      // different years stays separate.
	  		                      if ((transaction.get_month()==month_item.get_month_num())&(transaction.get_year()==month_item.get_year_num()))
	  		                      {
	  		                 	   try{
	  		                	    month_item.addvalue(Double.valueOf(transaction.get_FinalPriceText()), transaction.get_reveunes_exprenses_code());
	  		                	    
	  		                	    if (transaction.getPending()==1)month_item.setPending(1);
	  		                	   }catch (NumberFormatException e1) {}
	  		                	  found=true;
	  		                	  }//same month
	  		                	 }
	  		                   }//a>0
	  		                   
	  		                	  // A transaction whose amount does not parse still opens its own
	  		                	  // month item, with nothing added to the sum.
	  		                	  if (found==false)
	  		                	  {
	  		                		  month_item=new Class_MonthItem();
	  			                	  month_item.set_month_data(transaction.get_month(),transaction.get_year());
	  			                	  if (transaction.getPending()==1)month_item.setPending(1);
	  			                	  try{ 
	  			                		  month_item.addvalue(Double.valueOf(transaction.get_FinalPriceText()), transaction.get_reveunes_exprenses_code());}catch (NumberFormatException e1) {}
	  			                	  
	  			                	  list.add(month_item);
	  		                	  }
		                } //adding to list
	            		   Transactions_list.clear();       
	            
	          return list;
	        }//getAllMonths
		   
		   
		   /**
		    * True when no transaction's fieldCode equals Activity_Main.activefieldID, ignoring
		    * case. The scan stops at the first match.
		    */
		   public Boolean isActiveFieldEmpty()
		   {
			   boolean returned=true;
			   SQLiteDatabase db = this.getWritableDatabase();
			   
			   Cursor cursor = db.rawQuery("SELECT  * FROM animals",null);
			   
			   if (cursor.moveToFirst() ) 
	           {
	               do 
	               {
	            	 if (cursor.getString(7).equalsIgnoreCase(Activity_Main.activefieldID)){returned=false;break;}
	               }
	               while( cursor.moveToNext() );
	           }//if (cursor.moveToFirst() ) 
			   cursor.close();
		       db.close();
			   
		       return returned;
		   }//isActiveFieldEmpty
		   
		   /**
		    * Returns the fieldCode text of the field with this id, or '-1' when the id is unknown;
		    * the same lookup as getFieldCode, but without parsing.
		    */
		   public String getFiedCode_fromField_index(String field_index)
		    {
		        String field_category_string= "-1";
		        	String query;
		         
		           query = "SELECT * FROM fields where fieldId='" + field_index + "'";
		          
		           SQLiteDatabase db1 = this.getReadableDatabase(); 
		           Cursor cursor1 = db1.rawQuery( query, null );
		         
		         if (cursor1.moveToFirst() ) 
		            {
		             do 
		             {
		         	  	field_category_string=cursor1.getString( 2 );
		         	} while( cursor1.moveToNext() );
		            
		         }
		         
		            	 cursor1.close();
		         
		         return field_category_string;
		       
		    }//getFiedCode_fromField_index
		   
		   
		   ////////////////////////////////////DATABASE UPDATERS//////////////////
		       
		       //version 1
		        public void update_database_entries_from_1_to_2()
		 	   {
		 	        // Converts rows from the version 1 layout. A kategory of '0' becomes '5', and
		 	        // every row's year text is set to one fixed value. Each row is updated by its
		 	        // animalId while the cursor is still reading the table.
		 	        SQLiteDatabase db1 = this.getWritableDatabase();
		 	        
		 	             Cursor cursor = db1.rawQuery("SELECT  * FROM animals", null);
		 	             
		 	             if (cursor.moveToFirst()) 
		 	             {
		 	            	 do {
		 		                     ContentValues values = new ContentValues();
		 		                     
		 		                    String category=cursor.getString(3);
		 		                    if (category.equalsIgnoreCase("0"))values.put("kategory", "5");
		 		                    
		 		                    values.put("year", "2014");
		 		                    
		 		                    db1.update("animals", values, "animalId="+cursor.getString(0), null);
		 		                  } while (cursor.moveToNext());            
		 	            }
		 	            
		 	            cursor.close();
		 	            db1.close(); 
		 	   }//update_database_entries_from_1_to_2
		        
		      //version 4 & 5
			    public void update_database_entries_from_4_5()
		 	   {
			    	// Recomputes every transaction's year text from its Date_long (position 11),
			    	// so year always agrees with the stored time in milliseconds.
			    	Calendar Date=Calendar.getInstance();
		 	        
		 	        SQLiteDatabase db1 = this.getWritableDatabase();
		 	        
		 	             Cursor cursor = db1.rawQuery("SELECT  * FROM animals", null);
		 	             
		 	             if (cursor.moveToFirst()) 
		 	             {
		 	            	 do {
		 		                     ContentValues values = new ContentValues();
		 		                     
		 		                    Long d=cursor.getLong(11);
		 		                    Date.setTimeInMillis(d);
		 		                    
		 		                   values.put("year", String.valueOf(Date.get(Calendar.YEAR)));
		 		                    
		 		                    db1.update("animals", values, "animalId="+cursor.getString(0), null);
		 		                  } while (cursor.moveToNext());            
		 	            }
		 	            
		 	            cursor.close();
		 	            db1.close(); 
		 	   }//update_database_entries_from_4_5
			    
				    /**
				     * For each transaction, reads its field's fieldCode (0 when the field is
				     * missing or the text is not numeric). It then picks categories1, categories2
				     * or categories3 for codes 0, 1 and 2 (categories1 for any other code of 0 or
				     * more) and copies that category's categoryCode into revenues_expenses_code;
				     * the code column receives the fieldCode. Example: field 3 has fieldCode '1',
				     * kategory is 4, categories2 row 4 has categoryCode 1, so both values become
				     * 1.
				     */
				    public void update_database_animal_entries_for_revenues_expenses_code()
			 	   {
				    	SQLiteDatabase db1 = this.getWritableDatabase();
			 	        
			 	             Cursor cursor = db1.rawQuery("SELECT  * FROM animals", null);
			 	             
			 	             if (cursor.moveToFirst()) 
			 	             {
			 	            	 do 
			 	            	 {
				 	            		int code=0;
				 	            		String query="";
				 	            		
				 	            		query="SELECT * FROM fields where fieldId='" + cursor.getString(7) + "'";
				                        
					                    Cursor cursor1= db1.rawQuery(query,null);
					                       if (cursor1.moveToFirst() ) 
					                       {
					                    	   try{ code=Integer.parseInt(cursor1.getString(2));} catch(NumberFormatException e) {code=0;}
				                    	   }
					                    if (cursor1 != null)
					                        cursor1.close();
				 	            	 
									    int category=cursor.getInt(3);
									    int re_code=0;
									    
									    String re_code_string="0";
									    // A fieldCode of -1 skips the category lookup and leaves
									    // revenues_expenses_code at 0.
									    if (code>-1)
									    {		    	
									    	String table_name="categories1";
									    	if (code==1) table_name="categories2";
									    	else if (code==2) table_name="categories3";
									    	
											query = "SELECT * FROM "+table_name+" where categoryId='" + category + "'";	     
				           		           Cursor cursor3 = db1.rawQuery( query, null );
		
										        if (cursor3.moveToFirst() ) 
										        {
										        	re_code_string=cursor3.getString(2);
										        }
										        if (cursor3 != null)
											        cursor3.close();
									    }
									    
									    try{re_code=Integer.parseInt(re_code_string);} catch(NumberFormatException e) {re_code=0;}
			 		                    
									    ContentValues values = new ContentValues();
			 		                    values.put("revenues_expenses_code", re_code);
			 		                    values.put("code", code);
			 		                    
			 		                   db1.update("animals", values, "animalId="+cursor.getString(0), null);
					 	         } while (cursor.moveToNext());            
			 	            }
			 	            
			 	            cursor.close();
			 	            db1.close(); 
			     }//update_database_animal_entries_for_revenues_expenses_code
				    
		         /**
		          * Collects the ids of fields of types 0, 1 and 2 and runs convertFarmAutoSchedule
		          * on each; fields with any other fieldCode are skipped.
		          */
		         public void convertAllFarmsAutoSchedules()
		         {
		        	 ArrayList<Integer> ids=getAllFieldsIDs(0);
		        	 ids.addAll(getAllFieldsIDs(1));
		        	 ids.addAll(getAllFieldsIDs(2));
		        	 if (ids.size()>0)
		        	 {
			        	 for (int i=0;i<ids.size();i++){int fieldIDX=ids.get(i);this.convertFarmAutoSchedule(fieldIDX);}//i
		        	 }
			        	 
		         }//convertAllFarmsAutoSchedules
		         
		         /**
		          * True when the field has at least one work whose workProgram is below 1, that
		          * is, a work with no program.
		          */
		         private boolean hasFarmAutoScheduleRecord(int fieldIDX)
		         {
		        	boolean returned=false;
		        	
	        		  String   query="SELECT * FROM work where workField='" + fieldIDX + "' and workProgram<1";
	            	  SQLiteDatabase db = this.getWritableDatabase();
	                  Cursor cursor=db.rawQuery(query, null);
	                  int count=cursor.getCount();
	                  
	                  if (count>0)returned=true;
	                  cursor.close();
	                  db.close();
		        	  return returned;
		         }//hasFarmAutoScheduleRecord
		         
		         //moves the works without a program of a field into a new default program
		         public void convertFarmAutoSchedule(int fieldIDX)
		         {
		        	  // Returns early when there is nothing to move, so no empty default program
		        	  // is created.
		        	  if (!hasFarmAutoScheduleRecord(fieldIDX))return;
		        	  String   query;
		        	  
		        	  // The default program is inserted first, because its new id is the value the
		        	  // loose works are moved to. Its date is 0.
		        	  Class_ProgramItem default_program=new Class_ProgramItem(-1,context.getResources().getString(R.string.Activity_work_defult_schedule_name),"",fieldIDX,0);
            		  int program_id=(int) insertProgram(default_program);
        		  
	            		  	query="SELECT * FROM work where workField='" + fieldIDX + "' and workProgram<1";
				          
				            	  SQLiteDatabase db = this.getWritableDatabase();
				                  Cursor cursor= db.rawQuery(query,null);
				                 
				                  if ( cursor.moveToFirst() )
				                  {
				                      do 
				                      {
				                		  ContentValues values = new ContentValues();
					            		  values.put("workProgram", program_id);
					            		 
					            		  db.update("work", values, "workID = ?", new String[] { String.valueOf( cursor.getInt(0) ) } );

				                      } while( cursor.moveToNext() );
				                  }//moveto first
				                  cursor.close();
				                  db.close();
		         }//convertFarmAutoSchedule
			    
					/**
					 * For every transaction, rewrites quantity (Reserved2) and unit price
					 * (Reserved3) as Double text, storing a missing or zero quantity as 1.0. When
					 * the unit price is zero or unreadable but the final amount in kind is not
					 * zero, getUnitPriceFromFinal derives the unit price; otherwise the old one is
					 * kept. The stored texts change form, for example '2' becomes '2.0'.
					 */
					public void update_database_kindtrans_unitprice_from_finalprice()
				    {
					    	SQLiteDatabase db1 = this.getWritableDatabase();
				 	        
				 	             Cursor cursor = db1.rawQuery("SELECT  * FROM animals", null);
				 	             
				 	             Double tempD_Final_price=0.0;
				 	              String tempString_Final_price;
				 	              
				 	              Double tempD_quantity=0.0;
				 	              String tempString_quantity;
				 	              
				 	              Double tempD_unit_price=0.0;
				 	              String tempString_unit_price;
				 	              
				 	             Double tempD_taxes_persent=0.0;
				 	             
				                 if (cursor.moveToFirst() ) 
					 	          {
					 	            	 do 
					 	            	 {
					 	            		tempD_Final_price=0.0;
					 	            		tempString_Final_price=cursor.getString(2);
					 	            		try{tempD_Final_price=Double.valueOf(tempString_Final_price);}catch(Exception e){}
					 	            		
					 	            		tempD_quantity=1.0;
					 	            		tempString_quantity=cursor.getString(9);
					 	            		try{tempD_quantity=Double.valueOf(tempString_quantity);}catch(Exception e){}
					 	            		// A quantity of 0 is replaced by 1, so
					 	            		// getUnitPriceFromFinal never divides by zero.
					 	            		if (tempD_quantity.equals(0.0))tempD_quantity=1.0;
					 	            		
					 	            		tempD_unit_price=0.0;
					 	            		tempString_unit_price=cursor.getString(10);
					 	            		try{tempD_unit_price=Double.valueOf(tempString_unit_price);}catch(Exception e){}
					 	            		
					 	            		tempD_taxes_persent=cursor.getDouble(17);
					 	            		
					 	            		ContentValues values = new ContentValues();
					 	            		if (tempD_unit_price.equals(0.0)&(!tempD_Final_price.equals(0.0)))
					 	            		{
					 	            			tempD_unit_price=getUnitPriceFromFinal(tempD_quantity,tempD_taxes_persent,tempD_Final_price);
					 	            		}
					 	            		
					 	            		values.put("Reserved2", tempD_quantity.toString());
					 	            		values.put("Reserved3", tempD_unit_price.toString());
					 	            		
					 	            		db1.update("animals", values, "animalId = ?", new String[] { ""+cursor.getInt(0) } );
					 	            		
					 	            	  } while (cursor.moveToNext());            
				 	                   }//moveto first
				 	               
				 	                cursor.close();
				 	                db1.close(); 
				    	
				    }//update_database_kindtrans_unitprice_from_finalprice
				    
				    /**
				     * Strips the tax and divides by quantity, then rounds to
				     * Activity_Main.number_of_digits decimals: 1, 3 or 4 as set, and 2 for any
				     * other value. With 2 digits, final 100, quantity 3 and taxes 0 give
				     * 33.333..., which scales to 3333.3, rounds to 3333 and divides back to 33.33.
				     * Final 24.2, quantity 2 and taxes 10 give 242000 / 22000 = 11.0. quantity
				     * must not be 0.
				     */
				    public double getUnitPriceFromFinal(double quantity,double taxes_persent,double final_price)
				    {
				    	Double returned;
				    	int div=100;
				    	if (Activity_Main.number_of_digits==1)div=10;
				    	else if (Activity_Main.number_of_digits==3)div=1000;
				    	else if (Activity_Main.number_of_digits==4)div=10000;
				    	
				    	//unit price = (final_price*100)/(quantity*(taxes+100))
				    	Double per=(taxes_persent+100)*quantity;
				    	
				    	returned= ((final_price*10000)/(per*100));
				    	
				    	//rounding to the number of digits
				    	double rounded=returned*div;
				    	rounded=Math.round(rounded);
				    	
				    	rounded=rounded/div;
				    	return rounded;
				    }//getUnitPriceFromFinal
				    
				    /**
				     * Text that does not parse, null included, is formatted as 0 using
				     * Activity_Main.decimalFormat.
				     */
				    public String getRoundPrice(String input)
				    {
				    	String returned="";
				    	
				    	Double d=0.0;
				    	try{d=Double.valueOf(input);}catch(Exception e) {}
				    	returned=Activity_Main.decimalFormat.format(d);
				    	return returned;
				    }
				       
/**
 * Formats a time in milliseconds with Activity_Main.TheDateFormat.
 */
public static String getDate_unused(long millisecond)
{
	String returned="";
    Calendar m=Calendar.getInstance();
    m.setTimeInMillis(millisecond);
   returned = Activity_Main.TheDateFormat.format(m.getTime());
  return returned;
}//getDate_unused
	
	/**
	 * Writes every transaction's id, name and kind text as CSV to csv_data5.csv under
	 * agrofarm_data/csv on external storage, creating the folder when needed. Nothing happens when
	 * the storage root is not writable. The path is shown in a Toast before writing, and any
	 * exception shows the error Toast instead of being thrown.
	 */
	public void createCSV()
	{
		try {
			   File root = Environment.getExternalStorageDirectory();
			    if (root.canWrite())
			    {
			    	   String s=root.getAbsolutePath()+"/agrofarm_data/csv/";
					   File dir = new File(s);
					   if(!dir.exists())dir.mkdirs();
					   
			        String s_final=root.getPath()+"/agrofarm_data/csv/csv_data5.csv";
			        
			        File csv_file = new File(s_final);
			        Toast.makeText(context, "CSV path="+s_final, Toast.LENGTH_SHORT).show();
			        
			        csv_file.createNewFile();
			        FileWriter csv_filewriter = new FileWriter(csv_file);
			        
			        CSVWriter csv_writer=new CSVWriter(csv_filewriter);
			        
			        SQLiteDatabase database_object=this.getReadableDatabase();
			        String query="SELECT * FROM animals";
			        Cursor cursor=database_object.rawQuery(query, null);
		          
			        csv_writer.writeNext("Name", "Kind", "Category");
		          // The cursor starts before the first row, so moveToNext alone visits every row,
		          // the first included.
		          while (cursor.moveToNext())
		          {
		        	  long record_idx=cursor.getInt(0);  
		        	  csv_writer.writeNext(""+record_idx,cursor.getString(1),cursor.getString(2));
		          }
			        
			        csv_writer.close();
					cursor.close();
			        database_object.close();
			        
			    }//can write
			}	catch (Exception e){Toast.makeText(context,R.string.lg_restore_error_text, Toast.LENGTH_SHORT).show();}
	}//createCSV
	
	/**
	 * Writes name, kind text and Reserved1 (the pending flag) of every transaction to
	 * csv_data12.csv, joined by commas, one line per row. A SQLiteException shows a Toast, while
	 * an IOException from the file goes to the caller.
	 */
	public void exportTheDB() throws IOException 
	{
		File root = Environment.getExternalStorageDirectory();
	    if (root.canWrite())
	    {
	    	   String s=root.getAbsolutePath()+"/agrofarm_data/csv/";
			   File dir = new File(s);
			   if(!dir.exists())dir.mkdirs();
			   
	        String s_final=root.getPath()+"/agrofarm_data/csv/csv_data12.csv";
	       
		        try
				{	SQLiteDatabase db = this.getReadableDatabase();
	                File file = new File(s_final);
		 	        FileWriter fw = new FileWriter(file);
	
		 	        fw.write("Header 1," + "Header 2," + "Header 3"+"\n");
	
			                Cursor cursor = db.rawQuery("SELECT * FROM animals",null);
			                
			                  if (cursor.moveToFirst()) {
			                      do {
			                    	  String s1=cursor.getString(1);
			                    	  String s2=cursor.getString(2);
			                    	  String s3=cursor.getString(8);
			                    	  
			                    	  fw.write(s1+ ","+s2+","+s3+"\n");
	
			                      } while (cursor.moveToNext());
			                  }//rows
	
			                  cursor.close();
			             fw.flush();
			             fw.close();
			            
			             db.close();
			             
			             Toast.makeText(context, "CSV path="+s_final, Toast.LENGTH_SHORT).show();
			      	} catch (SQLiteException sqle){Toast.makeText(context, "Error conver database to CSV", Toast.LENGTH_SHORT).show();} 
	      
	    }//can write
	}//exportTheDB
	
	/**
	 * Orders by name, descending and ignoring case. For example, 'apple' compared with 'Banana'
	 * gives a value below 0, which becomes 1, so Banana sorts first; equal names give 0.
	 */
	public Comparator<Class_CustomersCategoryItem> CustomersCategories_Comparator = new Comparator<Class_CustomersCategoryItem>() 
	   {
		    @Override
		    public int compare(Class_CustomersCategoryItem s1, Class_CustomersCategoryItem s2)
		    {
		      String first_name = s1.name;
		      String second_name = s2.name;

		    //descending order
		      int i=first_name.compareToIgnoreCase(second_name);
		      
		      if (i>0){i=-1;}
		      else if (i<0){i=1;}
		      
		      return i;
		    }//compare
		};
	
	/**
	 * Starts at 0 and is set to 1 by onUpgrade when the stored version is below 11. The field
	 * initializer runs in the constructor, before any database is opened, so it cannot overwrite
	 * what onUpgrade sets later.
	 */
	public int correct_unit_prices=0;

	/**
	 * Starts at 0 and is set to 1 by onUpgrade when the stored version is below 12.
	 */
	public  int convert_auto_schedules=0;

	/**
	 * Set to 1 when onUpgrade crosses version 13, and back to 0 at the end of convertCategories.
	 */
	public int convert_categories=0;
	    
}//class Controller_Database
