/*
 * Defines FUNCTION_DATA_TABLE the same way: each constant is a column named after itself with its
 * SQLite type clause, and the static methods derive the projection, the create statement and the
 * drop statement by walking values() in declaration order.
 */
package com.cydafen.dingxin.database;

public enum FunctionDataTable {
	id(" integer primary key autoincrement "),
	uid(" text "),
	uname(" text "),
	time(" text "),
	value(" text "),
	fid(" text "),
	bph(" text "),
	bpl(" text "),
	type(" text "),
	updatetime(" text ");

	public final static String TABLE_NAME = "FUNCTION_DATA_TABLE";
	
	private String vauleType;

	private FunctionDataTable(String valueType) {
		this.vauleType = valueType;
	}

	private String getValueType() {
		return vauleType;
	}

	public static String[] getProjection() {
		FunctionDataTable[] list = FunctionDataTable.values();
		String[] projection = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			projection[i] = list[i].name();
		}
		return projection;
	}

	/**
	 * Appends each name and type clause with a comma between them and ")" after the last, e.g.
	 * "…,type text ,updatetime text )".
	 */
	public static String getCreateSQL() {
		FunctionDataTable[] list = FunctionDataTable.values();
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ");
		sql.append(TABLE_NAME + "(");
		for (int i = 0; i < list.length; i++) {
			sql.append(list[i].name());
			sql.append("");
			sql.append(list[i].getValueType());
			if (i != list.length - 1) {
				sql.append(",");
			} else {
				sql.append(")");
			}
		}
		return sql.toString();
	}
	public static String getDelSQL() {
		return "drop table if exists " + TABLE_NAME;
	}
}
