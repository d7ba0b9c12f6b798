/*
 * Stores the user's custom map pins, each with a label, coordinates and an icon, in an
 * SQLCipher-backed SQLite database, whose schema also has an image-ratings table. Call open before
 * any other method, because every query and write goes through the helper it builds. open closes
 * any earlier helper first, so calling it again replaces that connection. Each pin method asks the
 * helper for a database on every call, and the nested helper creates or upgrades the schema the
 * first time the database is opened.
 */
package com.selbero.azimov.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

@Deprecated
public class PersistentStorage {

	private DatabaseHelper helper;

	private SQLiteDatabase readDatabase() {
		// The first call through the helper opens the database, running onCreate or onUpgrade as
		// the stored version requires.
		return helper.getReadableDatabase("");
	}

	private SQLiteDatabase writeDatabase() {
		return helper.getWritableDatabase("");
	}

	
	/**
	 * Open the storage, closing any previously opened helper first.
	 */
	public void open(Context context) {
		//Make sure that any old db is closed
		this.close();
		
		//Initialize SQLCipher Embedded Libs
        SQLiteDatabase.loadLibs(context);

		//Create the database helper
		helper = new DatabaseHelper(context);

	}
	
	/**
	 * Get a cursor for custom pins.
	 * 
	 * 	@return Cursor with pins
	 */
	public Cursor getCustomPins() {
		Logger.log("PersistentStorage", "quering for custom pins");
		// There is no selection or ordering, so every pin row is returned; the caller owns the
		// cursor and must close it.
		return readDatabase().query("UserLocations", new String[]{"_id", "label", "latitude","longitude","icon"}, null, null,null, null, null);
	}

	/**
	 * Close the open storage
	 */
	public void close() {
		if (helper!=null)
		{
			helper.close();
		}
	}
	
	/**
	 * Remove a custom pin given the supplied id
	 */
	public void removePin(long rowId) {
		Logger.log("PersistentStorage", "removing a custom pin");
		SQLiteDatabase ourDatabase= writeDatabase();
		ourDatabase.delete("UserLocations", "_id=" +  rowId, null);
	}


	/**
	 * Insert a custom pin and return its row id.
	 */
	public long addPin(String label, String latitude, String longitude, String icon) {

		Logger.log("PersistentStorage", "inserting custom pin into db");

		SQLiteDatabase ourDatabase = writeDatabase();
		
		ContentValues values = new ContentValues();
		values.put("label", label);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("icon", icon);
		// Yields the new row id, or -1 if the insert fails.
		return ourDatabase.insert("UserLocations", null, values);
		
	}
	
	/**
	 * Label for the given pin
	 */
	public String getPinLabel(long row) {
		String ret = null;
		SQLiteDatabase readable = readDatabase();
		Cursor cc = readable.query("UserLocations", new String[]{ "label" }, "_id=" +  row, null,null, null, null);
		if (cc != null) {
			// Stays null when no row has this id.
			if (cc.moveToFirst())
				ret = cc.getString(0);
			cc.close();
		}

		return ret;
	}

	public void updatePinLabel(long row, String label){
		SQLiteDatabase ourDatabase = writeDatabase();

		ContentValues values = new ContentValues();
		values.put("label", label);

		String whereClause = "_id=?";
		String[] whereArgs = new String[] { String.valueOf(row) };

		ourDatabase.update("UserLocations", values, whereClause, whereArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Version 18: a new database gets onCreate, and an older stored one gets onUpgrade
			// with its own version number.
			super(context, "persistentstorage.db", null, 18);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE UserLocations (_id INTEGER PRIMARY KEY,label TEXT,latitude INTEGER,longitude INTEGER,icon TEXT);");
			db.execSQL("CREATE TABLE ImageRatings (_id INTEGER PRIMARY KEY,imageId TEXT,rating INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			// Databases older than version 2 lack ImageRatings; onCreate already builds it for new
			// ones.
			if (oldV<2)
				db.execSQL("CREATE TABLE ImageRatings (_id INTEGER PRIMARY KEY,imageId TEXT,rating INTEGER);");
			// IF EXISTS lets an upgrade from any lower version succeed even when these tables were
			// never created.
			if (oldV<18) { 
				db.execSQL("DROP TABLE IF EXISTS pid_category");
				db.execSQL("DROP TABLE IF EXISTS cache_record");
				db.execSQL("DROP TABLE IF EXISTS pid");
			}
		}

	}
}
