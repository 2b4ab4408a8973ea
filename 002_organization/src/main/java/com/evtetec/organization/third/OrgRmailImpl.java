/*
 * Eagerly created singleton whose mail-user sync and CSV export both ignore the given list and
 * return true. No I/O happens here, so the declared FileNotFoundException is never thrown.
 */
package com.evtetec.organization.third;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * <p>
 * Description:与Rmail相关的同步类
 * </p>
 * 
 */
public class OrgRmailImpl implements OrgRmailInterface {

	private static OrgRmailImpl instance = new OrgRmailImpl();

	private OrgRmailImpl() {
	}

	public static OrgRmailImpl getInstance() {
		return instance;
	}

	@Override
	public boolean exportMailUsersToCsv(List users) throws FileNotFoundException {
		
		return true;
	}

	@Override
	public boolean synMailUsers(List users, String operation) {
		return true;
	}
}
