/*
 * Stand-in for the platform's class com.evtetec.db.Access: runs SQL over JDBC with positional parameters, on the
 * default datasource or the one named by a dbIdentifier, and fills beans from the rows (column label -> property:
 * case-insensitive, underscores dropped, so login_name fills loginName). Write methods run in one transaction.
 */
package com.evtetec.db;

import com.evtetec.db.module.Pages;
import com.evtetec.standin.Database;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Access {

	private static final Logger logger = Logger.getLogger(Access.class);

	private static final Pattern COUNT_QUERY = Pattern.compile("^\\s*select\\s+count\\s*\\(.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** one way to read a result set */
	private interface RowReader<T> {
		T read(ResultSet rs) throws Exception;
	}

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---------------------------------------------------------------- writes

	public static boolean executeUpdate(String sql, List params) {
		return executeUpdate(sql, params, null);
	}

	public static boolean executeUpdate(String sql, List params, String dbIdentifier) {
		LinkedHashMap sqlParams = new LinkedHashMap();
		sqlParams.put(sql, params);
		return executeUpdate(sqlParams, dbIdentifier);
	}

	public static boolean executeUpdate(LinkedHashMap sqlParams) {
		return executeUpdate(sqlParams, null);
	}

	/** each statement once, with its flat parameter list, in order, in one transaction */
	public static boolean executeUpdate(LinkedHashMap sqlParams, String dbIdentifier) {
		LinkedHashMap rows = new LinkedHashMap();
		for (Iterator it = sqlParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List one = new ArrayList(1);
			one.add(e.getValue());
			rows.put(e.getKey(), one);
		}
		return executeMultiUpdate(rows, dbIdentifier);
	}

	public static boolean executeMultiUpdate(LinkedHashMap sqlParams) {
		return executeMultiUpdate(sqlParams, null);
	}

	/** each statement once per parameter row, in order, in one transaction */
	public static boolean executeMultiUpdate(LinkedHashMap sqlParams, String dbIdentifier) {
		if (sqlParams == null || sqlParams.isEmpty()) {
			return true;
		}
		String current = null;
		try (Connection conn = Database.getConnection(dbIdentifier)) {
			conn.setAutoCommit(false);
			try {
				for (Iterator it = sqlParams.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					current = (String) e.getKey();
					List paramRows = (List) e.getValue();
					try (PreparedStatement ps = conn.prepareStatement(current)) {
						if (paramRows == null) {
							ps.executeUpdate();
							continue;
						}
						for (int i = 0; i < paramRows.size(); i++) {
							bind(ps, (List) paramRows.get(i));
							ps.executeUpdate();
						}
					}
				}
				conn.commit();
				return true;
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			}
		} catch (SQLException e) {
			logger.error("SQL failed: " + current, e);
			return false;
		}
	}

	public static boolean saveObjectData(LinkedHashMap tableObjs) {
		return saveObjectData(tableObjs, null);
	}

	/** writes each bean (or list of beans) into its table, by id: columns from the bean's properties that are columns */
	public static boolean saveObjectData(LinkedHashMap tableObjs, String dbIdentifier) {
		LinkedHashMap rows = new LinkedHashMap();
		try (Connection conn = Database.getConnection(dbIdentifier)) {
			for (Iterator it = tableObjs.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String table = ((String) e.getKey()).toUpperCase();
				List beans = e.getValue() instanceof List ? (List) e.getValue() : java.util.Collections.singletonList(e.getValue());
				if (beans.isEmpty()) {
					continue;
				}
				List<String> columns = new ArrayList<String>();
				List<Method> getters = new ArrayList<Method>();
				Map<String, Method> props = getters(beans.get(0).getClass());
				DatabaseMetaData meta = conn.getMetaData();
				try (ResultSet rs = meta.getColumns(null, null, table, null)) {
					while (rs.next()) {
						String column = rs.getString("COLUMN_NAME");
						Method getter = props.get(column.replace("_", "").toLowerCase());
						if (getter != null) {
							columns.add(column);
							getters.add(getter);
						}
					}
				}
				StringBuilder sql = new StringBuilder("merge into ").append(table).append(" (");
				StringBuilder marks = new StringBuilder();
				for (int i = 0; i < columns.size(); i++) {
					sql.append(i == 0 ? "" : ",").append(columns.get(i));
					marks.append(i == 0 ? "?" : ",?");
				}
				sql.append(") key (ID) values (").append(marks).append(")");
				List paramRows = new ArrayList();
				for (int b = 0; b < beans.size(); b++) {
					List values = new ArrayList();
					for (Method getter : getters) {
						values.add(getter.invoke(beans.get(b)));
					}
					paramRows.add(values);
				}
				rows.put(sql.toString(), paramRows);
			}
		} catch (Exception e) {
			logger.error("saveObjectData failed", e);
			return false;
		}
		return executeMultiUpdate(rows, dbIdentifier);
	}

	// ---------------------------------------------------------------- reads

	public static List getMultiList(String sql, List params) {
		return getMultiList(sql, params, null);
	}

	public static List getMultiList(String sql, List params, String dbIdentifier) {
		return query(sql, params, dbIdentifier, 0, 0, new RowReader<List>() {
			public List read(ResultSet rs) throws SQLException {
				List row = new ArrayList();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				return row;
			}
		});
	}

	public static List getSingleList(String sql, List params) {
		return getSingleList(sql, params, null);
	}

	public static List getSingleList(String sql, List params, String dbIdentifier) {
		List rows = getMultiList(sql, params, dbIdentifier);
		return rows.isEmpty() ? rows : (List) rows.get(0);
	}

	public static List getMultiMap(String sql, List params) {
		return getMultiMap(sql, params, null);
	}

	public static List getMultiMap(String sql, List params, String dbIdentifier) {
		return query(sql, params, dbIdentifier, 0, 0, new RowReader<Map>() {
			public Map read(ResultSet rs) throws SQLException {
				Map row = new HashMap();
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toLowerCase(), rs.getString(i));
				}
				return row;
			}
		});
	}

	public static Map getSingleMap(String sql, List params, String dbIdentifier) {
		List rows = getMultiMap(sql, params, dbIdentifier);
		return rows.isEmpty() ? null : (Map) rows.get(0);
	}

	public static List getMultiObject(String sql, List params, Class clazz) {
		return getMultiObject(sql, params, clazz, null);
	}

	public static List getMultiObject(String sql, List params, Class clazz, String dbIdentifier) {
		return query(sql, params, dbIdentifier, 0, 0, beanReader(clazz));
	}

	public static Object getSingleObject(String sql, List params, Class clazz) {
		return getSingleObject(sql, params, clazz, null);
	}

	public static Object getSingleObject(String sql, List params, Class clazz, String dbIdentifier) {
		List rows = getMultiObject(sql, params, clazz, dbIdentifier);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static List getPagingObject(String sql, List params, Pages pages, Class clazz) {
		return getPagingObject(sql, params, pages, clazz, null);
	}

	public static List getPagingObject(String sql, List params, Pages pages, Class clazz, String dbIdentifier) {
		return query(sql, params, dbIdentifier, pages.getPage(), pages.getPageSize(), beanReader(clazz));
	}

	public static List getPagingObject(String sql, List params, int page, int pageSize, Class clazz) {
		return query(sql, params, null, page, pageSize, beanReader(clazz));
	}

	public static int getRsCount(String sql, List params) {
		return getRsCount(sql, params, null);
	}

	/** the count that a "select count(...)" query reads, or else the number of rows of the query */
	public static int getRsCount(String sql, List params, String dbIdentifier) {
		if (COUNT_QUERY.matcher(sql).matches()) {
			List row = getSingleList(sql, params, dbIdentifier);
			return row.isEmpty() || row.get(0) == null ? 0 : Integer.parseInt((String) row.get(0));
		}
		return getMultiList(sql, params, dbIdentifier).size();
	}

	// ---------------------------------------------------------------- the work

	/** the rows of the query; page 1.. of pageSize rows when pageSize > 0 */
	private static <T> List<T> query(String sql, List params, String dbIdentifier, int page, int pageSize, RowReader<T> reader) {
		List<T> rows = new ArrayList<T>();
		try (Connection conn = Database.getConnection(dbIdentifier); PreparedStatement ps = conn.prepareStatement(sql)) {
			bind(ps, params);
			int skip = pageSize > 0 ? Math.max(page - 1, 0) * pageSize : 0;
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					if (skip > 0) {
						skip--;
						continue;
					}
					rows.add(reader.read(rs));
					if (pageSize > 0 && rows.size() == pageSize) {
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("SQL failed: " + sql + " " + params, e);
		}
		return rows;
	}

	private static void bind(PreparedStatement ps, List params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
	}

	private static RowReader beanReader(final Class clazz) {
		final Map<String, Method> setters = setters(clazz);
		return new RowReader() {
			public Object read(ResultSet rs) throws Exception {
				Object bean = clazz.getDeclaredConstructor().newInstance();
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Method setter = setters.get(meta.getColumnLabel(i).replace("_", "").toLowerCase());
					Object value = rs.getObject(i);
					if (setter != null && value != null) {
						setter.invoke(bean, convert(value, setter.getParameterTypes()[0]));
					}
				}
				return bean;
			}
		};
	}

	/** a database value as a value of the given type */
	private static Object convert(Object value, Class type) {
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		return value;
	}

	private static final Map<Class, Map<String, Method>> SETTERS = new HashMap<Class, Map<String, Method>>();

	private static final Set<Class> SIMPLE = new HashSet<Class>(java.util.Arrays.asList(new Class[] { String.class,
			int.class, Integer.class, long.class, Long.class }));

	/** setters of simple properties by lower-case property name */
	private static synchronized Map<String, Method> setters(Class clazz) {
		Map<String, Method> setters = SETTERS.get(clazz);
		if (setters == null) {
			setters = new HashMap<String, Method>();
			for (Method m : clazz.getMethods()) {
				if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && SIMPLE.contains(m.getParameterTypes()[0])) {
					setters.put(m.getName().substring(3).toLowerCase(), m);
				}
			}
			SETTERS.put(clazz, setters);
		}
		return setters;
	}

	/** getters of simple properties by lower-case property name */
	private static Map<String, Method> getters(Class clazz) {
		Map<String, Method> getters = new HashMap<String, Method>();
		for (Method m : clazz.getMethods()) {
			if (m.getName().startsWith("get") && m.getParameterTypes().length == 0 && SIMPLE.contains(m.getReturnType())) {
				getters.put(m.getName().substring(3).toLowerCase(), m);
			}
		}
		return getters;
	}
}
