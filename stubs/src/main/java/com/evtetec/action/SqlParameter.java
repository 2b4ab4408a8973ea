/*
 * Stand-in for the platform's class com.evtetec.action.SqlParameter: the declaration of one SQL parameter of a
 * BaseAction: its java.sql.Types code, and either a fixed value or the request parameter it is read from; a
 * parameter named "password" holds a password, stored as its digest.
 */
package com.evtetec.action;

public class SqlParameter {

	final String name;

	final int sqlType;

	final Object value;

	final boolean fixed;

	public SqlParameter(int sqlType) {
		this(null, sqlType, null, false);
	}

	public SqlParameter(int sqlType, Object value) {
		this(null, sqlType, value, true);
	}

	public SqlParameter(String name, int sqlType) {
		this(name, sqlType, null, false);
	}

	private SqlParameter(String name, int sqlType, Object value, boolean fixed) {
		this.name = name;
		this.sqlType = sqlType;
		this.value = value;
		this.fixed = fixed;
	}
}
