/*
 * Finds server records and the server root department for a user. The root department comes from
 * the user's department, fetched through DeptOperImpl and then located in the shared in-memory
 * department tree, whose parents list supplies the root. isServerUser compares that root's DN with
 * a given DN. isLocalUser looks the root's DN up among server rows with ISLOCAL set to '1'.
 */
package com.evtetec.organization.server;

import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.Server;
import com.evtetec.module.User;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.dept.DeptOperInterface;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;
import com.evtetec.workflow.l.d;

import java.util.ArrayList;
import java.util.List;

public class ServerOperImpl implements ServerOperInterface {

	private DeptOperInterface doi;

	private final String FIND_SERVER = "select * from TS_HORIZON_Server where SERVER_DN=?";

	private final String FIND_LOCAL_SERVER = "select * from TS_HORIZON_Server where ISLOCAL = '1' and SERVER_DN=?";

	public ServerOperImpl() {
		// Runs before doi is assigned; if it throws, no instance is created.
		d.getInstance().validate(ServerOperImpl.class);
		doi = new DeptOperImpl();
	}
	/**
	 * 获得从用户到根节点的缩写
	 */
	public String getAbbreviatedDN(String longDN) {
		// Joins every comma-separated part but the last, each followed by "/", e.g.
		// "CN=a,OU=b,O=c" gives "CN=a/OU=b/"; a single part gives "".
		String[] dns = longDN.split(",");
		String abbreviateName = "";
		int dnsLen = dns.length;

		for (int i = 0; i < dnsLen; i++) {
			if (i != (dnsLen - 1)) {
				abbreviateName += dns[i] + "/";
			}
		}
		return abbreviateName;
	}
	/**
	 * 根据根部门DN查询Server表
	 */
	public Server getServerByUserDN(String userDN) {
		List serverParameters = new ArrayList(1);
		serverParameters.add(userDN);
		// Uses the default database; isLocalUser treats a null result as no match.
		return (Server) Access.getSingleObject(FIND_SERVER, serverParameters,
				Server.class);
	}
	/**
	 * 判断是否为服务器用户
	 */
	public boolean isServerUser(User user, String rootDN) {
		Dept rootdept = getServerRootDeptByUserID(user.getId());
		// A null rootDN throws NullPointerException rather than returning false.
		return rootDN.equals(rootdept.getDn());
	}
    /**
     * 用户是否为本地用户
     */
	public boolean isLocalUser(String userId) {

		Dept rootdept = getServerRootDeptByUserID(userId);
		List serverParameters = new ArrayList(1);
		serverParameters.add(rootdept.getDn());
		Server server = (Server) Access.getSingleObject(FIND_LOCAL_SERVER,
				serverParameters, Server.class);
		// No local server row for the root DN means the user is not local.
		if (server == null) {
			return false;
		}
		return true;
	}

	public Dept getServerRootDeptByUserID(String userId) {
		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept dept = doi.getDeptByUserID(userId);
		Dept treedept = (Dept) tree.getNode(dept.getId());
		List deptlist = treedept.getParents();
		// Takes the second entry of the parents list, e.g. parents [P0, P1, P2] give P1; with one
		// or no entries the user's own department is returned.
		return (Dept) (deptlist.size() > 1 ? deptlist.get(1) : treedept);
	}

}
