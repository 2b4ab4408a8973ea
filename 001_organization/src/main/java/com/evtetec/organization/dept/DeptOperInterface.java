package com.evtetec.organization.dept;

import com.evtetec.module.Dept;
import com.evtetec.util.tree.Tree;

import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * 部门基本操作接口
 */
public interface DeptOperInterface {

	public Dept getDeptByID(String id);

	public Dept getSuperDept(Dept dept);

	public Dept getDeptByDN(String name);

	public List getAllDepts();

	/**
	 * 获取平台支持的所有部门结构
	 */
	public List getAllDeptsByServer(String id);

	/**
	 * 找出某个用户所在的部门，这是第一部门主部门
	 * 
	 * @param userID
	 * @return
	 */
	public Dept getDeptByUserID(String userID);

	/**
	 * 找出某个用户所在的多个部门，包括主部门，
	 * 
	 * @param userID
	 * @return
	 */
	public List getDeptsByUserID(String userID);

	/**
	 * 获取指定部门的子部门
	 * 
	 * @param deptID
	 * @return
	 */
	public List getLowerDeptsByID(String deptID);

	/**
	 * Add, update and the delete methods below report their outcome only as a boolean; no checked
	 * exception is declared for a failed write.
	 */
	public boolean addDept(Dept dept);

	public boolean updateDept(Dept dept);

	/**
	 * 获取指定部门，角色中隶属于部门领导角色的领导列表并根据任免关系，排除已免除的领导
	 * @param roleCode
	 *            ，部门领导的角色简码，用以识别其为部门领导的字段，需要联系实际情况进行配置，合理设置。
	 * @param userID
	 *            ，用户名
	 * @param deptID
	 *            ，部门ID
	 * @return 领导列表
	 */
	public List getLeaderByDeptId(String userID,String roleCode,String deptID);

	public boolean deleteDept(String id);

	public boolean deleteDepts(String[] ids);

	/**
	 * 递归删除部门组织树节点
	 */
	public void removeAllAndRecNode(Tree deptTree);

	/**
	 * 输出部门树
	 */
	public void writeTree(Dept dept, JspWriter out, String strBegin) throws Exception;
	
	/**
	 * Overload of writeTree that also receives mechanismId. Both forms write straight to the
	 * JspWriter and may pass any Exception to the caller.
	 */
	public void writeTree(Dept dept,JspWriter out,String strBegin,String mechanismId) throws Exception;
}
