/*
 * Shared string constants for the sync job: mode codes matched against "syntype", source codes
 * matched against "source", data-type keys naming each synced data set, the target table for each
 * key, and the mapping entry holding a delete filter.
 */
package com.evtetec.organization.synchronous;

public class SynStaticVar {

	/**
	 * Mode codes: SqlCreatorFactory turns "0" into full and "1" into incremental SQL building.
	 */
	public final static String ALLSYN = "0";

	public final static String INCTSYN = "1";
	
	public final static String SYNLDAP = "LDAP";
	
	public final static String SYNDATABASE = "DB";
	
	public final static String SYNAD = "AD";
	
	/**
	 * Data-type keys used in syndata, the mapping config and the data maps; getTableName resolves
	 * each one to a target table.
	 */
	public final static String SYN_ORG_KEY = "O";
	
	public final static String SYN_USER_KEY = "U";
	
	public final static String SYN_DEPT_KEY = "D";
	
	public final static String SYN_USER_DEPT_KEY = "UD";
	
	public final static String SYN_POSITION_KEY = "P";
	
	public final static String SYN_USER_POSITION_KEY = "UP";
	
	public final static String SYN_POSITION_DEPT_KEY = "PD";
	
	public final static String SYN_GROUP_KEY = "G";

	public final static String SYN_USER_GROUP_KEY = "UG";
	
	public final static String SYN_ROLE_KEY = "R";
	
	public final static String SYN_ROLE_MEMBER_KEY = "RM";
	//-----------------目标库表-----------------
	public final static String SYN_ORG_TABLE = "TO_HORIZON_DEPT";
	/**
	 * SYN_ORG_TABLE and SYN_DEPT_TABLE hold the same value, so keys O and D both write to one
	 * table.
	 */
	public final static String SYN_USER_TABLE = "TO_HORIZON_USER";
	public final static String SYN_DEPT_TABLE = "TO_HORIZON_DEPT";
	public final static String SYN_USER_DEPT_TABLE = "TOR_HORIZON_USER_DEPT";
	public final static String SYN_POSITION_TABLE = "TO_HORIZON_POSITION";
	public final static String SYN_USER_POSITION_TABLE = "TOR_HORIZON_USER_POSITION";   
	public final static String SYN_POSITION_DEPT_TABLE = "TOR_HORIZON_POSITION_DEPT";
	public final static String SYN_GROUP_TABLE = "TO_HORIZON_GROUP";
	public final static String SYN_USER_GROUP_TABLE = "TOR_HORIZON_USER_GROUP";
	public final static String SYN_ROLE_TABLE = "TO_HORIZON_ROLE";
	public final static String SYN_ROLE_MEMBER_TABLE = "TPR_HORIZON_OBJ_ROLE";
	
	/**
	 * Mapping entry whose value is the where clause for the full-sync delete; it is skipped when
	 * columns are listed.
	 */
	public final static String HZ_DEL_FILTER = "HZ_DEL_FILTER";
}
