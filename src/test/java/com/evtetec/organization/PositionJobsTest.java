/*
 * Tests the position-type and position actions end to end: Front.call posts to an action path with
 * name/value pairs and answers JSON whose message, attributes or responseContent each test checks,
 * and Front.value reads single values back from the tables. The type and position helpers save
 * through the front and then look up the new id by its code, so each test uses codes of its own so
 * that the lookup finds the row just saved. Tests share one database and nothing is removed
 * afterwards, so every name and code carries a distinct prefix. The two users made once before the
 * class are shared by the tests that assign users to positions. The form-engine relation hook is
 * driven directly, and the platform's custom menu is fetched over real HTTP from an embedded Jetty
 * server.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtetec.db.Access;
import com.evtetec.organization.position.PositionUtil;
import com.evtetec.organization.position.tree.PositionTypeTree;
import com.evtetec.standin.Start;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Position and position-type jobs, through the front and the platform's hooks, on types, positions
 * and users made here.
 */
public class PositionJobsTest {

	/**
	 * Action path prefixes; the action's method name is appended to form the target passed to
	 * Front.call.
	 */
	private static final String TYPE = "position.action.PositionTypeAction/";

	private static final String POSITION = "position.action.PositionAction/";

	/**
	 * Ids of the users made before the class, reused by every test that assigns users.
	 */
	private static String u1;

	private static String u2;

	/** two users, added through the module's add-user path (the one the action calls after its licence check) */
	@BeforeClass
	public static void users() {
		// Both users belong to hz_org_unit, the same unit every position here is saved in.
		u1 = Front.user("岗", "pzu1", "hz_org_unit");
		u2 = Front.user("岗", "pzu2", "hz_org_unit");
	}

	/** through the front: saves a new type and answers its id */
	private static String type(String name, String code, String parentId) throws Exception {
		// Every argument after the path is a name followed by its value.
		JSONObject answer = Front.call(TYPE + "savePositionType", "categoryName", name, "categoryCode", code, "parentId", parentId);
		assertEquals("保存成功", answer.getString("message"));
		// The id is found by category code, so the code must not be used by any other type saved
		// in the run.
		return Front.value("select id from TO_HORIZON_POSITION_TYPE where category_code=?", code);
	}

	/** through the front: saves a new position of the type in the unit hz_org_unit and answers its id */
	private static String position(String name, String code, String parentId, String typeId) throws Exception {
		// objectType "D" with objectId hz_org_unit links the position to that unit; the link row
		// is checked in TOR_HORIZON_POSITION_OBJ.
		JSONObject answer = Front.call(POSITION + "savePosition", "positionName", name, "positionCode", code, "parentId",
				parentId, "positionTypeId", typeId, "objectId", "hz_org_unit", "objectType", "D");
		assertEquals("保存成功", answer.getString("message"));
		return Front.value("select id from TO_HORIZON_POSITION where position_code=?", code);
	}

	/**
	 * userIds is a list of "U_"-prefixed ids, each ended by ";", for example "U_" + u1 + ";U_" +
	 * u2 + ";".
	 */
	private static void users(String positionId, String userIds) throws Exception {
		JSONObject answer = Front.call(POSITION + "saveUsers", "positionId", positionId, "userIds", userIds, "type", "U");
		assertEquals("保存成功", answer.getString("message"));
	}

	@Test
	public void savesTypesAndOpensTheirForm() throws Exception {
		// "root_node_id" as the parent puts the type at the top of the type tree.
		String top = type("pz存类", "pzsave1", "root_node_id");
		// Opened with typeId, the form is for a new child of that type, so it carries the type's
		// id as parentId and its name as parentName; opened with "id" it loads the type itself.
		JSONObject form = Front.call(TYPE + "getPositionType", "typeId", top).getJSONObject("attributes");
		assertEquals(top, form.getString("parentId"));
		assertEquals("pz存类", form.getString("parentName"));
		String sub = type("pz存子类", "pzsave2", top);
		// Passing an existing id makes the same save action update that type; the code is sent
		// unchanged.
		JSONObject edited = Front.call(TYPE + "savePositionType", "id", sub, "categoryName", "pz改子类", "categoryCode",
				"pzsave2", "parentId", top);
		assertEquals("保存成功", edited.getString("message"));
		JSONObject saved = Front.call(TYPE + "getPositionType", "id", sub).getJSONObject("attributes").getJSONObject("positionType");
		assertEquals("pz改子类", saved.getString("categoryName"));
		assertEquals(top, saved.getString("parentId"));
		// The creator is the display name of the platform's system administrator, the user the
		// front runs calls as.
		assertEquals("系统管理员", saved.getString("creator"));
	}

