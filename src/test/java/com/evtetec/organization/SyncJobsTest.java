/*
 * Runs the organization sync job from an H2 source database and from an in-memory LDAP server into
 * the main database, then checks departments and users through Front. Before the class, the web
 * root is copied to target and the "webroot" property pointed at the copy, so the config files the
 * sync and ConfigFileUtil write change only the copy; the source tables are created there too.
 * config merges new keys into a shipped config file and writes it back, and runSync calls
 * SynTask's non-public execute by reflection. The config files are shared, so each sync test first
 * sets the source and sync type it relies on. Also checked are a config round trip, an unknown
 * config key, and the tenant org sync task.
 */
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

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the tables and
	 * rows survive until the JVM ends; MODE=Oracle makes H2 accept Oracle syntax.
	 */
	private static final String SRC_URL = "jdbc:h2:mem:syzsrc;DB_CLOSE_DELAY=-1;MODE=Oracle";

	/**
	 * The value before the class runs, restored afterwards; null when it was unset.
	 */
	private static String oldWebroot;

	@BeforeClass
	public static void copyWebroot() throws Exception {
		// the sync writes its config under the web root: work on a copy of it
		oldWebroot = System.getProperty("webroot");
		// The source path is relative to the working directory, which must contain
		// 001_organization.
		Path from = Paths.get("001_organization/src/main/webapp"), to = Paths.get("target/syzwebroot");
		try (var files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each directory exists before
			// its files are copied into it.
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
		// Set before any sync runs, so the DB source reads the H2 database created below.
		System.setProperty("db.syndb.url", SRC_URL);
		source("create table org_dept (code varchar(64), name varchar(200))",
				"create table org_user (code varchar(64), login_name varchar(100), name varchar(200), dept_code varchar(64))");
	}

	@AfterClass
	public static void restoreWebroot() {
		// System.setProperty throws NullPointerException on a null value, so an unset property is
		// cleared instead.
		if (oldWebroot == null) {
			System.clearProperty("webroot");
		} else {
			System.setProperty("webroot", oldWebroot);
		}
	}

	private static void source(String... sqls) throws Exception {
		// Each call opens its own connection; the close delay keeps the data after it closes.
		try (Connection conn = DriverManager.getConnection(SRC_URL, "sa", ""); Statement st = conn.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** changes keys of a shipped config file through the module's writer */
	private static void config(String key, String... pairs) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		// Current values are wrapped as one-element arrays, the value shape writeConfigFile takes,
		// so unchanged keys are written back as they were.
		ConfigFileUtil.loadConfig(key).forEach((k, v) -> map.put(k, new String[] { v }));
		// pairs alternate key and value; for example config("base", "syntype", "1") keeps source
		// and changes only syntype.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], new String[] { pairs[i + 1] });
		}
		assertTrue(ConfigFileUtil.writeConfigFile(key, map));
	}

	/** runs the sync task as the platform's scheduler does */
	private static boolean runSync() throws Exception {
		// getDeclaredMethod finds execute even though it is not public, and setAccessible allows
		// the call.
		Method execute = SynTask.class.getDeclaredMethod("execute");
		execute.setAccessible(true);
		// The answer is unboxed, so a null result would throw here.
		return (Boolean) execute.invoke(new SynTask());
	}

	private static String dept(String id) {
		// Null when the department is missing or not directly under hz_org_unit, as asserted for a
		// department removed in the source.
		return Front.value("select dept_name from to_horizon_dept where id=? and parent_id='hz_org_unit'", id);
	}

	private static String user(String id) {
		// Oracle-style || concatenation, for example "syz Wang/syzwang".
		return Front.value("select name || '/' || login_name from to_horizon_user where id=?", id);
	}

	/** the department of the user that action.UserAction/getUserByLoginName answers */
	private static String deptOf(String login) throws Exception {
		return Front.call("action.UserAction/getUserByLoginName", "loginName", login).getJSONObject("attributes")
				.getJSONObject("user").getString("deptId");
	}

	@Test
	public void syncsFromDatabaseFullThenIncremental() throws Exception {
		source("insert into org_dept values ('syzd1', 'syz Sales'), ('syzd2', 'syz Audit')",
				"insert into org_user values ('syzu1', 'syzlisi', 'syz Li Si', 'syzd1'), ('syzu2', 'syzwang', 'syz Wang', 'syzd1')");
		// syntype "0" runs the full sync; the later run sets "1" for the incremental one.
		config("base", "source", "DB", "syntype", "0");
		assertTrue(runSync());
		assertEquals("syz Sales", dept("syzd1"));
		assertEquals("syz Li Si/syzlisi", user("syzu1"));
		assertEquals("syz Wang/syzwang", user("syzu2"));
		assertEquals("syzd1", deptOf("syzlisi"));

		// One dept renamed, one deleted, one added, one user renamed and one user moved between
		// departments.
		source("update org_dept set name='syz Sales East' where code='syzd1'", "delete from org_dept where code='syzd2'",
				"insert into org_dept values ('syzd3', 'syz Legal')", "update org_user set name='syz Li' where code='syzu1'",
				"update org_user set dept_code='syzd3' where code='syzu2'");
		config("base", "syntype", "1");
		assertTrue(runSync());
		assertEquals("syz Sales East", dept("syzd1"));
		assertNull(dept("syzd2"));
		assertEquals("syz Legal", dept("syzd3"));
		assertEquals("syz Li/syzlisi", user("syzu1"));
		// The moved user keeps name and login; only the department changes.
		assertEquals("syz Wang/syzwang", user("syzu2"));
		assertEquals("syzd3", deptOf("syzwang"));
		// admin, which is not in the source, is still present after the incremental sync.
		assertEquals("admin", Front.value("select login_name from to_horizon_user where id='admin'"));
	}

	@Test
	public void syncsFromLdap() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		// Port 0 lets the system pick a free port, read back with getListenPort.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("syz", InetAddress.getByName("localhost"), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(cfg);
		ldap.startListening();
		try {
			ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
			// Per the assertions, description becomes the department name; syzld2 has none and is
			// still created with its ou as id.
			ldap.add("dn: ou=syzld1,dc=example,dc=com", "objectClass: organizationalUnit", "ou: syzld1",
					"description: syz Ldap Dept");
			ldap.add("dn: ou=syzld2,dc=example,dc=com", "objectClass: organizationalUnit", "ou: syzld2");
			// Per the assertions, employeeNumber becomes the user id, uid the login, cn the name
			// and ou the department.
			ldap.add("dn: uid=syzzhang,ou=syzld1,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: syzzhang",
					"cn: syz Zhang", "sn: Zhang", "employeeNumber: syzlu1", "ou: syzld1");
			config("base", "source", "LDAP", "syntype", "1");
			config("ldap", "ldapUrl", "ldap://localhost:" + ldap.getListenPort());
			assertTrue(runSync());
		} finally {
			// shutDown(true) also closes open connections; it runs in finally so a failed sync
			// still stops the server.
			ldap.shutDown(true);
		}
		assertEquals("syz Ldap Dept", dept("syzld1"));
		assertEquals("syzld2", Front.value("select id from to_horizon_dept where id=?", "syzld2"));
		assertEquals("syz Zhang/syzzhang", user("syzlu1"));
		assertEquals("syzld1", deptOf("syzzhang"));
	}

	/** the configuration of an unknown source key is not found */
	@Test
	public void unknownSourceKeyHasNoConfig() {
		// A key with no config file answers null rather than an empty map.
		assertNull(ConfigFileUtil.loadConfig("SYZX"));
	}

	@Test
	public void configFileRoundTrip() {
		Map<String, String[]> page = new LinkedHashMap<String, String[]>();
		page.put("HZ_SYN_CONF_KEY", new String[] { "syz" });
		page.put("syndata", new String[] { "D,U" });
		page.put("baseDN", new String[] { "ou=syz,dc=example,dc=com" });
		assertTrue(ConfigFileUtil.writeConfigFile("syz", page));
		Map<String, String> read = ConfigFileUtil.loadConfig("syz");
		// Three keys are written but two are read back, so HZ_SYN_CONF_KEY is not among the loaded
		// values.
		assertEquals(2, read.size());
		assertEquals("D,U", read.get("syndata"));
		assertEquals("ou=syz,dc=example,dc=com", read.get("baseDN"));
	}

	@Test
	public void tenantOrgSyncGrantsTheAdminTheSystemRole() {
		// The property name holds the tenant code set below, and it is given the main database's
		// URL.
		System.setProperty("db.syzt.url", System.getProperty("db.url"));
		Front.execute("insert into to_horizon_user(id, name, login_name, active) values ('syztadmin', 'syz Admin', 'syztadmin', 1)");
		HzTenant tenant = new HzTenant();
		tenant.setTenantCode("syzt");
		tenant.setTenantOrgtype("1");
		// Range and admin are prefixed ids: "D_" for a department and "U_" for a user.
		tenant.setTenantOrgrange("D_hz_org_unit");
		tenant.setTenantAdmin("U_syztadmin");
		// update answers false here, yet the admin is still given the role row checked below.
		assertFalse(new OrgSynTask().update(Arrays.asList(tenant)));
		assertEquals("HZ402881321aa4f8ef011aa4ffb0a400",
				Front.value("select role_id from tpr_horizon_obj_role where object_id='syztadmin'"));
	}
}
