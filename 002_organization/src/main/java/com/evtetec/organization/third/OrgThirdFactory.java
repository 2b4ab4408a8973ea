package com.evtetec.organization.third;

import com.evtetec.module.Dept;
import com.evtetec.module.User;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description:用户、部门等信息同步
 * </p>
 * 
 */
public class OrgThirdFactory {
	/**
	 * Logger shared by all of the static methods here.
	 */
	private static Logger logger = Logger.getLogger(OrgThirdFactory.class);

	/**
	 * 部门信息操作（第三方系统）
	 * 
	 * @param dept
	 * @param action
	 * @return String
	 */
	public static String callingSynDept(Dept dept, String action) {
		// Static entry points that forward unchanged to the shared OrgCallingImpl and OrgRmailImpl
		// instances. Callers depend only on this class, so the implementations can change without
		// touching them.
		return OrgCallingImpl.getInstance().synDept(dept, action);
	}

	/**
	 * 部门信息操作（第三方系统）
	 * 
	 * @param depts
	 * @param action
	 * @return boolean
	 */
	public static boolean callingSynDepts(List depts, String action) {
		return OrgCallingImpl.getInstance().synDepts(depts, action);
	}

	/**
	 * 用户信息操作（第三方系统）
	 * 
	 * @param users
	 * @param action
	 * @return boolean
	 */
	public static boolean callingSynUsers(List users, String action) {
		return OrgCallingImpl.getInstance().synUsers(users, action);
	}

	/**
	 * 用户信息操作（第三方系统）
	 * 
	 * @param user
	 * @param action
	 * @return String
	 */
	public static String callingSynUser(User user, String action) {
		return OrgCallingImpl.getInstance().synUser(user, action);
	}

	/**
	 * 同步信息给Rmail
	 * @param users
	 * @param operation
	 * @return boolean
	 */
	public static boolean rmailSynMailUsers(List users, String operation) {
		return OrgRmailImpl.getInstance().synMailUsers(users, operation);
	}
	
	/**
	 * 将用户数据导出为csv文件
	 * @param users 用户列表
	 */
	public static boolean exportMailUsersToCsv(List users) throws FileNotFoundException {
		// Passes the checked FileNotFoundException through, so callers must handle it.
		return OrgRmailImpl.getInstance().exportMailUsersToCsv(users);
	}

}
