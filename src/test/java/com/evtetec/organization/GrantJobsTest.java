/*
 * Tests that seed roles directly by SQL and users and departments through the front. It grants
 * roles to objects and resources to roles through the object actions, then checks the JSON answers
 * and the rows in the grant tables. OrgCommonTool's permission helpers and their
 * IOrganizationQuery counterparts are called directly on the same database. checkRoleAndRedrict is
 * driven from a servlet on a Jetty server this class starts and stops itself. Ids and codes carry
 * a gz prefix, while the other test classes use their own prefixes.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.module.DeptManager;
import com.evtetec.standin.Start;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

/**
 * Grants of roles and resources (002 object.*Action) through the front, and the permission helpers of
 * OrgCommonTool with their API twins.
 */
public class GrantJobsTest {

	/**
	 * The id is derived from the code, so role("GZ_A") gives "gzGZ_A"; the name "gz角色" + code is
	 * what the role-name lookup below compares against.
	 */
	private static String role(String code) {
		String id = "gz" + code;
		Front.execute("insert into TO_HORIZON_ROLE (id,role_name,role_code,role_type) values (?,?,?,'biz')", id, "gz角色" + code, code);
		return id;
	}

	/**
	 * The add's answer is ignored. Front.call already throws on any status other than 200, and the
	 * id is read back by login name, so it is null only if a 200 answer stored no row.
	 */
	private static String user(String login) throws Exception {
		Front.call("user.UserAction/add", "name", "gz" + login, "loginName", login, "active", "1", "orderNo", "99001");
		return Front.value("select id from TO_HORIZON_USER where login_name=?", login);
	}

	/**
	 * parentId is a dept id or "hz_org_unit", and leaderId takes the form "U_<user id>$<type>", as
	 * the tests below pass it.
	 */
	private static String dept(String code, String parentId, String leaderId) throws Exception {
		Front.call("action.DeptAction/add", "deptName", "gz部门" + code, "deptCode", code, "parentId", parentId, "leaderId", leaderId);
		return Front.value("select id from TO_HORIZON_DEPT where dept_code=?", code);
	}

	@Test
	public void grantsRolesToObjectsAndLooksThemUp() throws Exception {
		String a = role("GZ_A");
		String b = role("GZ_B");
		String user = user("gzgrant");
		String dept = dept("gzgrant", "hz_org_unit", "U_admin$F");
		// id lists the role ids joined by commas, select is the object given them, and objectType
		// is U for this user and D for the dept; result is a JSON boolean here, unlike the string
		// result of DeptAction.
		JSONObject toUser = Front.call("object.ObjectRoleAction/save", "id", a + "," + b, "select", user, "objectType", "U", "verifType", "0");
		assertEquals(true, toUser.get("result"));
		assertEquals(true, Front.call("object.ObjectRoleAction/save", "id", a, "select", dept, "objectType", "D", "verifType", "0").get("result"));
		// Front.value casts the first column to String, so a count is compared as the text "2",
		// one row per role granted to the user.
		assertEquals("2", Front.value("select count(*) from TPR_HORIZON_OBJ_ROLE where object_id=? and object_type='U'", user));
		assertEquals(a, Front.value("select role_id from TPR_HORIZON_OBJ_ROLE where object_id=? and object_type='D'", dept));

		// The names come back as an array of one-element arrays, with a's name before b's.
		assertEquals("[[\"gz角色GZ_A\"],[\"gz角色GZ_B\"]]",
				Front.call("object.ObjectRoleAction/getObjectRoleName", "id", user).getJSONArray("result").toString());
		// Repeating "id" sends the parameter twice in one form body; a with b answers false, while
		// a with that fixed id answers true.
		assertEquals(false, Front.call("object.ObjectRoleAction/getObjectRoleCode", "id", a, "id", b).get("result"));
		assertEquals(true, Front.call("object.ObjectRoleAction/getObjectRoleCode", "id", a, "id", "HZ402881321aa4f8ef011aa4ffb0a400").get("result"));
		JSONObject noId = Front.call("object.ObjectRoleAction/getObjectRoleCode");
		assertEquals(false, noId.get("result"));
		// The reason is trimmed before comparing, so whitespace around it in the answer does not
		// matter.
		assertEquals("无法获得角色ID信息!!", noId.getString("failReason").trim());
	}

