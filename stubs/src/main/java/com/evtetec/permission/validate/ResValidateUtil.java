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
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ResValidateUtil {

	private static final Logger logger = Logger.getLogger(ResValidateUtil.class);

	static final String SYSTEM_ADMINISTRATOR = "SYSTEM_ADMINISTRATOR";

	/** ids (String) of the objects of the resource type the current user holds the operation on, each once */
	public static List getAuthResList(Context context, String resType, String operType) {
		List ids = new ArrayList();
		if (context == null) {
			return ids;
		}
		String dbIdentifier = context.getTenantCode();
		String userId = context.getUserId();
		String[] tables = tables(resType);
		if (tables == null || userId == null) {
			logger.debug("no business permissions for resource type " + resType + " and user " + userId);
			return ids;
		}
		List rows;
		if (isSystemAdmin(userId, dbIdentifier)) {
			rows = Access.getMultiList("select t.id from " + tables[0] + " t order by t.id", null, dbIdentifier);
		} else {
			List params = new ArrayList();
			params.add(userId);
			params.add(operType);
			params.add(userId);
			params.add(tables[2]);
			rows = Access.getMultiList("select p.object_id from " + tables[1] + " p where p.user_id=? and p.oper_type=?"
					+ " union select a.dept_id from TO_HORIZON_DEPT_ADMIN a where a.user_id=? and a.oper_type='A' and a.org_type=?",
					params, dbIdentifier);
		}
		for (Iterator it = rows.iterator(); it.hasNext();) {
			List row = (List) it.next();
			Object id = row.isEmpty() ? null : row.get(0);
			if (id != null && !ids.contains(id.toString())) {
				ids.add(id.toString());
			}
		}
		return ids;
	}

	/** true when the SYSTEM_ADMINISTRATOR role is granted to the user (object type U) */
	static boolean isSystemAdmin(String userId, String dbIdentifier) {
		List params = new ArrayList(2);
		params.add(userId);
		params.add(SYSTEM_ADMINISTRATOR);
		return Access.getRsCount("select o.id from TPR_HORIZON_OBJ_ROLE o, TO_HORIZON_ROLE r where o.role_id=r.id"
				+ " and o.object_id=? and o.object_type='U' and r.role_code=?", params, dbIdentifier) > 0;
	}

	/** {objects table, permission table, org_type of TO_HORIZON_DEPT_ADMIN} of the resource type, or null */
	static String[] tables(String resType) {
		if ("ORGOPER".equals(resType)) {
			return new String[] { "TO_HORIZON_DEPT", "TP_HORIZON_DEPT", "D" };
		}
		if ("WORKGROUPOPER".equals(resType)) {
			return new String[] { "TO_HORIZON_GROUP", "TP_HORIZON_GROUP", "G" };
		}
		return null;
	}
}
