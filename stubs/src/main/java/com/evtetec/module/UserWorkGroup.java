/*
 * Stand-in for the platform's class com.evtetec.module.UserWorkGroup: a link of a user to a work group (TOR_HORIZON_USER_GROUP).
 */
package com.evtetec.module;

public class UserWorkGroup {

	private long orderNo;

	public long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(long orderNo) {
		this.orderNo = orderNo;
	}
}
