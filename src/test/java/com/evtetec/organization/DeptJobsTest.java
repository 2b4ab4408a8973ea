/*
 * Drives action.DeptAction and action.DeptViewAction through Front.call and checks both the answer
 * messages and the tables. dept() adds departments through the action and reads each id back by
 * its code. user() inserts users with plain SQL together with a main-department link, so each test
 * sets membership exactly. Each test uses its own dj_ codes and login names; the only thing the
 * tests share is the unit hz_org_unit.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.util.encrypt.DESEDE;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * Department jobs, through the front (the sort through DeptOperImpl, as its callers use it), on departments made
 * under the unit hz_org_unit and users made with SQL.
 */
public class DeptJobsTest {

	private static final String UNIT = "hz_org_unit";

	/** adds a department through action.DeptAction/add and answers its id */
	private static String dept(String code, String parentId, String leaderId) throws Exception {
		// leaderId is a list such as U_<id>;U_<id>$<kind>, with kinds $A and $F here; a bare "$F"
		// names no user. The whole answer is the failure text if the message differs.
		JSONObject added = Front.call("action.DeptAction/add", "deptName", "部门" + code, "deptCode", code,
				"parentId", parentId, "leaderId", leaderId);
		assertEquals(added.toString(), "成功增加部门信息。", added.getString("message"));
		return Front.value("select id from TO_HORIZON_DEPT where dept_code=?", code);
	}

	/** a user whose main department is deptId */
	private static String user(String login, String deptId) {
		// Ids are DJ_ plus the login and UD_ plus the login, so using a login name twice would
		// repeat both ids.
		String id = "DJ_" + login;
		Front.execute("insert into TO_HORIZON_USER (id,name,login_name,active,order_no) values (?,?,?,1,1)", id,
				"用户" + login, login);
		// isdefault 1 marks the main department, which mainDept() reads back.
		Front.execute("insert into TOR_HORIZON_USER_DEPT (id,user_id,dept_id,active,order_no,isdefault)"
				+ " values (?,?,?,1,1,1)", "UD_" + login, id, deptId);
		return id;
	}

	private static String mainDept(String userId) {
		return Front.value("select dept_id from TOR_HORIZON_USER_DEPT where user_id=? and isdefault=1", userId);
	}

	private static String active(String userId) {
		// Casting to varchar lets the tests compare active as strings such as "0" or "2".
		return Front.value("select cast(active as varchar) from TO_HORIZON_USER where id=?", userId);
	}

	private static JSONObject attributes(String action, String... params) throws Exception {
		// The list, view and page actions put their data under attributes.
		return Front.call(action, params).getJSONObject("attributes");
	}

