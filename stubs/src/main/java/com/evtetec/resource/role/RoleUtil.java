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

	/**
	 * adds the grants of every role to every object (type U/D/G/P) of that verify type; a grant that already exists is
	 * not added twice. The last argument is not used.
	 */
	public static void objectGrantRole(LinkedHashMap map, String[] roleIds, String[] objectIds, String objectType, String verifyType, String x) {
		addGrants(map, "g", roleIds, objectIds, objectType, verifyType);
	}

	/** adds the DELETEs of the grants of the roles to the objects (of that type and verify type) */
	public static void objectReleaseRole(LinkedHashMap map, String[] roleIds, String[] objectIds, String objectType, String verifyType) {
		List<String> roles = values(roleIds);
		List<String> objects = values(objectIds);
		Integer verify = verify(verifyType);
		List rows = new ArrayList();
		for (String objectId : objects) {
			for (String roleId : roles) {
				List row = new ArrayList();
				row.add(roleId);
				row.add(objectId);
				row.add(objectType);
				if (verify != null) {
					row.add(verify);
				}
				rows.add(row);
			}
		}
		String sql = "delete from " + GRANTS + " where role_id=? and object_id=? and object_type=? and " + verifyCondition("", verify);
		add(map, sql, rows);
	}

	/**
	 * replaces the roles of the objects: adds the DELETE of every grant of the objects (of that type and verify type), then
	 * the grants of the roles. Its statements have their own keys, so the DELETE always runs before these INSERTs.
	 */
	public static void setObjectRole(LinkedHashMap map, String[] roleIds, String[] objectIds, String objectType, String verifyType) {
		List<String> objects = values(objectIds);
		Integer verify = verify(verifyType);
		List rows = new ArrayList();
		for (String objectId : objects) {
			List row = new ArrayList();
			row.add(objectId);
			row.add(objectType);
			if (verify != null) {
				row.add(verify);
			}
			rows.add(row);
		}
		String sql = "delete from " + GRANTS + " s where s.object_id=? and s.object_type=? and " + verifyCondition("s.", verify);
		add(map, sql, rows);
		addGrants(map, "s", roleIds, objectIds, objectType, verifyType);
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

	/** adds the INSERTs (unless the grant exists) under a key of its own for each alias */
	private static void addGrants(LinkedHashMap map, String alias, String[] roleIds, String[] objectIds, String objectType,
			String verifyType) {
		List<String> roles = values(roleIds);
		List<String> objects = values(objectIds);
		Integer verify = verify(verifyType);
		List rows = new ArrayList();
		for (String objectId : objects) {
			for (int i = 0; i < roles.size(); i++) {
				List row = new ArrayList();
				row.add(Access.getUUID());
				row.add(roles.get(i));
				row.add(objectId);
				row.add(objectType);
				row.add(Integer.valueOf(i));
				row.add(verify);
				row.add(roles.get(i));
				row.add(objectId);
				row.add(objectType);
				if (verify != null) {
					row.add(verify);
				}
				rows.add(row);
			}
		}
		String sql = "insert into " + GRANTS + " (id,role_id,object_id,object_type,order_no,verify_type) select ?,?,?,?,?,? from dual"
				+ " where not exists (select 1 from " + GRANTS + " " + alias + " where " + alias + ".role_id=? and " + alias
				+ ".object_id=? and " + alias + ".object_type=? and " + verifyCondition(alias + ".", verify) + ")";
		add(map, sql, rows);
	}

	/** appends the rows to the statement's rows in the map (the map may already hold the statement) */
	private static void add(LinkedHashMap map, String sql, List rows) {
		if (map == null || rows.isEmpty()) {
			return;
		}
		List existing = (List) map.get(sql);
		if (existing == null) {
			map.put(sql, rows);
		} else {
			existing.addAll(rows);
		}
	}

	private static String verifyCondition(String prefix, Integer verify) {
		return verify == null ? prefix + "verify_type is null" : prefix + "verify_type=?";
	}

	/** the verify type as the number the column holds; null when absent or not a number */
	private static Integer verify(String verifyType) {
		if (verifyType == null || verifyType.trim().isEmpty()) {
			return null;
		}
		try {
			return Integer.valueOf(verifyType.trim());
		} catch (NumberFormatException e) {
			logger.warn("verify type is not a number: " + verifyType);
			return null;
		}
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
