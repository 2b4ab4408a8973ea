/*
 * Returns a new full-sync creator for "0", a new incremental creator for "1", and null for any
 * other value.
 */
package com.evtetec.organization.synchronous.syn.impl;

import com.evtetec.organization.synchronous.SynStaticVar;
import com.evtetec.organization.synchronous.syn.AbstractSqlCreator;

public class SqlCreatorFactory {

	public static AbstractSqlCreator getInstance(String synType) {
		if(SynStaticVar.ALLSYN.equals(synType)) {
			return new AllSqlCreator();
		} else if(SynStaticVar.INCTSYN.equals(synType)) {
			return new IncrSqlCreator();
		}
		return null;
	}
}