	@Test
	public void grantsResourcesAndResourceGroupsToRoles() throws Exception {
		String role = role("GZ_RES");
		String groupRole = role("GZ_GRP");
		// The id list ends in a comma, yet the counts below expect exactly two grants, so the
		// empty part after it adds no row.
		assertEquals(true, Front.call("object.ObjectResourceAction/save", "id", "HZ_ORG_RES_DEPT,HZ_ORG_RES_USER,", "select", role,
				"resType", "2").get("result"));
		assertEquals("2", Front.value("select count(*) from TP_HORIZON_ROLE where role_id=? and res_type=2", role));
		// Each granted resource shows up twice: as a TP_HORIZON_ROLE row with res_type 2 and as an
		// object-resource row whose object_type is 'R'.
		assertEquals("2", Front.value("select count(*) from TPR_HORIZON_OBJ_RESOURCE where object_id=? and object_type='R'", role));
		assertEquals("[[\"部门管理\"],[\"人员管理\"]]",
				Front.call("object.ObjectResourceAction/getObjectResName", "resType", "2", "id", role).getJSONArray("result").toString());

		// a resource group is granted as its resources
		Front.execute("insert into TP_HORIZON_RESOURCE_GROUP (ID, RES_GROUP_NAME) values ('GZ_RES_GROUP', 'gz资源组')");
		// GZ_RES becomes the only member of the new group GZ_RES_GROUP.
		Front.execute("insert into TPR_HORIZON_RESOURCE_GROUP (RES_ID, RES_GROUP_ID) values ('GZ_RES', 'GZ_RES_GROUP')");
		assertEquals(true, Front.call("object.ObjectResourceAction/save", "id", "HZ_ORG_RES_GROUP,GZ_RES_GROUP,", "select", groupRole, "resType", "0").get("result"));
		// resType 0 grants groups, and each group adds one row per member resource. GZ_RES_GROUP
		// has one member and gives 1 row, while HZ_ORG_RES_GROUP is expected to give 2.
		assertEquals("2", Front.value("select count(*) from TP_HORIZON_ROLE where role_id=? and res_group_id='HZ_ORG_RES_GROUP'", groupRole));
		assertEquals("1", Front.value("select count(*) from TP_HORIZON_ROLE where role_id=? and res_group_id='GZ_RES_GROUP'", groupRole));
		String names = Front.call("object.ObjectResourceAction/getObjectResName", "resType", "0", "id", groupRole).getJSONArray("result").toString();
		// Only containment is checked, so the order of the names and any further entries are left
		// open.
		assertTrue(names, names.contains("[\"组织机构管理\"]") && names.contains("[\"gz资源组\"]"));

		// Without any id, the answer carries this failReason instead of names.
		JSONObject noId = Front.call("object.ObjectResourceAction/getObjectResName", "resType", "2");
		assertEquals("暂时没有设置资源", noId.getString("failReason"));
	}

