/*
 * Stand-in for the platform's class com.evtetec.permission.grant.PermissionGrantUtil: removes business permissions
 * (TP_HORIZON_DEPT on departments, TP_HORIZON_GROUP on work groups).
 */
package com.evtetec.permission.grant;

import com.evtetec.db.Access;
import com.evtetec.standin.Database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionGrantUtil {

	private static final String[] TABLES = { "TP_HORIZON_DEPT", "TP_HORIZON_GROUP" };

	/** deletes every business permission on the datasource of the dbIdentifier */
	public static void permissionClear(String dbIdentifier) {
		LinkedHashMap map = new LinkedHashMap();
		for (String table : TABLES) {
			map.put("delete from " + table, null);
		}
		Access.executeMultiUpdate(map, dbIdentifier);
	}

	/** adds to the statement map the DELETEs of the business permissions on the objects (departments or work groups) */
	public static void releaseBizPermission(String[] ids, LinkedHashMap map) {
		for (String table : TABLES) {
			List rows = Database.rowsOf(map, "delete from " + table + " where object_id=?");
			for (String id : ids) {
				rows.add(Collections.singletonList(id));
			}
		}
	}
}
