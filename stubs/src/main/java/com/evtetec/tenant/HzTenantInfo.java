/*
 * Stand-in for the platform's class com.evtetec.tenant.HzTenantInfo: routes a tenant to its datasources. In the
 * stand-in each tenant reads and writes its organization in one datasource, whose dbIdentifier is the tenant code.
 */
package com.evtetec.tenant;

import com.evtetec.context.Context;

public class HzTenantInfo {

	private static final HzTenantInfo INSTANCE = new HzTenantInfo();

	private HzTenantInfo() {
	}

	public static HzTenantInfo newInstance() {
		return INSTANCE;
	}

	/** the tenant code of the context */
	public String getTenantCode(Context context) {
		return context.getTenantCode();
	}

	/** the dbIdentifier to read the tenant's organization from: the tenant code */
	public String getOrgOperDbIdentifier(String tenantCode) {
		return tenantCode;
	}

	/** the dbIdentifier to write the tenant's organization to: the tenant code (so no second write) */
	public String getUpdateModeCode(String tenantCode) {
		return tenantCode;
	}
}
