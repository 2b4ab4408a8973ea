package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.organization.syn.OrgSynTask;
import com.evtetec.organization.synchronous.SynTask;
import com.evtetec.organization.synchronous.util.ConfigFileUtil;
import com.evtetec.tenant.HzTenant;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Org sync from a second database and from LDAP, the sync config files, the tenant org sync task. */
public class SyncJobsTest {

	private static final String SRC_URL = "jdbc:h2:mem:y12src;DB_CLOSE_DELAY=-1;MODE=Oracle";

	private static String oldWebroot;

	@BeforeClass
	public static void copyWebroot() throws Exception {
		// the sync writes its config under the web root: work on a copy of it
		oldWebroot = System.getProperty("webroot");
		Path from = Paths.get("001_organization/src/main/webapp"), to = Paths.get("target/y12webroot");
		try (var files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path copy = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(p, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		System.setProperty("webroot", to.toString());
		System.setProperty("db.syndb.url", SRC_URL);
		source("create table org_dept (code varchar(64), name varchar(200))",
				"create table org_user (code varchar(64), login_name varchar(100), name varchar(200), dept_code varchar(64))");
	}

	@AfterClass
	public static void restoreWebroot() {
		if (oldWebroot == null) {
			System.clearProperty("webroot");
		} else {
			System.setProperty("webroot", oldWebroot);
		}
	}

	private static void source(String... sqls) throws Exception {
		try (Connection conn = DriverManager.getConnection(SRC_URL, "sa", ""); Statement st = conn.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** changes keys of a shipped config file through the module's writer */
	private static void config(String key, String... pairs) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		ConfigFileUtil.loadConfig(key).forEach((k, v) -> map.put(k, new String[] { v }));
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], new String[] { pairs[i + 1] });
		}
		assertTrue(ConfigFileUtil.writeConfigFile(key, map));
	}

	/** runs the sync task as the platform's scheduler does */
	private static boolean runSync() throws Exception {
		Method execute = SynTask.class.getDeclaredMethod("execute");
		execute.setAccessible(true);
		return (Boolean) execute.invoke(new SynTask());
	}

	private static String dept(String id) {
		return Front.value("select dept_name from to_horizon_dept where id=? and parent_id='hz_org_unit'", id);
	}

	private static String user(String id) {
		return Front.value("select name || '/' || login_name from to_horizon_user where id=?", id);
	}

	/** the department of the user that action.UserAction/getUserByLoginName answers */
	private static String deptOf(String login) throws Exception {
		return Front.call("action.UserAction/getUserByLoginName", "loginName", login).getJSONObject("attributes")
				.getJSONObject("user").getString("deptId");
	}

	@Test
	public void syncsFromDatabaseFullThenIncremental() throws Exception {
		source("insert into org_dept values ('y12d1', 'y12 Sales'), ('y12d2', 'y12 Audit')",
				"insert into org_user values ('y12u1', 'y12lisi', 'y12 Li Si', 'y12d1'), ('y12u2', 'y12wang', 'y12 Wang', 'y12d1')");
		config("base", "source", "DB", "syntype", "0");
		assertTrue(runSync());
		assertEquals("y12 Sales", dept("y12d1"));
		assertEquals("y12 Li Si/y12lisi", user("y12u1"));
		assertEquals("y12 Wang/y12wang", user("y12u2"));
		assertEquals("y12d1", deptOf("y12lisi"));

		source("update org_dept set name='y12 Sales East' where code='y12d1'", "delete from org_dept where code='y12d2'",
				"insert into org_dept values ('y12d3', 'y12 Legal')", "update org_user set name='y12 Li' where code='y12u1'",
				"update org_user set dept_code='y12d3' where code='y12u2'");
		config("base", "syntype", "1");
		assertTrue(runSync());
		assertEquals("y12 Sales East", dept("y12d1"));
		assertNull(dept("y12d2"));
		assertEquals("y12 Legal", dept("y12d3"));
		assertEquals("y12 Li/y12lisi", user("y12u1"));
		assertEquals("y12 Wang/y12wang", user("y12u2"));
		assertEquals("y12d3", deptOf("y12wang"));
		assertEquals("admin", Front.value("select login_name from to_horizon_user where id='admin'"));
	}

	@Test
	public void syncsFromLdap() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("y12", InetAddress.getByName("localhost"), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(cfg);
		ldap.startListening();
		try {
			ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
			ldap.add("dn: ou=y12ld1,dc=example,dc=com", "objectClass: organizationalUnit", "ou: y12ld1",
					"description: y12 Ldap Dept");
			ldap.add("dn: ou=y12ld2,dc=example,dc=com", "objectClass: organizationalUnit", "ou: y12ld2");
			ldap.add("dn: uid=y12zhang,ou=y12ld1,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: y12zhang",
					"cn: y12 Zhang", "sn: Zhang", "employeeNumber: y12lu1", "ou: y12ld1");
			config("base", "source", "LDAP", "syntype", "1");
			config("ldap", "ldapUrl", "ldap://localhost:" + ldap.getListenPort());
			assertTrue(runSync());
		} finally {
			ldap.shutDown(true);
		}
		assertEquals("y12 Ldap Dept", dept("y12ld1"));
		assertEquals("y12ld2", Front.value("select id from to_horizon_dept where id=?", "y12ld2"));
		assertEquals("y12 Zhang/y12zhang", user("y12lu1"));
		assertEquals("y12ld1", deptOf("y12zhang"));
	}

	/** the configuration of an unknown source key is not found */
	@Test
	public void unknownSourceKeyHasNoConfig() {
		assertNull(ConfigFileUtil.loadConfig("Y12X"));
	}

	@Test
	public void configFileRoundTrip() {
		Map<String, String[]> page = new LinkedHashMap<String, String[]>();
		page.put("HZ_SYN_CONF_KEY", new String[] { "y12" });
		page.put("syndata", new String[] { "D,U" });
		page.put("baseDN", new String[] { "ou=y12,dc=example,dc=com" });
		assertTrue(ConfigFileUtil.writeConfigFile("y12", page));
		Map<String, String> read = ConfigFileUtil.loadConfig("y12");
		assertEquals(2, read.size());
		assertEquals("D,U", read.get("syndata"));
		assertEquals("ou=y12,dc=example,dc=com", read.get("baseDN"));
	}

	@Test
	public void tenantOrgSyncGrantsTheAdminTheSystemRole() {
		System.setProperty("db.y12t.url", System.getProperty("db.url"));
		Front.execute("insert into to_horizon_user(id, name, login_name, active) values ('y12tadmin', 'y12 Admin', 'y12tadmin', 1)");
		HzTenant tenant = new HzTenant();
		tenant.setTenantCode("y12t");
		tenant.setTenantOrgtype("1");
		tenant.setTenantOrgrange("D_hz_org_unit");
		tenant.setTenantAdmin("U_y12tadmin");
		assertFalse(new OrgSynTask().update(Arrays.asList(tenant)));
		assertEquals("HZ402881321aa4f8ef011aa4ffb0a400",
				Front.value("select role_id from tpr_horizon_obj_role where object_id='y12tadmin'"));
	}
}
