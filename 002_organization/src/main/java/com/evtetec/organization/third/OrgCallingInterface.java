package com.evtetec.organization.third;

import com.evtetec.module.Dept;
import com.evtetec.module.User;

import java.util.List;

/**
 * <p>
 * Description:用户、部门等信息同步
 * </p>
 * 
 */
public interface OrgCallingInterface {

	/**
	 * 部门信息操作
	 * 
	 * @param dept
	 * @param action
	 * @return String
	 */
	public String synDept(Dept dept, String action);

	/**
	 * 部门信息操作
	 * 
	 * @param depts
	 * @param action
	 * @return boolean
	 */
	public boolean synDepts(List depts, String action);

	/**
	 * 用户信息操作
	 * 
	 * @param users
	 * @param action
	 * @return boolean
	 */
	public boolean synUsers(List users, String action);

	/**
	 * 用户信息操作
	 * 
	 * @param user
	 * @param action
	 * @return String
	 */
	public String synUser(User user, String action);

}
