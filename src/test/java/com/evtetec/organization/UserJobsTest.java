/*
 * Tests the user actions under action.UserAction through the front, on users written by the
 * module's own addUser, since add itself is refused by its licence check. Before the class, two
 * departments under hz_org_unit, a group, a post, a role and an admin entry for the first
 * department are inserted directly, and the in-memory department tree is reloaded so the actions
 * see them. The user helper links each user to that group, post and role with prefixed ids and
 * stores a password encrypted from "pw" plus the login, which the password tests rely on. Tests
 * share the database, so every login is distinct.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.module.User;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.memory.MemoryTreeLoader;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user jobs of action.UserAction, through the front, on users made by the module's add-user path.
 */
public class UserJobsTest {

	/**
	 * Department ids, both under hz_org_unit.
	 */
	private static final String D1 = "uzd1", D2 = "uzd2";

	@BeforeClass
	public static void departmentsGroupAndPost() {
		for (String id : new String[] { D1, D2 }) {
			Front.execute("insert into TO_HORIZON_DEPT (id,dept_name,dept_level,dept_code,parent_id,order_no) values (?,?,1,?,'hz_org_unit',50)",
					id, "uz部门" + id, id);
		}
		// admin is entered as an administrator of D1, and getLeadersByUserID for a user of D1
		// answers admin first.
		Front.execute("insert into TO_HORIZON_DEPT_ADMIN (id,user_id,dept_id,oper_type,org_type) values ('uzda','admin',?,'F','D')", D1);
		Front.execute("insert into TO_HORIZON_GROUP (id,group_name,group_code,parent_id,order_no) values ('uzg','uz组','uzg','root_node_id',50)");
		Front.execute("insert into TO_HORIZON_POSITION (id,position_name,position_code,parent_id,order_no) values ('uzp','uz岗','uzp','root_node_id',50)");
		Front.execute("insert into TO_HORIZON_ROLE (id,role_name,role_code,order_no) values ('uzrole','uz角色','uzrole',50)");
		// The department memory tree is reloaded after the direct inserts so the actions see the
		// new departments.
		MemoryTreeLoader.loadDeptMemoryTree(null);
	}

	/** a user added by the module's own add-user path (what add() runs after its licence check) */
	private static String user(String login, String dept, String otherDept) {
		User u = Front.newUser("张", login, login.toUpperCase(), dept);
		// The stored password is the DESEDE encryption of "pw" plus the login;
		// TO_HORIZON_USER_PASSWORD keeps the plain value, as checked in the add test.
		u.setPassword(DESEDE.encryptIt("pw" + login));
		u.setOtherDept(otherDept);
		// Links are prefixed ids ended by ";": "G_" for a group, "P_" for a post, "R_" for a role.
		u.setWorkGroupId("G_uzg;");
		u.setWorkPost("P_uzp;");
		u.setRoleIds("R_HZ_ORGANIZATION_ADMINISTRATOR;");
		// addUser writes the user directly, without the licence check that add performs.
		assertTrue(new OrganizationOperImpl().addUser(u));
		return u.getId();
	}

	private static JSONObject call(String method, String... params) throws Exception {
		return Front.call("action.UserAction/" + method, params);
	}

	private static JSONObject read(String id) throws Exception {
		return call("getUserByID", "userId", id).getJSONObject("attributes").getJSONObject("user");
	}

	/**
	 * The column name is concatenated into the SQL and is only ever passed constants.
	 */
	private static String column(String column, String id) {
		return Front.value("select " + column + " from TO_HORIZON_USER where id=?", id);
	}

