/*
 * Reads source rows from a directory. One connection is opened, and each syndata type is searched
 * under baseDN using its "<type>_search_filter" entry. LdapOperateUtil converts the results into
 * rows using that type's mapping. The connection is closed after all types, and a close failure is
 * only printed.
 */
package com.evtetec.organization.synchronous.syn.impl;

import com.evtetec.organization.synchronous.syn.IRemoteDataList;
import com.evtetec.organization.synchronous.util.LdapOperateUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class LdapRemoteDataList implements IRemoteDataList {

	public LinkedHashMap<String,List> getRemoteDataList(LinkedHashMap<String, String> baseConfig,
			LinkedHashMap<String, Map> dataMapping) {
		LinkedHashMap<String,List> dataList = new LinkedHashMap<String,List>();
		//获取LDAP连接
		InitialDirContext iCnt = LdapOperateUtil.getLdapConnect(baseConfig);
		String baseDN = baseConfig.get("baseDN");
		String syndata = baseConfig.get("syndata");
		if (syndata != null && !syndata.equals("")) {
			String dataType[] = syndata.split(",");
			for (int i = 0; i < dataType.length; i++) {
				String filter = baseConfig.get(dataType[i].toLowerCase()+"_search_filter".toLowerCase());
				NamingEnumeration searchResult = LdapOperateUtil.search(iCnt, baseDN, filter);
				// With a null mapping config the searches still run, but no type is added to the
				// result.
				if(dataMapping != null) {
					Map dataMappingConfig = dataMapping.get(dataType[i]);
					dataList.put(dataType[i],LdapOperateUtil.getDataList(dataMappingConfig, searchResult));
				}
			}
		}
		//关闭LDAP连接
		try {
			iCnt.close();
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return dataList;
	}

}
