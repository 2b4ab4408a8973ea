/*
 * Stand-in for the platform's class com.evtetec.resource.role.RoleOperImpl: the role queries of RoleOperInterface over
 * TO_HORIZON_ROLE and the grants in TPR_HORIZON_OBJ_ROLE, on the datasource of the dbIdentifier.
 */
package com.evtetec.resource.role;

import com.evtetec.db.Access;
import com.evtetec.module.Role;

import java.util.ArrayList;
import java.util.List;

public class RoleOperImpl implements RoleOperInterface {

	public RoleOperImpl() {
	}

	/** the objects of the type granted any of the roles, each once; no roles = an empty list */
	public List getObjectsOfRoles(String[] roleIds, String objectType, String dbIdentifier) {
		return RoleUtil.objectsOfRoles(roleIds, objectType, dbIdentifier);
	}

	/** the roles granted to the user himself (object type U), each once */
	public List getRolesOfUser(String userId, String dbIdentifier) {
		if (userId == null || userId.trim().isEmpty()) {
			return new ArrayList();
		}
		List params = new ArrayList(1);
		params.add(userId);
		String sql = "select r.* from TO_HORIZON_ROLE r where r.id in (select o.role_id from TPR_HORIZON_OBJ_ROLE o"
				+ " where o.object_id=? and o.object_type='U') order by r.order_no";
		return Access.getMultiObject(sql, params, Role.class, dbIdentifier);
	}
}
