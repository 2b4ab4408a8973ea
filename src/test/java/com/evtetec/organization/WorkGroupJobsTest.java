/*
 * Drives the work-group action end to end. Each test posts form parameters through Front.call and
 * checks the message or attributes of the JSON answer. Most tests then read the tables back with
 * Front.value to confirm what was stored or removed. The two member ids are made once for the
 * class and shared by every test, so tests that add members rely on the @BeforeClass step having
 * run. Tests that need groups add their own under root_node_id, with codes no other test uses,
 * because add looks a new group's id up by its code.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Work-group jobs, through the front, on groups and members made here.
 */
public class WorkGroupJobsTest {

	/**
	 * Path prefix of the work-group action; each call appends the method, e.g. GROUP + "add" gives
	 * action.WorkGroupAction/add.
	 */
	private static final String GROUP = "action.WorkGroupAction/";

	private static String u1;

	private static String u2;

	/** two members, added through the module's add-user path (the one the action calls after its licence check) */
	@BeforeClass
	public static void members() {
		// The answered ids are used as they are in user_id columns, e.g. in
		// TOR_HORIZON_USER_GROUP.
		u1 = Front.user("组", "wzu1", "hz_org_unit");
		u2 = Front.user("组", "wzu2", "hz_org_unit");
	}

	/** through the front: adds the group (the form always posts leaderId) and answers its id */
	private static String add(String name, String code, String parentId) throws Exception {
		JSONObject answer = Front.call(GROUP + "add", "groupName", name, "groupCode", code, "parentId", parentId,
				"leaderId", "U_admin$F");
		assertEquals("成功增加群组信息。", answer.getString("message"));
		// The lookup needs a code no other group has; aDuplicateGroupCodeIsRefused shows that a
		// second add with the same code is refused, so only one row is found.
		return Front.value("select id from TO_HORIZON_GROUP where group_code=?", code);
	}

