/*
 * Stand-in for the platform's class com.evtetec.action.BaseAction: the base of the old-style actions. It reads the
 * request, the session and the servlet context of the current Context, turns named request parameters into typed
 * SQL parameter lists by the declared SqlParameters, and keeps the failure reason shown to the client. Its generic
 * findObject/findObjects read one object (request parameter "id") or all objects of getClassName() with the SQL that
 * the subclass gives.
 */
package com.evtetec.action;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.PasswordEncryptWrap;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<SqlParameter> parameters = new ArrayList<SqlParameter>();

	private String generatedKeyColumnName;

	private String failReason;

	private HttpServletRequest getRequest() {
		return ContextFactory.getContext().getRequest();
	}

	public String getParameter(String name) {
		return ContextFactory.getContext().getParameter(name);
	}

	public String[] getParameterValues(String name) {
		return ContextFactory.getContext().getParameterValues(name);
	}

	public Object getSessionAttribute(String name) {
		HttpServletRequest request = getRequest();
		return request == null || request.getSession(false) == null ? null : request.getSession(false).getAttribute(name);
	}

	public void setSessionAttribute(String name, Object value) {
		ContextFactory.getContext().setSessionAttribute(name, value);
	}

	public Object getContextAttribute(String name) {
		HttpServletRequest request = getRequest();
		return request == null ? null : request.getServletContext().getAttribute(name);
	}

	public String getUserId() {
		return ContextFactory.getContext().getUserId();
	}

	public boolean hasValue(String s) {
		return StringUtil.hasValue(s);
	}

	public Pages getPages(int total) {
		Pages pages = ContextFactory.getContext().getPages();
		pages.setTotalRecordNumber(total);
		return pages;
	}

	public void declareParameter(SqlParameter parameter) {
		parameters.add(parameter);
	}

	/** the next getSqlVarList begins with a new generated id for this key column */
	public void setGeneratedKeyColumnName(String column) {
		this.generatedKeyColumnName = column;
	}

	/**
	 * the values of the named request parameters, each converted by the parameter declared at its position (a fixed
	 * value wins), after a generated key if one was asked for; the declarations are used up.
	 */
	public List getSqlVarList(String[] names) {
		List values = new ArrayList(names.length + 1);
		if (generatedKeyColumnName != null) {
			values.add(Access.getUUID());
			generatedKeyColumnName = null;
		}
		for (int i = 0; i < names.length; i++) {
			SqlParameter p = i < parameters.size() ? parameters.get(i) : new SqlParameter(Types.VARCHAR);
			Object value = p.fixed ? p.value : convert(getParameter(names[i]), p.sqlType);
			if ("password".equals(p.name) && value != null) {
				value = new PasswordEncryptWrap().getEncrypt(value.toString());
			}
			values.add(value);
		}
		parameters.clear();
		return values;
	}

	/** a request value as a value of the SQL type; a value that is not of the type is passed on as it is */
	private static Object convert(String value, int sqlType) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			switch (sqlType) {
			case Types.INTEGER:
			case Types.SMALLINT:
				return Integer.valueOf(value.trim());
			case Types.BIGINT:
				return Long.valueOf(value.trim());
			default:
				return value;
			}
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String reason) {
		this.failReason = reason;
	}

	/** the class of the objects that findObject and findObjects read */
	protected String getClassName() {
		return null;
	}

	protected String getFindObjectSqlClause() {
		return null;
	}

	protected String getFindObjectsSqlClause() {
		return null;
	}

	/** the object of the request parameter "id" */
	public Object findObject() throws ClassNotFoundException {
		return Access.getSingleObject(getFindObjectSqlClause(), Collections.singletonList(getParameter("id")),
				Class.forName(getClassName()));
	}

	public List findObjects() throws ClassNotFoundException {
		return Access.getMultiObject(getFindObjectsSqlClause(), null, Class.forName(getClassName()));
	}
}
