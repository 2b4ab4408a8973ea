/*
 * Stand-in for the platform's class com.evtetec.monitor.util.ProperDataOperate: the real path of the web root
 * (setting webroot), without a trailing separator.
 */
package com.evtetec.monitor.util;

import com.evtetec.standin.Settings;

import java.io.File;

public class ProperDataOperate {

	public static String getWebRootRealPath() {
		return new File(Settings.get("webroot")).getAbsolutePath();
	}
}
