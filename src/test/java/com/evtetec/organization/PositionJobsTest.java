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

	private static final String TYPE = "position.action.PositionTypeAction/";

	private static final String POSITION = "position.action.PositionAction/";

	private static String u1;

	private static String u2;

	/** two users, added through the module's add-user path (the one the action calls after its licence check) */
	@BeforeClass
	public static void users() {
		u1 = Front.user("岗", "p8u1", "hz_org_unit");
		u2 = Front.user("岗", "p8u2", "hz_org_unit");
	}

	/** through the front: saves a new type and answers its id */
	private static String type(String name, String code, String parentId) throws Exception {
		JSONObject answer = Front.call(TYPE + "savePositionType", "categoryName", name, "categoryCode", code, "parentId", parentId);
		assertEquals("保存成功", answer.getString("message"));
		return Front.value("select id from TO_HORIZON_POSITION_TYPE where category_code=?", code);
	}

	/** through the front: saves a new position of the type in the unit hz_org_unit and answers its id */
	private static String position(String name, String code, String parentId, String typeId) throws Exception {
		JSONObject answer = Front.call(POSITION + "savePosition", "positionName", name, "positionCode", code, "parentId",
				parentId, "positionTypeId", typeId, "objectId", "hz_org_unit", "objectType", "D");
		assertEquals("保存成功", answer.getString("message"));
		return Front.value("select id from TO_HORIZON_POSITION where position_code=?", code);
	}

	private static void users(String positionId, String userIds) throws Exception {
		JSONObject answer = Front.call(POSITION + "saveUsers", "positionId", positionId, "userIds", userIds, "type", "U");
		assertEquals("保存成功", answer.getString("message"));
	}

	@Test
	public void savesTypesAndOpensTheirForm() throws Exception {
		String top = type("p8存类", "p8save1", "root_node_id");
		JSONObject form = Front.call(TYPE + "getPositionType", "typeId", top).getJSONObject("attributes");
		assertEquals(top, form.getString("parentId"));
		assertEquals("p8存类", form.getString("parentName"));
		String sub = type("p8存子类", "p8save2", top);
		JSONObject edited = Front.call(TYPE + "savePositionType", "id", sub, "categoryName", "p8改子类", "categoryCode",
				"p8save2", "parentId", top);
		assertEquals("保存成功", edited.getString("message"));
		JSONObject saved = Front.call(TYPE + "getPositionType", "id", sub).getJSONObject("attributes").getJSONObject("positionType");
		assertEquals("p8改子类", saved.getString("categoryName"));
		assertEquals(top, saved.getString("parentId"));
		assertEquals("系统管理员", saved.getString("creator"));
	}

	@Test
	public void deletesTypesOnlyWithoutSubTypes() throws Exception {
		String top = type("p8删类", "p8del1", "root_node_id");
		String sub = type("p8删子类", "p8del2", top);
		assertEquals("岗位类别包含子类别时,不可删除.", Front.call(TYPE + "deletePositionType", "typeId", top).getString("message"));
		assertEquals("岗位类别删除成功", Front.call(TYPE + "deletePositionType", "typeId", sub).getString("message"));
		assertEquals("岗位类别删除成功", Front.call(TYPE + "deletePositionType", "typeId", top).getString("message"));
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_POSITION_TYPE where id in (?,?)", top, sub));
	}

	@Test
	public void aTypeThatStillHasPositionsIsNotDeleted() throws Exception {
		String top = type("p8满类", "p8full", "root_node_id");
		position("p8满岗", "p8fullp", "root_node_id", top);
		assertEquals("岗位类别下包含岗位时,不可删除.", Front.call(TYPE + "deletePositionType", "typeId", top).getString("message"));
		assertEquals("1", Front.value("select count(*) from TO_HORIZON_POSITION_TYPE where id=?", top));
	}

	@Test
	public void listsTypesPageByPage() throws Exception {
		String top = type("p8页类", "p8page1", "root_node_id");
		String sub = type("p8页类子", "p8page2", top);
		JSONArray second = Front.call(TYPE + "getPositionTypes", "typeId", top, "page", "2", "pageSize", "1")
				.getJSONObject("attributes").getJSONArray("positionTypes");
		assertEquals(1, second.size());
		assertEquals(sub, second.getJSONObject(0).getString("id"));
	}

	@Test
	public void buildsTheTypeTrees() throws Exception {
		String top = type("p8树类", "p8tree1", "root_node_id");
		String sub = type("p8树子类", "p8tree2", top);
		type("p8研发&测试", "p8tree3", "root_node_id");
		String json = Front.call(TYPE + "getPositionTypeTree").getString("responseContent");
		assertTrue(json.contains("{id:\"" + sub + "\",pid:\"" + top + "\",name:\"p8树子类\",open:true}"));

		// 平台的自定义菜单：由平台以真实的请求调用
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/hz");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setContentType("text/xml;charset=UTF-8");
				resp.getWriter().write(new PositionTypeTree().genCustomMenuTreeXml(req));
			}
		}), "/menu");
		Server server = Front.serve(context);
		String xml;
		try (InputStream in = new URL("http://localhost:" + Start.port(server) + "/hz/menu").openStream()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			server.stop();
		}
		assertTrue(xml.contains("<node name=\"导航菜单\">"));
		assertTrue(xml, xml.contains(" name=\"p8研发&amp;测试\" "));
		String subNode = "<node id=\"" + sub + "\" name=\"p8树子类\" url=\"/hz/horizon/position/positiontype.list.do?typeId=" + sub
				+ "\" target=\"viewPage\" type=\"URL\"/>";
		assertTrue(xml, xml.contains("/hz/horizon/position/positiontype.list.do?typeId=" + top + "\" target=\"viewPage\" type=\"URL\">" + subNode));
	}

	@Test
	public void savesPositionsAndOpensTheirForm() throws Exception {
		String type = type("p8存岗类", "p8savet", "root_node_id");
		String top = position("p8存岗", "p8savep1", "root_node_id", type);
		String sub = position("p8存下岗", "p8savep2", top, type);
		assertEquals("hz_org_unit", Front.value("select object_id from TOR_HORIZON_POSITION_OBJ where position_id=?", sub));
		JSONObject edited = Front.call(POSITION + "savePosition", "id", top, "positionName", "p8改岗", "positionCode",
				"p8savep1", "parentId", "root_node_id", "positionTypeId", type, "objectId", "hz_org_unit", "objectType", "D");
		assertEquals("保存成功", edited.getString("message"));
		assertEquals("p8改岗", Front.value("select position_name from TO_HORIZON_POSITION where id=?", top));
		JSONObject form = Front.call(POSITION + "getPostition", "dataid", sub, "objId", "hz_org_unit", "type", "D").getJSONObject("attributes");
		assertEquals("p8存下岗", form.getJSONObject("position").getString("positionName"));
		String parents = form.getJSONArray("parentPosition").toString();
		assertTrue(parents.contains(top));
		assertFalse(parents.contains(sub));
	}

	@Test
	public void deletesPositions() throws Exception {
		String type = type("p8删岗类", "p8delt", "root_node_id");
		String top = position("p8删岗", "p8delp1", "root_node_id", type);
		String sub = position("p8删下岗", "p8delp2", top, type);
		assertEquals("岗位[ p8删岗 ]含有下级岗位。请先删除下级岗位！", Front.call(POSITION + "delPosition", "idsList", top).getString("message"));
		users(sub, "U_" + u1 + ";");
		assertEquals("删除成功", Front.call(POSITION + "delPosition", "idsList", sub).getString("message"));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_POSITION_OBJ where position_id=?", sub));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where position_id=?", sub));
		// 旧的删除：下级岗位移到岗位树下，岗位人员一并删除
		String other = position("p8删下岗二", "p8delp3", top, type);
		users(top, "U_" + u1 + ";");
		assertEquals("操作成功！", Front.call("action.PositionAction/deletePositions", "idsList", top).getString("message"));
		assertEquals("0", Front.value("select count(*) from TO_HORIZON_POSITION where id in (?,?)", top, sub));
		assertEquals("0", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where position_id=?", top));
		assertEquals("root_node_id", Front.value("select parent_id from TO_HORIZON_POSITION where id=?", other));
	}

	/** the relation hook as the form engine runs it: its own save of the position row, then the hook's statements, in one transaction */
	private static String formSave(String name, String code, String typeId) {
		String id = Access.getUUID();
		LinkedHashMap statements = new LinkedHashMap();
		statements.put("insert into TO_HORIZON_POSITION (id,position_name,position_code,parent_id,position_dept,position_type_id)"
				+ " values (?,?,?,'root_node_id','hz_org_unit',?)", Arrays.asList(id, name, code, typeId));
		Map data = new HashMap();
		data.put("POSITION_ID", id);
		data.put("POSITION_POSITION_DEPT", "hz_org_unit");
		assertTrue(PositionUtil.saveRelation(statements, data, "POSITION", id));
		assertTrue(Access.executeUpdate(statements, "system"));
		return id;
	}

	@Test
	public void checksThatAPositionValueIsFree() throws Exception {
		String type = type("p8查岗类", "p8checkt", "root_node_id");
		String id = formSave("p8查岗", "p8checkp", type);
		assertEquals("1", Front.call("action.PositionAction/checkIsExist", "field", "position_name", "value", "p8新岗",
				"deptId", "hz_org_unit").getString("responseContent"));
		assertEquals("1", Front.call("action.PositionAction/checkIsExist", "field", "position_name", "value", "p8查岗",
				"id", id, "deptId", "hz_org_unit").getString("responseContent"));
	}

	@Test
	public void aPositionNameThatExistsIsTaken() throws Exception {
		String type = type("p8重岗类", "p8taken", "root_node_id");
		formSave("p8重岗", "p8takenp", type);
		assertEquals("0", Front.call("action.PositionAction/checkIsExist", "field", "position_name", "value", "p8重岗",
				"deptId", "hz_org_unit").getString("responseContent"));
	}

	@Test
	public void givesThePositionTreeOfAType() throws Exception {
		String type = type("p8树岗类", "p8ptreet", "root_node_id");
		String top = position("p8树岗", "p8ptree1", "root_node_id", type);
		String sub = position("p8树下岗", "p8ptree2", top, type);
		String json = Front.call(POSITION + "getPositionTree", "ptid", type, "pid", sub).getString("responseContent");
		assertTrue(json.contains("{id:\"" + top + "\",pid:\"root_node_id\",name:\"p8树岗\",open:true}"));
		assertFalse(json.contains(sub));
	}

	@Test
	public void assignsUsersToPositions() throws Exception {
		String type = type("p8员岗类", "p8usert", "root_node_id");
		String main = position("p8主岗", "p8user1", "root_node_id", type);
		String second = position("p8兼岗", "p8user2", "root_node_id", type);
		users(main, "U_" + u1 + ";U_" + u2 + ";");
		users(second, "U_" + u1 + ";");
		// 已有主岗位的用户记为兼职
		assertEquals("2", Front.value("select count(*) from TOR_HORIZON_USER_POSITION where position_id=?", main));
		assertEquals("1", Front.value("select is_pt from TOR_HORIZON_USER_POSITION where position_id=? and user_id=?", second, u1));
	}

	@Test
	public void removesUsersFromAPosition() throws Exception {
		String type = type("p8去员类", "p8rmt", "root_node_id");
		String post = position("p8去员岗", "p8rmp", "root_node_id", type);
		users(post, "U_" + u1 + ";U_" + u2 + ";");
		JSONObject answer = Front.call(POSITION + "delPositionsUsers", "positionId", post, "userId", u1, "type", "U");
		assertEquals("删除成功", answer.getString("message"));
		assertEquals(u2, Front.value("select user_id from TOR_HORIZON_USER_POSITION where position_id=?", post));
	}

	@Test
	public void theFormHookLinksAPositionAndTheTreeXmlShowsIt() throws Exception {
		String type = type("p8钩类", "p8hookt", "root_node_id");
		String top = position("p8钩岗", "p8hook1", "root_node_id", type);
		String linked = formSave("p8表单岗", "p8hook2", type);
		assertEquals("hz_org_unit", Front.value("select object_id from TOR_HORIZON_POSITION_OBJ where position_id=? and object_type='D'", linked));
		position("p8钩下岗", "p8hook3", top, type);
		String xml = PositionUtil.getPositionTree("system");
		String sub = Front.value("select id from TO_HORIZON_POSITION where position_code='p8hook3'");
		assertTrue(xml, xml.contains("<item id=\"" + top + "\" name=\"p8钩岗\"><item id=\"" + sub + "\" name=\"p8钩下岗\"/></item>"));
		assertTrue(xml.contains("<item id=\"" + linked + "\" name=\"p8表单岗\"/>"));
	}
}
