/*
 * Stand-in for the platform's class com.evtetec.permission.grant.AuthInitUtil: the first business permission of a new
 * department ("ORGOPER", TP_HORIZON_DEPT) or work group ("WORKGROUPOPER", TP_HORIZON_GROUP): its creator may MANAGE it.
 */
package com.evtetec.permission.grant;

import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthInitUtil {

	private static final Logger logger = Logger.getLogger(AuthInitUtil.class);

	/** adds to the statement map the INSERT granting the user "MANAGE" on the new object */
	public static void authInit(String userId, String resType, String objectId, LinkedHashMap map) {
		String table;
		if ("ORGOPER".equals(resType)) {
			table = "TP_HORIZON_DEPT";
		} else if ("WORKGROUPOPER".equals(resType)) {
			table = "TP_HORIZON_GROUP";
		} else {
			logger.warn("no business permissions for resource type " + resType);
			return;
		}
		if (map == null || userId == null || objectId == null) {
			logger.warn("no permission initialised on " + objectId + " for user " + userId);
			return;
		}
		List row = new ArrayList(4);
		row.add(Access.getUUID());
		row.add(objectId);
		row.add(userId);
		row.add("MANAGE");
		String sql = "insert into " + table + " (id,object_id,user_id,oper_type) values (?,?,?,?)";
		List rows = (List) map.get(sql);
		if (rows == null) {
			rows = new ArrayList();
			map.put(sql, rows);
		}
		rows.add(row);
	}
}