	@Test
	public void deletesTypesOnlyWithoutSubTypes() throws Exception {
		String top = type("pz删类", "pzdel1", "root_node_id");
		String sub = type("pz删子类", "pzdel2", top);
		// The parent is refused while its child exists; after the child is deleted the same call
		// succeeds.
		assertEquals("岗位类别包含子类别时,不可删除.", Front.call(TYPE + "deletePositionType", "typeId", top).getString("message"));
		assertEquals("岗位类别删除成功", Front.call(TYPE + "deletePositionType", "typeId", sub).getString("message"));
		assertEquals("岗位类别删除成功", Front.call(TYPE + "deletePositionType", "typeId", top).getString("message"));
		// Front.value answers the count as a string, so both rows gone reads "0".
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_POSITION_TYPE where id in (?,?)", top, sub));
	}

	@Test
	public void aTypeThatStillHasPositionsIsNotDeleted() throws Exception {
		String top = type("pz满类", "pzfull", "root_node_id");
		// The position sits directly under the tree root but is of type top, which is what blocks
		// the delete.
		position("pz满岗", "pzfullp", "root_node_id", top);
		assertEquals("岗位类别下包含岗位时,不可删除.", Front.call(TYPE + "deletePositionType", "typeId", top).getString("message"));
		assertEquals("1", Front.value("select count(*) from TO_HORIZON_POSITION_TYPE where id=?", top));
	}

	@Test
	public void listsTypesPageByPage() throws Exception {
		String top = type("pz页类", "pzpage1", "root_node_id");
		String sub = type("pz页类子", "pzpage2", top);
		// With one row per page, the second page of the listing for top holds exactly one row, and
		// the assertion requires it to be the sub type.
		JSONArray second = Front.call(TYPE + "getPositionTypes", "typeId", top, "page", "2", "pageSize", "1")
				.getJSONObject("attributes").getJSONArray("positionTypes");
		assertEquals(1, second.size());
		assertEquals(sub, second.getJSONObject(0).getString("id"));
	}

