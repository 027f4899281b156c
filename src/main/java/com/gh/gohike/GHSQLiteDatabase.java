/*
 * Stores six single-column tables in one private SQLite file, GHDatebase.db: an offset value, file
 * names, phone numbers, place names, names and a usage value. Each table has its own open, close,
 * getAll and append methods, and most also have an update method, each working through that
 * table's own handle field, although every handle points at the same file. A caller opens a
 * table's handle first, then queries or writes through it, then closes it. Calling any other
 * method before the matching open dereferences a null handle.
 */
package com.gh.gohike;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class GHSQLiteDatabase {
	/**
	 * Every open method uses this name, so all six tables live in this one file.
	 */
	private static final String databaseNAME = "GHDatebase.db";
	private static final String tableName = "offSetDistance";
	private static final String ID = "offset_id";
	private static final String Value = "offset_value";
	/**
	 * INTEGER PRIMARY KEY makes offset_id an alias of the rowid, so SQLite assigns it when append
	 * leaves it out; the other tables follow the same pattern.
	 */
	private static final String creatTable = "CREATE TABLE " + tableName
			+ " (" + ID + " INTEGER PRIMARY KEY, " + Value + " INTERGER)";
	
	private static final String gfTableName = "gpxFile";
	private static final String gfID = "gpx_id";
	private static final String gfName = "gpx_name";
	private static final String gfCreatTable = "CREATE TABLE " + gfTableName
			+ " (" + gfID + " INTEGER PRIMARY KEY, " + gfName + " TEXT)";
	
	private static final String sosTableName = "sosFile";
	private static final String sosID = "sos_id";
	private static final String sosPhoneNumber = "sos_phone_number";
	private static final String sosCreatTable = "CREATE TABLE " + sosTableName
			+ " (" + sosID + " INTEGER PRIMARY KEY, " + sosPhoneNumber + " VARCHAR)";
	
	private static final String locatenameTableName = "locateName";
	private static final String locatenameID = "locatename_id";
	private static final String locatenameName = "locatename_name";
	private static final String locatenameCreatTable = "CREATE TABLE " + locatenameTableName
			+ " (" + locatenameID + " INTEGER PRIMARY KEY, " + locatenameName + " TEXT)";

	private static final String nameTableName = "name";
	private static final String nameID = "name_id";
	private static final String nameName = "name_name";
	private static final String nameCreatTable = "CREATE TABLE " + nameTableName
			+ " (" + nameID + " INTEGER PRIMARY KEY, " + nameName + " TEXT)";
	
	private static final String nameuseTableName = "nameuse";
	private static final String nameuseID = "nameuse_id";
	private static final String nameuseValue = "nameuse_value";
	private static final String nameuseCreatTable = "CREATE TABLE " + nameuseTableName
			+ " (" + nameuseID + " INTEGER PRIMARY KEY, " + nameuseValue + " INTERGER)";
	
	/**
	 * Context used only to open the database file.
	 */
	private Context mCtx = null;
	/**
	 * One handle per table, each set by its own open method and null until then.
	 */
	public SQLiteDatabase db = null;
	public SQLiteDatabase gfdb = null;
	public SQLiteDatabase tldb = null;
	public SQLiteDatabase pfdb = null;
	public SQLiteDatabase sosdb = null;
	public SQLiteDatabase locatenamedb = null;
	public SQLiteDatabase namedb = null;
	public SQLiteDatabase nameusedb = null;
	
	public GHSQLiteDatabase(Context ctx) {
		this.mCtx = ctx;
	}
	
	public void open() throws SQLException {
    	// MODE_PRIVATE keeps the file private to this app, and the file is created on first use.
    	db = mCtx.openOrCreateDatabase(databaseNAME, Context.MODE_PRIVATE, null);
    	
    	// CREATE TABLE fails once the table exists, so the exception is ignored and repeated opens
    	// keep the stored rows.
    	try
        {
        	db.execSQL(creatTable);
        }
        catch(Exception e)
        {
        }
	}
	
	/**
	 * Same steps as open, for the gpxFile table; the later open methods repeat them for their own
	 * tables.
	 */
	public void gfopen() throws SQLException {
		gfdb = mCtx.openOrCreateDatabase(databaseNAME, Context.MODE_PRIVATE, null);
    	
    	try
        {
    		gfdb.execSQL(gfCreatTable);
        }
        catch(Exception e)
        {
        }
	}
	
	public void sosopen() throws SQLException {
		sosdb = mCtx.openOrCreateDatabase(databaseNAME, Context.MODE_PRIVATE, null);
    	
    	try
        {
    		sosdb.execSQL(sosCreatTable);
        }
        catch(Exception e)
        {
        }
	}
	
	public void locatenameopen() throws SQLException {
		locatenamedb = mCtx.openOrCreateDatabase(databaseNAME, Context.MODE_PRIVATE, null);
    	
    	try
        {
    		locatenamedb.execSQL(locatenameCreatTable);
        }
        catch(Exception e)
        {
        }
	}
	
	public void nameopen() throws SQLException {
		namedb = mCtx.openOrCreateDatabase(databaseNAME, Context.MODE_PRIVATE, null);
    	
    	try
        {
    		namedb.execSQL(nameCreatTable);
        }
        catch(Exception e)
        {
        }
	}
	
	public void nameuseopen() throws SQLException {
		nameusedb = mCtx.openOrCreateDatabase(databaseNAME, Context.MODE_PRIVATE, null);
    	
    	try
        {
    		nameusedb.execSQL(nameuseCreatTable);
        }
        catch(Exception e)
        {
        }
	}

	/**
	 * Closes only the handle set by open; each other table's handle needs its own close call.
	 */
	public void close() {
		db.close();
	}
	
	public void gfclose() {
		gfdb.close();
	}
	
	public void sosclose() {
		sosdb.close();
	}
	
	public void locatenameclose() {
		locatenamedb.close();
	}
	
	public void nameclose() {
		namedb.close();
	}
	
	public void nameuseclose() {
		nameusedb.close();
	}
	
	// 顯示所有資料
	public Cursor getAll() {
		// Returns every row with the id in column 0 and the value in column 1, in no requested
		// order; the caller owns the Cursor and must close it.
		return db.query(tableName, new String[] { ID, Value }, null, null,
				null, null, null, null);

	}
	
	public Cursor gfgetAll() {
		return gfdb.query(gfTableName, new String[] { gfID, gfName }, null, null,
				null, null, null, null);
	}
	
	public Cursor sosgetAll() {
		return sosdb.query(sosTableName, new String[] { sosID, sosPhoneNumber }, null, null,
				null, null, null, null);
	}
	
	public Cursor locatenamegetAll() {
		return locatenamedb.query(locatenameTableName, new String[] { locatenameID, locatenameName }, null, null,
				null, null, null, null);
	}
	
	public Cursor namegetAll() {
		return namedb.query(nameTableName, new String[] { nameID, nameName }, null, null,
				null, null, null, null);
	}
	
	public Cursor nameusegetAll() {
		return nameusedb.query(nameuseTableName, new String[] { nameuseID, nameuseValue }, null, null,
				null, null, null, null);
	}

	// 新增一筆資料
	public long append(int offset_value) {
		// Only the value is put, so SQLite assigns the id; insert returns that new row id, or -1
		// when the insert fails.
		ContentValues cv = new ContentValues();
		cv.put(Value, offset_value);
		return db.insert(tableName, null, cv);
	}
	
	public long gfappend(String gpx_name) {
		ContentValues cv = new ContentValues();
		cv.put(gfName, gpx_name);
		return gfdb.insert(gfTableName, null, cv);
	}
	
	public long sosappend(String sos_phone_number) {
		ContentValues cv = new ContentValues();
		cv.put(sosPhoneNumber, sos_phone_number);
		return sosdb.insert(sosTableName, null, cv);
	}
	
	public long locatenameappend(String locatename_name) {
		ContentValues cv = new ContentValues();
		cv.put(locatenameName, locatename_name);
		return locatenamedb.insert(locatenameTableName, null, cv);
	}
	
	public long nameappend(String name_name) {
		ContentValues cv = new ContentValues();
		cv.put(nameName, name_name);
		return namedb.insert(nameTableName, null, cv);
	}
	
	/**
	 * Stored as an int, so it is read back with getInt on column 1 of nameusegetAll.
	 */
	public long nameuseappend(int nameuse_value) {
		ContentValues cv = new ContentValues();
		cv.put(nameuseValue, nameuse_value);
		return nameusedb.insert(nameuseTableName, null, cv);
	}

	// 更新一筆資料
	public boolean update(long rowId, int offset_value) {
		ContentValues args = new ContentValues();
		args.put(Value, offset_value);
		// Matches the row by its primary key; the result is true only when at least one row
		// changed, so an unknown rowId gives false.
		return db.update(tableName, args, ID + "=" + rowId, null) > 0;
	}
	
	public boolean gfupdate(long rowId, String gpx_name) {
		ContentValues args = new ContentValues();
		args.put(gfName, gpx_name);
		return gfdb.update(gfTableName, args, gfID + "=" + rowId, null) > 0;
	}
	
	public boolean sosupdate(long rowId, String sos_phone_number) {
		ContentValues args = new ContentValues();
		args.put(sosPhoneNumber, sos_phone_number);
		return sosdb.update(sosTableName, args, sosID + "=" + rowId, null) > 0;
	}
	
	public boolean locatenameupdate(long rowId, String locatename_name) {
		ContentValues args = new ContentValues();
		args.put(locatenameName, locatename_name);
		return locatenamedb.update(locatenameTableName, args, locatenameID + "=" + rowId, null) > 0;
	}
	
	public boolean nameupdate(long rowId, String name_name) {
		ContentValues args = new ContentValues();
		args.put(nameName, name_name);
		return namedb.update(nameTableName, args, nameID + "=" + rowId, null) > 0;
	}
}
