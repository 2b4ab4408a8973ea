/*
 * Stand-in for the platform's class com.evtetec.permission.grant.PermissionGrantUtil: removes business permissions
 * (TP_HORIZON_DEPT on departments, TP_HORIZON_GROUP on work groups).
 */
package com.evtetec.permission.grant;

import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class PermissionGrantUtil {

	private static final Logger logger = Logger.getLogger(PermissionGrantUtil.class);

	private static final String[] TABLES = { "TP_HORIZON_DEPT", "TP_HORIZON_GROUP" };

	/** deletes every business permission on the datasource of the dbIdentifier */
	public static void permissionClear(String dbIdentifier) {
		LinkedHashMap map = new LinkedHashMap();
		for (String table : TABLES) {
			map.put("delete from " + table, null);
		}
		if (!Access.executeMultiUpdate(map, dbIdentifier)) {
			logger.error("business permissions of " + dbIdentifier + " not cleared");
		}
	}

	/** adds to the statement map the DELETEs of the business permissions on the objects (departments or work groups) */
	public static void releaseBizPermission(String[] ids, LinkedHashMap map) {
		if (ids == null || ids.length == 0 || map == null) {
			return;
		}
		for (String table : TABLES) {
			String sql = "delete from " + table + " where object_id=?";
			List rows = (List) map.get(sql);
			if (rows == null) {
				rows = new ArrayList();
				map.put(sql, rows);
			}
			for (String id : ids) {
				if (id != null) {
					List row = new ArrayList(1);
					row.add(id);
					rows.add(row);
				}
			}
		}
	}
}
