/*
 * Tests the write side of the org API, the bulk first import, the bean and map converters and the
 * third-party push. Each test builds its own objects instead of sharing a fixture. The tests that
 * write also delete what they made, and they check each step with the query instance.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.orginterface.OrgInterfaceTools;
import com.evtetec.organization.third.OrgThirdFactory;
import com.evtetec.util.encrypt.DESEDE;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Writing the organisation through the API, the bulk first import, the converters and the
 * third-party push, as other modules call them.
 */
public class ApiUpdateJobsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own query and update
	 * instances.
	 */
	private final IOrganizationQuery q = OrganizationFactory.getOrgQueryInstance();
	private final IOrganizationUpdate update = OrganizationFactory.getOrgUpdateInstance();

	@Test
	public void updatesTheOrganisationThroughTheApi() {
		Dept dept = new Dept();
		dept.setDeptName("apz改部");
		dept.setDeptCode("apzu1");
		dept.setParentId("hz_org_unit");
		dept.setLeaders(new String[0]);
		assertTrue(update.addDept(dept));
		// The login name is given in mixed case; the next check expects it stored in lower case as
		// apzupd.
		User user = Front.newUser("钱", "五", "APZUpd", dept.getId());
		user.setPassword(DESEDE.encryptIt("apzpass"));
		assertTrue(update.addUser(user));
		assertEquals("apzupd", q.getUserByID(user.getId()).get("loginName"));
		// Changing only the given name must change the stored full name: 钱 plus 六 gives 钱六.
		user.setGivenname("六");
		assertTrue(update.updateUser(user));
		assertEquals("钱六", q.getUserByID(user.getId()).get("name"));
		WorkGroup group = new WorkGroup();
		group.setGroupName("apz改组");
		group.setGroupCode("apzu2");
		group.setParentId("root_node_id");
		group.setLeaders(new String[0]);
		assertTrue(update.addWorkGroup(group));
		// The group id is read back by its code, as in the query tests.
		String groupId = Front.value("select id from TO_HORIZON_GROUP where group_code='apzu2'");
		assertTrue(update.addUser2Group("U_" + user.getId() + ";", groupId));
		assertEquals("U_" + user.getId() + ";", q.getUsersByGroupId(groupId));
		assertTrue(update.deleteUserFromGroup(new String[] { user.getId() }, groupId));
		// Once the only member leaves, the member string is empty, not null.
		assertEquals("", q.getUsersByGroupId(groupId));
		// Deletion runs user, then department, then group, so each is empty of members when it is
		// removed.
		assertTrue(update.deleteUser(user.getId()));
		assertNull(q.getUserByID(user.getId()));
		assertTrue(update.deleteDept(dept.getId()));
		assertNull(q.getDeptByID(dept.getId()));
		assertTrue(update.deleteWorkGroup(groupId));
		assertNull(q.getGroupByID(groupId));
	}

	@Test
	public void importsUsersWithAFirstPassword() {
		User user = new User();
		user.setLoginName("APZInit");
		user.setFirstname("孙");
		user.setGivenname("七");
		user.setName("孙七");
		// The user has no department, id or password; the checks below show that the import puts
		// it in root_node_id, sets active to 1, and assigns an id and a first password.
		assertTrue(OrgOperFactory.getInstence().initSaveUsers(Arrays.asList(user)));
		Map saved = q.getUserByLoginName("apzinit");
		assertEquals("root_node_id", saved.get("deptId"));
		assertEquals(1, saved.get("active"));
		// The DESEDE password on the user row, once decrypted, must equal the value kept for that
		// user in TO_HORIZON_USER_PASSWORD.
		assertEquals(DESEDE.decryptIt((String) saved.get("password")),
				Front.value("select password from TO_HORIZON_USER_PASSWORD where user_id=?", user.getId()));
		// Deleting the user frees the login name apzinit for the next run.
		assertTrue(update.deleteUsers(new String[] { user.getId() }));
	}

	@Test
	public void convertsBetweenBeansAndMaps() {
		User user = new User();
		user.setId("apzu");
		user.setLoginName("apztools");
		// Maps are keyed by bean property name, hence loginName; the next lines convert back both
		// as a list and one by one.
		List<Map> maps = OrgInterfaceTools.objectListToMapList(Arrays.asList(user));
		assertEquals("apztools", maps.get(0).get("loginName"));
		assertEquals("apztools", ((User) OrgInterfaceTools.mapListToObjectList(maps, User.class).get(0)).getLoginName());
		assertEquals("apzu", ((User) OrgInterfaceTools.mapToObject(OrgInterfaceTools.objectToMap(user), User.class)).getId());
		// Ids are joined in the form U_<id>;.
		assertEquals("U_apzu;", OrgInterfaceTools.getUserIDString(maps));
	}

	@Test
	public void j59j60PushesToThirdPartiesAnswerSuccess() throws Exception {
		User user = new User();
		user.setId("apzu");
		// callingSynUser answers a message string while the other three answer booleans; all four
		// are called for one unsaved user, apzu.
		assertEquals("操作成功", OrgThirdFactory.callingSynUser(user, "0"));
		assertTrue(OrgThirdFactory.callingSynUsers(Arrays.asList(user), "1"));
		assertTrue(OrgThirdFactory.rmailSynMailUsers(Arrays.asList(user), "adduser"));
		assertTrue(OrgThirdFactory.exportMailUsersToCsv(Arrays.asList(user)));
	}
}
