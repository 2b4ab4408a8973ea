/*
 * Tests the user-picker helpers of SelUserUtil and SelUser4LimitUtil, and the option-list writers
 * of DeptOperImpl and GroupOperImpl. Each call runs inside one servlet on a Jetty server this
 * class starts. page() stores the helper in a static field and requests /page.jsp with the
 * parameters; the servlet then applies the helper to that live request with a Context set for it
 * and answers the text. setUp builds two nested depts, two nested groups, a role, two users, a
 * deregistered user and tenant module rows. Most assertions check that fragments of the generated
 * markup appear.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.selectuser.SelUser4LimitUtil;
import com.evtetec.organization.selectuser.SelUserUtil;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.TreeFactory;
import com.evtetec.util.tree.memory.MemoryTree;
import com.evtetec.standin.Start;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The picker and option-list helpers run as their JSP pages call them, on the request of a page
 * served by Jetty (the page is the servlet below) and on a JspWriter.
 */
public class PickerJobsTest {

	/**
	 * It is volatile because it is set on the test thread and read on a Jetty worker thread. It
	 * holds one helper at a time, so page() calls must not overlap.
	 */
	private static volatile Function<HttpServletRequest, String> page;

	/**
	 * The port of this class's own server, apart from the front that Front.call talks to.
	 */
	private static int port;

	private static String deptA, deptB, groupG, groupH, roleR, userZ, userL;

