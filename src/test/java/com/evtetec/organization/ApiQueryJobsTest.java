/*
 * Builds a small organisation once in organisation() and keeps the generated ids in static fields,
 * then queries it in each test through three interfaces taken from factories. The fixture uses the
 * module's update API, plus SQL through Front for rows the API does not create. The tests depend
 * on that fixture and on the order in which it is built. ids() reduces each list of result maps to
 * its "id" values, so results can be compared in order or as sets. Most tests only read; the
 * tenant test also fills its own in-memory H2 database and sets a system property that points to
 * it.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.Position;
import com.evtetec.module.PositionUser;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.organization.position.BasePositionFactory;
import com.evtetec.organization.position.PositionFactory;
import com.evtetec.organization.position.service.PositionOperInterface;
import com.evtetec.util.encrypt.DESEDE;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The org API as other modules call it, through its factories, on an organisation made with the module's own
 * API: unit 总部 > apz一部 (boss = no.1 leader, his secretary sec, part) > apz一科 (chief = no.1 leader, boss = superior
 * leader, staff; part is part-time here) > apz二组 (no leader), the group apz组 (boss, staff), the role apzrole (staff,
 * apz一科, apz组), the position apz岗位 of apz一科 (staff); apzstold is a deregistered user.
 */
public class ApiQueryJobsTest {

	/**
	 * Database identifier passed to the overloads that take one, and to positionService.
	 */
	private static final String DB = "system";
	/**
	 * Position type id, used only for the position saved in the fixture.
	 */
	private static final String TYPE = "HZ2882f64974315d01497444477d0016";
	/**
	 * Ids generated by organisation(); every test reads them, so none is valid before that method
	 * has run.
	 */
	private static String deptA, deptB, deptC, boss, sec, chief, staff, part, group, position;
	private static IOrganizationQuery q;
	private static OrganizationCommonSelectInterface c;
	private static OrganizationOperInterface o;