	@Test
	public void addsEditsAndMovesDepartments() throws Exception {
		String u1 = user("dj_u11", UNIT);
		String u2 = user("dj_u12", UNIT);
		String a = dept("dj_a1", UNIT, "U_" + u1 + ";U_" + u2 + "$A");
		// Both users become kind-A department admins, each with their own TO_HORIZON_DEPT_ADMIN
		// row, and u1 is granted HZ_ORGANIZATION_ADMINISTRATOR.
		assertEquals("2", Front.value("select cast(count(*) as varchar) from TO_HORIZON_DEPT_ADMIN where dept_id=?"
				+ " and oper_type='A' and user_id in (?,?)", a, u1, u2));
		assertEquals("HZ_ORGANIZATION_ADMINISTRATOR", Front.value("select role_id from TPR_HORIZON_OBJ_ROLE where object_id=?", u1));
		// a kept manager who also manages another department keeps the role
		String c = dept("dj_a4", UNIT, "U_" + u1 + "$A");
		assertEquals("成功修改部门信息。", Front.call("action.DeptAction/update", "id", c, "deptName", "部门dj_a4改",
				"deptCode", "dj_a4", "parentId", UNIT, "leaderId", "U_" + u1 + "$A").getString("message"));
		// distinct lets u1 hold several grant rows; the check is only that the role remains after
		// the update.
		assertEquals("HZ_ORGANIZATION_ADMINISTRATOR", Front.value("select distinct role_id from TPR_HORIZON_OBJ_ROLE where object_id=?", u1));
		String b = dept("dj_a2", UNIT, "$F");

		// One update moves b under a, renames it and makes u2 its $F leader; dept_level must then
		// be 2.
		JSONObject moved = Front.call("action.DeptAction/update", "id", b, "deptName", "部门dj_a2改", "deptCode", "dj_a2",
				"parentId", a, "leaderId", "U_" + u2 + "$F");
		assertEquals(moved.toString(), "成功修改部门信息。", moved.getString("message"));
		assertEquals(a, Front.value("select parent_id from TO_HORIZON_DEPT where id=?", b));
		assertEquals("2", Front.value("select cast(dept_level as varchar) from TO_HORIZON_DEPT where id=?", b));
		assertEquals("部门dj_a2改", Front.value("select dept_name from TO_HORIZON_DEPT where id=?", b));
		assertEquals(u2, Front.value("select user_id from TO_HORIZON_DEPT_ADMIN where dept_id=? and oper_type='F'", b));

		JSONObject twice = Front.call("action.DeptAction/add", "deptName", "另一部门", "deptCode", "dj_a1", "parentId",
				UNIT, "leaderId", "$F");
		assertEquals("部门编号重复，禁止保存。", twice.getString("message"));
		// Adding directly under root_node_id is refused because the number of root departments is
		// at its limit, and no row with code dj_a3 is left.
		assertEquals("根部门数已经达到上限，不能添加。", Front.call("action.DeptAction/add", "deptName", "根下dj",
				"deptCode", "dj_a3", "parentId", "root_node_id", "leaderId", "$F").getString("message"));
		assertNull(Front.value("select id from TO_HORIZON_DEPT where dept_code=?", "dj_a3"));
		// A department may not be its own parent.
		assertEquals("上级部门不能是其本身。", Front.call("action.DeptAction/update", "id", b, "deptName", "部门dj_a2改",
				"deptCode", "dj_a2", "parentId", b, "leaderId", "$F").getString("message"));

		// a refused move directly under the root puts the department and its sub-departments back as they were
		String level = Front.value("select cast(dept_level as varchar) from TO_HORIZON_DEPT where id=?", a);
		// The parent and the level read before the refused move are compared after it, joined into
		// one value.
		assertEquals("根部门数已经达到上限，不能添加。", Front.call("action.DeptAction/update", "id", a, "deptName", "部门dj_a1",
				"deptCode", "dj_a1", "parentId", "root_node_id", "leaderId", "$F").getString("message"));
		assertEquals(UNIT + "|" + level, Front.value("select parent_id||'|'||dept_level from TO_HORIZON_DEPT where id=?", a));
		// b, a's child, also keeps its level 2.
		assertEquals("2", Front.value("select cast(dept_level as varchar) from TO_HORIZON_DEPT where id=?", b));
	}

	@Test
	public void viewsADepartmentWithItsMembers() throws Exception {
		String d = dept("dj_v1", UNIT, "$F");
		String u = user("dj_v1u", d);
		// The user is inserted into d first and only then named d's $F leader by an update.
		Front.call("action.DeptAction/update", "id", d, "deptName", "部门dj_v1", "deptCode", "dj_v1", "parentId", UNIT,
				"leaderId", "U_" + u + "$F");

		// The admin view names the leader in no1LeaderName and lists members in userList; the
		// plain view below answers the same department fields and members.
		JSONObject admin = attributes("action.DeptAction/findObject", "deptId", d);
		assertEquals("用户dj_v1u", admin.getJSONObject("dept").getString("no1LeaderName"));
		assertEquals(u, admin.getJSONArray("userList").getJSONObject(0).getString("id"));

		JSONObject view = attributes("action.DeptViewAction/findViewObject", "deptId", d);
		assertEquals("部门dj_v1", view.getJSONObject("dept").getString("deptName"));
		assertEquals(UNIT, view.getJSONObject("dept").getString("parentId"));
		assertEquals(u, view.getJSONArray("userList").getJSONObject(0).getString("id"));
	}

