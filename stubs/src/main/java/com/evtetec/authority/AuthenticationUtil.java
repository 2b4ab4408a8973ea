/*
 * Stand-in for the platform's class com.evtetec.authority.AuthenticationUtil: the identity ids of a user for permission
 * checks, on the default datasource, in the format that OrgSelectImpl.getUserAllIdsInfo(userId, dbIdentifier) rebuilds:
 * "user,dept,parent dept...,root,role...,position...,group,parent group...".
 */
package com.evtetec.authority;

import com.evtetec.authority.authentication.authenticator.AuthenticatorHelper;
import com.evtetec.db.Access;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthenticationUtil {

	private static final String SPLITOR = ",";

	/**
	 * comma-separated: the user id; his default dept and its ancestors up to the root; the ids of the roles granted to
	 * the user or to one of these depts (highest order_no first, as often as granted); his positions; his groups, each
	 * followed by its ancestor groups
	 */
	public static String getUserAllIds(String userId) {
		StringBuilder sb = new StringBuilder();
		sb.append(userId);
		if (userId == null) {
			return sb.toString();
		}

		// default dept and its ancestors, from the dept tree
		List<String> deptIds = new ArrayList<String>();
		List one = new ArrayList(1);
		one.add(userId);
		List deptRow = Access.getSingleList("select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? and ud.isdefault=1"
				+ " order by ud.order_no", one);
		Node dept = deptRow.isEmpty() ? null : MemoryTree.getInstance().getDeptTree().getNode((String) deptRow.get(0));
		for (Node n = dept; n != null; n = n.getParent()) {
			deptIds.add(n.getId());
		}
		for (String id : deptIds) {
			sb.append(SPLITOR).append(id);
		}

		// roles of the user and of those depts
		List objectIds = new ArrayList();
		objectIds.add(userId);
		objectIds.addAll(deptIds);
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < objectIds.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		List roles = Access.getMultiList("select r.id from TPR_HORIZON_OBJ_ROLE o, TO_HORIZON_ROLE r where o.role_id=r.id"
				+ " and o.object_id in (" + marks + ") order by r.order_no desc", objectIds);
		append(sb, roles);

		// positions
		append(sb, Access.getMultiList("select up.position_id from TOR_HORIZON_USER_POSITION up where up.user_id=?", one));

		// groups, each with its ancestors
		List groups = Access.getMultiList("select ug.workgroup_id from TOR_HORIZON_USER_GROUP ug where ug.user_id=?", one);
		for (Iterator it = groups.iterator(); it.hasNext();) {
			List row = (List) it.next();
			Object groupId = row.isEmpty() ? null : row.get(0);
			if (groupId == null || groupId.toString().trim().isEmpty()) {
				continue;
			}
			for (Iterator ids = AuthenticatorHelper.getUserWorkgroupIds(groupId.toString()).iterator(); ids.hasNext();) {
				sb.append(SPLITOR).append(ids.next());
			}
		}
		return sb.toString();
	}

	/** appends the first column of each row */
	private static void append(StringBuilder sb, List rows) {
		if (rows == null) {
			return;
		}
		for (Iterator it = rows.iterator(); it.hasNext();) {
			List row = (List) it.next();
			if (!row.isEmpty() && row.get(0) != null) {
				sb.append(SPLITOR).append(row.get(0));
			}
		}
	}
}
