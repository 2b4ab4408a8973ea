/*
 * Stand-in for the platform's class com.evtetec.resource.role.RoleUtil: role lookups (TO_HORIZON_ROLE) and role grants
 * (TPR_HORIZON_OBJ_ROLE: a role granted to an object of type U user, D dept, G group or P position). The lookups run on
 * the default datasource; the grant methods only add statements to the caller's map
 * (LinkedHashMap<String sql, List<List> paramRows>, run afterwards with Access.executeMultiUpdate).
 */
package com.evtetec.resource.role;

import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.Position;
import com.evtetec.module.Role;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.standin.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class RoleUtil {

	private static final Logger logger = Logger.getLogger(RoleUtil.class);

	private static final String GRANTS = "TPR_HORIZON_OBJ_ROLE";

	// ---------------------------------------------------------------- lookups

	/** every role, the newest first */
	public static List getAllRoles() {
		return Access.getMultiObject("select r.* from TO_HORIZON_ROLE r order by r.create_time desc, r.order_no", null, Role.class);
	}

	/** the roles of the ids; null or no ids = every role */
	public static List getMultiRoleById(String[] ids) {
		List<String> values = values(ids);
		if (values.isEmpty()) {
			return getAllRoles();
		}
		String sql = "select r.* from TO_HORIZON_ROLE r where r.id in (" + marks(values.size()) + ") order by r.order_no";
		return Access.getMultiObject(sql, values, Role.class);
	}

	/** the roles granted to the object (objectType U/D/G/P; null = any type), each once */
	public static List getObjectesOfRole(String objectId, String objectType) {
		if (objectId == null || objectId.trim().isEmpty()) {
			return new ArrayList();
		}
		List params = new ArrayList();
		params.add(objectId);
		StringBuilder sql = new StringBuilder("select r.* from TO_HORIZON_ROLE r where r.id in (select o.role_id from ");
		sql.append(GRANTS).append(" o where o.object_id=?");
		if (objectType != null) {
			sql.append(" and o.object_type=?");
			params.add(objectType);
		}
		sql.append(") order by r.order_no");
		return Access.getMultiObject(sql.toString(), params, Role.class);
	}

	/** the departments (Dept) granted any of the roles (the module passes role ids, as in its own dbIdentifier overload) */
	public static List getRolesOfDept(String[] ids) {
		return objectsOfRoles(ids, "D", null);
	}

	/** the work groups (WorkGroup) granted any of the roles (the module passes role ids, as in its own dbIdentifier overload) */
	public static List getRolesOfGroup(String[] ids) {
		return objectsOfRoles(ids, "G", null);
	}

	/** the role of the code, or null */
	public static Role getSingleRoleByCode(String code) {
		if (code == null) {
			return null;
		}
		List params = new ArrayList(1);
		params.add(code);
		return (Role) Access.getSingleObject("select r.* from TO_HORIZON_ROLE r where r.role_code=?", params, Role.class);
	}

	/** the role of the id, or null */
	public static Role getSingleRoleById(String id) {
		if (id == null) {
			return null;
		}
		List params = new ArrayList(1);
		params.add(id);
		return (Role) Access.getSingleObject("select r.* from TO_HORIZON_ROLE r where r.id=?", params, Role.class);
	}

	/** the users granted the role of the code, each once */
	public static List getUsersByRoleCode(String code) {
		if (code == null) {
			return new ArrayList();
		}
		List params = new ArrayList(1);
		params.add(code);
		String sql = "select u.* from TO_HORIZON_USER u where u.id in (select o.object_id from " + GRANTS + " o, TO_HORIZON_ROLE r"
				+ " where o.role_id=r.id and o.object_type='U' and r.role_code=?) order by u.order_no";
		return Access.getMultiObject(sql, params, User.class);
	}

	// ---------------------------------------------------------------- grants

	/** adds the grants of every role to every object (type U/D/G/P) of that verify type; the last argument is not used */
	public static void objectGrantRole(LinkedHashMap map, String[] roleIds, String[] objectIds, String objectType, String verifyType, String x) {
		List rows = Database.rowsOf(map, "insert into " + GRANTS + " (id,role_id,object_id,object_type,order_no,verify_type) values (?,?,?,?,?,?)");
		for (String objectId : objectIds) {
			for (int i = 0; i < roleIds.length; i++) {
				rows.add(Arrays.asList(Access.getUUID(), roleIds[i], objectId, objectType, Integer.valueOf(i), verifyType));
			}
		}
	}

	/** adds the DELETEs of the grants of the roles to the objects (of that type and verify type) */
	public static void objectReleaseRole(LinkedHashMap map, String[] roleIds, String[] objectIds, String objectType, String verifyType) {
		List rows = Database.rowsOf(map, "delete from " + GRANTS + " where role_id=? and object_id=? and object_type=? and verify_type=?");
		for (String objectId : objectIds) {
			for (String roleId : roleIds) {
				rows.add(Arrays.asList(roleId, objectId, objectType, verifyType));
			}
		}
	}

	/** replaces the roles of the objects: the DELETE of their grants (of that type and verify type), then the grants */
	public static void setObjectRole(LinkedHashMap map, String[] roleIds, String[] objectIds, String objectType, String verifyType) {
		List rows = Database.rowsOf(map, "delete from " + GRANTS + " where object_id=? and object_type=? and verify_type=?");
		for (String objectId : objectIds) {
			rows.add(Arrays.asList(objectId, objectType, verifyType));
		}
		objectGrantRole(map, roleIds, objectIds, objectType, verifyType, null);
	}

	// ---------------------------------------------------------------- helpers

	/** the objects (User, Dept, WorkGroup or Position by objectType) granted any of the roles, each once */
	static List objectsOfRoles(String[] roleIds, String objectType, String dbIdentifier) {
		List<String> roles = values(roleIds);
		if (roles.isEmpty() || objectType == null) {
			return new ArrayList();
		}
		String table;
		String order;
		Class clazz;
		if ("U".equals(objectType)) {
			table = "TO_HORIZON_USER";
			order = "t.order_no, t.name";
			clazz = User.class;
		} else if ("D".equals(objectType)) {
			table = "TO_HORIZON_DEPT";
			order = "t.dept_level, t.order_no";
			clazz = Dept.class;
		} else if ("G".equals(objectType)) {
			table = "TO_HORIZON_GROUP";
			order = "t.order_no";
			clazz = WorkGroup.class;
		} else if ("P".equals(objectType)) {
			table = "TO_HORIZON_POSITION";
			order = "t.order_no";
			clazz = Position.class;
		} else {
			logger.warn("unknown object type of a role grant: " + objectType);
			return new ArrayList();
		}
		List params = new ArrayList(roles);
		params.add(objectType);
		String sql = "select t.* from " + table + " t where t.id in (select o.object_id from " + GRANTS + " o where o.role_id in ("
				+ marks(roles.size()) + ") and o.object_type=?) order by " + order;
		return Access.getMultiObject(sql, params, clazz, dbIdentifier);
	}

	/** the non-empty values of the array, trimmed, each once */
	private static List<String> values(String[] array) {
		List<String> values = new ArrayList<String>();
		if (array == null) {
			return values;
		}
		for (String value : Arrays.asList(array)) {
			if (value != null && !value.trim().isEmpty() && !values.contains(value.trim())) {
				values.add(value.trim());
			}
		}
		return values;
	}

	private static String marks(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
}
