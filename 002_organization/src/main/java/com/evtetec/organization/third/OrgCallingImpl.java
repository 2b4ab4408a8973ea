/*
 * Eagerly created singleton implementing the organization-sync interface. Its four methods ignore
 * their arguments and report success: a fixed message for single items and true for lists.
 */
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
public class OrgCallingImpl implements OrgCallingInterface {

	private static OrgCallingImpl instance = new OrgCallingImpl();

	/**
	 * Private, so getInstance is the only way to obtain the shared instance.
	 */
	private OrgCallingImpl() {

	}

	public static OrgCallingImpl getInstance() {
		return instance;
	}

	public String synDept(Dept dept, String action) {
		// 直接返回操作成功
		return "操作成功";
	}

	public boolean synDepts(List depts, String action) {
		// 直接返回操作成功
		return true;
	}

	public boolean synUsers(List users, String action) {
		return true;
	}

	public String synUser(User user, String action) {
		return "操作成功";
	}

}