	@Test
	public void permissionHelpersReadTheDeptAdmins() throws Exception {
		// The user is created first, so its id can be written into the leader list of the
		// department below.
		String user = user("gzadmin");
		// the leader list "U_<id>$A" goes through getLeaderMaps into TO_HORIZON_DEPT_ADMIN
		String top = dept("gztop", "hz_org_unit", "U_" + user + "$A");
		// sub hangs under top with admin as leader, so the checks below see top through this
		// user's 'A' entry.
		String sub = dept("gzsub", top, "U_admin$F");
		// Making the user an 'A' leader of a dept under hz_org_unit is expected to mark that dept
		// independent (is_independent 1).
		assertEquals("1", Front.value("select is_independent from TO_HORIZON_DEPT where id=?", top));

		Map admin = OrgCommonTool.getDeptAdminMap(user, "D", "A");
		// The admin map has two entries for this user, one of them sub marked "ok", while
		// getAdminOrgsMap marks top itself with "noAdmin".
		assertEquals(2, admin.size());
		assertEquals("ok", admin.get(sub));
		assertEquals("noAdmin", OrgCommonTool.getAdminOrgsMap(user, "D", "A").get(top));
		// Both the OrgCommonTool helper and the IOrganizationQuery method are expected to list top
		// first for this user.
		assertEquals(top, ((DeptManager) OrgCommonTool.getUserOperDepts(user, "D", "A").get(0)).getDeptId());
		IOrganizationQuery query = OrganizationFactory.getOrgQueryInstance();
		assertEquals(top, query.getUserOperDepts(user, "D", "A").get(0).getDeptId());
		List<DeptManager> managers = query.getDeptManagers(top, "D", "A");
		assertEquals(user, managers.get(0).getUserId());
		// Groups are inserted directly under root_node_id, and the user is made an 'A' admin of
		// gzgtop with org_type 'G'; the child group gzgsub is then reported "ok", as sub is for
		// departments.
		Front.execute("insert into TO_HORIZON_GROUP (id,group_name,parent_id,order_no) values ('gzgtop','gz组','root_node_id',1),('gzgsub','gz子组','gzgtop',1)");
		Front.execute("insert into TO_HORIZON_DEPT_ADMIN (id,user_id,dept_id,oper_type,org_type) values ('gzgadmin',?,'gzgtop','A','G')", user);
		assertEquals("ok", OrgCommonTool.getDeptAdminMap(user, "G", "A").get("gzgsub"));
		// getSystemInfo answers a stored parameter value, and null for an unknown name.
		assertEquals("dept_rec_id", OrgCommonTool.getSystemInfo("DEPT_REC_ID"));
		assertNull(OrgCommonTool.getSystemInfo("GZ_NO_SUCH_PARAM"));

		// deleting the dept releases the resources bound to it (delAuthRelation)
		Front.execute("insert into TPR_HORIZON_OBJ_RESOURCE (id,object_id,object_type,res_object_id,res_type) values ('gzbound',?,'D','gzres',2)", sub);
		// The bound resource row has object_type 'D' and points at sub; after deleteDepts
		// succeeds, that row must be gone.
		assertEquals("success", Front.call("action.DeptAction/deleteDepts", "idsList", sub).getString("result"));
		assertNull(Front.value("select id from TPR_HORIZON_OBJ_RESOURCE where id='gzbound'"));
	}

	/** a JSP page guarded by checkRoleAndRedrict, and the error page it forwards to */
	@Test
	public void theJspGuardForwardsToTheErrorPageWithoutAnId() throws Exception {
		// The page writes its text only when the response is not committed, because a forward by
		// the guard leaves it committed and writing afterwards would add to the error page.
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				// The arguments are the dept id, the error page, the tip for a missing id, the tip
				// for a refused right, the user, the org type and the oper type.
				OrgCommonTool.checkRoleAndRedrict(req.getParameter("id"), "/error.jsp", "gz没有部门ID", "gz没有权限", "admin", "D", "A", req, resp);
				if (!resp.isCommitted()) {
					resp.setCharacterEncoding("UTF-8");
					resp.getWriter().write("gzpage");
				}
			}
		}), "/page.jsp");
		handler.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setCharacterEncoding("UTF-8");
				// The error page echoes the request attribute HZ_APP_TIP_INFO, which the second
				// request expects to hold the missing-id tip.
				resp.getWriter().write("error:" + req.getAttribute("HZ_APP_TIP_INFO"));
			}
		}), "/error.jsp");
		// Front.serve starts the server on a free port of its own; stopping it in finally keeps a
		// failed assertion from leaving it running.
		Server server = Front.serve(handler);
		try {
			String base = "http://localhost:" + Start.port(server) + "/page.jsp";
			// With id hz_org_unit the guard lets admin through; without an id it forwards to
			// /error.jsp.
			assertEquals("gzpage", get(base + "?id=hz_org_unit"));
			assertEquals("error:gz没有部门ID", get(base));
		} finally {
			server.stop();
		}
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A status other than 200 fails here, before the body is read.
		assertTrue(conn.getResponseCode() == 200);
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
