/*
 * Contract for turning one data type's remote and local rows into SQL entries.
 */
package com.evtetec.organization.synchronous.compare;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCompare {
	public abstract void compare(String dataKey, Map dataMapping,
			List remoteData, List localData, LinkedHashMap sqlMap);
}
