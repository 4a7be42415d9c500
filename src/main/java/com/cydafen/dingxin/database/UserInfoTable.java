/*
 * Lists the columns of USER_INFO_TABLE with their SQLite type clauses and builds the projection
 * array plus the create and drop statements from values(). Adding a constant adds a column to both
 * the projection and the create statement, in declaration order.
 */
package com.cydafen.dingxin.database;

public enum UserInfoTable {
	id(" Integer primary key autoincrement "),
	userid(" text "), 
	nickname(" text "), 
	sex(" text "), 
	headerurl(" text "), 
	username(" text "),
	phone(" text "),
	birthday(" text "),
	address(" text "), 
	age(" text "),
	relationship(" text ");
	
	
	public final static String TABLE_NAME="USER_INFO_TABLE";
	private String valueType;

	private UserInfoTable(String valueType) {
		this.valueType = valueType;
	}

	public String getValueType() {
		return valueType;
	}

	public static String[] getProjection() {
		UserInfoTable[] list = UserInfoTable.values();
		String[] projection = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			projection[i] = list[i].name();
		}
		return projection;
	}

	/**
	 * Yields "create table if not exists USER_INFO_TABLE ( id Integer primary key autoincrement
	 * ,userid text ,…relationship text  ) "; "if not exists" leaves an already existing table as
	 * it is.
	 */
	public static String getCreatSQL() {
		UserInfoTable[] list = UserInfoTable.values();
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ");
		sql.append(TABLE_NAME + " ( ");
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