	@Test
	public void deletesDepartments() throws Exception {
		String c = dept("dj_d1", UNIT, "$F");
		String admin = user("dj_d2a", UNIT);
		String child = dept("dj_d2", c, "U_" + admin + "$A");
		String u = user("dj_d1u", child);
		// Deleting c also removes child and withdraws the admin role from child's manager. Child's
		// member u gets active 2, and u's main department moves to the value of the
		// DEPT_SUPER_ROOT_ID parameter.
		JSONObject deleted = Front.call("action.DeptAction/deleteDepts", "idsList", c);
		assertEquals("成功删除部门！", deleted.getString("message"));
		assertNull(Front.value("select role_id from TPR_HORIZON_OBJ_ROLE where object_id=?", admin));
		assertNull(Front.value("select id from TO_HORIZON_DEPT where id in (?,?)", c, child));
		assertEquals("2", active(u));
		assertEquals(Front.value("select param_value from TS_HORIZON_SYSTEM_PARAMETER where param_name='DEPT_SUPER_ROOT_ID'"),
				mainDept(u));

		String e = dept("dj_d3", UNIT, "$F");
		// delete takes a single deptId and answers result success, while deleteDepts takes idsList
		// and answers a message.
		assertEquals("success", Front.call("action.DeptAction/delete", "deptId", e).getString("result"));
		assertNull(Front.value("select id from TO_HORIZON_DEPT where id=?", e));

		// Without idsList, the action answers that no department id was received.
		assertEquals("没有获取到部门ID。", Front.call("action.DeptAction/deleteDepts").getString("message"));
	}

	@Test
	public void listsAndSearchesDepartments() throws Exception {
		String d = dept("dj_l1", UNIT, "$F");
		user("dj_l1u", d);
		dept("dj_l2", d, "$F");
		// A page size of 100000 asks for the full list in one page; d has one member, so its coun
		// must be 1.
		JSONArray all = attributes("action.DeptAction/findObjects", "pageSize", "100000").getJSONArray("deptList");
		assertTrue(all.toString().contains("\"dj_l1\""));
		for (int i = 0; i < all.size(); i++) {
			if (d.equals(all.getJSONObject(i).getString("id"))) {
				assertEquals(1, all.getJSONObject(i).getInt("coun"));
			}
		}

		// Filtered by code and parent, only dj_l2 lies under d, though d's own code dj_l1 also
		// contains dj_l.
		JSONArray found = attributes("action.DeptAction/selectDepts", "deptCode", "dj_l", "parentId", d)
				.getJSONArray("deptList");
		assertEquals(1, found.size());
		assertEquals("dj_l2", found.getJSONObject(0).getString("deptCode"));

		// With searchflag 2 and d's name as tmpSearch, only d comes back, and ucount counts its
		// one member.
		JSONArray quick = attributes("action.DeptAction/deptList", "searchflag", "2", "tmpSearch", "部门dj_l1")
				.getJSONArray("deptList");
		assertEquals(1, quick.size());
		assertEquals(d, quick.getJSONObject(0).getString("id"));
		assertEquals("部门dj_l1", quick.getJSONObject(0).getString("deptName"));
		assertEquals(UNIT, quick.getJSONObject(0).getString("parentId"));
		assertEquals(1, quick.getJSONObject(0).getInt("ucount"));
		// An empty search text must not list the entry 部门根.
		assertFalse(attributes("action.DeptAction/deptList", "searchflag", "2", "tmpSearch", "").getJSONArray("deptList")
				.toString().contains("部门根"));
	}

