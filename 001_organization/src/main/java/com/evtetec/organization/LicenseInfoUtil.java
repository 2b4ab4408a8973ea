/*
 * Keeps one lazily created instance that registers a ReceiveFromFlow observer and asks it for
 * license data by notifying it. Licensed limits are then compared with row counts from the
 * tenant's database, and both checks return false when no license map has been stored.
 */
package com.evtetec.organization;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.validate.obser.HZObservable;
import com.evtetec.validate.obser.ReceiveFromFlow;

import java.util.HashMap;
import java.util.Map;

public final class LicenseInfoUtil extends HZObservable {
	private static LicenseInfoUtil LICENSEINSTANCE = null;
	private Map<String, String> map;

	public static LicenseInfoUtil getInstance() {
		if (LICENSEINSTANCE == null)
			synchronized (LicenseInfoUtil.class) {
				if (LICENSEINSTANCE == null)
					LICENSEINSTANCE = new LicenseInfoUtil();
			}
		return LICENSEINSTANCE;
	}

	private LicenseInfoUtil() {
		this.addObserver(new ReceiveFromFlow());
	}

	/**
	 * Returns map as it is after notification; it stays null until excute stores a value.
	 */
	public Map<String, String> getObject(String reload) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("Reload", reload);
		setChanged();
		notifyObservers(para);
		return map;
	}

	public void excute(Object obj) {
		map = (Map) obj;
	}

	public boolean validatUsers() {
		Map<String, String> mapLicense = this.getObject("0");
		if (mapLicense == null) {
			return false;
		}
		// Users1 must hold an integer; when the key is missing, parseInt receives null and throws
		// NumberFormatException.
		int linceseNum = Integer.parseInt(mapLicense.get("Users1"));
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		String sql = "SELECT ID FROM TO_HORIZON_USER";
		int userNum = Access.getRsCount(sql, null, dbIdentifier);

		// Equal counts pass: with a limit of 100, 100 user rows return true and 101 rows return
		// false.
		if (linceseNum < userNum) {
			return false;
		}
		return true;
	}

	public boolean validatUnits() {
		Map<String, String> mapLicense = this.getObject("0");
		if (mapLicense == null) {
			return false;
		}
		int linceseNum = Integer.parseInt(mapLicense.get("Units1"));
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		// Counts only department rows whose PARENT_ID is root_node_id and whose DEPT_LEVEL is 0,
		// checked against Units1.
		String sql = "SELECT ID FROM TO_HORIZON_DEPT WHERE PARENT_ID='root_node_id' AND DEPT_LEVEL=0";
		int deptNum = Access.getRsCount(sql, null, dbIdentifier);

		if (linceseNum < deptNum) {
			return false;
		}
		return true;
	}
}
