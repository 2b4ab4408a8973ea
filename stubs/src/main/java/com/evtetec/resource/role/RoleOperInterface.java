/*
 * Stand-in for the platform's interface com.evtetec.resource.role.RoleOperInterface: role queries on a datasource
 * (implemented by RoleOperImpl).
 */
package com.evtetec.resource.role;

import java.util.List;

public interface RoleOperInterface {

	/** the objects granted any of the roles: User for "U", Dept for "D", WorkGroup for "G", Position for "P" */
	List getObjectsOfRoles(String[] roleIds, String objectType, String dbIdentifier);

	/** the roles (Role) granted to the user */
	List getRolesOfUser(String userId, String dbIdentifier);
}
