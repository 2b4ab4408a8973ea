/*
 * Stand-in for the platform's class com.evtetec.authority.authentication.authenticator.AuthenticatorHelper: the work
 * group hierarchy (TO_HORIZON_GROUP.parent_id) seen from a member's group, on the default datasource.
 */
package com.evtetec.authority.authentication.authenticator;

import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorHelper {

	private static final String GROUP_ROOT_ID = "root_node_id";

	/** List<String>: the group id, then its parent, grandparent... up to (not including) the group root 'root_node_id' */
	public static List getUserWorkgroupIds(String id) {
		List<String> ids = new ArrayList<String>();
		String current = id;
		while (current != null && !current.trim().isEmpty() && !GROUP_ROOT_ID.equals(current) && !ids.contains(current)) {
			ids.add(current);
			List params = new ArrayList(1);
			params.add(current);
			List row = Access.getSingleList("select g.parent_id from TO_HORIZON_GROUP g where g.id=?", params);
			current = row == null || row.isEmpty() || row.get(0) == null ? null : row.get(0).toString();
		}
		return ids;
	}
}
