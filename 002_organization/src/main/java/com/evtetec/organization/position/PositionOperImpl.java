/*
 * Reads positions and users through joins on the position-department and user-position link
 * tables, and deletes positions as one batch through Access. Each lookup by department, user or
 * position comes as a pair: one overload names a database identifier, and the other calls the
 * Access overload that takes none. Lookups over an array of ids build an IN clause with one
 * placeholder per id. Deletion collects SQL text mapped to lists of parameter rows in an ordered
 * map, so Access runs the statements in the order they were added.
 */
package com.evtetec.organization.position;

import com.evtetec.db.Access;
import com.evtetec.module.Position;
import com.evtetec.module.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PositionOperImpl implements PositionOperInterface {

	// 删除岗位
	private static String DEL_POSITION = "delete from to_horizon_position where id=?";
	// 删除岗位部门
	private static String DEL_POSITION_DEPT = "delete from tor_horizon_position_dept where position_id =?";
	// 删除岗位用户
	private static String DEL_USER_POSITION = "delete from tor_horizon_user_position where position_id=?";
	// 将子岗位移到根目录
	private static String UPDATE_SUB_POSITION = "update to_horizon_position set parent_id='root_node_id',parent_name='岗位树' where parent_id= ?";

	public PositionOperImpl() {

	}

	@SuppressWarnings("unchecked")
	public List getPositionByDeptId(String deptId, String dbIdentifier) {
		// Selects positions that have a row in the position-department link table for this
		// department; the same position appears once per matching link row.
		String sql = "select p.* from to_horizon_position p,tor_horizon_position_dept d where p.id=d.position_id and d.dept_id=?";
		List para = new ArrayList();
		para.add(deptId);
		List list = Access.getMultiObject(sql, para, Position.class,
				dbIdentifier);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getPositionByUserId(String userId, String dbidentifier) {
		String sql = "select p.* from to_horizon_position p,tor_horizon_user_position u where p.id=u.position_id and u.user_id=?";
		List para = new ArrayList();
		para.add(userId);
		List list = Access
				.getMultiObject(sql, para, Position.class, dbidentifier);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getUsersByPosition(String positionId, String dbidentifier) {
		// This overload keeps only users whose active flag is 1.
		String sql = "select u.* from to_horizon_user u,tor_horizon_user_position up where u.active=1 and up.user_id=u.id and up.position_id=?";
		List para = new ArrayList();
		para.add(positionId);
		List list = Access.getMultiObject(sql, para, User.class, dbidentifier);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getUsersByPositions(String[] positions, String dbIdentifier) {
		// A null or empty array returns null rather than an empty list, so callers must check for
		// null before iterating.
		if (positions == null || positions.length == 0) {
			return null;
		}
		int len = positions.length;
		String sql = "select u.* from tor_horizon_user_position p,to_horizon_user u where u.active=1 and  p.user_id=u.id and p.position_id in (";

		List para = new ArrayList();

		// Appends one placeholder per id and closes the bracket after the last one, e.g. three ids
		// give "in (?,?,?)" with the parameters in array order.
		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				sql += "?)";
			} else {
				sql += "?,";
			}
			para.add(positions[i]);
		}
		List list = Access.getMultiObject(sql, para, User.class, dbIdentifier);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getPositionByDeptId(String deptId) {
		String sql = "select p.* from to_horizon_position p,tor_horizon_position_dept d where p.id=d.position_id and d.dept_id=?";
		List para = new ArrayList();
		para.add(deptId);
		List list = Access.getMultiObject(sql, para, Position.class);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getPositionByUserId(String userId) {
		String sql = "select p.* from to_horizon_position p,tor_horizon_user_position u where p.id=u.position_id and u.user_id=?";
		List para = new ArrayList();
		para.add(userId);
		List list = Access.getMultiObject(sql, para, Position.class);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getUsersByPosition(String positionId) {
		// Unlike the overload that takes a database identifier, this query has no u.active=1
		// condition, so inactive users are also returned.
		String sql = "select u.* from to_horizon_user u,tor_horizon_user_position up where up.user_id=u.id and up.position_id=?";
		List para = new ArrayList();
		para.add(positionId);
		List list = Access.getMultiObject(sql, para, User.class);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getUsersByPositions(String[] positions) {
		if (positions == null || positions.length == 0) {
			return null;
		}
		int len = positions.length;
		// As in the single-position overload without an identifier, there is no active filter
		// here.
		String sql = "select u.* from tor_horizon_user_position p,to_horizon_user u where p.user_id=u.id and p.position_id in (";

		List para = new ArrayList();

		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				sql += "?)";
			} else {
				sql += "?,";
			}
			para.add(positions[i]);
		}
		List list = Access.getMultiObject(sql, para, User.class);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getPositionByIDs(String[] positionids, String dbIdentifier) {
		// A null or empty id array returns null, not an empty list.
		if (positionids == null || positionids.length == 0) {
			return null;
		}
		int len = positionids.length;
		String sql = "select * from to_horizon_position p where p.id in (";

		List para = new ArrayList();

		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				sql += "?)";
			} else {
				sql += "?,";
			}
			para.add(positionids[i]);
		}

		List list = Access.getMultiObject(sql, para, Position.class,
				dbIdentifier);
		return list;
	}

	public Position getPositionById(String positionid, String dbIdentifier) {
		String sql = "select * from to_horizon_position p where p.id=?";

		List para = new ArrayList();
		para.add(positionid);

		// The single matching row is cast to Position.
		Position position = (Position) Access.getSingleObject(sql, para,
				Position.class, dbIdentifier);
		return position;
	}

	/**
	 * 删除岗位信息(同时删除岗位用户、岗位部门关系，并将子岗位移到根节点)
	 */
	public boolean deletePositions(String[] positions, String dbIdentifier) {
		// LinkedHashMap keeps insertion order, and that order decides the order in which the
		// statements below run.
		LinkedHashMap map = new LinkedHashMap();
		List dpList = new ArrayList();
		List dpdList = new ArrayList();
		List dupList = new ArrayList();
		List upList = new ArrayList();
		// Each id becomes its own one-element parameter list under every statement, so each
		// statement runs once per id; a null array throws NullPointerException here, and an empty
		// array leaves all four lists empty.
		for (int i = 0; i < positions.length; i++) {
			String id = positions[i];
			List dpParaList = new ArrayList();
			List dpdParaList = new ArrayList();
			List dupParaList = new ArrayList();
			List upParaList = new ArrayList();
			dpParaList.add(id);
			dpdParaList.add(id);
			dupParaList.add(id);
			upParaList.add(id);
			dpList.add(dpParaList);
			dpdList.add(dpdParaList);
			dupList.add(dupParaList);
			upList.add(upParaList);
		}

		// Child positions are moved under the root and the user and department links are removed
		// before the position row itself is deleted; because map keys are SQL text, each statement
		// appears once.
		map.put(UPDATE_SUB_POSITION, upList);
		map.put(DEL_USER_POSITION, dupList);
		map.put(DEL_POSITION_DEPT, dpdList);
		map.put(DEL_POSITION, dpList);
		// Returns the boolean that Access reports for the whole batch.
		return Access.executeMultiUpdate(map, dbIdentifier);
	}
}
