/*
 * Contract for reading the destination's current rows, one list per data-type key, from config.
 */
package com.evtetec.organization.synchronous.syn;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface ILocalDataList {

	LinkedHashMap<String, List> getLocalDataList(
		
			LinkedHashMap<String, String> baseConfig,
			LinkedHashMap<String, Map> dataMapping);
}
