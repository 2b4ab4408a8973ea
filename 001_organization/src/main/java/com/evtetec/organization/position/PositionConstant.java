/*
 * Holds the string codes for main versus part-time positions and for the object types a position
 * can be linked to.
 */
package com.evtetec.organization.position;

public class PositionConstant {
	/**
	 * 主岗位
	 */
	public static final String Main_POSITION = "0";
	
	/**
	 * 兼职岗位
	 */
	public static final String PART_TIME_POSITION = "1";
	
	/**
	 * 组织部门
	 */
	public static final String OBJ_TYPE_DEPT = "D";
	
	/**
	 * 用户组
	 */
	public static final String OBJ_TYPE_GROUP = "G";
	
}
