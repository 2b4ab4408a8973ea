/*
 * Stand-in for the platform's class com.evtetec.tenant.HzTenant: a tenant record (code, org range, org type, admin).
 */
package com.evtetec.tenant;

public class HzTenant {

	/** tenant code; "system" is the platform's own tenant */
	private String tenantCode;

	/** ";"-separated "D_<deptId>" roots of the tenant's organization */
	private String tenantOrgrange;

	/** "0": the tenant uses the shared organization */
	private String tenantOrgtype;

	/** "U_<userId>" of the tenant's admin */
	private String tenantAdmin;

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getTenantOrgrange() {
		return tenantOrgrange;
	}

	public void setTenantOrgrange(String tenantOrgrange) {
		this.tenantOrgrange = tenantOrgrange;
	}

	public String getTenantOrgtype() {
		return tenantOrgtype;
	}

	public void setTenantOrgtype(String tenantOrgtype) {
		this.tenantOrgtype = tenantOrgtype;
	}

	public String getTenantAdmin() {
		return tenantAdmin;
	}

	public void setTenantAdmin(String tenantAdmin) {
		this.tenantAdmin = tenantAdmin;
	}
}