	@Test
	public void bringsUsersIntoADepartment() throws Exception {
		String from = dept("dj_m1", UNIT, "$F");
		String to = dept("dj_m2", UNIT, "$F");
		String u1 = user("dj_m1u", from);
		String u2 = user("dj_m2u", from);
		// addUser moves u1's main department from "from" to "to".
		JSONObject added = Front.call("action.DeptAction/addUser", "deptId", to, "crntUser", u1);
		assertEquals("成功引入用户！", added.getString("message"));
		assertEquals(to, mainDept(u1));

		// The department's users come back as U_<id>; entries.
		assertEquals("U_" + u1 + ";", attributes("action.DeptAction/toAddUserPage", "deptId", to).getString("userIds"));

		// userIds is the new membership and userOldIds the old one: u2 joins, and u1, named only
		// in the old list, is taken out and set to active 2.
		JSONObject imported = Front.call("action.DeptAction/importUserIntoDept", "deptId", to, "userIds", "U_" + u2 + ";",
				"userOldIds", "U_" + u1 + ";");
		assertEquals("成功更新部门成员", imported.getString("message"));
		assertEquals(to, mainDept(u2));
		assertEquals("2", active(u1));

		assertEquals("部门ID获取失败。", Front.call("action.DeptAction/addUser", "crntUser", u1).getString("message"));
	}

	@Test
	public void changesTheActiveStateOfMembers() throws Exception {
		String d = dept("dj_s1", UNIT, "$F");
		String u1 = user("dj_s1u", d);
		String u2 = user("dj_s2u", d);
		// userIds is repeated once per user, and active 0 is applied to both.
		JSONObject changed = Front.call("action.DeptAction/deleteUser", "dId", d, "userIds", u1, "userIds", u2,
				"active", "0");
		assertEquals("成功删除用户！", changed.getString("message"));
		assertEquals("0", active(u1));
		assertEquals("0", active(u2));

		// Without dId the action refuses, saying it could not get the department id.
		assertEquals("部门ID获取失败。", Front.call("action.DeptAction/deleteUser", "userIds", u1, "active", "1")
				.getString("message"));
	}

	@Test
	public void generatesDepartmentsAndUsers() throws Exception {
		// The departments are named 批量dj plus a number, 0 and 1, each with two main members. The
		// user logged in as djbulk3 is checked for the DESEDE form of pw1.
		JSONObject made = Front.call("action.DeptAction/addOrgs", "deptNum", "2", "userNum", "2", "deptName", "批量dj",
				"userName", "djbulk", "deptId", UNIT, "password", "pw1");
		assertEquals("成功！", made.getString("message"));
		for (int i = 0; i < 2; i++) {
			String d = Front.value("select id from TO_HORIZON_DEPT where dept_name=? and parent_id=?", "批量dj" + i, UNIT);
			assertEquals("2", Front.value("select cast(count(*) as varchar) from TOR_HORIZON_USER_DEPT where dept_id=?"
					+ " and isdefault=1", d));
		}
		assertEquals(DESEDE.encryptIt("pw1"), Front.value("select password from TO_HORIZON_USER where login_name=?",
				"djbulk3"));
	}

	@Test
	public void sortsDepartments() throws Exception {
		String a = dept("dj_o1", UNIT, "$F");
		String b = dept("dj_o2", UNIT, "$F");
		// Both order numbers are read first; after the call, a must hold b's old number and b must
		// hold a's.
		long on = Long.parseLong(Front.value("select cast(order_no as varchar) from TO_HORIZON_DEPT where id=?", a));
		long oon = Long.parseLong(Front.value("select cast(order_no as varchar) from TO_HORIZON_DEPT where id=?", b));
		assertTrue(new DeptOperImpl().changeDeptOrderNo(a, b, on, oon));
		assertEquals(String.valueOf(oon), Front.value("select cast(order_no as varchar) from TO_HORIZON_DEPT where id=?", a));
		assertEquals(String.valueOf(on), Front.value("select cast(order_no as varchar) from TO_HORIZON_DEPT where id=?", b));
	}
}
