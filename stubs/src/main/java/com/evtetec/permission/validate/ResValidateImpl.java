/*
 * Stand-in for the platform's class com.evtetec.permission.validate.ResValidateImpl: the business-permission check of one
 * department or work group, by the rule of ResValidateUtil.getAuthResList: a SYSTEM_ADMINISTRATOR may do everything;
 * anyone else what TP_HORIZON_DEPT / TP_HORIZON_GROUP grant him and anything on what he administers
 * (TO_HORIZON_DEPT_ADMIN, oper_type 'A').
 */
package com.evtetec.permission.validate;

import com.evtetec.context.Context;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ResValidateImpl implements ResValidateInteface {

	private static final Logger logger = Logger.getLogger(ResValidateImpl.class);

	public ResValidateImpl() {
	}

	public boolean validateBizAuth(Context context, String objectId, String operType, String dbIdentifier) {
		if (context == null) {
			return false;
		}
		return validateBizAuth(context.getUserId(), objectId, operType, dbIdentifier);
	}

	/** the object may be a department or a work group: its id is looked up in both */
	public boolean validateBizAuth(String userId, String objectId, String operType, String dbIdentifier) {
		if (userId == null || objectId == null) {
			return false;
		}
		if (ResValidateUtil.isSystemAdmin(userId, dbIdentifier)) {
			return true;
		}
		List params = new ArrayList();
		params.add(objectId);
		params.add(userId);
		params.add(operType);
		params.add(objectId);
		params.add(userId);
		params.add(operType);
		params.add(objectId);
		params.add(userId);
		String sql = "select p.id from TP_HORIZON_DEPT p where p.object_id=? and p.user_id=? and p.oper_type=?"
				+ " union all select p.id from TP_HORIZON_GROUP p where p.object_id=? and p.user_id=? and p.oper_type=?"
				+ " union all select a.id from TO_HORIZON_DEPT_ADMIN a where a.dept_id=? and a.user_id=? and a.oper_type='A'"
				+ " and a.org_type in ('D','G')";
		boolean allowed = Access.getRsCount(sql, params, dbIdentifier) > 0;
		if (!allowed) {
			logger.debug("user " + userId + " may not " + operType + " " + objectId);
		}
		return allowed;
	}
}
