/*
 * Tests run on two nested departments, one user and two directory-server rows that setUp writes
 * once. They cover saving the org data-source mode through the front, the DN and server lookups of
 * the org interface, and the read-only dept view. The DNs and server rows go in by direct SQL, and
 * the memory dept tree is loaded after the DN updates and before any test runs.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.module.User;
import com.evtetec.organization.server.ServerOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.memory.MemoryTreeLoader;

import java.util.List;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The org data-source mode, the directory-server lookups and the read-only org view.
 */
public class OrgViewJobsTest {

	/**
	 * Filled once by setUp and only read by the tests.
	 */
	private static String deptA, deptB, userId;

	@BeforeClass
	public static void setUp() throws Exception {
		Front.call("action.DeptAction/add", "deptName", "vwz部门甲", "deptCode", "vwza", "parentId", "hz_org_unit", "leaderId", "U_admin$F");
		deptA = Front.value("select id from TO_HORIZON_DEPT where dept_code=?", "vwza");
		// deptB is a child of deptA, so its DN below nests under deptA's.
		Front.call("action.DeptAction/add", "deptName", "vwz部门乙", "deptCode", "vwzb", "parentId", deptA, "leaderId", "U_admin$F");
		deptB = Front.value("select id from TO_HORIZON_DEPT where dept_code=?", "vwzb");
		// the directory gave the departments their DNs; the unit 总部 (o=hzorg) is served locally, another server is not
		Front.execute("update TO_HORIZON_DEPT set dn=? where id=?", "ou=vwz甲,o=hzorg", deptA);
		Front.execute("update TO_HORIZON_DEPT set dn=? where id=?", "ou=vwz乙,ou=vwz甲,o=hzorg", deptB);
		MemoryTreeLoader.loadDeptMemoryTree(null);
		// Of the two server rows, only o=hzorg has ISLOCAL "1"; o=vwzremote is marked not local.
		Front.execute("insert into TS_HORIZON_SERVER (ID, SERVER_DN, ISLOCAL) values (?,?,?)", "vwzlocal", "o=hzorg", "1");
		Front.execute("insert into TS_HORIZON_SERVER (ID, SERVER_DN, ISLOCAL) values (?,?,?)", "vwzremote", "o=vwzremote", "0");
		User user = Front.newUser("vwz王", "五", "vwzwang", deptB);
		// The password is stored as the DESEDE encryption of the plain text, and the user's dept
		// is deptB.
		user.setPassword(DESEDE.encryptIt("vwzpwd"));
		assertTrue(new UserOperImpl().addUser(user));
		userId = Front.value("select id from TO_HORIZON_USER where login_name=?", "vwzwang");
	}

	/** the org data-source mode "view" and its database are stored */
	@Test
	public void savesTheOrgDataSourceMode() throws Exception {
		JSONObject answer = Front.call("action.OrgconfigAction/saveConfig", "showOrg", "view", "runDatabase", "vwzdb");
		assertEquals("success", answer.getString("result"));
		assertEquals("配置成功。", answer.getString("message"));
		// The mode is stored in the model column of the row whose content holds the database name.
		assertEquals("view", Front.value("select model from TO_HORIZON_CONFIG where content=?", "vwzdb"));
	}

	/** the directory-server lookups through the org interface, and the user's server root unit */
	@Test
	public void looksUpDirectoryServers() throws Exception {
		OrganizationOperInterface ooi = OrgOperFactory.getInstence();
		// The lookup finds the remote row by its exact DN and answers null for a DN with no row.
		assertNotNull(ooi.getServerByUserDN("o=vwzremote"));
		assertNull(ooi.getServerByUserDN("o=vwznone"));
		// For "cn=vwzwang,ou=vwz乙,ou=vwz甲,o=hzorg", the final o= part is dropped and each
		// remaining part is followed by a slash, giving "cn=vwzwang/ou=vwz乙/ou=vwz甲/".
		assertEquals("cn=vwzwang/ou=vwz乙/ou=vwz甲/", ooi.getAbbreviatedDN("cn=vwzwang,ou=vwz乙,ou=vwz甲,o=hzorg"));
		User user = ooi.getUserByID(userId);
		// The user sits in deptB, whose DN ends in o=hzorg, so it counts for that server and not
		// for o=vwzremote; the local server row makes it a local user.
		assertTrue(ooi.isServerUser(user, "o=hzorg"));
		assertFalse(ooi.isServerUser(user, "o=vwzremote"));
		assertTrue(ooi.isLocalUser(userId));
		assertEquals("hz_org_unit", new ServerOperImpl().getServerRootDeptByUserID(userId).getId());
		// admin's main department is the unit 总部 itself
		assertTrue(ooi.isServerUser(ooi.getUserByID("admin"), "o=hzorg"));
		assertTrue(ooi.isLocalUser("admin"));
		assertEquals("hz_org_unit", new ServerOperImpl().getServerRootDeptByUserID("admin").getId());
	}

	/** the read-only view shows a dept with its users (DeptViewAction) and a dept's leaders */
	@Test
	public void viewsADeptAndItsLeaders() throws Exception {
		// The view's attributes carry the dept, including its dn, and a userList whose first entry
		// is the one user added to deptB.
		JSONObject attributes = Front.call("action.DeptViewAction/findViewObject", "deptId", deptB).getJSONObject("attributes");
		assertEquals("vwz部门乙", attributes.getJSONObject("dept").getString("deptName"));
		assertEquals("ou=vwz乙,ou=vwz甲,o=hzorg", attributes.getJSONObject("dept").getString("dn"));
		assertEquals("vwzwang", attributes.getJSONArray("userList").getJSONObject(0).getString("loginName"));
		OrganizationOperInterface view = new OrganizationViewImpl("system");
		// deptA was added with leaderId "U_admin$F", so the 'F' leaders of this 'D' org are just
		// admin.
		List leaders = view.getLeaderByOrgId(deptA, "F", "D");
		assertEquals(1, leaders.size());
		assertEquals("admin", ((User) leaders.get(0)).getLoginName());
	}

	/** the read-only view: no dept id given */
	@Test
	public void viewWithoutADeptIdSaysSo() throws Exception {
		JSONObject answer = Front.call("action.DeptViewAction/findViewObject");
		// The view answers result "error" and the same missing-id message as
		// DeptAction/findObject.
		assertEquals("error", answer.getString("result"));
		assertEquals("未获取部门ID。", answer.getString("message"));
	}
}