	/**
	 * The order of steps matters: each department needs its parent's id, and sec must exist before
	 * boss can name him in secId. Users must exist before the group membership and leader strings
	 * refer to them, and the role links need deptB and the group. q and c are fetched only after
	 * everything is saved.
	 */
	@BeforeClass
	public static void organisation() {
		IOrganizationUpdate update = OrganizationFactory.getOrgUpdateInstance();
		o = OrgOperFactory.getInstence();
		// Parent "hz_org_unit" is the unit that getRootOrgObject(deptB) is expected to return.
		deptA = dept(update, "apz一部", "apzd1", "hz_org_unit");
		deptB = dept(update, "apz一科", "apzd2", deptA);
		deptC = dept(update, "apz二组", "apzd3", deptB);
		// ACTIVE 0 marks the deregistered user; its login name also starts with "apzst", so the
		// letter searches must filter it out.
		Front.execute("insert into TO_HORIZON_USER (ID, NAME, LOGIN_NAME, ACTIVE) values ('apzold', '钱旧', 'apzstold', 0)");
		// roles have no update API in the module (OrganizationCommonUpdateInterface has no implementation)
		Front.execute("insert into TO_HORIZON_ROLE (ID, ROLE_NAME, ROLE_CODE, ROLE_TYPE, ROLE_CLASS, ORDER_NO) values ('apzrole', 'apz角色', 'apzrole', 'biz', 'apzclass', 5)");
		WorkGroup g = new WorkGroup();
		g.setGroupName("apz组");
		g.setGroupCode("apzg1");
		g.setParentId("root_node_id");
		g.setLeaders(new String[0]);
		assertTrue(update.addWorkGroup(g));
		// The group id is read back by its code, not taken from g.
		group = Front.value("select id from TO_HORIZON_GROUP where group_code='apzg1'");
		sec = user(update, "apzsec", "秘", "书", deptA, null, null, null);
		// Secretary references use the form "U_<id>;".
		boss = user(update, "apzboss", "王", "总", deptA, "U_" + sec + ";", null, null);
		chief = user(update, "apzchief", "李", "科长", deptB, null, null, null);
		staff = user(update, "apzstaff", "张", "三", deptB, null, "R_apzrole;", null);
		// otherDept "D_<deptB>;" makes part a part-time member of apz一科, while his main department
		// stays apz一部.
		part = user(update, "apzpart", "赵", "四", deptA, null, null, "D_" + deptB + ";");
		assertTrue(update.addUser2Group("U_" + boss + ";U_" + staff + ";", group));
		// Replaces the empty leader lists set by dept(), using the same "U_<id>" format with a
		// suffix: the $F entry is the one the tests expect as no.1 leader, and the $C entry as
		// superior leader.
		leaders(deptA, "U_" + boss + "$F");
		leaders(deptB, "U_" + chief + "$F", "U_" + boss + "$C");
		// OBJECT_TYPE 'D' links apzrole to deptB and 'G' links it to the group; these are the rows
		// that getRolesOfDept and getRolesOfGroup are expected to return.
		Front.execute("insert into TPR_HORIZON_OBJ_ROLE (ID, ROLE_ID, OBJECT_ID, OBJECT_TYPE, ORDER_NO, VERIFY_TYPE) values ('apzr1', 'apzrole', ?, 'D', 0, 0)", deptB);
		Front.execute("insert into TPR_HORIZON_OBJ_ROLE (ID, ROLE_ID, OBJECT_ID, OBJECT_TYPE, ORDER_NO, VERIFY_TYPE) values ('apzr2', 'apzrole', ?, 'G', 0, 0)", group);
		PositionOperInterface service = BasePositionFactory.INSTANCE.positionService(DB);
		Position p = new Position();
		// One UUID serves as both id and positionId, so either lookup finds the same row.
		position = Access.getUUID();
		p.setId(position);
		p.setPositionId(position);
		p.setPositionName("apz岗位");
		p.setPositionCode("apzp1");
		p.setParentId("root_node_id");
		p.setPositionTypeId(TYPE);
		// The position is owned by deptB (object type "D"), which is why
		// getPositionsByDeptId(deptB) finds it.
		p.setObjectId(deptB);
		p.setObjectType("D");
		assertTrue(service.savePosition(p));
		PositionUser pu = new PositionUser();
		pu.setId(Access.getUUID());
		pu.setPositionId(position);
		pu.setUserId(staff);
		pu.setObjectType("U");
		assertTrue(service.savePositionUser(pu));
		q = OrganizationFactory.getOrgQueryInstance();
		c = OrganizationCommonFactory.getOrgSelectInstance();
	}

	/**
	 * Returns d.getId(), so it relies on addDept filling the id into the Dept it was given; the
	 * empty leader array is filled in later by leaders().
	 */
	private static String dept(IOrganizationUpdate update, String name, String code, String parentId) {
		Dept d = new Dept();
		d.setDeptName(name);
		d.setDeptCode(code);
		d.setParentId(parentId);
		d.setLeaders(new String[0]);
		assertTrue(update.addDept(d));
		return d.getId();
	}

	/**
	 * A null secId, roleIds or otherDept leaves that link unset; only boss, staff and part pass
	 * one.
	 */
	private static String user(IOrganizationUpdate update, String login, String first, String given, String deptId,
			String secId, String roleIds, String otherDept) {
		User u = Front.newUser(first, given, login, deptId);
		u.setPassword(DESEDE.encryptIt("apzpass"));
		u.setSecId(secId);
		u.setRoleIds(roleIds);
		u.setOtherDept(otherDept);
		assertTrue(update.addUser(u));
		return u.getId();
	}

	/**
	 * Reloads the department through o and saves it with the given leaders replacing the old list.
	 */
	private static void leaders(String deptId, String... leaders) {
		Dept d = o.getDeptByID(deptId);
		d.setLeaders(leaders);
		assertTrue(o.updateDept(d));
	}

