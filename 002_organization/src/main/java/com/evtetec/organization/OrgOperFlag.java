/*
 * Keeps one eagerly built instance behind a private constructor, plus a public mutable static int
 * i.
 */
package com.evtetec.organization;

public class OrgOperFlag {

	private OrgOperFlag() {
		
	}
	
	private static OrgOperFlag oof = new OrgOperFlag();
	
	public static OrgOperFlag getSingletonFactoryInstance(){
		return oof;
	}

	
	public static int i = 0;
}
