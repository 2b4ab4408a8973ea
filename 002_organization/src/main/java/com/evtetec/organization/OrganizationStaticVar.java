/*
 * Holds the organization module's shared constants: integer relation codes 1 to 16 for asking
 * which users relate to a user or department, one-letter leader-type flags, department and group
 * type codes, user move directions, account active states and names of system configuration
 * parameters. Every value is a public static final literal, so the compiler copies it into any
 * code that uses it, and changing one means recompiling those callers.
 */
package com.evtetec.organization;

/**
 * 机构组织中的常量定义
 */
public class OrganizationStaticVar {
	/**
	 * 与用户同一个部门的用户。
	 */
	public static final int F_RELATION_SAME_DEPT_USER = 1;

	/**
	 * 直接的1号领导。
	 */
	public static final int F_RELATION_DIRECT_NO1LEADER = 2;

	/**
	 * 用户的所有领导，所有上级, 这个兼容是主兼从。
	 */
	public static final int F_RELATION_ALL_LEADERS = 3;

	/**
	 * 用户的直接属下,包括兼从。
	 */
	public static final int F_RELATION_DIRECT_UNDERLING = 4;

	/**
	 * 用户的所有属下，不包括兼从。
	 */
	public static final int F_RELATION_ALL_UNDERLING = 5;

	/**
	 * 用户的直接和兼从上司，类似发文、收文的领导参阅不应该包括秘书.
	 */
	public static final int F_RELATION_UPLEADERS = 6;

	/**
	 * 获取指定领导的秘书。
	 */
	public static final int F_RELATION_LEADER_SECTRARY = 7;

	/**
	 * 获取秘书的直接领导。
	 */
	public static final int F_RELATION_SECTRARY_LEADER = 8;

	/**
	 * 上级部门中的用户。
	 */
	public static final int F_RELATION_USERSINPREDEPT = 9;

	/**
	 * 指定部门的直接上级领导。
	 */
	public static final int F_RELATION_DIRECT_LEADERS = 10;

	/**
	 * 指定部门的直接下级领导。
	 */
	public static final int F_RELATION_SONDEPT_LEADERS = 11;

	/**
	 * 指定部门的所有下级领导。
	 */
	public static final int F_RELATION_SUBDEPT_LEADERS = 12;

	/**
	 * 指定部的直接下级的所有人。
	 */
	public static final int F_RELATION_ALLSONDEPTUSER = 13;

	/**
	 * 部门的所有秘书。
	 */
	public static final int F_RELATION_DEPT_SECTRARYS = 14;

	/**
	 * 供接口定义“通过用户获取用户关系”时使用，包括所有直接和兼从上级。
	 */
	public static final int F_RELATION_USER_INTERFACE = 15;
	/**
	 * 供接口定义“通过用户获取用户关系”时使用。
	 */
	public static final int F_RELATION_USER_INTERFACE_WITHOUT_SUB = 16;

	// 领导类别
	/** 领导类别,系统中的领导类别 */
	public static final String F_LEADER_TYPE_NO1 = "F";// 1号领导

	/**
	 * Leader-type flags are single letters, matching the one-character flag that
	 * OrgCommonTool.getLeaderArray cuts from the end of a leader string.
	 */
	public static final String F_LEADER_TYPE_UPLEADER = "C";// 上级领导

	/**
	 * OrgCommonTool.checkIsIndependent tests the literal "A" rather than this constant, so
	 * changing the value here would leave that test unchanged.
	 */
	public static final String F_LEADER_TYPE_ADMIN = "A";// 独立分管领导

	public static final String F_LEADER_TYPE_LOWER = "L";// 下级领导

	/**
	 * 对用户与主兼从用户的部门类型的定义
	 */
	public static final String F_LEADER_TYPE_INTERFACE = "I";

	/**
	 * 供开接口用。
	 */
	public static final String F_LEADER_TYPE_ALL = "ALL";

	/** =========================部门类别=========================== */
	public static final int F_USER_DEPT_DEFAULT = 1;// 是默认部门

	/**
	 * The default-department flag is an int, 1 for default and 0 otherwise, unlike the String
	 * codes around it.
	 */
	public static final int F_USER_DEPT_NOT_DEFAULT = 0;// 不是默认部门

	/**
	 * getDeptAdminMap compares orgType with these codes through equals, so case matters, and only
	 * "D" or "G" pull in descendants.
	 */
	public static final String F_ORG_TYPE_DEPT = "D";// 用户所在的部门

	public static final String F_ORG_TYPE_GROUP = "G";// 用户所在的群组

	/**
	 * This has the same value as F_LEADER_TYPE_ALL, so an equals test cannot tell the two apart.
	 */
	public static final String F_ORG_TYPE_ALL = "ALL";// 部门和群组

	/**
	 * ======================移动用户类型 ========================
	 */
	public static final String F_USER_MOVE_UP = "up";

	/**
	 * Direction values are lower-case words, and equals will not match "UP" or "Down".
	 */
	public static final String F_USER_MOVE_DOWN = "down";

	/**
	 * ============================用的帐户激活状态 ===============================
	 */
	public static final String F_USER_ACTIVE_NOMAL = "O";

	public static final String F_USER_ACTIVE_PROHIBITION = "1";

	public static final String F_USER_ACTIVE_DELETED = "2";

	/**
	 * ===========================系统配置参数 =================================
	 */
	public static final String F_DEPT_REC_ID = "DEPT_REC_ID";

	/**
	 * These are parameter names rather than values; OrgCommonTool.getSystemInfo returns the value
	 * stored under a given param_name.
	 */
	public static final String F_DEPT_ALL_ID = "DEPT_ALL_ID";

	public static final String F_DEPT_ALL_USER_ID = "DEPT_ALL_USER_ID";

	public static final String F_GROUP_ALL_ID = "GROUP_ALL_ID";
	
	public static final String F_GROUP_ROOT_ID = "GROUP_ROOT_ID";	

	/**
	 * 取得组织机构配置的部门根节点
	 */
	public static final String F_DEPT_ROOT_ID = "DEPT_ROOT_ID";

	/**
	 * 取得组织机构配置的部门根节点的上级节点。
	 */
	public static final String F_DEPT_SUPER_ROOT_ID = "DEPT_SUPER_ROOT_ID";

	/**
	 * 得到系统群组根节点ID
	 */
	public static final String F_GROUP_COMP_ID = "GROUP_COMP_ID";
	
	/**
	 * 得到用户的初始密码
	 */
	public static final String F_USER_INIT_PSAAWORD = "DEFAULT_PASSWORD";
	

}
