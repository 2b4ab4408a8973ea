/*
 * Stand-in for the platform's class com.evtetec.module.SystemInfo: a system parameter (TS_HORIZON_SYSTEM_PARAMETER).
 */
package com.evtetec.module;

public class SystemInfo {

	private String paramValue;

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
