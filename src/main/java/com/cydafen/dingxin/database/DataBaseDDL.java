/*
 * Wraps one SQLite connection from DatabaseHelper in a process-wide singleton that offers insert,
 * update, delete and query helpers. Most helpers fetch the connection from the helper again and
 * store it in the shared db field before use. Others reuse whatever db the constructor or an
 * earlier call left there. Every operation first sets the database locale to Locale.CHINA, and
 * query methods hand back open cursors that the caller must close.
 */
package com.cydafen.dingxin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class DataBaseDDL {

	private DatabaseHelper helper;
	SQLiteDatabase db ;
	Cursor cursor;

	/**
	 * There is one shared instance, created lazily by getInstance; because that method is
	 * synchronized, concurrent first calls cannot build two helpers.
	 */
	static DataBaseDDL instance = null;
	
	private DataBaseDDL(Context context) {
		if (null == helper) {
			helper = new DatabaseHelper(context);
		}
		db = helper.getWritableDatabase();
	}
	
	public SQLiteDatabase getSqLiteDatabase(){
		if(db==null){
			db = helper.getWritableDatabase();
		}
		return db;
	}

	public static synchronized DataBaseDDL getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseDDL(context);
		}
		return instance;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public Long insert(String tableName, ContentValues values) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		Long rt=db.insert(tableName, null, values);
		return rt;
	}
	/**
	 * Empties all three tables while keeping their schemas.
	 */
	public void deleteAll() {
		db = helper.getWritableDatabase();
		db.delete(FunctionDataTable.TABLE_NAME, null, null);
		db.delete(UserInfoTable.TABLE_NAME, null, null);
		db.delete(FieldTable.TABLE_NAME, null, null);
	}
	public void insertBySQL(String sql) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		db.execSQL(sql);
	}
	/**
	 * Reads the first column of the first row as a long, so sql should return a single value, as
	 * SELECT COUNT(*) does; the cursor is closed before the value is returned.
	 */
	public long getRowCount(String sql) {
		synchronized (helper) {
			db = helper.getWritableDatabase();
			db.setLocale(Locale.CHINA);
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();// 跳转到第一个结果
			long value = cursor.getLong(0);// 取得结果第一列的值
			cursor.close();
			return value;
		}

	}
	public void insertBySQL(String sql, String[] values) {
		db.setLocale(Locale.CHINA);
		db.execSQL(sql, values);
	}
	public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		int row=db.update(tableName, values, whereClause, whereArgs);
		return row;
	}

	public void updateBySQL(String sql) {
		synchronized (helper) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		db.execSQL(sql);
		}
	}

	public void updateBySQL(String sql, Object[] bindArgs) {
		synchronized (helper) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		db.execSQL(sql, bindArgs);
		}
	}

	public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		db = helper.getReadableDatabase();
		db.setLocale(Locale.CHINA);
		// The cursor is also kept in the shared cursor field, but the caller owns it and must
		// close it.
		cursor=db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}
	public Cursor queryBySQL(String sql,String[] selectionArgs) {
		db.setLocale(Locale.CHINA);
		cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}
	
	public Cursor queryAll(String sql,String name) {
		db.setLocale(Locale.CHINA);
		cursor = db.query(name, null, null, null, null, null, null);
		return cursor;
	}
	/**
	 * pageNo counts from 1: with limit 10 and pageNo 3 the limit clause is "20,10", which skips 20
	 * rows and returns the next 10.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String having, int limit, int pageNo) {
		db.setLocale(Locale.CHINA);
		cursor = db.query(table, columns, selection, selectionArgs, groupBy, null, orderBy,
				(pageNo - 1) * limit + "," + limit);
		return cursor;
	}

	
	
	public int delete(String tableName,String where,String[] whereArgs) {
		db.setLocale(Locale.CHINA);
		int rt=db.delete(tableName, where, whereArgs);
		return rt;
	}
	public void deleteBySQL(String sql) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		db.execSQL(sql);
	}
	public void deleteBySQL(String sql, String[] bindArgs) {
		db = helper.getWritableDatabase();
		db.setLocale(Locale.CHINA);
		db.execSQL(sql, bindArgs);
	}
	
	/**
	 * Closes the connection that every caller of the singleton shares.
	 */
	public void closeDb(){
		db.close();
	}
}
