/*
 * Creates the three tables on first open and rebuilds them on a version change; the SQL text comes
 * from FieldTable, FunctionDataTable and UserInfoTable.
 */
package com.cydafen.dingxin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database with the tables the *Table enums describe.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "dingxin.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FieldTable.getCreateSQL());
		db.execSQL(FunctionDataTable.getCreateSQL());
		db.execSQL(UserInfoTable.getCreatSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every table and recreates it empty, so rows stored before a DB_VERSION
		// increase are lost.
		db.execSQL(FieldTable.getDelSQL());
		db.execSQL(FunctionDataTable.getDelSQL());
		db.execSQL(UserInfoTable.getDelSQL());
		onCreate(db);
	}
}