	@Test
	public void buildsTheTypeTrees() throws Exception {
		String top = type("pz树类", "pztree1", "root_node_id");
		String sub = type("pz树子类", "pztree2", top);
		// The "&" in this name checks that the menu XML escapes it as "&amp;".
		type("pz研发&测试", "pztree3", "root_node_id");
		String json = Front.call(TYPE + "getPositionTypeTree").getString("responseContent");
		// The tree text uses unquoted keys; a child node carries its parent's id as pid and
		// open:true.
		assertTrue(json.contains("{id:\"" + sub + "\",pid:\"" + top + "\",name:\"pz树子类\",open:true}"));

		// 平台的自定义菜单：由平台以真实的请求调用
		ServletContextHandler context = new ServletContextHandler();
		// The /hz context path reappears at the start of every node url asserted below.
		context.setContextPath("/hz");
		// The servlet hands the live request to genCustomMenuTreeXml and writes the XML as UTF-8
		// so the Chinese names survive the round trip.
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setContentType("text/xml;charset=UTF-8");
				resp.getWriter().write(new PositionTypeTree().genCustomMenuTreeXml(req));
			}
		}), "/menu");
		// Start.port reads back the port the started server listens on.
		Server server = Front.serve(context);
		String xml;
		// The stream is closed by the try, and the server is stopped in finally even when the read
		// fails.
		try (InputStream in = new URL("http://localhost:" + Start.port(server) + "/hz/menu").openStream()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			server.stop();
		}
		assertTrue(xml.contains("<node name=\"导航菜单\">"));
		assertTrue(xml, xml.contains(" name=\"pz研发&amp;测试\" "));
		String subNode = "<node id=\"" + sub + "\" name=\"pz树子类\" url=\"/hz/horizon/position/positiontype.list.do?typeId=" + sub
				+ "\" target=\"viewPage\" type=\"URL\"/>";
		// The top node is an open element directly followed by the sub node, so the child is
		// nested inside its parent's node.
		assertTrue(xml, xml.contains("/hz/horizon/position/positiontype.list.do?typeId=" + top + "\" target=\"viewPage\" type=\"URL\">" + subNode));
	}

	@Test
	public void savesPositionsAndOpensTheirForm() throws Exception {
		String type = type("pz存岗类", "pzsavet", "root_node_id");
		String top = position("pz存岗", "pzsavep1", "root_node_id", type);
		String sub = position("pz存下岗", "pzsavep2", top, type);
		// The link row of a position saved under another position still names the unit.
		assertEquals("hz_org_unit", Front.value("select object_id from TOR_HORIZON_POSITION_OBJ where position_id=?", sub));
		JSONObject edited = Front.call(POSITION + "savePosition", "id", top, "positionName", "pz改岗", "positionCode",
				"pzsavep1", "parentId", "root_node_id", "positionTypeId", type, "objectId", "hz_org_unit", "objectType", "D");
		assertEquals("保存成功", edited.getString("message"));
		assertEquals("pz改岗", Front.value("select position_name from TO_HORIZON_POSITION where id=?", top));
		// The action's own spelling getPostition is required; dataid selects the position, objId
		// and type its unit.
		JSONObject form = Front.call(POSITION + "getPostition", "dataid", sub, "objId", "hz_org_unit", "type", "D").getJSONObject("attributes");
		assertEquals("pz存下岗", form.getJSONObject("position").getString("positionName"));
		// The parent choices for sub include top but leave out sub itself.
		String parents = form.getJSONArray("parentPosition").toString();
		assertTrue(parents.contains(top));
		assertFalse(parents.contains(sub));
	}

	@Test
	public void deletesPositions() throws Exception {
		String type = type("pz删岗类", "pzdelt", "root_node_id");
		String top = position("pz删岗", "pzdelp1", "root_node_id", type);
		String sub = position("pz删下岗", "pzdelp2", top, type);
		// A position with a child position is refused, and the message names it.
		assertEquals("岗位[ pz删岗 ]含有下级岗位。请先删除下级岗位！", Front.call(POSITION + "delPosition", "idsList", top).getString("message"));
		// Giving sub a user makes the following delete also remove a user link, checked in
		// TOR_HORIZON_USER_POSITION.
		users(sub, "U_" + u1 + ";");
		assertEquals("删除成功", Front.call(POSITION + "delPosition", "idsList", sub).getString("message"));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_POSITION_OBJ where position_id=?", sub));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where position_id=?", sub));
		// 旧的删除：下级岗位移到岗位树下，岗位人员一并删除
		String other = position("pz删下岗二", "pzdelp3", top, type);
		users(top, "U_" + u1 + ";");
		// The older action path has no "position." prefix; it deletes top even though it has a
		// child.
		assertEquals("操作成功！", Front.call("action.PositionAction/deletePositions", "idsList", top).getString("message"));
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_POSITION where id in (?,?)", top, sub));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where position_id=?", top));
		// Per these assertions, top's remaining child is moved under the tree root and top's user
		// links are removed with it.
		assertEquals("root_node_id", Front.value("select parent_id from TO_HORIZON_POSITION where id=?", other));
	}

	/** the relation hook as the form engine runs it: its own save of the position row, then the hook's statements, in one transaction */
	private static String formSave(String name, String code, String typeId) {
		// One id is shared by the insert below and the hook, so the hook's rows point at the
		// position row.
		String id = Access.getUUID();
		// A LinkedHashMap keeps insertion order, so the position row is inserted before the
		// statements the hook appends run; each key is SQL text and each value its parameter list.
		LinkedHashMap statements = new LinkedHashMap();
		// position_dept is hz_org_unit, the same unit passed to the hook as
		// POSITION_POSITION_DEPT.
		statements.put("insert into TO_HORIZON_POSITION (id,position_name,position_code,parent_id,position_dept,position_type_id)"
				+ " values (?,?,?,'root_node_id','hz_org_unit',?)", Arrays.asList(id, name, code, typeId));
		// Form data keys carry the "POSITION" prefix that is also passed to saveRelation as the
		// form's name.
		Map data = new HashMap();
		data.put("POSITION_ID", id);
		data.put("POSITION_POSITION_DEPT", "hz_org_unit");
		// saveRelation only adds statements; nothing is written until executeUpdate runs them all
		// as "system".
		assertTrue(PositionUtil.saveRelation(statements, data, "POSITION", id));
		assertTrue(Access.executeUpdate(statements, "system"));
		return id;
	}

	@Test
	public void checksThatAPositionValueIsFree() throws Exception {
		String type = type("pz查岗类", "pzcheckt", "root_node_id");
		String id = formSave("pz查岗", "pzcheckp", type);
		// "1" means the value is free: a new name, or an existing name checked with the id of the
		// row that already holds it.
		assertEquals("1", Front.call("action.PositionAction/checkIsExist", "field", "position_name", "value", "pz新岗",
				"deptId", "hz_org_unit").getString("responseContent"));
		assertEquals("1", Front.call("action.PositionAction/checkIsExist", "field", "position_name", "value", "pz查岗",
				"id", id, "deptId", "hz_org_unit").getString("responseContent"));
	}

	@Test
	public void aPositionNameThatExistsIsTaken() throws Exception {
		String type = type("pz重岗类", "pztaken", "root_node_id");
		formSave("pz重岗", "pztakenp", type);
		// The same name without an id answers "0", so it is taken.
		assertEquals("0", Front.call("action.PositionAction/checkIsExist", "field", "position_name", "value", "pz重岗",
				"deptId", "hz_org_unit").getString("responseContent"));
	}

	@Test
	public void givesThePositionTreeOfAType() throws Exception {
		String type = type("pz树岗类", "pzptreet", "root_node_id");
		String top = position("pz树岗", "pzptree1", "root_node_id", type);
		String sub = position("pz树下岗", "pzptree2", top, type);
		// The tree of positions of the type is asked for with sub as pid; top appears under the
		// root and sub is absent.
		String json = Front.call(POSITION + "getPositionTree", "ptid", type, "pid", sub).getString("responseContent");
		assertTrue(json.contains("{id:\"" + top + "\",pid:\"root_node_id\",name:\"pz树岗\",open:true}"));
		assertFalse(json.contains(sub));
	}

	@Test
	public void assignsUsersToPositions() throws Exception {
		String type = type("pz员岗类", "pzusert", "root_node_id");
		String main = position("pz主岗", "pzuser1", "root_node_id", type);
		String second = position("pz兼岗", "pzuser2", "root_node_id", type);
		users(main, "U_" + u1 + ";U_" + u2 + ";");
		users(second, "U_" + u1 + ";");
		// 已有主岗位的用户记为兼职
		assertEquals("2", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where position_id=?", main));
		// u1 already holds main when given second, so that row is marked part-time with is_pt "1".
		assertEquals("1", Front.value("select is_pt from TOR_HORIZON_USER_POSITION where position_id=? and user_id=?", second, u1));
	}

	@Test
	public void removesUsersFromAPosition() throws Exception {
		String type = type("pz去员类", "pzrmt", "root_node_id");
		String post = position("pz去员岗", "pzrmp", "root_node_id", type);
		users(post, "U_" + u1 + ";U_" + u2 + ";");
		// Only u1 is removed, leaving exactly one row, u2's, which Front.value reads.
		JSONObject answer = Front.call(POSITION + "delPositionsUsers", "positionId", post, "userId", u1, "type", "U");
		assertEquals("删除成功", answer.getString("message"));
		assertEquals(u2, Front.value("select user_id from TOR_HORIZON_USER_POSITION where position_id=?", post));
	}

	@Test
	public void theFormHookLinksAPositionAndTheTreeXmlShowsIt() throws Exception {
		String type = type("pz钩类", "pzhookt", "root_node_id");
		String top = position("pz钩岗", "pzhook1", "root_node_id", type);
		String linked = formSave("pz表单岗", "pzhook2", type);
		// The hook's link row has object type "D" and the unit from the form data.
		assertEquals("hz_org_unit", Front.value("select object_id from TOR_HORIZON_POSITION_OBJ where position_id=? and object_type='D'", linked));
		position("pz钩下岗", "pzhook3", top, type);
		// The XML built for "system" nests items by parent; the position saved by the hook appears
		// as an empty item.
		String xml = PositionUtil.getPositionTree("system");
		String sub = Front.value("select id from TO_HORIZON_POSITION where position_code='pzhook3'");
		assertTrue(xml, xml.contains("<item id=\"" + top + "\" name=\"pz钩岗\"><item id=\"" + sub + "\" name=\"pz钩下岗\"/></item>"));
		assertTrue(xml.contains("<item id=\"" + linked + "\" name=\"pz表单岗\"/>"));
	}
}