	/**
	 * Keeps the order of the result; a map without an "id" key adds null.
	 */
	private static List<Object> ids(List<Map> maps) {
		List<Object> ids = new ArrayList<Object>();
		for (Map m : maps) {
			ids.add(m.get("id"));
		}
		return ids;
	}

	@Test
	public void looksUpAndSearchesUsers() {
		Map user = q.getUserByID(staff);
		assertEquals("apzstaff", user.get("loginName"));
		assertEquals(deptB, user.get("deptId"));
		// addUser2Group is expected to write the membership back onto the user as "G_<id>;".
		assertEquals("G_" + group + ";", user.get("workGroupId"));
		assertEquals("R_apzrole;", user.get("roleIds"));
		assertEquals("D_" + deptB + ";", q.getUserByID(part).get("otherDept"));
		assertEquals(sec, c.getUserByLoginName("apzboss").get("secId"));
		// contains rather than equals, so other users matching "apzst" do not fail the check.
		assertTrue(ids(q.getUserInfoByInfo("apzst", "id,name")).contains(staff));
		// the letter search leaves out the deregistered user whose login name matches
		assertEquals(Arrays.asList(staff), ids(q.getUserInfoByLetter("apzst", "id")));
		// This overload takes the field list first and the database identifier last.
		assertEquals(Arrays.asList(staff), ids(q.getUserInfoByLetter("id", "apzst", DB)));
		assertEquals(Arrays.asList(staff), ids(c.getUserInfoByLetter("apzst", "id")));
		assertEquals(Arrays.asList(staff), ids(c.getUserInfoByLetter("id", "apzst", DB)));
	}

	@Test
	public void findsMembersIncludingPartTimeOnes() {
		// Only main-department members appear here, chief before staff; part appears only in the
		// pluralism variants below.
		assertEquals(Arrays.asList(chief, staff), ids(q.getUsersByDeptID(deptB)));
		// Same members as ids in a "U_<id>;" string, with the part-time member appended after
		// them.
		assertEquals("U_" + chief + ";U_" + staff + ";U_" + part + ";", q.getUsersByDeptIdWithPluralismStr(deptB));
		assertEquals(Arrays.asList(part), ids(c.getUsersByDeptIdOnlyPluralism(deptB)));
		assertTrue(ids(c.getAllUsersByDeptIds(new String[] { deptA })).containsAll(Arrays.asList(sec, chief, staff)));
		assertEquals(new HashSet<Object>(Arrays.asList(boss, staff)), new HashSet<Object>(ids(q.getUsersByGroupID(group))));
		assertEquals(Arrays.asList(staff), ids(q.getUsersByRoleCode("apzrole")));
	}

	@Test
	public void looksUpDepartmentsAndTheirHierarchy() {
		assertEquals(deptA, q.getSuperDept(deptB).get("id"));
		assertEquals("hz_org_unit", q.getRootOrgObject(deptB).get("id"));
		// With true, the start department is included, followed by its descendants from parent to
		// child.
		assertEquals(Arrays.asList(deptA, deptB, deptC), ids(q.getAllSubDeptsByDeptID(deptA, true)));
		assertEquals(new HashSet<Object>(Arrays.asList(deptA, deptB)), new HashSet<Object>(ids(c.getDeptsByUserID(part))));
		assertEquals(deptA, ((Dept) q.getDeptTree(DB).getNode(deptB)).getParentId());
		// Only the names beginning with "apz一" match, so apz二组 is left out.
		assertEquals(Arrays.asList(deptA, deptB), ids(q.getSearchDepts(DB, "2", "apz一")));
	}

	@Test
	public void looksUpWorkGroupsAndTheTree() {
		assertEquals("apz组", q.getGroupByID(group).get("groupName"));
		assertEquals(Arrays.asList(group), ids(q.getGroupsByUserID(staff)));
		assertTrue(ids(c.getLowerGroups("root_node_id")).contains(group));
		assertNotNull(c.getGroupTree(DB).getNode(group));
	}

