/*
 * Part of the stand-in for the platform (not the platform's own class): the datasources. The default one (setting
 * db.url) serves the module and the current tenant; db.<dbIdentifier>.url names another. When the default database
 * has no tables yet, it is created from the module's db/schema.sql and db/data.sql.
 */
package com.evtetec.standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class Database {

	private static boolean created;

	private Database() {
	}

	/** the JDBC URL of the datasource, or null when none is configured for that identifier */
	public static String getUrl(String dbIdentifier) {
		if (dbIdentifier == null || dbIdentifier.isEmpty() || "AllowNoName".equals(dbIdentifier)
				|| dbIdentifier.equals(Settings.get("tenant.code"))) {
			return Settings.get("db.url");
		}
		return Settings.get("db." + dbIdentifier + ".url");
	}

	/**
	 * the parameter rows of a statement in a statement map (LinkedHashMap<String sql, List<List> rows>, which the
	 * platform's helpers fill and the callers run with Access.executeMultiUpdate), added to the map if it is not there
	 */
	public static List rowsOf(LinkedHashMap map, String sql) {
		List rows = (List) map.get(sql);
		if (rows == null) {
			rows = new ArrayList();
			map.put(sql, rows);
		}
		return rows;
	}

	public static Connection getConnection(String dbIdentifier) throws SQLException {
		String url = getUrl(dbIdentifier);
		if (url == null) {
			throw new SQLException("no datasource is configured for the dbIdentifier " + dbIdentifier);
		}
		Connection conn = DriverManager.getConnection(url, Settings.get("db.user", "sa"), Settings.get("db.password", ""));
		if (url.equals(Settings.get("db.url"))) {
			create(conn);
		}
		return conn;
	}

	private static synchronized void create(Connection conn) throws SQLException {
		if (created) {
			return;
		}
		try (ResultSet rs = conn.getMetaData().getTables(null, null, "TO_HORIZON_USER", null)) {
			if (!rs.next()) {
				run(conn, "/db/schema.sql");
				run(conn, "/db/data.sql");
			}
		}
		created = true;
	}

	/** runs the statements of a script on the class path, one per ";" at the end of a line */
	private static void run(Connection conn, String script) throws SQLException {
		String text;
		try (InputStream in = Database.class.getResourceAsStream(script)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new SQLException("can't read " + script, e);
		}
		try (Statement st = conn.createStatement()) {
			for (String sql : text.replaceAll("(?m)^--.*$", "").split(";\\s*(\\n|$)")) {
				if (!sql.trim().isEmpty()) {
					st.execute(sql);
				}
			}
		}
	}
}