	@BeforeClass
	public static void setUp() throws Exception {
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				// The encoding is set before the helper reads any parameter, as it must precede
				// the first read to apply.
				req.setCharacterEncoding("UTF-8");
				// The Context is cleared in finally, also when the helper throws, so none is left
				// set after the request ends.
				ContextFactory.setContext(new Context(req));
				try {
					String text = page.apply(req);
					resp.setContentType("text/plain;charset=UTF-8");
					resp.getWriter().write(text);
				} finally {
					ContextFactory.setContext(null);
				}
			}
		}), "/*");
		// The server is kept for the whole class; only its port is stored.
		port = Start.port(Front.serve(handler));

		Front.call("action.DeptAction/add", "deptName", "skz部门甲", "deptCode", "skza", "parentId", "hz_org_unit", "leaderId", "U_admin$F");
		deptA = Front.value("select id from TO_HORIZON_DEPT where dept_code=?", "skza");
		Front.call("action.DeptAction/add", "deptName", "skz部门乙", "deptCode", "skzb", "parentId", deptA, "leaderId", "U_admin$F");
		deptB = Front.value("select id from TO_HORIZON_DEPT where dept_code=?", "skzb");
		Front.call("action.WorkGroupAction/add", "groupName", "skz工作组", "groupCode", "skzg", "parentId", "root_node_id", "leaderId", "U_admin$F");
		groupG = Front.value("select id from TO_HORIZON_GROUP where group_code=?", "skzg");
		Front.call("action.WorkGroupAction/add", "groupName", "skz小组", "groupCode", "skzh", "parentId", groupG, "leaderId", "U_admin$F");
		groupH = Front.value("select id from TO_HORIZON_GROUP where group_code=?", "skzh");
		roleR = "skzrole";
		Front.execute("insert into TO_HORIZON_ROLE (ID, ROLE_NAME, ROLE_CODE, ROLE_TYPE, ORG_ID) values (?,?,?,?,?)", roleR, "skz角色", "skzrole", "sys", "hz_org_unit");
		// userZ belongs to deptB, group H and role R, while userL belongs to deptA only, with no
		// groups or roles; ids are given with the G_ and R_ prefixes.
		userZ = addUser("skz张", "三", "skzzhang", deptB, "G_" + groupH, "R_" + roleR);
		userL = addUser("skz李", "四", "skzli", deptA, null, null);
		// a deregistered user, whose login name the letter search matches
		Front.execute("insert into TO_HORIZON_USER (ID, NAME, LOGIN_NAME, ACTIVE) values ('skzold', '钱旧', 'skzold', 0)");
		// the tenant's modules for the limited picker: the role and the groups; its page names the tenant
		String[] modules = { "role", roleR, "workgroup", groupG, "workgroup", groupH };
		// The array holds pairs of fun type and id, read two at a time, which gives row ids
		// skztm0, skztm2 and skztm4.
		for (int i = 0; i < modules.length; i += 2) {
			Front.execute("insert into TSR_HORIZON_TENANT_MODULE (ID, TENANT_CODE, FUN_TYPE, USSD_ID) values (?,?,?,?)",
					"skztm" + i, "system", modules[i], modules[i + 1]);
		}
		// The limited picker reads this static tenant code; searchesThePicker changes it and sets
		// it back to "system".
		SelUser4LimitUtil.tenant_code = "system";
	}

	/**
	 * Like Front.user, but with groups, roles and a DESEDE password; the add must succeed, and the
	 * id is read back by login.
	 */
	private static String addUser(String first, String given, String login, String dept, String groups, String roles) {
		User user = Front.newUser(first, given, login, dept);
		user.setPassword(DESEDE.encryptIt("skzpwd"));
		user.setWorkGroupId(groups);
		user.setRoleIds(roles);
		assertTrue(new UserOperImpl().addUser(user));
		return Front.value("select id from TO_HORIZON_USER where login_name=?", login);
	}

	/** the text the page answers: the helper run on the request of the page, with these parameters */
	private static String page(Function<HttpServletRequest, String> helper, String... params) throws Exception {
		page = helper;
		// Each pair is appended as "k=v&", so the query keeps a trailing & and is just "?" with no
		// pairs.
		StringBuilder query = new StringBuilder("?");
		for (int i = 0; i < params.length; i += 2) {
			query.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		// openStream throws on an error status, so a helper that fails on the server fails the
		// test here.
		try (InputStream in = new URL("http://localhost:" + port + "/page.jsp" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** the JspWriter of a page, over a string */
	private static final class Out extends JspWriter {
		/**
		 * Every print and write ends in this buffer; with no buffering of its own (size 0,
		 * getRemaining 0), flush and close have nothing to do.
		 */
		private final StringWriter text = new StringWriter();
		Out() { super(0, true); }
		public void write(char[] c, int off, int len) { text.write(c, off, len); }
		public void newLine() { print("\n"); }
		public void print(boolean b) { print(String.valueOf(b)); }
		public void print(char c) { print(String.valueOf(c)); }
		public void print(int i) { print(String.valueOf(i)); }
		public void print(long l) { print(String.valueOf(l)); }
		public void print(float f) { print(String.valueOf(f)); }
		public void print(double d) { print(String.valueOf(d)); }
		public void print(char[] s) { print(new String(s)); }
		/**
		 * String.valueOf makes a null string print as "null", as JspWriter's print does.
		 */
		public void print(String s) { text.write(String.valueOf(s)); }
		public void print(Object o) { print(String.valueOf(o)); }
		public void println() { newLine(); }
		public void println(boolean x) { print(x); newLine(); }
		public void println(char x) { print(x); newLine(); }
		public void println(int x) { print(x); newLine(); }
		public void println(long x) { print(x); newLine(); }
		public void println(float x) { print(x); newLine(); }
		public void println(double x) { print(x); newLine(); }
		public void println(char[] x) { print(x); newLine(); }
		public void println(String x) { print(x); newLine(); }
		public void println(Object x) { print(x); newLine(); }
		/**
		 * clear empties the whole text written so far.
		 */
		public void clear() { text.getBuffer().setLength(0); }
		public void clearBuffer() { clear(); }
		public void flush() { }
		public void close() { }
		public int getRemaining() { return 0; }
		public String toString() { return text.toString(); }
	}

	private static void has(String text, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	/**
	 * For example, user("u1", "skz张三", "skzzhang") gives "u1~skz张三~skzzhang;".
	 */
	private static String user(String id, String name, String login) {
		return id + "~" + name + "~" + login + ";";
	}

	/** the dept, group and role ids picked turn into "id~name~login;" once per user */
	@Test
	public void turnsPickedOrgIdsIntoUsers() throws Exception {
		String z = user(userZ, "skz张三", "skzzhang"), l = user(userL, "skz李四", "skzli");
		// direct members of A only (backuser 1); then A with its sub-dept B, group G with its sub-group H, and role R
		assertEquals(l, page(r -> SelUserUtil.getUsersByOrgID(r.getParameter("deptid"), r),
				"deptid", "D" + deptA, "groupid", "", "roleid", "", "backuser", "1"));
		String all = page(r -> SelUserUtil.getUsersByOrgID(r.getParameter("deptid"), r),
				"deptid", "D" + deptA, "groupid", "G" + groupG, "roleid", "R" + roleR, "backuser", "0");
		// The length equals that of both entries together and both are present, so each user
		// appears exactly once and no other entry is added, in whatever order.
		assertEquals((z + l).length(), all.length());
		has(all, z, l);
		// the limited picker, direct members (its sub-unit queries are Oracle CONNECT BY)
		all = page(r -> SelUser4LimitUtil.getUsersByOrgID(r.getParameter("deptid"), r.getParameter("groupid"),
				r.getParameter("roleid"), r.getParameter("backuser")), "deptid", "D" + deptA, "groupid", "G" + groupH,
				"roleid", "R" + roleR, "backuser", "1");
		assertEquals((z + l).length(), all.length());
		has(all, z, l);
	}

	/** no ids picked: the helper answers nothing */
	@Test
	public void noOrgIdsPickedGiveNoUsers() throws Exception {
		// With every id empty the answer is the empty string.
		assertEquals("", page(r -> SelUserUtil.getUsersByOrgID(r.getParameter("deptid"), r), "deptid", "", "groupid", "", "roleid", ""));
	}

	/** the search finds depts, groups, roles and users; the letter search finds users */
	@Test
	public void searchesThePicker() throws Exception {
		// The first argument picks the control: 2 gives checkboxes and 1 gives radios, as the
		// expected fragments show.
		String found = page(r -> SelUserUtil.searchUser(2, r.getParameter("search"), r),
				"search", "skz", "scopes", "hz_org_unit;1;root_node_id", "onlyuser", "0");
		has(found, "value=D_" + deptA + "  txt='skz部门甲'", "value=D_" + deptB, "value=G_" + groupG, "value=G_" + groupH,
				"value=R_" + roleR, "type=checkbox name=ckSelect onclick=funSelect(this)  value=U_" + userZ + "  txt='skz张三' lg=skzzhang",
				"value=U_" + userL, "$('idNum').innerHTML='2';");
		found = page(r -> SelUserUtil.getUserByLetter(1, r.getParameter("letter"), r), "letter", "skz");
		has(found, "type=radio name=ckSelect onclick=funSelect(this)  value=U_" + userZ + "  txt='skz张三' lg=skzzhang",
				"value=U_" + userL, "$('idNum').innerHTML='2';");
		found = page(r -> SelUser4LimitUtil.searchUser(2, r.getParameter("search"), r.getParameter("scopes"), r.getParameter("onlyuser")),
				"search", "skz", "scopes", "hz_org_unit;1", "onlyuser", "0");
		// The limited picker writes txt without quotes, unlike SelUserUtil.
		has(found, "value=D_" + deptB + "  txt=skz部门乙", "value=R_" + roleR, "value=U_" + userZ + "  txt=skz张三 lg=skzzhang",
				"value=U_" + userL, "$('idNum').innerHTML='2';");
		found = page(r -> SelUser4LimitUtil.getUserByLetter(1, r.getParameter("letter")), "letter", "skz");
		has(found, "type=radio name=ckSelect onclick=funSelect(this)  value=U_" + userL + "  txt=skz李四 lg=skzli",
				"value=U_" + userZ, "$('idNum').innerHTML='2';");
		// a tenant whose org range is dept A finds the users of A
		Front.execute("insert into TS_HORIZON_TENANT (TENANT_CODE, TENANT_ORGRANGE, TENANT_ORGTYPE, TENANT_ADMIN) values (?,?,?,?)", "skzten", deptA, "0", "U_admin");
		SelUser4LimitUtil.tenant_code = "skzten";
		try {
			found = page(r -> SelUser4LimitUtil.getUserByLetter(1, r.getParameter("letter")), "letter", "skz");
		} finally {
			// The code is restored in finally, so later calls on the limited picker keep the
			// "system" tenant.
			SelUser4LimitUtil.tenant_code = "system";
		}
		has(found, "value=U_" + userL, "$('idNum').innerHTML='1';");
	}

	/** the left tree, one node's children, one node's users */
	@Test
	public void browsesThePickerTree() throws Exception {
		// The common src prefix of the tree's icon images.
		String img = "src='/resource/skins/default/css/img/userselect/";
		String tree = page(r -> SelUserUtil.getMenuTree(2, r, "hz_org_unit"),
				"dept", deptA, "position", "0", "role", "1", "group", "root_node_id", "flow", "1");
		has(tree, "流程定义列表", img + "plus.gif", "ClickThisMenu('" + deptA + "',true,'D')>skz部门甲</a>",
				"ChgSelNodeID('" + roleR + "','R',this)>skz角色</a>", "ClickThisMenu('root_node_id',true,'G')>工作组根</a>");
		// For a dept node the answer is script that fills divXD<id> with that node's children,
		// here deptB.
		has(page(r -> SelUserUtil.getNodeByID(2, deptA, r), "type", "D", "dept", "1", "position", "0"),
				"$(\"divXD" + deptA + "\").innerHTML=", "ChgSelNodeID('" + deptB + "','D',this)>skz部门乙</a>",
				"value=D_" + deptB + "  txt='skz部门乙'");
		has(page(r -> SelUserUtil.getNodeByID(2, groupG, r), "type", "G", "dept", "0", "position", "0"),
				"value=G_" + groupH + "  txt='skz小组'");
		has(page(r -> SelUserUtil.getUserByID(2, deptB, r), "type", "D", "user", "", "onlyuser", "0"),
				"value=U_" + userZ + "  txt='skz张三' lg=skzzhang", "$('idNum').innerHTML='1';");
		// With type U, the user list ";id;id" names the users directly, and both are counted.
		has(page(r -> SelUserUtil.getUserByID(2, "", r), "type", "U", "user", ";" + userZ + ";" + userL, "onlyuser", "0"),
				"value=U_" + userZ, "value=U_" + userL, "$('idNum').innerHTML='2';");

		tree = page(r -> SelUser4LimitUtil.getMenuTree(2, r, "hz_org_unit"), "dept", deptA, "role", "1", "group", "1");
		has(tree, "ClickThisMenu('" + deptA + "',true,'D')>skz部门甲</a>", "value=R_" + roleR + "  txt=skz角色",
				"ClickThisMenu('root_node_id',true,'G')>工作组根</a>");
		has(page(r -> SelUser4LimitUtil.getNodeByID(2, groupG, r), "type", "G"), "value=G_" + groupH + "  txt=skz小组");
		has(page(r -> SelUser4LimitUtil.getUserByID(2, r.getParameter("id"), r.getParameter("type"), r.getParameter("user"),
				r.getParameter("onlyuser")), "id", groupH, "type", "G", "user", "", "onlyuser", "0"),
				"value=U_" + userZ + "  txt=skz张三 lg=skzzhang", "$('idNum').innerHTML='1';");
	}

	/** every dept, the manageable depts with the default selected, the groups with the default selected */
	@Test
	public void writesOptionLists() throws Exception {
		// The three lists go onto one Out, each followed by a "--" line, and splitting on "--\n"
		// gives lists 0 to 2.
		String options = page(r -> {
			Out out = new Out();
			try {
				Dept unit = (Dept) MemoryTree.getInstance().getDeptTree().getNode("hz_org_unit");
				new DeptOperImpl().writeTree(unit, out, "");
				out.println("--");
				// With a selection, every line is indented two &nbsp; deeper, and only the
				// selected dept gets " selected ": deptA has two and deptB four.
				new DeptOperImpl().writeTree(unit, out, "", deptB);
				out.println("--");
				GroupOperImpl goi = new GroupOperImpl();
				// The group tree is built from all groups under root_node_id, and groupH is
				// written as selected.
				goi.writeTree((WorkGroup) TreeFactory.buildTree(goi.getAllGroups(), "root_node_id").getRootNode(), out, "", groupH);
			} catch (Exception e) {
				// Function.apply cannot throw checked exceptions, so they are wrapped and surface
				// as a failed request.
				throw new IllegalStateException(e);
			}
			return out.toString();
		});
		String[] lists = options.split("--\n");
		// Each level adds two &nbsp; before "|-": deptA, directly under the unit, has none and
		// deptB has two.
		has(lists[0], "<option value=" + deptA + ">|-skz部门甲</option>\n<option value=" + deptB + ">&nbsp;&nbsp;|-skz部门乙</option>\n");
		has(lists[1], "<option value=" + deptA + ">&nbsp;&nbsp;|-skz部门甲</option>\n<option value=" + deptB
				+ " selected >&nbsp;&nbsp;&nbsp;&nbsp;|-skz部门乙</option>\n");
		has(lists[2], "<option value=" + groupG + ">|-skz工作组</option>\n<option value=" + groupH + " selected >&nbsp;&nbsp;|-skz小组</option>\n");
	}
}