	@Test
	public void looksUpRoles() {
		assertEquals(Arrays.asList("apzrole"), ids(q.getRolesOfObject(staff)));
		assertEquals("apz角色", q.getRoleByCode("apzrole").get("roleName"));
		assertEquals(Arrays.asList("apzrole"), ids(c.getRolesByRoleClass("apzclass")));
		// role ids in, the objects holding them out, as the module's own dbIdentifier overloads answer
		assertEquals(Arrays.asList(deptB), ids(q.getRolesOfDept(new String[] { "apzrole" })));
		assertEquals(ids(q.getRolesOfDept(new String[] { "apzrole" }, DB)), ids(c.getRolesOfDept(new String[] { "apzrole" })));
		assertEquals(Arrays.asList(group), ids(c.getRolesOfGroup(new String[] { "apzrole" })));
		assertEquals(Arrays.asList(staff), ids(q.getRolesOfUser(new String[] { "apzrole" })));
	}

	@Test
	public void findsLeadersSubordinatesAndSecretaries() {
		assertEquals(chief, q.getNo1LeadersByUserID(staff).get("id"));
		assertEquals(boss, c.getUpLeadersByUserID(staff).get("id"));
		assertEquals(sec, q.getSecretaryByLeaderID(boss).get("id"));
		assertTrue(q.isUserSecretary(sec));
		assertEquals(Arrays.asList(boss), ids(c.getLeadersBySecretaryID(sec)));
		// chief's only main-department subordinate in apz一科 is staff.
		assertEquals(staff, ((User) o.getSonUsersByUserID(chief).get(0)).getId());
		// Relation 7 gives the secretary named in boss's secId.
		assertEquals(sec, ((User) o.getRelationUserByUserId(boss, 7).get(0)).getId());
		// Relation 1 lists the members of staff's department, including the part-timer, each as
		// "U_<user>/D_<dept>".
		assertEquals(Arrays.asList("U_" + chief + "/D_" + deptB, "U_" + staff + "/D_" + deptB, "U_" + part + "/D_" + deptB),
				ids(q.getRelationUserByUserId("U_" + staff, 1, DB)));
		// relation 2: apz一科's no.1 leader once, though it has two members
		assertEquals(Arrays.asList("U_" + chief + "/D_" + deptB), ids(q.getRelationUserByUserId("U_" + staff, 2, DB)));
		assertEquals(Arrays.asList("U_" + chief + "/D_" + deptB), ids(c.getRelationUserByUserId("U_" + staff, 2, DB)));
		// apz二组 has no no.1 leader
		assertEquals(Arrays.asList(chief), ids(q.getLeadersOfAllSubDeptsByDeptID(deptA)));
		// boss leads apz一部 and apz一科 (relation 11)
		HashSet<Object> sonLeaders = new HashSet<Object>(Arrays.asList("U_" + chief + "/D_" + deptB, "U_" + boss + "/D_" + deptB));
		// boss leads apz一部, and under it he is also the superior leader of apz一科, so he appears
		// beside chief.
		assertEquals(new HashSet<Object>(Arrays.asList(chief, boss)), new HashSet<Object>(ids(q.getLeadersOfSonDeptsByUserID(boss))));
		assertEquals(sonLeaders, new HashSet<Object>(ids(q.getRelationUserByUserId("U_" + boss, 11, DB))));
		assertEquals(sonLeaders, new HashSet<Object>(ids(c.getRelationUserByUserId("U_" + boss, 11, DB))));
		// staff has no subordinates (relations 4, 12) and no secretary (relation 7)
		for (int relation : new int[] { 4, 7, 12 }) {
			// Each empty relation is checked on both interfaces.
			assertEquals(0, q.getRelationUserByUserId("U_" + staff, relation, DB).size());
			assertEquals(0, c.getRelationUserByUserId("U_" + staff, relation, DB).size());
		}
	}