	@Test
	public void addAsksTheLicenceAndTheAddUserPathWritesTheUser() throws Exception {
		// Through the action, add is refused with the licence message and result "error".
		JSONObject add = call("add", "flag", "addDeptUser", "deptId", D1, "firstname", "王", "givenname", "五", "loginName", "uzx");
		assertEquals("error", add.getString("result"));
		assertEquals("用户数已经达到上限，不能添加。", add.getString("message"));

		String id = user("uza", D1, "D_" + D2 + ";");
		// f9 and f10 are checked as zhang and Z for the surname 张, its pinyin and initial.
		assertEquals("uza|张uza|zhang|Z", Front.value("select login_name||'|'||name||'|'||f9||'|'||f10 from TO_HORIZON_USER where id=?", id));
		JSONObject u = read(id);
		assertEquals(D1, u.getString("deptId"));
		assertEquals("D_" + D2 + ";", u.getString("otherDept"));
		assertEquals("G_uzg;", u.getString("workGroupId"));
		assertEquals("P_uzp;", u.getString("workPost"));
		assertEquals("R_HZ_ORGANIZATION_ADMINISTRATOR;", u.getString("roleIds"));
		assertEquals("保存成功", Front.call("position.action.PositionAction/saveUsers", "positionId", "uzp", "userIds", "U_" + id + ";",
				"type", "U").getString("message"));
		assertEquals("1", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where user_id=?", id));
		assertEquals("pwuza", Front.value("select password from TO_HORIZON_USER_PASSWORD where user_id=?", id));

		// The new-user page answers an order number for the form.
		assertNotNull(call("goToAddUserPage").getJSONObject("attributes").getString("userOrderNo"));
		JSONObject group = call("goToAddUserPage4Group", "pgId", "uzg", "pgName", "uz组").getJSONObject("attributes");
		assertEquals("uzg", group.getString("groupId"));
		assertEquals("uz组", group.getString("groupName"));
	}

	@Test
	public void editsAUserWithItsPhoto() throws Exception {
		String id = user("uze", D1, "");
		user("uzf", D1, "");
		assertEquals(id, call("goToUpdatePage", "userId", id).getJSONObject("attributes").getJSONObject("user").getString("id"));
		assertEquals("未获取用户ID。", call("goToUpdatePage").getString("message"));

		// The form is name/value pairs; index 11 is the value of loginName, and an empty
		// workGroupId clears the groups.
		String[] form = { "userId", id, "deptId", D2, "otherDept", "D_" + D1 + ";", "firstname", "李", "givenname", "四",
				"loginName", "uze", "email", "uze@uz.example", "active", "1", "workGroupId", "", "workPost", "P_uzp;", "roleIds", "R_uzrole;" };
		// The form is sent as a multipart upload with face.png as the photo file.
		JSONObject update = Front.upload("action.UserAction/update", "face.png", new byte[] { 1, 2, 3 }, form);
		assertEquals("成功修改用户信息。", update.getString("message"));
		assertEquals("update: ok from com.evtetec.organization.action.UserAction", update.getString("responseContent"));
		JSONObject u = read(id);
		assertEquals("李四|" + D2 + "|D_" + D1 + ";||P_uzp;|R_uzrole;", u.getString("name") + "|" + u.getString("deptId") + "|"
				+ u.getString("otherDept") + "|" + u.getString("workGroupId") + "|" + u.getString("workPost") + "|" + u.getString("roleIds"));
		// The photo's file name is stored in TA_HORIZON_INFO under the user id and the content id
		// answered as imgId.
		assertEquals("face.png", Front.value("select file_name from TA_HORIZON_INFO where user_id=? and file_content_id=?", id, u.getString("imgId")));

		form[11] = "uzf"; // the login name of another user
		// The same form, sent without a file and now carrying another user's login, is refused as
		// a duplicate.
		assertEquals("登录账号重复，禁止保存。", Front.call("action.UserAction/update", form).getString("message"));
	}

	@Test
	public void listsAndLooksUpUsers() throws Exception {
		String id = user("uzl", D1, "");
		// A page size of 100 keeps the new user on the first page.
		String inDept = call("getDeptUsers", "deptId", D1, "pageSize", "100").getJSONObject("attributes").getString("userList");
		assertTrue(inDept.contains(id));
		assertTrue(inDept.contains("\"deptName\":\"uz部门uzd1\""));
		// Without deptId the list covers all departments, hence the larger page.
		assertTrue(call("getDeptUsers", "pageSize", "1000").getJSONObject("attributes").getString("userList").contains(id));
		assertTrue(call("selectUsers", "name", "uzl", "active", "1").getJSONObject("attributes").getString("userList").contains(id));
		assertTrue(call("getUsersByDeptID", "deptId", D1).getJSONObject("attributes").getString("userList").contains(id));
		assertEquals(id, call("getUserByLoginName", "loginName", "uzl").getJSONObject("attributes").getJSONObject("user").getString("id"));
		assertTrue(call("getUserByGroupID", "groupId", "uzg").getJSONObject("attributes").getString("userList").contains(id));
		assertEquals("admin", call("getLeadersByUserID", "userId", id).getJSONObject("attributes").getJSONArray("userList")
				.getJSONObject(0).getString("id"));
		// The password is compared in its encrypted form; the wrong one answers "error".
		assertEquals("success", call("authUserPassword", "loginName", "uzl", "password", DESEDE.encryptIt("pwuzl")).getString("result"));
		assertEquals("error", call("authUserPassword", "loginName", "uzl", "password", DESEDE.encryptIt("wrong")).getString("result"));
	}

	@Test
	public void movesUsersUpAndDown() throws Exception {
		String first = user("uzs1", D2, ""), second = user("uzs2", D2, "");
		long before = Long.parseLong(column("order_no", first));
		// Moving second up swaps the two order numbers, so second takes first's old value.
		assertEquals("OK", call("moveUserUpOrDown", "userId", second, "flag", "up").getJSONObject("attributes").getString("isOk"));
		assertEquals(before, Long.parseLong(column("order_no", second)));
		// Moving second down within D2 swaps them back, giving first its old order number again.
		assertEquals("OK", call("moveUserUpOrDownInDept", "deptId", D2, "userId", second, "flag", "down")
				.getJSONObject("attributes").getString("isOk"));
		assertEquals(before, Long.parseLong(column("order_no", first)));
	}

	@Test
	public void deregistersAndRestoresUsers() throws Exception {
		String one = user("uzr1", D1, ""), two = user("uzr2", D2, "");
		// idsList is "|"-separated; a list that includes admin, the signed-in user, is refused
		// with its own message.
		assertEquals("不能注销当前登录用户本人。", call("deleteUserFromDept", "idsList", one + "|admin").getString("message"));
		assertEquals("成功注销用户！", call("deleteUserFromDept", "deptId", D1, "idsList", one + "|" + two).getString("message"));
		// active "2" marks a deregistered user, with delete_time set.
		assertEquals("2", column("active", two));
		assertNotNull(column("delete_time", two));
		// Restoring sets active back to "1" for both users.
		assertEquals("成功还原用户！", call("setUser2Dept", "idsList", one + "|" + two).getString("message"));
		assertEquals("1", column("active", one));
		assertEquals("1", column("active", two));
	}

	@Test
	public void disablesAndEnablesAUser() throws Exception {
		String id = user("uzt", D1, "");
		// Each call toggles active, 1 to 0 and back to 1.
		assertEquals("OK", call("updateUserActive", "userId", id).getJSONObject("attributes").getString("isOk"));
		assertEquals("0", column("active", id));
		call("updateUserActive", "userId", id);
		assertEquals("1", column("active", id));
	}

	@Test
	public void deletesUsers() throws Exception {
		// one has an extra department, so user-department rows exist that must also be deleted.
		String one = user("uzdel1", D1, "D_" + D2 + ";"), two = user("uzdel2", D2, "");
		assertEquals("成功删除用户！", call("delete", "idsList", one + "|" + two).getString("message"));
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_USER where id in (?,?)", one, two));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_DEPT where user_id in (?,?)", one, two));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_GROUP where user_id in (?,?)", one, two));
	}

	@Test
	public void resetsPasswords() throws Exception {
		String id = user("uzi", D1, "");
		assertEquals("成功初始化密码！", call("initPsw", "idsList", id).getString("message"));
		// The row whose password differs from the initial "pwuzi" holds the new value.
		String plain = Front.value("select password from TO_HORIZON_USER_PASSWORD where user_id=? and password<>'pwuzi'", id);
		assertEquals(12, plain.length());
		// TO_HORIZON_USER keeps the DESEDE encryption of the plain password kept in
		// TO_HORIZON_USER_PASSWORD.
		assertEquals(DESEDE.encryptIt(plain), column("password", id));
	}

	@Test
	public void changesPasswords() throws Exception {
		String id = user("uzc", D1, "");
		assertEquals("密码修改成功,请重新登录!", call("changePwdPeriod", "userId", id, "newPSW", "new5")
				.getJSONObject("attributes").getString("message"));
		assertEquals(DESEDE.encryptIt("new5"), column("password", id));
		// The change time is recorded in TO_HORIZON_USER_PWD_SAFE.
		assertNotNull(Front.value("select oper_time from TO_HORIZON_USER_PWD_SAFE where userid=?", id));
		// Changing to the same password again answers flag "1" instead of the success message.
		assertEquals("1", call("changePwdPeriod", "userId", id, "newPSW", "new5").getJSONObject("attributes").getString("flag"));

		System.setProperty("user.id", id); // the user signed in changes his own password
		try {
			// The old password "new5" must match before "own5" is stored.
			assertEquals("密码修改成功！", call("updateUserPSW", "password", "new5", "newPSW", "own5").getString("message"));
		} finally {
			System.clearProperty("user.id");
		}
		assertEquals(DESEDE.encryptIt("own5"), column("password", id));
	}

	@Test
	public void exportsUsers() throws Exception {
		String id = user("uzx1", D1, "");
		JSONObject answer = call("expUserInfo", "idsList", id);
		// The result field of this action is the literal "result".
		assertEquals("result", answer.getString("result"));
		assertEquals("成功导出人员信息！", answer.getString("message"));
	}
}
