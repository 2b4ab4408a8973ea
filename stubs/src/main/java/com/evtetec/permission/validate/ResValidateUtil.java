/*
 * Stand-in for the platform's class com.evtetec.permission.validate.ResValidateUtil: which departments ("ORGOPER") or
 * work groups ("WORKGROUPOPER") the current user holds a business operation (e.g. "MANAGE") on. A holder of the
 * SYSTEM_ADMINISTRATOR role (granted to him as a user) holds it on all of them; anyone else on the objects granted to him
 * in TP_HORIZON_DEPT / TP_HORIZON_GROUP and on those he administers (TO_HORIZON_DEPT_ADMIN, oper_type 'A').
 */
package com.evtetec.permission.validate;

import com.evtetec.context.Context;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResValidateUtil {

	/** ids (String) of the objects of the resource type the current user holds the operation on */
	public static List getAuthResList(Context context, String resType, String operType) {
		return authIds(context.getUserId(), resType, operType, context.getTenantCode());
	}

	/** ids of the departments (ORGOPER) or work groups (WORKGROUPOPER) the user holds the operation on */
	static List authIds(String userId, String resType, String operType, String dbIdentifier) {
		boolean dept = "ORGOPER".equals(resType);
		String sql;
		List params = null;
		if (isSystemAdmin(userId, dbIdentifier)) {
			sql = "select id from " + (dept ? "TO_HORIZON_DEPT" : "TO_HORIZON_GROUP");
		} else {
			sql = "select object_id from " + (dept ? "TP_HORIZON_DEPT" : "TP_HORIZON_GROUP") + " where user_id=? and oper_type=?"
					+ " union select dept_id from TO_HORIZON_DEPT_ADMIN where user_id=? and oper_type='A' and org_type=?";
			params = Arrays.asList(userId, operType, userId, dept ? "D" : "G");
		}
		List ids = new ArrayList();
		for (Object row : Access.getMultiList(sql, params, dbIdentifier)) {
			ids.add(((List) row).get(0));
		}
		return ids;
	}

	/** true when the SYSTEM_ADMINISTRATOR role is granted to the user (object type U) */
	static boolean isSystemAdmin(String userId, String dbIdentifier) {
		return Access.getRsCount("select o.id from TPR_HORIZON_OBJ_ROLE o, TO_HORIZON_ROLE r where o.role_id=r.id"
				+ " and o.object_id=? and o.object_type='U' and r.role_code='SYSTEM_ADMINISTRATOR'", Arrays.asList(userId),
				dbIdentifier) > 0;
	}
}