	@Test
	public void positionsThroughTheApiAndTheService() {
		assertEquals(Arrays.asList(position), ids(q.getPositionsByDeptId(deptB, DB)));
		assertEquals(Arrays.asList(staff), ids(q.getUsersByPositionId(position, DB)));
		assertEquals("apz岗位", c.getPositionById(position, DB).get("positionName"));
		assertEquals("apz岗位", q.getPositionById(position, DB).get("positionName"));
		// Builds the implementation directly rather than going through a factory.
		assertEquals(staff, ((User) new com.evtetec.organization.position.PositionOperImpl()
				.getUsersByPositions(new String[] { position }).get(0)).getId());
		assertEquals(position, PositionFactory.INSTANCE.getPosition().getMainPositionByUserId(staff).get(0).getId());
		assertEquals(position, BasePositionFactory.INSTANCE.positionService(DB).getPostionByCode("apzp1").getId());
	}

	@Test
	public void helpsWorkflowParticipants() {
		// The comma-separated result covers the user, his department and its parent, role,
		// position and group.
		List<String> all = Arrays.asList(q.getUserAllIdsInfo(staff).split(","));
		assertTrue(all.containsAll(Arrays.asList(staff, deptB, deptA, "apzrole", position, group)));
		// Names come back in input order joined by ";", with the user's name built from first and
		// given name.
		assertEquals("张三;apz一科;apz组", q.getOrgNamesByIds("U_" + staff + ";D_" + deptB + ";G_" + group));
		// Covers every user under apz一部: its own members, sub-department members, and the
		// part-timer.
		assertEquals(new HashSet<String>(Arrays.asList(sec, boss, chief, staff, part)), new HashSet<String>(q.getUserIdsByOrgIds("D_" + deptA)));
		// Uses "|" as the separator and keeps the trailing one; the query is called with an empty
		// second argument.
		assertEquals("U_" + chief + "|U_" + staff + "|U_" + part + "|", q.getAllUserFromDept(deptB, ""));
		// Returns only the entries that do not exist: staff exists, apzgone does not.
		assertEquals("U_apzgone", q.checkExits("U_" + staff + ";U_apzgone", DB));
	}

	@Test
	public void aTenantIdentifierReadsThatTenantsDatabase() throws Exception {
		// the tenant apzten has its own database: apz一科 under its unit apzt, and the group apzt组
		String url = "jdbc:h2:mem:apzten;DB_CLOSE_DELAY=-1;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement()) {
			st.execute("runscript from 'classpath:/db/schema.sql'");
			st.execute("insert into TO_HORIZON_DEPT (ID, DEPT_NAME, DEPT_LEVEL, PARENT_ID, ORDER_NO) values ('root_node_id', '部门根', -1, null, 0)");
			st.execute("insert into TO_HORIZON_DEPT (ID, DEPT_NAME, DEPT_LEVEL, PARENT_ID, ORDER_NO) values ('apzt', 'apzt单位', 0, 'root_node_id', 1)");
			// Reuses deptB's id, so the same id has a different parent, apzt, in this database.
			st.execute("insert into TO_HORIZON_DEPT (ID, DEPT_NAME, DEPT_LEVEL, PARENT_ID, ORDER_NO) values ('" + deptB + "', 'apz一科', 1, 'apzt', 2)");
			st.execute("insert into TO_HORIZON_GROUP (ID, GROUP_NAME, PARENT_ID, ORDER_NO) values ('apztg', 'apzt组', 'root_node_id', 1)");
		}
		// The assertions read apzt and apztg, which exist only in this database, so this property
		// is what sends the apzten identifier here.
		System.setProperty("db.apzten.url", url);
		assertEquals("apzt", q.getRootOrgObject(deptB, "apzten").get("id"));
		assertEquals(Arrays.asList("apztg"), ids(q.getLowerGroups("root_node_id", "apzten")));
		assertEquals(Arrays.asList("apztg"), ids(c.getLowerGroups("root_node_id", "apzten")));
	}

	@Test
	public void anEmptyIdFindsNobody() {
		// An empty id is expected to return null rather than throw.
		assertNull(o.getUserByID(""));
		assertNull(q.getUsersByDeptIdWithPluralism(""));
	}
}
