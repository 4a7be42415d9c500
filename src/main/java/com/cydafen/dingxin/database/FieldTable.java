/*
 * Describes the columns of FIELD_TABLE as enum constants, each carrying its SQLite type clause,
 * and builds the column list and the create and drop statements from them. Every method walks
 * values() in declaration order, so the projection and the create statement always list columns in
 * the same order.
 */
package com.cydafen.dingxin.database;

public enum FieldTable {
	id(" Integer primary key autoincrement "),
	sort(" text "),
	ufid(" text "),
	name(" text "),
	state(" text "),
	fid(" text "),
	uid(" text "),
	type(" text "),
	imei(" text ");
	
	public final static String TABLE_NAME = "FIELD_TABLE";

	private String valueType;

	private FieldTable(String valeType) {
		this.valueType = valeType;
	}

	public String getValueType() {
		return valueType;
	}
	
	/**
	 * Returns the constant names in declaration order, for use as a query column list.
	 */
	public static String[] getProjection() {
		FieldTable[] list = FieldTable.values();
		String[] projection = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			projection[i] = list[i].name();
		}
		return projection;
	}
	/**
	 * Each type clause starts with a space, which separates it from the column name, e.g. "id
	 * Integer primary key autoincrement ,sort text ,…imei text  ) ".
	 */
	public static String getCreateSQL() {
		FieldTable[] list = FieldTable.values();
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ");
		sql.append(TABLE_NAME + "(");
		for (int i = 0; i < list.length; i++) {
			sql.append(list[i].name());
			sql.append("");
			sql.append(list[i].valueType);
			if (i < list.length - 1) {
				sql.append(",");
			} else {
				sql.append(" ) ");
			}
		}
		return sql.toString();
	}

	public static String getDelSQL() {
		return "drop table if exists " + TABLE_NAME;
	}
}
