/*
 * Stand-in for the platform's class com.evtetec.permission.grant.AuthInitUtil: the first business permission of a new
 * department ("ORGOPER", TP_HORIZON_DEPT) or work group ("WORKGROUPOPER", TP_HORIZON_GROUP): its creator may MANAGE it.
 */
package com.evtetec.permission.grant;

import com.evtetec.db.Access;
import com.evtetec.standin.Database;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class AuthInitUtil {

	/** adds to the statement map the INSERT granting the user "MANAGE" on the new object */
	public static void authInit(String userId, String resType, String objectId, LinkedHashMap map) {
		String table = "ORGOPER".equals(resType) ? "TP_HORIZON_DEPT" : "TP_HORIZON_GROUP";
		String sql = "insert into " + table + " (id,object_id,user_id,oper_type) values (?,?,?,?)";
		Database.rowsOf(map, sql).add(Arrays.asList(Access.getUUID(), objectId, userId, "MANAGE"));
	}
}
