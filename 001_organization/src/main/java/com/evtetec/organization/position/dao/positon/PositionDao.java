/*
 * Reads and writes positions and their links for one tenant, delegating all SQL execution to
 * Access. A position row lives in TO_HORIZON_POSITION; its link to a department ("D") or work
 * group ("G") lives in TOR_HORIZON_POSITION_OBJ; user assignments live in
 * TOR_HORIZON_USER_POSITION; the type name comes from TO_HORIZON_POSITION_TYPE. Most lookups build
 * an IN list with one "?" per id and fill a parameter list in the same order, so placeholder and
 * value positions always line up. Deletes and saves pass several statements or tables in a
 * LinkedHashMap so Access receives them in insertion order.
 */
package com.evtetec.organization.position.dao.positon;

import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.module.Position;
import com.evtetec.module.PositionUser;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class PositionDao implements IPositionDao {

	private static Logger logger = Logger.getLogger(PositionDao.class);

	/**
	 * Set once in the constructor and passed to every Access call, so one instance only ever
	 * touches the tables of a single tenant.
	 */
	private String tenantCode;

	public PositionDao(String tenantCode) {
		super();
		this.tenantCode = tenantCode;
	}

	// ************************************
	// 根据岗位ID查询单个岗位
	// ************************************

	@Override
	public Position getById(String id) {

		// A null or empty id is logged and answered with null without touching the database. The
		// query inner-joins the link and type tables, so a position with no link row or no
		// matching type is also returned as not found.
		if (!StringUtil.hasValue(id)) {
			logger.error("传入的岗位参数Id为 “”或者 null");
			return null;
		}

		String sql = "SELECT  A.ID,  A.POSITION_NAME,  A.POSITION_CODE,  A.PARENT_ID,  A.POSITION_DESCRIPTION, A.PARENT_NAME,  B.OBJECT_ID,  B.OBJECT_TYPE, A.POSITION_TYPE_ID, A.ORDER_NO, D.CATEGORY_NAME as POSITION_TYPE_Name FROM  TO_HORIZON_POSITION A,"
				+ "TOR_HORIZON_POSITION_OBJ B, TO_HORIZON_POSITION_TYPE D WHERE A.ID =B.POSITION_ID  AND A.POSITION_TYPE_ID=D.ID AND A.ID=?";

		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(id);
		Position obj = (Position) Access.getSingleObject(sql, lstConditions, Position.class, tenantCode);

		return obj;
	}

	// ************************************
	// 查詢所有岗位
	// ************************************

	@Override
	public List<Position> getAll() {

		// Inner joins with TO_HORIZON_DEPT mean only positions linked to a department row appear;
		// a position linked to a work group has no matching C.ID and is left out.
		String sql = "SELECT  A.ID,  A.POSITION_NAME,  A.POSITION_CODE,  A.PARENT_ID,  A.POSITION_DESCRIPTION,"
				+ " A.PARENT_NAME,  B.OBJECT_ID,  B.OBJECT_TYPE, C.DEPT_NAME,  A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name"
				+ " FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B, TO_HORIZON_DEPT C, TO_HORIZON_POSITION_TYPE D WHERE A.ID =B.POSITION_ID AND B.OBJECT_ID=C.ID AND A.POSITION_TYPE_ID=D.ID";

		List<Position> list = Access.getMultiObject(sql, null, Position.class, tenantCode);
		return list;
	}

	// ************************************
	// 保存岗位本體
	// ************************************
	@Override
	public boolean save(Position entity) {

		// The same entity is mapped to both tables; the LinkedHashMap keeps the position table
		// ahead of the link table, so Access sees the position before the row that refers to it.
		LinkedHashMap<String, Object> mapTable = new LinkedHashMap<String, Object>();

		// 1.插入岗位本體
		mapTable.put("TO_HORIZON_POSITION", entity);
		// 2.插入岗位關聯的部門
		mapTable.put("TOR_HORIZON_POSITION_OBJ", entity);

		boolean rs = Access.saveObjectData(mapTable, tenantCode);
		return rs;
	}

	// ************************************
	// 删除岗位本體
	// ************************************
	@Override
	public boolean delete(Position entity) {

		// Both statements take the same one-element parameter list holding the entity id, so the
		// position row and all its department or group links are removed by one Access call.
		String sql = "DELETE FROM TO_HORIZON_POSITION WHERE ID=?";
		String sqlr = "DELETE FROM TOR_HORIZON_POSITION_OBJ WHERE POSITION_ID=?";

		List<String> lstParameters = new ArrayList<String>();
		lstParameters.add(entity.getId());
		LinkedHashMap<String, List<String>> maqSql = new LinkedHashMap<String, List<String>>();
		maqSql.put(sql, lstParameters);
		maqSql.put(sqlr, lstParameters);

		boolean b = Access.executeUpdate(maqSql, tenantCode);

		return b;
	}

	// ************************************
	// 更新岗位本體
	// ************************************
	@Override
	public boolean update(Position entity) {

		// Delegates to save, so an update writes the same two tables from the same entity in the
		// same order.
		return save(entity);
	}

	// ************************************
	// 根据分页条件查询岗位
	// ************************************
	@Override
	public List<Position> getAllByPaging(Pages pages) {

		String sql = "SELECT  A.ID,  A.POSITION_NAME,  A.POSITION_CODE,  A.PARENT_ID,  A.POSITION_DESCRIPTION,"
				+ " A.PARENT_NAME,  B.OBJECT_ID,  B.OBJECT_TYPE, C.DEPT_NAME,  A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name"
				+ " FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B, TO_HORIZON_DEPT C, TO_HORIZON_POSITION_TYPE D WHERE A.ID =B.POSITION_ID AND B.OBJECT_ID=C.ID AND A.POSITION_TYPE_ID=D.ID";

		// The total is counted on the full unpaged statement before the page is fetched, and
		// written into pages so the caller can compute the page count from the same Pages object
		// it passed in.
		int Total = getTotalRecord(sql, null);

		pages.setTotalRecordNumber(Total);
		@SuppressWarnings("unchecked")
		List<Position> objList = Access.getPagingObject(sql, null, pages, Position.class, tenantCode);
		return objList;
	}

	// ************************************
	// 根据条件删除岗位
	// ************************************
	@Override
	public boolean delPosition(String... ids) {

		// 必须有。数组不为空
		if (ids == null || ids.length == 0) {
			// A null or empty array returns false before any SQL is built.
			return false;
		}

		// 1.联合条件数组
		List<String> lstConditions = new ArrayList<String>();
		// 2.创建删除岗位基本语句
		String delPosition = getDelPositionSql(lstConditions, ids);
		// 3.创建删除岗位关联语句
		String delPositionDept = getDelPositinDeptSql(ids);

		// 4.总語句
		LinkedHashMap<String, List<String>> maqSql = new LinkedHashMap<String, List<String>>();

		// All three statements share lstConditions, which getDelPositionSql filled with one value
		// per id; the other two builders emit the same number of placeholders, so one list fits
		// each. The third statement reuses the link delete with the table name swapped, clearing
		// user assignments too. For ids {"p1","p2"} each statement ends in "IN (?,?)" with
		// parameters [p1, p2].
		maqSql.put(delPosition, lstConditions);
		maqSql.put(delPositionDept, lstConditions);
		maqSql.put(delPositionDept.replace("TOR_HORIZON_POSITION_OBJ", "TOR_HORIZON_USER_POSITION"), lstConditions);

		// 5.执行
		boolean b = Access.executeUpdate(maqSql, tenantCode);

		return b;
	}

	// ************************************
	// 根据部门或者项目组的ID，查询岗位
	// ************************************
	@Override
	public List<Position> getPositionsByObjectId(String objType, String... objId) {
		// 1.创建联合条件数组
		List<String> lstConditions = new ArrayList<String>();
		// 2.创建拼sql的工具
		StringBuilder sqlBuilder = new StringBuilder();

		// 3.查询部门还是查询项目组
		String objectName = "D".equals(objType) ? "C.DEPT_NAME" : "C.GROUP_NAME";
		// Any objType other than "D" falls through to the work-group table and its GROUP_NAME
		// column; objectName and tableName are chosen by the same test, so the selected column
		// always belongs to the joined table.
		String tableName = "D".equals(objType) ? "TO_HORIZON_DEPT C" : "TO_HORIZON_GROUP C";

		// 4.sql
		sqlBuilder.append(" SELECT A.ID, A.POSITION_NAME, A.POSITION_CODE, A.PARENT_ID, A.POSITION_DESCRIPTION, ");
		sqlBuilder.append(" A.PARENT_NAME,  B.OBJECT_ID, B.OBJECT_TYPE, ");
		sqlBuilder.append(objectName).append(", ");
		sqlBuilder.append(" A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name");
		sqlBuilder.append(" FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B,TO_HORIZON_POSITION_TYPE D, ");
		sqlBuilder.append(tableName);
		sqlBuilder.append(" WHERE A.ID =B.POSITION_ID AND B.OBJECT_ID=C.ID AND A.POSITION_TYPE_ID=D.ID ");
		sqlBuilder.append(" AND B.OBJECT_TYPE=?");
		sqlBuilder.append(" AND B.OBJECT_ID in (");

		// objType is added before the ids because its "?" comes first in the SQL. For objType "D"
		// and ids {"d1","d2"} the statement ends "OBJECT_TYPE=? AND B.OBJECT_ID in (?,?)" with
		// parameters [D, d1, d2].
		lstConditions.add(objType);
		for (String id : objId) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		// Removes the trailing comma left after the last "?," so the IN list closes cleanly.
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		// 执行sql获取数据
		List<Position> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, Position.class, tenantCode);
		return list;
	}

	/**
	 * Removes every user assignment for one position whose OBJECT_TYPE matches, in a single
	 * statement with two parameters in placeholder order.
	 */
	@Override
	public boolean delPositionUser(String positionId, String objType) {

		String sql = "DELETE FROM TOR_HORIZON_USER_POSITION WHERE POSITION_ID=? AND OBJECT_TYPE=?";

		List<String> lstParameters = new ArrayList<String>();
		lstParameters.add(positionId);
		lstParameters.add(objType);

		boolean b = Access.executeUpdate(sql, lstParameters, tenantCode);
		return b;
	}

	// ****************************************************************************************
	// 删除岗位人员
	// ****************************************************************************************
	@Override
	public boolean delPositionUsers(PositionUser... users) {

		// One DELETE template is run once per PositionUser; each inner list holds userId then
		// positionId, matching the order of the two placeholders.
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE FROM TOR_HORIZON_USER_POSITION");
		builder.append(" WHERE USER_ID=? AND  POSITION_ID=?");

		List<List<String>> lstConditions = new ArrayList<List<String>>();

		// 这里遍历数组
		for (PositionUser user : users) {
			List<String> lstParameters = new ArrayList<String>();
			lstParameters.add(user.getUserId());
			lstParameters.add(user.getPositionId());
			lstConditions.add(lstParameters);
		}

		// 2、执行sql语句
		LinkedHashMap<String, List<List<String>>> sqlMap = new LinkedHashMap<String, List<List<String>>>();
		// The single-entry map carries the template and all its parameter rows to
		// Access.executeMultiUpdate in one call.
		sqlMap.put(builder.toString(), lstConditions);
		boolean b = Access.executeMultiUpdate(sqlMap, tenantCode);

		return b;
	}

	// ****************************************************************************************
	// 插入岗位人员
	// ****************************************************************************************
	@Override
	public boolean savePositionUser(PositionUser... users) {

		LinkedHashMap<String, Object> mapTable = new LinkedHashMap<String, Object>();

		// The varargs array is copied into a List because the table map takes a list of
		// assignments as the value for TOR_HORIZON_USER_POSITION.
		List<PositionUser> lstPositionUser = new ArrayList<PositionUser>();

		for (PositionUser user : users) {
			lstPositionUser.add(user);
		}

		mapTable.put("TOR_HORIZON_USER_POSITION", lstPositionUser);

		boolean b = Access.saveObjectData(mapTable, tenantCode);

		return b;
	}

	// **********************************************************************************
	// 根据岗位查询员工
	// **********************************************************************************
	@Override
	public List<User> getPositionUser(String... ids) {

		// An empty or null id array returns null, not an empty list; relaPosUsers relies on this
		// when a user has no positions.
		if (ids == null || ids.length == 0) {
			return null;
		}

		List<String> lstConditions = new ArrayList<String>();

		// A user assigned to several of the given positions matches one join row per assignment,
		// so that user can appear more than once in the result.
		String sql = "SELECT U.* FROM TO_HORIZON_USER u, TOR_HORIZON_USER_POSITION p where u.ID=p.USER_ID";
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql);
		sqlBuilder.append(" AND  p.POSITION_ID in (");

		for (String id : ids) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		List<User> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, User.class, tenantCode);
		return list;
	}

	// ************************************
	// 根据岗位类型查询岗位
	// ************************************
	@Override
	public List<Position> getPositionsByTypeId(String... typeIds) {

		// Reads only TO_HORIZON_POSITION without the link or type joins, so positions come back
		// without object or type-name fields, and positions with no link row are still included.
		String sql = "SELECT P.ID,P.POSITION_NAME,P.CREATED,P.MODIFIED,P.CREATOR,P.MODIFICATOR, P.POSITION_CODE,P.PARENT_ID,P.POSITION_DESCRIPTION,P.PARENT_NAME,P.POSITION_TYPE_ID FROM TO_HORIZON_POSITION p";
		// 2、创建
		List<String> lstParameters = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql);
		sqlBuilder.append(" where  p.POSITION_TYPE_ID in (");

		for (String id : typeIds) {
			sqlBuilder.append("?,");
			lstParameters.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");
		// 3、执行
		List<Position> list = Access.getMultiObject(sqlBuilder.toString(), lstParameters, Position.class, tenantCode);
		return list;
	}

	@Override
	public List<Position> getPositonUserByObjAndType(String[] objIds, String[] typeId, String objType) {
		// 1.创建联合条件数组
		List<String> lstConditions = new ArrayList<String>();
		// 2.创建拼sql的工具
		StringBuilder sqlBuilder = new StringBuilder();

		// 3.查询部门还是查询项目组
		String objectName = "D".equals(objType) ? "C.DEPT_NAME" : "C.GROUP_NAME";
		// Same department-or-group choice as getPositionsByObjectId, with a second IN filter on
		// the position type.
		String tableName = "D".equals(objType) ? "TO_HORIZON_DEPT C" : "TO_HORIZON_GROUP C";

		// 4.sql
		sqlBuilder.append(" SELECT A.ID, A.POSITION_NAME, A.POSITION_CODE, A.PARENT_ID, A.POSITION_DESCRIPTION, ");
		sqlBuilder.append(" A.PARENT_NAME,  B.OBJECT_ID, B.OBJECT_TYPE, ");
		sqlBuilder.append(objectName).append(", ");
		sqlBuilder.append(" A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name");
		sqlBuilder.append(" FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B,TO_HORIZON_POSITION_TYPE D, ");
		sqlBuilder.append(tableName);
		sqlBuilder.append(" WHERE A.ID =B.POSITION_ID AND B.OBJECT_ID=C.ID AND A.POSITION_TYPE_ID=D.ID ");
		sqlBuilder.append(" AND B.OBJECT_TYPE=?");
		// Parameters go in SQL order: objType, then every object id, then every type id. For
		// objIds {"d1"} and typeId {"t1","t2"} the list is [objType, d1, t1, t2].
		lstConditions.add(objType);
		sqlBuilder.append(" AND B.OBJECT_ID in (");

		for (String id : objIds) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		sqlBuilder.append(" AND A.POSITION_TYPE_ID in (");
		for (String id : typeId) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		// This second deleteCharAt trims the comma after the last type placeholder; the one above
		// already closed the object list with ")", so the last comma is again the trailing one.
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		// 执行sql获取数据
		List<Position> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, Position.class, tenantCode);
		return list;
	}

	@Override
	public List<Dept> getDeptsByPositionID(String... ids) {

		List<String> lstConditions = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append(" SELECT C.*");
		sqlBuilder.append(" FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B,TO_HORIZON_POSITION_TYPE D, ");
		sqlBuilder.append(" TO_HORIZON_DEPT C");
		sqlBuilder.append(" WHERE A.ID =B.POSITION_ID AND B.OBJECT_ID=C.ID AND A.POSITION_TYPE_ID=D.ID ");
		// The object type is written into the SQL as the literal 'D' rather than bound, so only
		// the position ids are parameters and only department rows of table C are returned.
		sqlBuilder.append(" AND B.OBJECT_TYPE='").append("D").append("'");
		sqlBuilder.append(" AND B.POSITION_ID in (");

		for (String id : ids) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		// 执行sql获取数据
		List<Dept> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, Dept.class, tenantCode);
		return list;
	}

	@Override
	public List<WorkGroup> getWorkGroupsByPositionID(String... ids) {
		List<String> lstConditions = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append(" SELECT C.*");
		sqlBuilder.append(" FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B,TO_HORIZON_POSITION_TYPE D, ");
		sqlBuilder.append(" TO_HORIZON_GROUP C");
		sqlBuilder.append(" WHERE A.ID =B.POSITION_ID AND B.OBJECT_ID=C.ID AND A.POSITION_TYPE_ID=D.ID ");
		// Same shape as getDeptsByPositionID, fixed to the literal 'G' and the group table so each
		// result maps to a WorkGroup.
		sqlBuilder.append(" AND B.OBJECT_TYPE='").append("G").append("'");
		sqlBuilder.append(" AND B.POSITION_ID in (");

		for (String id : ids) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		// 执行sql获取数据
		List<WorkGroup> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, WorkGroup.class, tenantCode);
		return list;
	}

	@Override
	public List<PositionUser> getMainPositionUsers(String... userIds) {
		List<String> lstConditions = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("SELECT A.* FROM TOR_HORIZON_USER_POSITION A");
		// IS_PT='0' restricts the rows to assignments whose IS_PT flag is '0', unlike
		// getPositionUsers, which returns every assignment of the given users.
		sqlBuilder.append("  WHERE A.IS_PT='0' AND A.USER_ID in (");
		for (String id : userIds) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		List<PositionUser> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, PositionUser.class,
				tenantCode);
		return list;
	}

	@Override
	public List<PositionUser> getPositionUsers(String... userIds) {
		List<String> lstConditions = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("SELECT A.* FROM TOR_HORIZON_USER_POSITION A");
		sqlBuilder.append("  WHERE A.USER_ID in (");
		for (String id : userIds) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		List<PositionUser> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, PositionUser.class,
				tenantCode);
		return list;
	}

	@Override
	public List<Position> getPositionsById(String... ids) {

		// Same columns as getById but matches many ids at once, appended as an IN list after the
		// join conditions.
		String sql = "SELECT  A.ID,  A.POSITION_NAME,  A.POSITION_CODE,  A.PARENT_ID,  A.POSITION_DESCRIPTION,"
				+ " A.PARENT_NAME,  B.OBJECT_ID,  B.OBJECT_TYPE, A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name"
				+ " FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B, TO_HORIZON_POSITION_TYPE D WHERE A.ID =B.POSITION_ID  AND A.POSITION_TYPE_ID=D.ID";

		// 1.联合条件数组
		List<String> lstConditions = new ArrayList<String>();
		// 2.创建语句
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql);
		sqlBuilder.append("  AND A.ID in (");
		for (String id : ids) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		// 3.执行
		List<Position> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, Position.class, tenantCode);
		return list;
	}

	@Override
	public List<Position> getPositionByUserId(String... userIds) {

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" SELECT P.ID, P.POSITION_NAME, P.CREATED, P.MODIFIED, ");
		sqlBuilder.append(" P.MODIFICATOR, P.POSITION_CODE, P.PARENT_ID,P.CREATOR,");
		sqlBuilder.append(" P.POSITION_DESCRIPTION, P.PARENT_NAME, P.POSITION_TYPE_ID,O.OBJECT_ID");
		sqlBuilder.append(" FROM TOR_HORIZON_USER_POSITION U");
		sqlBuilder.append(" INNER JOIN TO_HORIZON_POSITION P ON U.POSITION_ID = P.ID");
		sqlBuilder.append(" INNER JOIN TOR_HORIZON_POSITION_OBJ O ON P.ID = O.POSITION_ID");
		// Only department links (OBJECT_TYPE 'D') are joined, and a user with several positions,
		// or a position with several links, yields one row per combination.
		sqlBuilder.append(" WHERE O.OBJECT_TYPE='").append("D").append("'");
		sqlBuilder.append(" AND  u.USER_ID IN (");

		List<String> lstConditions = new ArrayList<String>();

		for (String id : userIds) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");

		List<Position> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, Position.class, tenantCode);
		return list;
	}

	// ***************************
	// 私有方法，获取岗位总数
	// ***************************
	private int getTotalRecord(String sql, List<String> lstConditions) {

		// Access counts the rows the given statement would return; getAllByPaging passes null
		// conditions because its statement has no placeholders.
		int total = Access.getRsCount(sql, lstConditions, tenantCode);
		return total;
	}

	// *************************************
	// 私有方法获得创建删除岗位的sql语句
	// *************************************
	private String getDelPositionSql(List<String> lstConditions, String[] ids) {
		// 1.基本语句

		String sql = "DELETE FROM TO_HORIZON_POSITION WHERE 1=1";
		// "WHERE 1=1" lets the ID filter start with " AND" like the other clauses; the ids are
		// appended to the caller's list, which delPosition then reuses for all three statements.
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql);
		sqlBuilder.append(" AND ID in (");

		for (String id : ids) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");
		return sqlBuilder.toString();
	}

	// *************************************
	// 私有方法获得创建删除岗位部门关联的sql语句
	// 参数沿用删除岗位语句的条件列表，这里只生成占位符
	// *************************************
	private String getDelPositinDeptSql(String[] ids) {

		String sql = "DELETE FROM TOR_HORIZON_POSITION_OBJ WHERE 1=1";
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql);
		sqlBuilder.append(" AND POSITION_ID in (");

		for (String id : ids) {
			sqlBuilder.append("?,");
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append(")");
		return sqlBuilder.toString();
	}

	@Override
	public List<User> relaPosUsers(String userId) {
		// Nested query: the positions held by the user give their type ids, and every position of
		// those types is selected. For a user holding positions of type T, the result is all users
		// assigned to any type-T position, the user included.
		String sql = "SELECT ID FROM TO_HORIZON_POSITION WHERE POSITION_TYPE_ID IN( SELECT POSITION_TYPE_ID FROM TO_HORIZON_POSITION WHERE ID IN"
				+ "( SELECT POSITION_ID FROM TOR_HORIZON_USER_POSITION WHERE USER_ID =?))";
		List<String> conditions = new ArrayList<String>();
		conditions.add(userId);
		// Each row from getMultiList is itself a list of column values; the single selected column
		// is at index 0 and is cast to String.
		List positionList = Access.getMultiList(sql, conditions, tenantCode);
		String[] arr = null;
		if (null != positionList && !positionList.isEmpty()) {
			arr = new String[positionList.size()];
			for (int i = 0; i < positionList.size(); i++) {
				arr[i] = (String) ((List) positionList.get(i)).get(0);
			}
		}
		// When no position matches, arr stays null and getPositionUser returns null.
		return getPositionUser(arr);
	}

	@Override
	public Position getPostionByName(String name) {
		// Same columns and joins as getById, keyed on POSITION_NAME; the match is exact and
		// getSingleObject yields a single Position.
		String sql = "SELECT  A.ID,  A.POSITION_NAME,  A.POSITION_CODE,  A.PARENT_ID,  A.POSITION_DESCRIPTION,"
				+ " A.PARENT_NAME,  B.OBJECT_ID,  B.OBJECT_TYPE, A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name"
				+ " FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B, TO_HORIZON_POSITION_TYPE D WHERE A.ID ="
				+ "B.POSITION_ID  AND A.POSITION_TYPE_ID=D.ID AND A.POSITION_NAME=?";

		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(name);
		Position obj = (Position) Access.getSingleObject(sql, lstConditions, Position.class, tenantCode);

		return obj;
	}

	@Override
	public Position getPostionByCode(String code) {
		// Same as getPostionByName but keyed on POSITION_CODE.
		String sql = "SELECT  A.ID,  A.POSITION_NAME,  A.POSITION_CODE,  A.PARENT_ID,  A.POSITION_DESCRIPTION,"
				+ " A.PARENT_NAME,  B.OBJECT_ID,  B.OBJECT_TYPE, A.POSITION_TYPE_ID,  D.CATEGORY_NAME as POSITION_TYPE_Name"
				+ " FROM  TO_HORIZON_POSITION A,TOR_HORIZON_POSITION_OBJ B, TO_HORIZON_POSITION_TYPE D WHERE A.ID ="
				+ "B.POSITION_ID  AND A.POSITION_TYPE_ID=D.ID AND A.POSITION_CODE=?";

		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(code);
		Position obj = (Position) Access.getSingleObject(sql, lstConditions, Position.class, tenantCode);

		return obj;
	}

	@Override
	public List<Position> haveChildPositionsByIds(String... ids) {
		// Selects those of the given ids that appear as PARENT_ID of some position, returning only
		// their names; only POSITION_NAME is filled on each Position. The subquery and the outer
		// IN both close at the end, hence the "))".
		String sql = "select tp.position_name from to_horizon_position tp"
				+ " where tp.id in(select t.parent_id from to_horizon_position t"
				+ " where t.parent_id in (";
		List<String> lstConditions = new ArrayList<>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql);
		for (String id : ids) {
			sqlBuilder.append("?,");
			lstConditions.add(id);
		}
		sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
		sqlBuilder.append("))");

		// 执行sql获取数据
		List<Position> list = Access.getMultiObject(sqlBuilder.toString(), lstConditions, Position.class, tenantCode);
		return list;
	}
}
