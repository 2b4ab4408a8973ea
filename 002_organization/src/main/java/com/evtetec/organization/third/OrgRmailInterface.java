package com.evtetec.organization.third;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * <p>
 * Description:与Rmail相关的同步方法
 * </p>
 *
 */
public interface OrgRmailInterface {
	
	/**
	 * 同步信息给Rmail
	 * 
	 * @param users
	 * @param operation
	 * @return boolean
	 */
	public boolean synMailUsers(List users, String operation);
	
	/**
	 * 将用户数据导出为csv文件
	 * @param users 用户列表
	 */
	public boolean exportMailUsersToCsv(List users) throws FileNotFoundException;
}
