/*
 * Declares department operations: lookup by id, distinguished name or user, parent and lower-level
 * queries, listing all or by server, leader lookup, and add, update and single or batch delete,
 * each reporting success as a boolean.
 */
package com.evtetec.organization.dept;

import com.evtetec.module.Dept;

import java.util.List;

public interface DeptOperInterface {
	public Dept getDeptByID(String deptId);

    public Dept getSuperDept(Dept dept);

	public Dept getDeptByDN(String dn);

	public List getAllDepts();

	public List getAllDeptsByServer(String serverId);

	public Dept getDeptByUserID(String userId);

	public List getDeptsByUserID(String userId);

	public List getLowerDeptsByID(String deptId);

	public boolean addDept(Dept dept);

	public boolean updateDept(Dept dept);

	public boolean deleteDept(String deptId);

	public boolean deleteDepts(String[] deptIds);


	public List getLeaderByDeptId(String deptId, String whereType, String kind);
}