	/**
	 * Builds one userIds string of U_-prefixed ids, each ended by ';', e.g. ids a and b give
	 * "U_a;U_b;".
	 */
	private static void members(String groupId, String... userIds) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (String id : userIds) {
			ids.append("U_").append(id).append(';');
		}
		// A call replaces the group's members instead of adding to them, as setsTheMembersOfAGroup
		// shows.
		JSONObject answer = Front.call(GROUP + "addUser", "groupId", groupId, "userIds", ids.toString());
		assertEquals("成功更新群组成员！", answer.getString("message"));
	}

	@Test
	public void addsAGroupAndANestedOneWithTheirLeader() throws Exception {
		String top = add("wz加组", "wzadd1", "root_node_id");
		String sub = add("wz加子组", "wzadd2", top);
		assertEquals(top, Front.value("select parent_id from TO_HORIZON_GROUP where id=?", sub));
		// The leader from leaderId U_admin$F is stored as a TO_HORIZON_DEPT_ADMIN row keyed by the
		// group id, with oper_type F and org_type G.
		assertEquals("admin", Front.value("select user_id from TO_HORIZON_DEPT_ADMIN where dept_id=? and oper_type='F' and org_type='G'", sub));
	}

	@Test
	public void aDuplicateGroupCodeIsRefused() throws Exception {
		// This add must succeed, since add asserts its message, so the second add meets an
		// existing code wzdup under another name.
		add("wz重组", "wzdup", "root_node_id");
		JSONObject answer = Front.call(GROUP + "add", "groupName", "wz重组二", "groupCode", "wzdup", "parentId",
				"root_node_id", "leaderId", "U_admin$F");
		assertEquals("群组编号重复，禁止保存。", answer.getString("message"));
		// The count comes back as the string "1": the refused add wrote no row.
		assertEquals("1", Front.value("select count(*) from TO_HORIZON_GROUP where group_code='wzdup'"));
	}

	@Test
	public void editsAGroupAndReplacesItsLeaders() throws Exception {
		String top = add("wz改组", "wzedit1", "root_node_id");
		String sub = add("wz改子组", "wzedit2", top);
		// The code stays wzedit2, so only the name and the leader change; the new leader is u1
		// with type A.
		JSONObject answer = Front.call(GROUP + "update", "id", sub, "groupName", "wz改后", "groupCode", "wzedit2",
				"parentId", top, "leaderId", "U_" + u1 + "$A");
		assertEquals("成功修改群组信息。", answer.getString("message"));
		assertEquals(sub, answer.getJSONObject("attributes").getString("groupId"));
		assertEquals("wz改后", Front.value("select group_name from TO_HORIZON_GROUP where id=?", sub));
		assertEquals(u1, Front.value("select user_id from TO_HORIZON_DEPT_ADMIN where dept_id=? and org_type='G'", sub));
		// One row left shows the update removed the admin row that add wrote, instead of keeping
		// it beside u1's.
		assertEquals("1", Front.value("select count(*) from TO_HORIZON_DEPT_ADMIN where dept_id=?", sub));
	}

	@Test
	public void viewsAGroupWithItsMembers() throws Exception {
		String top = add("wz看组", "wzview", "root_node_id");
		members(top, u1, u2);
		JSONObject answer = Front.call(GROUP + "findObject", "gId", top);
		assertEquals("viewgroup", answer.getString("result"));
		JSONObject attributes = answer.getJSONObject("attributes");
		assertEquals("wz看组", attributes.getJSONObject("group").getString("groupName"));
		// The leader name comes from the admin leader that add always sets.
		assertEquals("系统管理员", attributes.getJSONObject("group").getString("no1LeaderName"));
		assertEquals(2, attributes.getJSONArray("userList").size());
		assertEquals(2, attributes.getJSONArray("userList1").size());
	}

	@Test
	public void listsAndSearchesGroups() throws Exception {
		String top = add("wz查组", "wzfind1", "root_node_id");
		String sub = add("wz查子组", "wzfind2", top);
		members(sub, u1, u2);
		// A page size of 1000 is meant to hold this test's groups among those left by other tests.
		JSONArray all = Front.call(GROUP + "findObjects", "pageSize", "1000").getJSONObject("attributes").getJSONArray("groupList");
		assertTrue(all.toString().contains(sub));
		// coun is the member count of a listed group; only sub's entry is checked, expecting u1
		// and u2.
		for (int i = 0; i < all.size(); i++) {
			if (sub.equals(all.getJSONObject(i).getString("id"))) {
				assertEquals(2, all.getJSONObject(i).getInt("coun"));
			}
		}
		// With one group per page, page 1000 lies past the end and gives an empty list rather than
		// the last page.
		assertEquals(0, Front.call(GROUP + "findObjects", "pageSize", "1", "page", "1000").getJSONObject("attributes")
				.getJSONArray("groupList").size());
		// top's name also starts with wz查, but its parent is root_node_id, not top, so only sub
		// matches.
		JSONArray found = Front.call(GROUP + "selectGroups", "groupName", "wz查", "parentId", top)
				.getJSONObject("attributes").getJSONArray("groupList");
		assertEquals(1, found.size());
		assertEquals(sub, found.getJSONObject(0).getString("id"));
	}

	@Test
	public void setsTheMembersOfAGroup() throws Exception {
		String top = add("wz员组", "wzmember", "root_node_id");
		JSONObject page = Front.call(GROUP + "toAddUserPage", "groupId", top, "groupName", "wz员组", "userIds", "U_" + u1 + ";");
		assertEquals(top, page.getJSONObject("attributes").getString("groupId"));
		assertEquals("U_" + u1 + ";", page.getJSONObject("attributes").getString("userIds"));
		// Setting admin first and then u1 and u2 shows the replacement: two rows remain and
		// admin's is gone.
		members(top, "admin");
		members(top, u1, u2);
		assertEquals("2", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where workgroup_id=?", top));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where workgroup_id=? and user_id='admin'", top));
	}

	@Test
	public void addingMembersWithoutAGroupIdSaysSo() throws Exception {
		JSONObject answer = Front.call(GROUP + "addUser", "userIds", "U_" + u1 + ";");
		assertEquals("未获取群组ID。", answer.getString("message"));
	}

	@Test
	public void removesMembersFromOneGroupOrFromAll() throws Exception {
		String one = add("wz删员一", "wzrm1", "root_node_id");
		String two = add("wz删员二", "wzrm2", "root_node_id");
		members(one, u1, u2);
		members(two, u1, u2);
		// Both groups hold both members, so this checks that deleteUser touches only group one.
		assertEquals("成功从群组删除人员！", Front.call(GROUP + "deleteUser", "gId", one, "ids", u1).getString("message"));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where workgroup_id=? and user_id=?", one, u1));
		assertEquals("1", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where workgroup_id=? and user_id=?", two, u1));
		// Although gId names group one, the final count over both groups shows that u1 and u2 also
		// leave group two.
		JSONObject answer = Front.call("action.UserAction/deleteUserFromGroup", "gId", one, "userId", u1, "userId", u2);
		assertEquals("成功从群组删除用户！", answer.getString("message"));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where workgroup_id in (?,?) and user_id in (?,?)", one, two, u1, u2));
	}

	@Test
	public void deletesAGroupWithItsSubGroups() throws Exception {
		String top = add("wz删组", "wzdel1", "root_node_id");
		String sub = add("wz删子组", "wzdel2", top);
		members(sub, u1);
		// Only top is named, yet sub, the leader rows of both and sub's member row all go.
		assertEquals("成功删除群组！", Front.call(GROUP + "deleteGroups", "groupIds", top).getString("message"));
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_GROUP where id in (?,?)", top, sub));
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_DEPT_ADMIN where dept_id in (?,?)", top, sub));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where workgroup_id=?", sub));
	}

	@Test
	public void showsTheGroupTreesUnderTheirDepartment() throws Exception {
		String top = add("wz树组", "wztree1", "root_node_id");
		String sub = add("wz树子组", "wztree2", top);
		// 启用状态和所属部门不由增加动作写入（由平台维护）
		Front.execute("update TO_HORIZON_GROUP set active=1, dept_id='hz_org_unit' where id=?", top);
		// sub gets no dept_id; it is still found under hz_org_unit through the tree rooted at top.
		Front.execute("update TO_HORIZON_GROUP set active=1 where id=?", sub);
		JSONArray trees = Front.call("dept.WorkgroupTreeAction/findDept4WorkGroup").getJSONObject("result")
				.getJSONArray("hz_org_unit");
		// hz_org_unit may hold trees from other data, so the one rooted at top is searched for; if
		// none is found, mine stays null and the next line fails the test.
		JSONObject mine = null;
		for (int i = 0; i < trees.size(); i++) {
			if (top.equals(trees.getJSONObject(i).getJSONObject("rootNode").getString("id"))) {
				mine = trees.getJSONObject(i);
			}
		}
		// allNodes counts the root too: top plus sub gives 2, with sub after top at index 1.
		assertEquals(2, mine.getJSONArray("allNodes").size());
		assertEquals(sub, mine.getJSONArray("allNodes").getJSONObject(1).getString("id"));
	}
}
