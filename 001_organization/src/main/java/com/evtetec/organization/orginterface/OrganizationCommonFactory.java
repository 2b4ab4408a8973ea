/*
 * Lazily looks up one query implementation and one update implementation under fixed keys from the
 * configured interface factory and caches them in static fields.
 */
package com.evtetec.organization.orginterface;

import com.evtetec.config.InterfaceImplFactory;

/**
 * 1.0 组织机构获取和管理分成查询和更新两个工厂接口
 * 
 */
public class OrganizationCommonFactory {
	public static OrganizationCommonSelectInterface commonSelect = null;
	public static OrganizationCommonUpdateInterface commonUpdate = null;
	
	public static OrganizationCommonSelectInterface  getOrgSelectInstance(){
		// A null lookup result is stored as null, so the next call looks it up again; the public
		// fields can also be assigned directly to replace an implementation.
		if(commonSelect != null)
			return commonSelect;
		commonSelect = (OrganizationCommonSelectInterface) 
			InterfaceImplFactory.getInstance().getInterfaceImplObject("ORG_SELECT_INTERFACE");
		return commonSelect;	
	}
	
	
	
	public static OrganizationCommonUpdateInterface  getOrgUpdateInstance(){
		if(commonUpdate != null)
			return commonUpdate;
		commonUpdate = (OrganizationCommonUpdateInterface) 
		InterfaceImplFactory.getInstance().getInterfaceImplObject("ORG_UPDATE_INTERFACE");
		return commonUpdate;	
	}
	

}
