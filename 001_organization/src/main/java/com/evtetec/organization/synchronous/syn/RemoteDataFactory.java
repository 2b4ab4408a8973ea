/*
 * Picks the source reader by source type: "LDAP" and "AD" both give an LDAP reader and "DB" gives
 * a database reader. Any other value, including a different letter case, gives null.
 */
package com.evtetec.organization.synchronous.syn;

import com.evtetec.organization.synchronous.SynStaticVar;
import com.evtetec.organization.synchronous.syn.impl.DbRemoteDataList;
import com.evtetec.organization.synchronous.syn.impl.LdapRemoteDataList;

public class RemoteDataFactory {
	
	public static IRemoteDataList getInstance(String type) {
		if(SynStaticVar.SYNLDAP.equals(type)) {
			return new LdapRemoteDataList();
		} else if(SynStaticVar.SYNDATABASE.equals(type)) {
			return new DbRemoteDataList();
		}else if(SynStaticVar.SYNAD.equals(type)) {
			return new LdapRemoteDataList();
		}
		return null;
	}
}
