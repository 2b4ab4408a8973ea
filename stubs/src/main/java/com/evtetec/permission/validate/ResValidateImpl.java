/*
 * Stand-in for the platform's class com.evtetec.permission.validate.ResValidateImpl: the business-permission check of one
 * department or work group, by the rule of ResValidateUtil.getAuthResList (a SYSTEM_ADMINISTRATOR may do everything).
 */
package com.evtetec.permission.validate;

import com.evtetec.context.Context;

public class ResValidateImpl implements ResValidateInteface {

	public boolean validateBizAuth(Context context, String objectId, String operType, String dbIdentifier) {
		return validateBizAuth(context.getUserId(), objectId, operType, dbIdentifier);
	}

	/** the object may be a department or a work group: its id is looked up in both */
	public boolean validateBizAuth(String userId, String objectId, String operType, String dbIdentifier) {
		return ResValidateUtil.isSystemAdmin(userId, dbIdentifier)
				|| ResValidateUtil.authIds(userId, "ORGOPER", operType, dbIdentifier).contains(objectId)
				|| ResValidateUtil.authIds(userId, "WORKGROUPOPER", operType, dbIdentifier).contains(objectId);
	}
}
